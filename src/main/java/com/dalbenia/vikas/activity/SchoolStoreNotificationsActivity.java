/*
 * Lists school store notifications for the student whose enrollment id is stored in shared
 * preferences. onCreate binds the layout through data binding, reads that id, sets up the action
 * bar, and then checks connectivity and starts GetStudentNotifications. The task makes the SOAP
 * call in the background. On the main thread it deserializes the result with Gson into
 * NotificationsModel objects, sets the list adapter, and switches between the list and the no-data
 * text. The load runs once per creation, not on each resume.
 */
package com.dalbenia.vikas.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.vikas.R;
import com.dalbenia.vikas.activity.databinding.ActivitySchoolStoreNotificationsBinding;
import com.dalbenia.vikas.adapter.SchoolStoreNotificationsAdapter;
import com.dalbenia.vikas.model.NotificationsModel;
import com.dalbenia.vikas.utils.TransparentProgressDialog;
import com.dalbenia.vikas.utils.Utility;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class SchoolStoreNotificationsActivity extends AppCompatActivity {

    /**
     * Generated binding for activity_school_store_notifications; lstNotifications and txvNoData
     * are the views with those ids in that layout.
     */
    private ActivitySchoolStoreNotificationsBinding binding;
    private TransparentProgressDialog mProgressbar;
    private SharedPreferences mSharedPref;
    /**
     * Kept as "0" when the key is missing; doInBackground parses it with Integer.parseInt.
     */
    private String studentEnrollmentId = "0";
    private Context context;
    private Activity activity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this,R.layout.activity_school_store_notifications);
        activity=this;
        context=activity.getApplicationContext();
        mProgressbar=new TransparentProgressDialog(activity,R.drawable.spinnner_new);
        mSharedPref=Utility.getSharedPrefs(context);
        studentEnrollmentId=mSharedPref.getString("studentEnrollmentIdKey", studentEnrollmentId);
        // A zero divider height removes the gap between notification rows.
        binding.lstNotifications.setDividerHeight(0);
        getSupportActionBar().setTitle("School Store Notifications");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Called only here, so returning to this screen does not refresh the list.
        getStudentNotifications();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The case has no return, so after finish() the call still continues to the
                // superclass handler.
                finish();
        }
        return super.onOptionsItemSelected(item);
    }


    private void getStudentNotifications() {
        ConnectivityManager conMgr=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Same connectivity test as the other store screens: there must be an active network that
        // is both available and connected, otherwise only a toast is shown.
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {

            new GetStudentNotifications().execute();

        }else{
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public class GetStudentNotifications extends AsyncTask<String, String, String> {
        /**
         * Set on the worker thread and read in onPostExecute; it stays null when the request or
         * the id parsing throws.
         */
        SoapObject soapObject;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {

                // A failure here is printed and leaves soapObject null, which onPostExecute
                // reports with the alert dialog.
                soapObject= SoapObjectProvider.GetSchoolStoreNotifications(context,Integer.parseInt(studentEnrollmentId));

            }catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissed outside the try, so the spinner closes even when parsing throws.
            if(mProgressbar!=null&&mProgressbar.isShowing()){
                mProgressbar.dismiss();
            }

            try{
                if(soapObject!=null) {
                    // A response without this property leaves the screen as laid out, with no
                    // message shown.
                    if (null != soapObject.getProperty("GET_SMSToStudent_SchoolStoreResult")) {
                        String response = soapObject.getProperty("GET_SMSToStudent_SchoolStoreResult").toString();
                        ArrayList<NotificationsModel> studentNotificationsLst = new ArrayList<>();
                        // The anonymous TypeToken subclass keeps the generic element type through
                        // erasure so Gson can build NotificationsModel objects. Its result
                        // replaces the empty list created on the line above.
                        studentNotificationsLst = new Gson().fromJson(response, new TypeToken<ArrayList<NotificationsModel>>() {}.getType());
                        SchoolStoreNotificationsAdapter adapter = new SchoolStoreNotificationsAdapter(context, studentNotificationsLst);
                        binding.lstNotifications.setAdapter(adapter);

                        // An empty JSON array gives size 0, which hides the list and shows
                        // txvNoData.
                        if (studentNotificationsLst.size() > 0) {
                            binding.lstNotifications.setVisibility(View.VISIBLE);
                            binding.txvNoData.setVisibility(View.GONE);
                        } else {
                            binding.lstNotifications.setVisibility(View.GONE);
                            binding.txvNoData.setVisibility(View.VISIBLE);
                        }
                    }
                }else {
                    Utility.showAlertDialog(activity);
                }
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
