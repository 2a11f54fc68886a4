/*
 * Shows the item categories of one school store kit in a grid. onCreate reads the kit's level,
 * group id and name from the launching intent. initializations then reads the user, organization,
 * branch, enrollment, academic year and class ids from shared preferences and hides both the grid
 * and the empty-data text. Each onResume checks connectivity and starts an AsyncTask that makes
 * the SOAP call off the main thread, then on the main thread parses the returned JSON array into
 * category models and hands them to an adapter along with the kit's level, group id and name.
 * Either the grid or the empty text is then shown, depending on whether any categories came back.
 */
package com.dalbenia.vikas.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.vikas.R;
import com.dalbenia.vikas.adapter.SchoolStoreKitCatsAdapter;
import com.dalbenia.vikas.model.SchoolStoreItemsCatsModelClass;
import com.dalbenia.vikas.utils.TransparentProgressDialog;
import com.dalbenia.vikas.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SchoolStoreKitCatsActivity extends AppCompatActivity{

    private static final String TAG = SchoolStoreKitCatsActivity.class.getName();
    /**
     * Static reference to the most recently created instance; onCreate sets it before anything
     * reads it, because the context, the progress dialog and the failure alert are all built from
     * it.
     */
    public static Activity activity;
    Context context;
    private TransparentProgressDialog mProgressbar;
    private SharedPreferences mSharedPref;
    SharedPreferences.Editor mEditor;
    private ConnectivityManager conMgr;
    /**
     * The "0" defaults stay when preferences lack a key; these strings are later parsed with
     * Integer.parseInt, and a non-numeric stored value throws inside doInBackground, where it is
     * caught and leaves soapObject null.
     */
    String userId="0";
    String organizationId="0";
    String branchId="0";
    String studentEnrollmentId="0";
    int academicYearId;
    String kitName="";
    int schoolStoreItemGroupId;
    int assignedLevel;
    int classId;
    TextView mNoData;
    GridView mKitCatData;

     @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kit_cats);
        activity=this;
        context=activity.getApplicationContext();
        Bundle extras = getIntent().getExtras();
        // Requires the launching intent to carry extras; the field's current value (0 on a fresh
        // instance) is the fallback when a key is absent.
        assignedLevel = extras.getInt("AssignedLevel", assignedLevel);
        schoolStoreItemGroupId = extras.getInt("SchoolStoreItemGroupId", schoolStoreItemGroupId);
        kitName=extras.getString("SchoolStoreItemGroupName","");
        initializations();
    }


    @SuppressLint("NewApi")
    private void initializations() {
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.spinnner_new );
        mSharedPref = Utility.getSharedPrefs(SchoolStoreKitCatsActivity.this);
        mEditor = mSharedPref.edit();
        userId = mSharedPref.getString("UseridKey", userId);
        organizationId = mSharedPref.getString("orgnizationIdKey", organizationId);
        branchId = mSharedPref.getString("BranchIdKey", branchId);
        studentEnrollmentId = mSharedPref.getString("studentEnrollmentIdKey", studentEnrollmentId);
        academicYearId = mSharedPref.getInt("AcademicYearId", academicYearId);
        classId = mSharedPref.getInt("AcademicClassId", classId);
        mNoData=findViewById(R.id.txv_emty_flow_layout);
        mKitCatData=findViewById(R.id.kit_cats);
        // Both views start hidden so that neither appears until the response decides which one
        // applies.
        mNoData.setVisibility(View.GONE);
        mKitCatData.setVisibility(View.GONE);
        getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(kitName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a later screen reloads the categories.
        getSchoolStoreKitCategories();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void getSchoolStoreKitCategories() {

        conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Loads only when there is an active network that is both available and connected;
        // otherwise a toast is shown and both views stay hidden.
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            new GetSchoolStoreKitCategories().execute();
        }
        else{
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }

    }



    // Loads the item categories of the selected kit
    public class GetSchoolStoreKitCategories extends AsyncTask<String, String, String> {
        /**
         * Written by doInBackground on the worker thread and read by onPostExecute on the main
         * thread, which AsyncTask runs strictly afterwards; it stays null when the call throws.
         */
        SoapObject soapObject;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the background work starts and dismissed first thing in onPostExecute.
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                // Blocking SOAP request, kept on the worker thread. Any exception, including a
                // NumberFormatException from the stored ids, is printed and swallowed.
                soapObject = SoapObjectProvider.GetSchoolStoreItemCategoriesByKit(SchoolStoreKitCatsActivity.this.getApplicationContext(),
                        Integer.parseInt(organizationId),
                        Integer.parseInt(branchId),
                        Integer.parseInt(studentEnrollmentId),
                        classId,
                        academicYearId,
                        academicYearId,
                        assignedLevel,
                        schoolStoreItemGroupId);

            }catch (Exception e){
                e.printStackTrace();
            }
            // The return value is unused; onPostExecute works from the soapObject field instead.
            return null;

        }

        @Override
        protected void onPostExecute(String s) {

            try {

                // Dismissed before any parsing, so the spinner goes away even when parsing later
                // throws.
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();

                }

                // A null soapObject means the request failed, which shows Utility's alert dialog.
                // A response without the result property changes nothing, and both views stay
                // hidden.
                if (null != soapObject) {
                    if (soapObject.getProperty("GET_SchoolStoreItemCategoriesByKitResult") != null) {

                        String responseObj = soapObject.getProperty("GET_SchoolStoreItemCategoriesByKitResult").toString();

                        // The result's string form must be a JSON array; an object or malformed
                        // text throws JSONException, which the catch below turns into a toast.
                        JSONArray respArray = new JSONArray(responseObj);


                        ArrayList<SchoolStoreItemsCatsModelClass> schoolStoreItemsCatsModelClasses = new ArrayList<>();
                        // Every element needs all five keys with int-convertible values where
                        // getInt is used. A single bad element aborts the whole loop through the
                        // catch, so no partial list is shown.
                        for (int i = 0; i < respArray.length(); i++) {
                            JSONObject jsonObject = respArray.getJSONObject(i);
                            SchoolStoreItemsCatsModelClass objSchoolStoreCats = new SchoolStoreItemsCatsModelClass();
                            objSchoolStoreCats.setSchoolStoreSubCategoryId(jsonObject.getInt("SchoolStoreSubCategoryID"));
                            objSchoolStoreCats.setSchoolStoreSubCategoryName(jsonObject.getString("SchoolStoreSubCategoryName"));
                            objSchoolStoreCats.setItemQuantity(jsonObject.getInt("ItemQty"));
                            objSchoolStoreCats.setItemsCount(jsonObject.getInt("ItemsCount"));
                            objSchoolStoreCats.setIsPurchased(jsonObject.getInt("IsPurchased"));
                            schoolStoreItemsCatsModelClasses.add(objSchoolStoreCats);

                        }
                        // The adapter is set even for an empty list, replacing any list shown by
                        // an earlier resume.
                        SchoolStoreKitCatsAdapter mKitCatAdapter = new SchoolStoreKitCatsAdapter(context,schoolStoreItemsCatsModelClasses,assignedLevel,schoolStoreItemGroupId,kitName);
                        mKitCatData.setAdapter(mKitCatAdapter);
                        // For example, a response of "[]" yields size 0, so the empty text is
                        // shown and the grid is hidden.
                        if(schoolStoreItemsCatsModelClasses.size() > 0) {
                            mNoData.setVisibility(View.GONE);
                            mKitCatData.setVisibility(View.VISIBLE);
                        }else {
                            mNoData.setVisibility(View.VISIBLE);
                            mKitCatData.setVisibility(View.GONE);
                        }

                    }

                }else {
                    Utility.showAlertDialog(activity);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
            }
        }

    }




    }
