/*
 * Lets a user pick a concern category from a list the server supplies, describe the concern,
 * attach a file and submit it as a ticket over SOAP. onCreate reads the user and organisation ids
 * from shared preferences and the concern type from the intent extras. initializations then wires
 * the views and starts GetServiceCategoriesResult, which fills the spinner with a "-Select-" entry
 * at index 0. Spinner selection sets concernCategoryId and concernCategory. Submit checks these
 * and the details text, then SaveServiceTicketResult Base64-encodes the file at filePath and sends
 * it with the ids. Both tasks share mProgressbar and keep their reply in a soapObject field that
 * is read in onPostExecute.
 */
package com.dalbenia.vikas.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.vikas.R;
import com.dalbenia.vikas.fragment.FileUploadFragmentDialog;
import com.dalbenia.vikas.interfaces.OnImageCapturedInterface;
import com.dalbenia.vikas.model.ParentConcernCategoriesModelClass;
import com.dalbenia.vikas.utils.TransparentProgressDialog;
import com.dalbenia.vikas.utils.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SubmitParentConcernFormActivity extends AppCompatActivity implements View.OnClickListener, OnImageCapturedInterface {

    FirebaseAnalytics mFirebaseAnalytics;
    private Typeface fontRoboto;
    SharedPreferences mSharedPref;
    private TransparentProgressDialog mProgressbar;
    TextView mConcernCategoriesHeading, mDetailsOfConcernHeading, mAttachFile, mAttachedFileName;
    private LinearLayout mAttachmentsLL;
    CheckBox mNotifyUser;
    EditText mDetailsOfConcern;
    Button mSubmit;
    private Activity activity;
    ScrollView mScroll;
    Spinner mConcernCategories;

    /**
     * Paths returned by FileUploadFragmentDialog, replaced in onFileCaptured and shortened by the
     * row delete icons. They are only listed on screen: the ticket carries filePath and fileName
     * instead.
     */
    private ArrayList<String> pathList = new ArrayList<>();
    private ConnectivityManager conMgr;
    private OnImageCapturedInterface onImageCaptured;

    /**
     * Ids are read from preferences as strings and parsed with Integer.parseInt inside the tasks.
     * A missing key leaves null, the parse throws in doInBackground, soapObject stays null, and
     * onPostExecute shows the alert dialog.
     */
    String userId, studentEnrollmentId, organisationId, branchId, detailsOfConcern;
    /**
     * A concernCategoryId of 0 means no category is chosen. The "-Select-" placeholder also
     * carries 0, so submit refuses it the same way.
     */
    int concernCategoryId = 0, concernTypeCategoryId = 0, notifyUser;
    /**
     * An empty fileName means no attachment, and SaveServiceTicketResult then reads no file and
     * sends an empty byteCode.
     */
    String filePath = "", fileName = "", fileExtension = "", concernTypeCategory = "", concernCategory = "";

    /**
     * Backs the spinner, so a spinner position is a direct index into this list. After loading,
     * index 0 is the placeholder.
     */
    ArrayList<ParentConcernCategoriesModelClass> concernCategories = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_concern_form);

        activity = SubmitParentConcernFormActivity.this;
        onImageCaptured = this;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        fontRoboto = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

        // The preferences file named by the empty string is the same one onResume reads the user
        // name from.
        mSharedPref = getSharedPreferences("", Context.MODE_PRIVATE);
        userId = mSharedPref.getString("UseridKey", userId);
        studentEnrollmentId = mSharedPref.getString("studentEnrollmentIdKey", studentEnrollmentId);
        organisationId = mSharedPref.getString("orgnizationIdKey", organisationId);
        branchId = mSharedPref.getString("BranchIdKey", branchId);

        mProgressbar = new TransparentProgressDialog(SubmitParentConcernFormActivity.this, R.drawable.progressbar_draw);

        // The launching intent must carry extras. With none, getExtras() returns null and the next
        // line throws.
        Bundle extras = getIntent().getExtras();
        concernTypeCategoryId = extras.getInt("ConcernTypeCategoryId");
        concernTypeCategory = extras.getString("ConcernTypeCategory");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(concernTypeCategory);

        // Runs after the ids and concernTypeCategoryId are set, because it starts the category
        // request that uses them.
        initializations();
    }

    private void initializations() {
        mScroll = findViewById(R.id.scroll);
        mConcernCategoriesHeading = findViewById(R.id.concernCategoriesHeading);
        mDetailsOfConcernHeading = findViewById(R.id.detailsOfConcernHeading);
        mAttachFile = findViewById(R.id.attachFile);
        mAttachedFileName = findViewById(R.id.attachedFileName);
        mAttachmentsLL = findViewById(R.id.multipleAttachmentsLL);
        mNotifyUser = findViewById(R.id.notifyUser);
        // The notify checkbox stays hidden; onClick sets notifyUser to 1 on every submit whatever
        // its state.
        mNotifyUser.setVisibility(View.GONE);
        mDetailsOfConcern = findViewById(R.id.detailsOfConcern);
        mSubmit = findViewById(R.id.submit);
        mConcernCategories = findViewById(R.id.concernCategories);

        mConcernCategoriesHeading.setTypeface(fontRoboto);
        mDetailsOfConcernHeading.setTypeface(fontRoboto);
        mAttachFile.setTypeface(fontRoboto, Typeface.BOLD);
        mAttachedFileName.setTypeface(fontRoboto);
        mNotifyUser.setTypeface(fontRoboto);
        mDetailsOfConcern.setTypeface(fontRoboto);
        mSubmit.setTypeface(fontRoboto);

        mAttachFile.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mAttachedFileName.setVisibility(View.GONE);

        // Position i indexes concernCategories because the adapter is built over that same list.
        // Picking the placeholder at position 0 sets the id back to 0.
        mConcernCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                concernCategoryId = concernCategories.get(i).getServiceRequestId();
                concernCategory = concernCategories.get(i).getServiceName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Called after the listener is attached, so the selection the spinner reports once the
        // adapter is set updates the fields.
        getServiceCategories();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home arrow behaves like the back button and leaves without submitting.
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mAttachFile) {
            // The dialog receives the current pathList and this activity as its callback; chosen
            // paths come back through onFileCaptured.
            FileUploadFragmentDialog fileUploadFragmentDialog = new FileUploadFragmentDialog(pathList, false, onImageCaptured);
            fileUploadFragmentDialog.show(getSupportFragmentManager(), fileUploadFragmentDialog.getTag());
        } else if (v == mSubmit) {
            // Trimmed, so text made only of spaces counts as empty and is rejected.
            detailsOfConcern = mDetailsOfConcern.getText().toString().trim();
            notifyUser = 1;

            // The category is checked before the text. With no category chosen and text typed,
            // only the "select concern type" toast shows.
            if (concernCategoryId > 0) {
                if (detailsOfConcern.length() > 0) {
                    saveServiceTicket();
                } else {
                    Toast.makeText(getApplicationContext(), "Please enter details of concern", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please select concern type", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code 100 is handled, and only the first path in "FilePaths" is used. An
        // empty list keeps the earlier filePath.
        if (resultCode == 100) {
            if (data != null) {
                ArrayList<String> paths = data.getStringArrayListExtra("FilePaths");
                if (paths.size() > 0) {
                    filePath = paths.get(0);
                }

                if (filePath != null) {
                    if (filePath.length() > 0) {
                        getFileNameByPath();
                    }
                }
            }
        }
    }

    /**
     * Takes the name from filePath, accepts it only by extension and by a size of up to 10 MB, and
     * clears filePath and fileName on rejection so that no file is sent.
     */
    public void getFileNameByPath() {
        try {

            // Keeps the text after the last '/', so "/sdcard/Report.PDF" gives "Report.PDF". A
            // path with no '/' gives lastIndexOf -1, so the whole path is kept.
            fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            // Text after the last '.' of the file name, lowercased, so "Report.PDF" gives "pdf".
            // A name with no dot has no extension.
            fileExtension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();

            mAttachedFileName.setText(fileName);

            // The test uses contains, not equals, so "docx" passes through "doc". A name with no
            // dot has an empty extension and fails every test.
            if (fileExtension.contains("doc") || fileExtension.contains("pdf") || fileExtension.contains("png") ||
                    fileExtension.contains("jpg") || fileExtension.contains("jpeg")) {
                File file = new File(filePath);
                // Whole kilobytes, rounded down. 10,485,760 bytes gives 10240, which is not above
                // the limit and is accepted; 10,486,784 bytes gives 10241, which is rejected.
                String size = String.valueOf(file.length() / 1024);
                int size_kb = Integer.parseInt(size);

                if (fileName != null) {
                    if (size_kb > 10 * 1024) {
                        mAttachedFileName.setVisibility(View.GONE);
                        // Clearing both fields makes the submit skip the file read. The name stays
                        // in mAttachedFileName but is hidden.
                        filePath = "";
                        fileName = "";
                        Utility.showInfoDialog(activity, getString(R.string.file_size_limit));
                    } else {
                        mAttachedFileName.setVisibility(View.VISIBLE);
                    }
                } else {
                    mAttachedFileName.setVisibility(View.GONE);
                }

            } else {
                Utility.showInfoDialog(activity, "Only files with extension .doc,.pdf,.jpg,.png are allowed");
                mAttachedFileName.setVisibility(View.GONE);
                filePath = "";
                fileName = "";
            }
        } catch (
                Exception e) {
            // Any failure while taking the name or size ends here, and filePath and fileName keep
            // their values.
            e.printStackTrace();
            Utility.showInfoDialog(activity, "File size exceeds allowed limit of 2MB");
        }
    }

    private void saveServiceTicket() {
        // The ticket is sent only when an active network reports both available and connected.
        // Otherwise only a toast shows and the form keeps its contents.
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            new SaveServiceTicketResult().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFileCaptured(ArrayList<String> paths) {
        // Keeps the list the dialog handed back, not a copy, and redraws the rows from it.
        pathList = paths;
        showAttachedFiles();
    }

    private void showAttachedFiles() {
        // Every change rebuilds all rows, so each delete icon's tag always matches the current
        // list index.
        mAttachmentsLL.removeAllViews();

        if (pathList.size() > 0) {
            mAttachmentsLL.setVisibility(View.VISIBLE);

            for (int i = 0; i < pathList.size(); i++) {
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_attachments, null);
                TextView fileNameTv = view.findViewById(R.id.fileName);
                ImageView deleteIcon = view.findViewById(R.id.cancelAttachment);

                // The tag holds the row index. After pathList [a, b, c] loses index 1 it becomes
                // [a, c], and the rebuild tags those rows 0 and 1.
                deleteIcon.setTag(i);
                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = Integer.parseInt(view.getTag().toString());
                        pathList.remove(pos);
                        showAttachedFiles();
                    }
                });

                String filePath = pathList.get(i);

                //Get File Name by File Path
                String shown = filePath.substring(filePath.lastIndexOf("/") + 1);
                fileNameTv.setText(shown);
                mAttachmentsLL.addView(view);
            }
        } else {
            mAttachmentsLL.setVisibility(View.GONE);
        }

        // The 100 ms delay lets the new rows be laid out before scrolling to the bottom, so the
        // scroll reaches them.
        mScroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScroll.fullScroll(View.FOCUS_DOWN);
            }
        }, 100);
    }

    /**
     * Without a network no request is made and the spinner stays empty, so concernCategoryId stays
     * 0 and every submit is refused.
     */
    private void getServiceCategories() {
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            new GetServiceCategoriesResult().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the categories for the organisation and concern type in the background, then builds
     * the spinner list on the UI thread.
     */
    public class GetServiceCategoriesResult extends AsyncTask<String, String, String> {

        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it, on
         * the UI thread.
         */
        SoapObject soapObject;

        protected void onPreExecute() {
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                // A parse or call failure is only logged here. The null soapObject makes
                // onPostExecute show the alert.
                soapObject = SoapObjectProvider.GetServiceCategories(getApplicationContext(),
                        Integer.parseInt(organisationId), concernTypeCategoryId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        protected void onPostExecute(String unused) {

            if (mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }

            try {
                if (soapObject != null) {
                    if (soapObject.getProperty("Get_ServiceRequests_NewResult") != null) {
                        String result = soapObject.getProperty("Get_ServiceRequests_NewResult").toString();

                        // Clears the old list, although the next line replaces the reference with
                        // the newly parsed list.
                        concernCategories.clear();

                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<ParentConcernCategoriesModelClass>>() {
                        }.getType();
                        // Gson returns null for a "null" result string, and the add below then
                        // throws into the catch, which shows the alert.
                        concernCategories = gson.fromJson(result, type);

                        // Inserted at index 0 with id 0 so that the spinner starts on "-Select-"
                        // and the submit check rejects it.
                        ParentConcernCategoriesModelClass placeholder = new ParentConcernCategoriesModelClass();
                        placeholder.setServiceName("-Select-");
                        placeholder.setServiceRequestId(0);
                        concernCategories.add(0, placeholder);

                        // ArrayAdapter shows each model's toString() as its row text.
                        ArrayAdapter<ParentConcernCategoriesModelClass> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.item_spinner, concernCategories);
                        mConcernCategories.setAdapter(adapter);

                    } else {
                        Utility.showAlertDialog(activity);
                    }
                } else {
                    Utility.showAlertDialog(activity);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Utility.showAlertDialog(activity);
            }
        }
    }

    /**
     * Sends the ticket with the attachment, then shows the server's message in a dialog and closes
     * the screen on success.
     */
    public class SaveServiceTicketResult extends AsyncTask<String, String, String> {

        SoapObject soapObject;

        protected void onPreExecute() {
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                // Stays empty when no file is attached, and is sent that way.
                String byteCode = "";

                if (fileName.length() > 0) {
                    FileInputStream fileInputStreamReader = new FileInputStream(new File(filePath));
                    // Reads the whole file, and that whole array is Base64-encoded.
                    int bytes = fileInputStreamReader.available();
                    byte[] btArray = new byte[bytes];
                    fileInputStreamReader.read(btArray, 0, bytes);
                    fileInputStreamReader.close();
                    byteCode = Base64.encodeToString(btArray, Base64.DEFAULT);
                }


                // All four preference ids go through Integer.parseInt here. A non-numeric value
                // throws and leaves soapObject null.
                soapObject = SoapObjectProvider.SaveServiceTicket(getApplicationContext(),
                        Integer.parseInt(userId), Integer.parseInt(studentEnrollmentId),
                        Integer.parseInt(organisationId), Integer.parseInt(branchId), concernCategoryId, concernCategory,
                        detailsOfConcern, notifyUser, fileName, byteCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        protected void onPostExecute(String unused) {
            if (mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }

            try {
                if (soapObject != null) {
                    if (soapObject.getProperty("Save_ServiceTicket_NewResult") != null) {
                        String result = soapObject.getProperty("Save_ServiceTicket_NewResult").toString();

                        // The reply must be JSON with an int "status" and a string "message". A
                        // missing key throws into the catch below.
                        JSONObject object = new JSONObject(result);
                        final int status = object.getInt("status");
                        String message = object.getString("message");

                        AlertDialog.Builder builder = new AlertDialog.Builder(SubmitParentConcernFormActivity.this);
                        // The dialog cannot be cancelled, so the user must press OK.
                        builder.setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();

                                // Only status 1 closes the screen. Any other status leaves the
                                // form filled in so it can be changed and sent again.
                                if(status == 1) {
                                    finish();
                                }
                            }
                        }).setCancelable(false);
                        builder.create().show();

                    } else {
                        Utility.showAlertDialog(SubmitParentConcernFormActivity.this);
                    }
                } else {
                    Utility.showAlertDialog(SubmitParentConcernFormActivity.this);
                }

            } catch (Exception e) {
                // Unlike the null-reply paths, which leave the form open, a malformed reply shows
                // a toast and closes the screen.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logs a page-view event with the stored user name on every resume, including a return
        // from the file picker. The name is empty if the key is absent.
        final SharedPreferences mSharedPref = getSharedPreferences("", Context.MODE_PRIVATE);
        final String userName = mSharedPref.getString("usernamekey", "");

        Bundle params = new Bundle();
        params.putString("user_name", userName);
        FirebaseAnalytics.getInstance(this).logEvent("PAGE_SUBMIT_PARENT_CONCERN_FORM", params);
    }
}
