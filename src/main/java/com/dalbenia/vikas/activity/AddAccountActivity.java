/*
 * Lets a user sign in with a username and password to add a student account to the local profile
 * database, or to do the first sign-in when opened from the splash flow. onCreate reads the "From"
 * extra, device details and app version, and setUpUI wires the login button, forgot-password link
 * and an alert dialog. A tap on the login button validates the input and applies the account limit
 * and duplicate check, then loadLoginData starts GetLoginResult if a network is connected.
 * GetLoginResult calls SoapObjectProvider.ParentLogin off the UI thread and, in onPostExecute,
 * branches on the returned Status to show a message, prompt an upgrade, or store each returned
 * student record and leave the screen.
 */
package com.dalbenia.vikas.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.vikas.R;
import com.dalbenia.vikas.db.MyClassBoardDB;
import com.dalbenia.vikas.utils.TransparentProgressDialog;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Acts as its own click listener, so onClick tells the login button, forgot-password link and
 * alert Yes view apart by comparing the clicked view against the stored fields.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AddAccountActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shared static typeface assigned in onCreate before setUpUI runs, since setUpUI applies it to
     * every text view it binds.
     */
    public static Typeface fontRoboto;
    private EditText mUsernameET;
    ShowHidePasswordEditText mPasswordET;
    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEditor;
    FirebaseAnalytics mFirebaseAnalytics;
    private Dialog mDialogAlert;
    private TextView mAlertText, mForgotPWTextView;
    private TransparentProgressDialog mProgressbar;
    private TextView mRemembermeTextview, mDialogeAlertYes;
    Button mLoginButton;
    private RadioButton radioButton;
    private ConnectivityManager conMgr;
    /**
     * username and password hold the input captured in onClick and are read later by
     * GetLoginResult and stored with each profile row; from is the launch source taken from the
     * intent and decides both the duplicate check and what happens after a successful login.
     */
    String regId, username, password, from;
    /**
     * Filled in onCreate from the package manager; versionName and packageName are sent with the
     * login request and playstoreURL is opened by the upgrade prompt. They keep their empty
     * defaults if the package lookup fails.
     */
    String versionName = "", packageName = "", playstoreURL = "", imgPath = "";
    /**
     * Static so it can hold the result of the static getDeviceId; it is passed to the login call
     * and is null when neither device identifier is available.
     */
    public static String deviceid;
    /**
     * Kept so onDestroy can cancel the login task if the activity is destroyed while the task
     * runs.
     */
    AsyncTask<String, String, String> mRegisterTask;
    /**
     * Local database of stored profiles, read for the account limit and duplicate checks and
     * written by GetLoginResult.
     */
    MyClassBoardDB db = null;
    int branchId;
    public String TAG = AddAccountActivity.class.getName();
    /**
     * mAboutdeviceTotal joins the platform name, manufacturer and model into one comma-separated
     * string sent with the login request, in the form Android,<manufacturer>,<model>.
     */
    String deviceName = "", deviceMan = "", mAboutdeviceTotal = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_account);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Computed once per creation and kept in the static field that the login task reads.
        deviceid = getDeviceId(this);

        // The launching intent must carry extras with a From string; FromSplash and FromProfile
        // are the values compared later, and getExtras() returns null when no extras were
        // supplied.
        from = getIntent().getExtras().getString("From");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fontRoboto = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        } else {
            fontRoboto = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        }


        getSupportActionBar();
        // Enables the Up arrow, which onOptionsItemSelected routes to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add Student");

        db = new MyClassBoardDB(AddAccountActivity.this);
        mSharedPref = getSharedPreferences("", MODE_PRIVATE);
        // The editor is reused by GetLoginResult to save the GUIDs of the returned records.
        mEditor = mSharedPref.edit();
        branchId = mSharedPref.getInt("Selected_Branch", 0);

        // Falls back to the current field value, which is still null at this point, when no
        // RegisterId has been saved.
        regId = mSharedPref.getString("RegisterId", regId);

        deviceName = android.os.Build.MODEL;
        deviceMan = android.os.Build.MANUFACTURER;
        mAboutdeviceTotal = "Android," + deviceMan + "," + deviceName;
        setUpUI();

        // On lookup failure the version and package fields keep their empty defaults and the login
        // still proceeds with them.
        try {
            packageName = getApplicationContext().getPackageName();
            versionName = this.getPackageManager().getPackageInfo(packageName, 0).versionName;
            playstoreURL = "https://play.google.com/store/apps/details?id=" + packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The input fields start empty each time the screen is created.
        mUsernameET.setText("");
        mPasswordET.setText("");


    }

    /**
     * Binds views, applies the shared typeface and registers this activity as click listener for
     * the login button, forgot-password link and the alert dialog's Yes view.
     */
    private void setUpUI() {
        mLoginButton = findViewById(R.id.loginButton);
        mForgotPWTextView = findViewById(R.id.forgotPWTextView);

        mLoginButton.setTypeface(fontRoboto);
        mForgotPWTextView.setTypeface(fontRoboto);

        mUsernameET = findViewById(R.id.usernameET);
        mPasswordET = findViewById(R.id.passwordET);

        mUsernameET.setTypeface(fontRoboto);
        mPasswordET.setTypeface(fontRoboto);

        mLoginButton.setOnClickListener(this);
        mForgotPWTextView.setOnClickListener(this);


        // One progress dialog instance is shown by GetLoginResult.onPreExecute and dismissed on
        // the result or in onPause.
        mProgressbar = new TransparentProgressDialog(AddAccountActivity.this, R.drawable.bluespinner);
        mRemembermeTextview = findViewById(R.id.remembermeTextview);
        mRemembermeTextview.setTypeface(fontRoboto);


        // Reusable alert for Status 0 messages from the server: the text goes into mAlertText and
        // tapping its Yes view dismisses it through onClick. It dims the window behind and also
        // closes on a touch outside.
        mDialogAlert = new Dialog(AddAccountActivity.this, R.style.dialog_theme);
        WindowManager.LayoutParams params = mDialogAlert.getWindow().getAttributes();
        params.dimAmount = 5.0f;
        mDialogAlert.getWindow().setAttributes(params);
        mDialogAlert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialogAlert.setContentView(R.layout.dialog_alert);
        mDialogAlert.setCanceledOnTouchOutside(true);
        mAlertText = mDialogAlert.findViewById(R.id.alerttext);
        mDialogeAlertYes = mDialogAlert.findViewById(R.id.alertDialogYesTextview);
        mDialogeAlertYes.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        if (v == mLoginButton) {

            // Spaces are removed anywhere in the input, not only at the ends, so "ab c" becomes
            // "abc" before validation and login.
            username = mUsernameET.getText().toString();
            username = username.replace(" ", "");

            password = mPasswordET.getText().toString();
            password = password.replace(" ", "");

            if (username == null || username.length() <= 0 || username.equals("")) {
                Toast.makeText(getApplicationContext(), "Enter Username", Toast.LENGTH_SHORT).show();
            } else if (password == null || password.length() <= 0 || password.equals("")) {
                Toast.makeText(getApplicationContext(), "Enter Password", Toast.LENGTH_SHORT).show();
            } else {
                // The limit is checked against the row count of the cursor getProfileData returns:
                // with 3 rows a new login goes ahead, with 4 rows it is refused with a toast.
                int count = db.getProfileData().getCount();
                if(count < 4) {
                    // From the splash flow the duplicate check is skipped, because a successful
                    // login there clears the profile table before inserting; from elsewhere a
                    // matching username and password stops the add, and the alert closes the
                    // screen when confirmed.
                    if (from.equalsIgnoreCase("FromSplash")) {
                        loadLoginData();
                    } else {
                        if (db.checkUserExists(username, password)) {
                            showAlertDialog("Account already exists!!");
                        } else {
                            loadLoginData();
                        }
                    }
                }else {
                    Toast.makeText(getApplicationContext(), "You can not add more than 4 accounts!", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v == mDialogeAlertYes) {
            if (mDialogAlert != null && mDialogAlert.isShowing()) {
                mDialogAlert.dismiss();
            }
        } else if (v == mForgotPWTextView) {
            startActivity(new Intent(this, ForgotPasswordActivity.class));
        }
    }


    /**
     * Starts the login task only when an active network reports itself both available and
     * connected; otherwise the user gets a toast and nothing is sent.
     */
    private void loadLoginData() {
        conMgr = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            mRegisterTask = new GetLoginResult().execute();
        } else {
            Toast.makeText(getApplicationContext(),
                    "Check your Network Connection",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Modal, non-cancelable alert whose only button closes the dialog and finishes this activity,
     * so every path that calls it ends the screen once the user confirms.
     */
    private void showAlertDialog(String mesage) {
        ContextThemeWrapper cw = new ContextThemeWrapper(AddAccountActivity.this, R.style.AlertDialogCustom);
        new AlertDialog.Builder(cw)
                .setMessage(mesage)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }


    /**
     * Runs the login request: onPreExecute shows the spinner on the UI thread, doInBackground
     * makes the SOAP call and keeps the response in soapObject, and onPostExecute parses it back
     * on the UI thread. doInBackground returns null, so the response travels through the
     * soapObject field rather than the result parameter.
     */
    public class GetLoginResult extends AsyncTask<String, String, String> {
        SoapObject soapObject;

        @Override
        protected void onPreExecute() {
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                soapObject = SoapObjectProvider.ParentLogin(getApplicationContext(), username, password, deviceid, regId, mAboutdeviceTotal, versionName, packageName);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // A missing response and a missing CHK_Parentlogin_LatestResult property both lead to
            // the same network error alert, which finishes the activity on OK.
            if (soapObject != null) {
                try {
                    if (soapObject.getProperty("CHK_Parentlogin_LatestResult") != null) {

                            // The property holds a JSON object with an integer Status and a
                            // Message string; Message is plain text for status 0, and for any
                            // status other than 0 and -1 it is parsed as a JSON array of student
                            // records.
                            JSONObject jsonobject = new JSONObject(soapObject.getProperty("CHK_Parentlogin_LatestResult").toString());
                            int status = jsonobject.getInt("Status");
                            String msg = jsonobject.getString("Message");

                            // Status 0 shows the server message in the reusable alert and leaves
                            // the user on this screen to retry.
                            if (status == 0) {
                                mProgressbar.dismiss();
                                mAlertText.setText(msg);
                                mDialogAlert.show();
                            } else if (status == -1) {
                                mProgressbar.dismiss();
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        new ContextThemeWrapper(AddAccountActivity.this, R.style.AlertDialogCustom));
                                builder.setMessage("There is newer version of this application available, click OK to upgrade now?")
                                        .setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    @SuppressLint("NewApi")
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playstoreURL));
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                })
                                        .setCancelable(false);
                                builder.create().show();
                            } else {

                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("user_name", username);
                                    // The analytics event is logged before Message is parsed, so
                                    // it fires even when the record list then fails to parse.
                                    mFirebaseAnalytics.logEvent("EVENT_ADD_ACCOUNT", bundle);

                                    // If Message is not a JSON array, the JSONException catch
                                    // below shows a toast and nothing is stored or committed.
                                    JSONArray jsonArray = new JSONArray(msg);
                                    // From the splash flow the table is cleared first, so this
                                    // login replaces every stored profile; from elsewhere the new
                                    // records are added to the existing ones.
                                    if (from.equalsIgnoreCase("FromSplash")) {
                                        db.deleteProfileTable();
                                    }
                                    // Each array element becomes one profile row; every field
                                    // defaults to an empty string when its key is absent, so
                                    // partial records are still stored.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json = jsonArray.getJSONObject(i);
                                        String FullName = "", LocationName = "", OrganisationName = "",
                                                BranchName = "", BranchAddress = "", Section = "", ClassName = "",
                                                AcademicYear = "", StudentEnrollmentCode = "", DateOfBirth = ""
                                                , Gender = "",
                                                TransportInfo = "", FatherName = "", MotherName = "", FatherPhone = "",
                                                FatherEmailID = "", MotherPhone = "", MotherEmailID = "",
                                                StudentReferencesCode = "",
                                                ClassGroupName = "", LocationID = "", OrganisationID = "", BranchID = "",
                                                Address = "", PhotoUpload = "", AcademicYearID = "", ClassID = "",
                                                BranchSectionID = "", BusDriverContactNo = "", BusDriverName = "",
                                                StudentEnrollmentId = "", UserID = "", ScanData = "", ClassTeacherName = "", AadhaarNumber = "", UserTypeID = "", BloodGroup = "";

                                        String studentGUID = "";
                                        String branchGUID = "";

                                        if (json.has("FullName")) {
                                            FullName = json.getString("FullName");
                                        }
                                        if (json.has("LocationName")) {
                                            LocationName = json.getString("LocationName");
                                        }
                                        if (json.has("LocationID")) {
                                            LocationID = json.getString("LocationID");
                                        }

                                        if (json.has("OrganisationName")) {
                                            OrganisationName = json.getString("OrganisationName");
                                        }
                                        if (json.has("OrganisationID")) {
                                            OrganisationID = json.getString("OrganisationID");
                                        }
                                        if (json.has("BranchName")) {
                                            BranchName = json.getString("BranchName");
                                        }
                                        if (json.has("BranchID")) {
                                            BranchID = json.getString("BranchID");
                                        }
                                        if (json.has("BranchAddress")) {
                                            BranchAddress = json.getString("BranchAddress");
                                        }
                                        if (json.has("Section")) {
                                            Section = json.getString("Section");
                                        }
                                        if (json.has("ClassName")) {
                                            ClassName = json.getString("ClassName");
                                        }
                                        if (json.has("AcademicYear")) {
                                            AcademicYear = json.getString("AcademicYear");
                                        }
                                        if (json.has("StudentEnrollmentCode")) {
                                            StudentEnrollmentCode = json.getString("StudentEnrollmentCode");
                                        }
                                        if (json.has("DateOfBirth")) {
                                            DateOfBirth = json.getString("DateOfBirth");
                                        }
                                        if (json.has("Gender")) {
                                            Gender = json.getString("Gender");
                                        }
                                        if (json.has("TransportInfo")) {
                                            TransportInfo = json.getString("TransportInfo");
                                        }
                                        if (json.has("FatherName")) {
                                            FatherName = json.getString("FatherName");
                                        }
                                        if (json.has("MotherName")) {
                                            MotherName = json.getString("MotherName");
                                        }
                                        if (json.has("FatherPhone")) {
                                            FatherPhone = json.getString("FatherPhone");
                                        }
                                        if (json.has("FatherEmailID")) {
                                            FatherEmailID = json.getString("FatherEmailID");
                                        }
                                        if (json.has("MotherPhone")) {
                                            MotherPhone = json.getString("MotherPhone");
                                        }
                                        if (json.has("MotherEmailID")) {
                                            MotherEmailID = json.getString("MotherEmailID");
                                        }
                                        if (json.has("StudentReferencesCode")) {
                                            StudentReferencesCode = json.getString("StudentReferencesCode");
                                        }
                                        if (json.has("ClassGroupName")) {
                                            ClassGroupName = json.getString("ClassGroupName");
                                        }
                                        if (json.has("Address")) {
                                            Address = json.getString("Address");
                                        }
                                        if (json.has("PhotoUpload")) {
                                            PhotoUpload = json.getString("PhotoUpload");
                                        }

                                        if (json.has("AcademicYearID")) {
                                            AcademicYearID = json.getString("AcademicYearID");
                                        }

                                        if (json.has("ClassID")) {
                                            ClassID = json.getString("ClassID");
                                        }

                                        if (json.has("BranchSectionID")) {
                                            BranchSectionID = json.getString("BranchSectionID");
                                        }

                                        if (json.has("BusDriverContactNo")) {
                                            BusDriverContactNo = json.getString("BusDriverContactNo");
                                        }

                                        if (json.has("BusDriverName")) {
                                            BusDriverName = json.getString("BusDriverName");
                                        }
                                        // Normalises the photo path for use in a URL: backslashes
                                        // become forward slashes and spaces become %20, so img\a
                                        // b.jpg becomes img/a%20b.jpg.
                                        PhotoUpload = PhotoUpload.replace("\\", "/");
                                        PhotoUpload = PhotoUpload.replace(" ", "%20");

                                        if (json.has("StudentEnrollmentId")) {
                                            StudentEnrollmentId = json.getString("StudentEnrollmentId");
                                        }

                                        if (json.has("UserID")) {
                                            UserID = json.getString("UserID");
                                        }
                                        // ScanData is a second copy of StudentReferencesCode,
                                        // passed as its own argument to addProfileData.
                                        if (json.has("StudentReferencesCode")) {
                                            ScanData = json.getString("StudentReferencesCode");
                                        }

                                        if (json.has("ClassTeacherName")) {
                                            ClassTeacherName = json.getString("ClassTeacherName");
                                        }

                                        if (json.has("BloodGroup")) {
                                            BloodGroup = json.getString("BloodGroup");
                                        }

                                        if (json.has("AadhaarNumber")) {
                                            AadhaarNumber = json.getString("AadhaarNumber");
                                        }

                                        if (json.has("UserTypeID")) {
                                            UserTypeID = json.getString("UserTypeID");
                                        }

                                        if (json.has("StudentGUID")) {
                                            studentGUID = json.getString("StudentGUID");
                                        }

                                        if (json.has("BranchGUID")) {
                                            branchGUID = json.getString("BranchGUID");
                                        }
                                        // Written on every iteration, so after the loop the editor
                                        // holds the GUIDs of the last record only; with two
                                        // records, the second one's GUIDs are the ones the commit
                                        // saves.
                                        mEditor.putString("StudentGUID", studentGUID);
                                        mEditor.putString("BranchGUID", branchGUID);

                                        // The entered username and password are stored alongside
                                        // every record returned for that login.
                                        db.addProfileData(FullName, LocationName, OrganisationName, BranchName, BranchAddress, Section,
                                                ClassName, AcademicYear, StudentEnrollmentCode, DateOfBirth, Gender,
                                                TransportInfo, FatherName, MotherName, FatherPhone, FatherEmailID,
                                                MotherPhone, MotherEmailID, StudentReferencesCode, ClassGroupName, Address,
                                                PhotoUpload, UserID, StudentEnrollmentId, AcademicYearID, ClassID,
                                                BranchSectionID, username, password, OrganisationID, LocationID, BranchID,
                                                BusDriverContactNo, BusDriverName, ClassTeacherName, ScanData, AadhaarNumber, BloodGroup, UserTypeID, studentGUID, branchGUID);

                                    }

                                    // commit writes synchronously, so the saved GUIDs are in place
                                    // before the next activity starts.
                                    mEditor.commit();
                                    // Only the splash flow opens ProfileActivity, passing the
                                    // first record's UserID, StudentEnrollmentId and BranchID;
                                    // optInt yields 0 when a key is missing or not numeric. Both
                                    // flows then finish this screen.
                                    if (from.equalsIgnoreCase("FromSplash")) {
                                        JSONObject main = jsonArray.getJSONObject(0);
                                        Intent intent = new Intent(AddAccountActivity.this, ProfileActivity.class);
                                        intent.putExtra("UserId", main.optInt("UserID")).putExtra("StudentEnrollmentId", main.optInt("StudentEnrollmentId")).putExtra("MainBranchId", main.optInt("BranchID"));
                                        startActivity(intent);
                                    } else if (from.equalsIgnoreCase("FromProfile")) {
                                    }

                                    finish();

                                } catch (JSONException e) {
                                    Toast.makeText(AddAccountActivity.this, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                            }
                    } else {
                        showAlertDialog("A network error occurred while communicating with the server. Please check your internet connection!");
                    }
                } catch (Exception e) {
                    Toast.makeText(AddAccountActivity.this, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            } else {
                showAlertDialog("A network error occurred while communicating with the server. Please check your internet connection!");
            }

            // Dismisses the spinner on the paths that did not already do so, such as the network
            // error alerts and the stored-records path.
            if (mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }
        }

    }


    /**
     * Builds the device identifier sent with the login: the Settings.Secure ANDROID_ID prefixed
     * with "02", or, when that is null, Build.SERIAL prefixed with "03". Build.SERIAL is only read
     * above API level 8, and the result is null if neither value is available.
     */
    @SuppressLint("NewApi")
    public static String getDeviceId(Context context) {

        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String serial = null;
        String m_deviceId = null;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            serial = Build.SERIAL;
        }

        if (android_id != null) {
            m_deviceId = "02" + android_id;
        } else if (serial != null) {
            m_deviceId = "03" + serial;
        }

        return m_deviceId;
    }

    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no result is
        // applied to a destroyed activity.
        if (mRegisterTask != null)
            mRegisterTask.cancel(true);
        super.onDestroy();
    }

    /**
     * Hides the spinner when the screen is paused; a result arriving later still runs
     * onPostExecute, whose final step dismisses only if the spinner is showing.
     */
    @Override
    public void onPause() {
        if (mProgressbar.isShowing())
            mProgressbar.dismiss();
        super.onPause();
    }


    /**
     * The hardware back key finishes the activity and consumes the event whatever the launch
     * source.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (from.equalsIgnoreCase("FromProfile")) {
                finish();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reports this screen to analytics under PAGE_ADD_ACCOUNT each time it resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mFirebaseAnalytics.setCurrentScreen(this, "PAGE_ADD_ACCOUNT", null);
    }

}
