/*
 * Fetches the stored student's transport notifications and turns each one into a row map, with its
 * message under text and its date under date. The rows are then handed to
 * NotificationsActivity.showRows for display.
 */
package com.dalbenia.vikas.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.vikas.R;
import com.dalbenia.vikas.model.TransportNotificationsModelClass;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;

/** Lists the stored student's transport notifications. */
public class TransportNotificationsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);
        setTitle("Transport Notifications");
        // Parsed on the main thread before the task starts; a missing key sends 0.
        final int studentEnrollmentId = Integer.parseInt(getSharedPreferences("", MODE_PRIVATE).getString("studentEnrollmentIdKey", "0"));
        new SoapTask(this, "Get_TransportNotificationsResult") {
            SoapObject call() throws Exception {
                return SoapObjectProvider.GetTransportNotifications(getApplicationContext(), studentEnrollmentId);
            }

            // Overrides SoapTask's default handling, because the result is a JSON array rather
            // than a Message and Status object.
            void done(String result) {
                ArrayList<TransportNotificationsModelClass> notifications = new Gson().fromJson(result, new TypeToken<ArrayList<TransportNotificationsModelClass>>() {
                }.getType());
                ArrayList<HashMap<String, String>> rows = new ArrayList<>();
                // The rows keep the server's order, one row per notification.
                for (TransportNotificationsModelClass notification : notifications) {
                    HashMap<String, String> row = new HashMap<>();
                    row.put("text", notification.getMessage());
                    row.put("date", notification.getDate());
                    rows.add(row);
                }
                // The qualified this is needed because a bare this here would be the anonymous
                // SoapTask, not the activity.
                NotificationsActivity.showRows(TransportNotificationsActivity.this, rows);
            }
        }.start();
    }
}
