/*
 * Requests the stored student's notifications with the attendance flag and turns each one into a
 * row holding its text and date. The rows go to showRows, which takes the activity as a parameter,
 * so any screen in this package with the activity_account_list layout can call it too.
 */
package com.dalbenia.vikas.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.vikas.R;
import com.dalbenia.vikas.model.NotificationsModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;

/** Lists the stored student's notifications; extra attendance = 1 lists only attendance notifications. */
public class NotificationsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);
        // Any value other than 1 gives the general title. The value itself is sent to the server
        // unchanged.
        final int attendance = getIntent().getIntExtra("attendance", 0);
        setTitle(attendance == 1 ? "Attendance Notifications" : "Notifications");
        final int studentEnrollmentId = Integer.parseInt(getSharedPreferences("", MODE_PRIVATE).getString("studentEnrollmentIdKey", "0"));
        new SoapTask(this, "Get_StudentNotificationsResult") {
            SoapObject call() throws Exception {
                return SoapObjectProvider.GetNotifications(getApplicationContext(), studentEnrollmentId, attendance);
            }

            void done(String result) {
                ArrayList<NotificationsModel> notifications = new Gson().fromJson(result, new TypeToken<ArrayList<NotificationsModel>>() {
                }.getType());
                ArrayList<HashMap<String, String>> rows = new ArrayList<>();
                for (NotificationsModel notification : notifications) {
                    // These keys must match the from-array in showRows, which puts "text" into
                    // text1 and "date" into text2.
                    HashMap<String, String> row = new HashMap<>();
                    row.put("text", notification.getSmsText());
                    row.put("date", notification.getCreatedDate());
                    rows.add(row);
                }
                showRows(NotificationsActivity.this, rows);
            }
        }.start();
    }

    /** Shows rows of "text" and "date" in the list of activity_account_list, or its empty text. */
    static void showRows(AppCompatActivity activity, ArrayList<HashMap<String, String>> rows) {
        ListView list = activity.findViewById(R.id.accountList);
        // The empty view shows when rows is empty, for example when the server returns a list with
        // no notifications.
        list.setEmptyView(activity.findViewById(R.id.accountListEmpty));
        list.setAdapter(new SimpleAdapter(activity, rows, android.R.layout.simple_list_item_2,
                new String[]{"text", "date"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
