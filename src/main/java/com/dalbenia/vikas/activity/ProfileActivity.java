/*
 * Lists the sibling student accounts linked to the signed-in user and switches the app to
 * whichever student is picked. On every resume it fetches the siblings over Retrofit, fills the
 * list and stores the count, then runs a SOAP language query that toggles the change-language menu
 * item and, when a notification Type came in, auto-selects the sibling whose enrollment id matches
 * the StudentEnrollmentId extra. Picking a student copies its details into shared preferences,
 * then either shows the server's message or fetches and stores the student's inactive menus before
 * routing to NavigationActivity, a notification screen or FeeActivity. Sibling removal arrives
 * through the DeleteSibling callback as a SOAP task and reloads the list once the user confirms
 * the reply. The notifyType field carries the notification target across these asynchronous steps
 * and is cleared after navigation.
 */
package com.dalbenia.vikas.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.vikas.R;
import com.dalbenia.vikas.adapter.SiblingsAdapter;
import com.dalbenia.vikas.db.MyClassBoardDB;
import com.dalbenia.vikas.interfaces.DeleteSibling;
import com.dalbenia.vikas.model.LanguageToChangeModel;
import com.dalbenia.vikas.model.StudentInActiveMenusModel;
import com.dalbenia.vikas.model.StudentInfoModel;
import com.dalbenia.vikas.network.ApiClient;
import com.dalbenia.vikas.network.ApiInterface;
import com.dalbenia.vikas.utils.TransparentProgressDialog;
import com.dalbenia.vikas.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the alert dialog's OK view, the item listener for the sibling
 * list, and the DeleteSibling callback handed to SiblingsAdapter so a row can ask for its student
 * to be removed.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DeleteSibling {

    public static final String TAG = ProfileActivity.class.getCanonicalName();

    /**
     * Static handle to the live instance, set in onCreate and nulled in onDestroy; it is the
     * context for the alert dialogs and is passed to the adapter.
     */
    public static Activity mActivityObj = null;
    ListView mProfiles;
    ImageView branchLogoImg;
    /**
     * Static, filled once per onCreate from Utility.getDeviceId.
     */
    public static String deviceid;
    MyClassBoardDB db = null;
    String mOrgnizationName;
    /**
     * Static, so the loaded typeface outlives this instance and is replaced each time onCreate
     * runs.
     */
    public static Typeface fontRoboto;
    String regId;
    String mLocId;
    private Dialog mDialogAlert;
    private TextView mAlertText, mDialogeAlertYes;
    private ConnectivityManager conMgr;
    private TransparentProgressDialog mProgressbar;
    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEditor;
    int count=0;
    boolean isAllMenus = true;
    String deviceName = "";
    String deviceMan = "";
    String mAboutdeviceTotal = "";
    /**
     * Notification target taken from the Type extra; null or blank means the list opens without
     * auto-navigation.
     */
    String notifyType = null;
    /**
     * userId, studentEnrollmentId and mainStudentBranchId come from the launch extras and default
     * to 0; orgId comes from preferences.
     */
    private int userId, orgId, studentEnrollmentId, mainStudentBranchId;
    private static AppCompatActivity myActivity;
    private MenuItem changeLanguageMenuItem;
    private DeleteSibling deleteSibling;

    /**
     * Replaced by the response list on each successful load, so row positions in the adapter match
     * indexes here.
     */
    ArrayList<StudentInfoModel> siblingsList = new ArrayList<>();
    String branchLogo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        mActivityObj = this;
        deleteSibling = this;
        mSharedPref = getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
        // Both branches load the same asset, so the typeface does not depend on the SDK level.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            fontRoboto =  Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        else
            fontRoboto =  Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"); 


        // The fallback is the field's current value, which is still null for mOrgnizationName and
        // 0 for orgId at this point.
        mOrgnizationName = mSharedPref.getString("OrganisationNameKey", mOrgnizationName);
        orgId = mSharedPref.getInt("MainOrganisationId", orgId);

        // The launching intent must carry extras, because getInt is called on the bundle directly;
        // keys that are absent read as 0.
        Bundle bundel = getIntent().getExtras();
        userId = bundel.getInt("UserId",0);
        studentEnrollmentId = bundel.getInt("StudentEnrollmentId",0);
        mainStudentBranchId = bundel.getInt("MainBranchId",0);

        // notifyType stays null unless the Type extra is present.
        if (getIntent().hasExtra("Type")) {
            notifyType = bundel.getString("Type");
        }
        deviceid = Utility.getDeviceId(ProfileActivity.this);
        regId = mSharedPref.getString("RegisterId", regId);
        branchLogo = mSharedPref.getString("BranchLogo", branchLogo);
        deviceName = android.os.Build.MODEL;
        deviceMan = android.os.Build.MANUFACTURER;

        //Get application's package name
        try {
            // Fills packageName, versionName and playstoreURL; if the package lookup fails they
            // keep their "" initial values and start-up continues.
            packageName = getApplicationContext().getPackageName();
            versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;

            //Get application's Playstore URL
            playstoreURL = "https://play.google.com/store/apps/details?id=" + packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Joins platform, manufacturer and model with commas, giving a value of the form
        // Android,<manufacturer>,<model>.
        mAboutdeviceTotal = "Android,"+deviceMan+","+deviceName;
        mLocId = mSharedPref.getString("LocationIDKey", mLocId);

        // Built once and reused; its OK view is wired to this activity's onClick, which sends the
        // user to LoginActivity.
        mDialogAlert = new Dialog(ProfileActivity.this, R.style.CustomDialogTheme);
        WindowManager.LayoutParams params = mDialogAlert.getWindow().getAttributes();
        params.dimAmount = 5;
        mDialogAlert.getWindow().setAttributes(params);
        mDialogAlert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialogAlert.setContentView(R.layout.alert_dialog);
        mDialogAlert.setCanceledOnTouchOutside(true);
        mAlertText = mDialogAlert.findViewById(R.id.profilePageTextView);
        mDialogeAlertYes = mDialogAlert.findViewById(R.id.alertDialogOKBtn);
        mDialogeAlertYes.setOnClickListener(this);
        // Runs after the alert dialog is built, so the progress dialog and the list exist before
        // onResume triggers the first network call.
        initializations();
    }

    /**
     * Creates the progress dialog shared by every network call, binds the list and logo views, and
     * builds the exit-confirmation dialog used by the back button.
     */
    private void initializations() {
        mProgressbar = new TransparentProgressDialog(ProfileActivity.this, R.drawable.spinner_loader);
        mProfiles = findViewById(R.id.profiles_list);
        branchLogoImg = findViewById(R.id.branchLogo);

        mProfiles.setOnItemClickListener(this);

        // Not cancelable, so only the Cancel or OK button can close it.
        mAppBackDialog = new Dialog(this);
        mAppBackDialog.setContentView(R.layout.home_page_back);
        mAppBackDialog.setCancelable(false);
        ImageView imgClose = mAppBackDialog.findViewById(R.id.appCloseImgView);
        TextView  alertDialogText = mAppBackDialog.findViewById(R.id.appCloseText);
        Button buttonCancel =  mAppBackDialog.findViewById(R.id.cancel);
        Button buttonOK =  mAppBackDialog.findViewById(R.id.ok);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mAppBackDialog != null && mAppBackDialog.isShowing())
                    mAppBackDialog.dismiss();
            }
        });
        buttonOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mAppBackDialog != null && mAppBackDialog.isShowing())
                    mAppBackDialog.dismiss();
                // OK dismisses the dialog first, then closes this activity.
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profile, menu);

        // Kept in a field so GetLanguagesToChange can hide it later; it starts out visible and may
        // be created after that task has finished, hence the null check there.
        changeLanguageMenuItem = menu.findItem(R.id.action_change_language);
        changeLanguageMenuItem.setVisible(true);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both menu actions only start another activity; the super result is returned in every
        // case.
        if (id == R.id.add_siblings) {
            startActivity(new Intent(getApplicationContext(), AddSiblingsActivity.class));
        } else if (id == R.id.action_change_language) {
            startActivity(new Intent(getApplicationContext(), ChangeLanguageActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on every return to this screen, for example back from AddSiblingsActivity, so the
     * sibling list is always fetched again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        String username = mSharedPref.getString("usernamekey", "");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", username);
        FirebaseAnalytics.getInstance(ProfileActivity.this).logEvent("PAGE_SIBLING_LIST", bundle);
        getStudentSiblingAccounts();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes siblingsList directly, which holds because the adapter was built
        // from this same list.
        navigateToNotificationTypeScreen(siblingsList.get(i));
    }

    /**
     * Without an active, connected network only a toast is shown and the current list stays as it
     * is.
     */
    private void getStudentSiblingAccounts() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            getSiblingAccounts();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The owner account is the MainStudentEnrollmentId stored in preferences (0 if absent), not
     * the StudentEnrollmentId extra; userId comes from the extras.
     */
    private void getSiblingAccounts() {

        ApiInterface apiInterface = ApiClient.getClient(getResources().getString(R.string.api_key)).create(ApiInterface.class);
        Call<ArrayList<StudentInfoModel>> call = apiInterface.getStudentSiblingAccounts(String.valueOf(mSharedPref.getInt("MainStudentEnrollmentId", 0)), String.valueOf(userId), "YOUR_API_TOKEN");
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        call.enqueue(new Callback<ArrayList<StudentInfoModel>>() {
            @Override
            public void onResponse(Call<ArrayList<StudentInfoModel>> call, Response<ArrayList<StudentInfoModel>> response) {
                if (mProgressbar != null && mProgressbar.isShowing())
                    mProgressbar.dismiss();

                if (response != null && response.body() != null) {
                    // The old list is emptied before the field is pointed at the response list. An
                    // empty response leaves the current adapter, the stored count and the language
                    // check untouched.
                    siblingsList.clear();
                    siblingsList = response.body();
                    if (siblingsList != null && siblingsList.size() > 0) {
                        SiblingsAdapter siblingsAdapter = new SiblingsAdapter(getApplicationContext(), mActivityObj, siblingsList, deleteSibling, studentEnrollmentId);
                        mProfiles.setAdapter(siblingsAdapter);

                        // commit writes synchronously, so the count is stored before the language
                        // request starts.
                        mEditor.putInt("SiblingCount", siblingsList.size());
                        mEditor.commit();

                        // Chained only after a non-empty list has been loaded, because the
                        // notification auto-select in GetLanguagesToChange reads siblingsList.
                        getLanguagesToChange();
                    }
                }
            }
            @Override
            public void onFailure(Call<ArrayList<StudentInfoModel>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing())
                    mProgressbar.dismiss();
                Utility.showAlertDialog(mActivityObj);
            }
        });
    }


    @Override
    public void deleteSibling(int siblingStudentEnrollmentId) {
        removeStudentSiblingAccount(siblingStudentEnrollmentId);
    }

    private void removeStudentSiblingAccount(int siblingStudentEnrollmentId) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            // A new AsyncTask instance is created for each deletion, since an AsyncTask can be
            // executed only once.
            new RemoveStudentSiblingAccount(siblingStudentEnrollmentId).execute();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public  void onBackPressed(){
        backPress();
    }

    private void backPress() {
        if (mAppBackDialog != null && !mAppBackDialog.isShowing())
            mAppBackDialog.show();
    }

    @Override
    public void onClick(View view) {
        // Only the alert's OK view is registered with this listener; it opens LoginActivity with
        // From set to FromSplash and closes this screen.
        if (view == mDialogeAlertYes) {
            if (mDialogAlert != null && mDialogAlert.isShowing()) {
                mDialogAlert.dismiss();
                Intent logout = new Intent(ProfileActivity.this, LoginActivity.class);
                logout.putExtra("From", "FromSplash");
                startActivity(logout);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy(){
        // Cleared before super so the static field no longer refers to a destroyed activity.
        mActivityObj = null;
        super.onDestroy();
    }

    @Override
    public void onPause(){
        // mProgressbar is created in onCreate, so it is non-null here; dismissing it keeps a
        // spinner from staying up while the activity is paused.
        if(mProgressbar.isShowing())
            mProgressbar.dismiss();
        super.onPause();
    }

    /**
     * Makes the chosen student the active one by overwriting its keys in preferences. Several
     * values are also stored under a second key (Father_name alongside Parent_address and
     * friends), and Father_name is written twice with the same value.
     */
    private void navigateToNotificationTypeScreen(StudentInfoModel studentInfoModel) {
        mEditor.putString("Name", studentInfoModel.getFullName());
        mEditor.putString("LocationIDKey", String.valueOf(studentInfoModel.getLocationID()));
        mEditor.putString("OrganisationNameKey", studentInfoModel.getOrganisationName());
        mEditor.putString("orgnizationIdKey", String.valueOf(studentInfoModel.getOrganisationID()));
        mEditor.putString("branchnameKey", studentInfoModel.getBranchName());
        mEditor.putString("BranchIdKey", String.valueOf(studentInfoModel.getBranchID()));
        mEditor.putString("SectionNameKey", studentInfoModel.getSection());
        mEditor.putString("Class", studentInfoModel.getClassName());
        mEditor.putString("AcademicYearKey", studentInfoModel.getAcademicYear());
        mEditor.putString("EnrollmentCode", studentInfoModel.getStudentEnrollmentCode());
        mEditor.putString("StudentReferencesCode", studentInfoModel.getStudentReferencesCode());
        mEditor.putString("ProfilePicPath", studentInfoModel.getPhotoUpload());
        mEditor.putString("AcademicyearIdKey", String.valueOf(studentInfoModel.getAcademicYearID()));
        mEditor.putString("ClassidKey", String.valueOf(studentInfoModel.getClassID()));
        mEditor.putInt("AcademicYearId", studentInfoModel.getAcademicYearID());
        mEditor.putInt("AcademicClassId", studentInfoModel.getClassID());
        mEditor.putString("BranchSectionIDKey", String.valueOf(studentInfoModel.getBranchSectionID()));
        mEditor.putString("studentEnrollmentIdKey", String.valueOf(studentInfoModel.getStudentEnrollmentId()));
        mEditor.putString("UseridKey", String.valueOf(studentInfoModel.getUserID()));
        mEditor.putString("UserTypeIdKey", String.valueOf(studentInfoModel.getUserTypeID()));
        mEditor.putString("StudentGUID", studentInfoModel.getStudentGUID());
        mEditor.putString("BranchGUID", studentInfoModel.getBranchGUID());
        mEditor.putString("LocationNameKey", studentInfoModel.getLocationName());
        mEditor.putString("BranchAddressKey", studentInfoModel.getBranchAddress());
        mEditor.putString("GenderKey", studentInfoModel.getGender());
        mEditor.putString("Father_name", studentInfoModel.getFatherName());
        mEditor.putString("MotherNameKey", studentInfoModel.getMotherName());
        mEditor.putString("FatherPhoneKey", studentInfoModel.getFatherPhone());
        mEditor.putString("MotherPhoneKey", studentInfoModel.getMotherPhone());
        mEditor.putString("FatherEmailKey", studentInfoModel.getFatherEmailID());
        mEditor.putString("MotherEmailKey", studentInfoModel.getMotherEmailID());
        mEditor.putString("AddressKey", studentInfoModel.getAddress());
        // The same boolean later chooses the destination: true leads to NavigationActivity, false
        // to FeeActivity.
        mEditor.putBoolean("IsAllMenusKey", studentInfoModel.getFeeDue());
        mEditor.putString("OrgGUID", studentInfoModel.getOrganisationGUID());
        mEditor.putString("FacebookURL", studentInfoModel.getFacebookURL());
        mEditor.putString("LinkedInURL", studentInfoModel.getLinkedInURL());
        mEditor.putString("InstagramURL", studentInfoModel.getInstagramURL());
        mEditor.putString("TumblerURL", studentInfoModel.getTumblrUrl());
        mEditor.putString("TwitterURL", studentInfoModel.getTwitterURL());
        mEditor.putString("YouTubeURL", studentInfoModel.getYouTubeURL());
        mEditor.putString("BranchWebsiteUrl", studentInfoModel.getBranchWebsiteURL());
        mEditor.putString("Parent_address", studentInfoModel.getAddress());
        mEditor.putString("Father_name", studentInfoModel.getFatherName());
        mEditor.putString("Mother_name", studentInfoModel.getMotherName());
        mEditor.putString("Father_phone", studentInfoModel.getFatherPhone());
        mEditor.putString("Mother_phone", studentInfoModel.getMotherPhone());
        mEditor.putString("Branch_name", studentInfoModel.getBranchName());
        mEditor.putString("Father_email_id", studentInfoModel.getFatherEmailID());
        mEditor.putString("Mother_email_id", studentInfoModel.getMotherEmailID());
        mEditor.putString("Admission_number", studentInfoModel.getStudentReferencesCode());

        // Synchronous commit, so every value is stored before any request or navigation below
        // begins.
        mEditor.commit();

        // Captured by the dialog listener below, which reads it only when OK is pressed.
        int status = studentInfoModel.getStatus();
        String message = studentInfoModel.getMessage();
        //If a message is present it is shown; only with status = 1 the user is navigated on.
        if(message == null || (message != null && (message.length() == 0) || (message != null && message.equalsIgnoreCase("null")))) {
            // A message that is null, empty or the literal text null counts as absent. The
            // enrollment id is a String parsed here, so a non-numeric value throws
            // NumberFormatException.
            getInActiveMenus(Integer.parseInt(studentInfoModel.getStudentEnrollmentId()), studentInfoModel.getFeeDue());
        }
        else {
            // Not cancelable, so pressing OK is the only exit and notifyType is always cleared. On
            // this path pageNavigation runs without the inactive-menu request; for example, status
            // 0 with a message shows the dialog and leaves the user on the list.
            final AlertDialog.Builder builder = new AlertDialog.Builder(mActivityObj).setMessage(message).setCancelable(false)
                    .setTitle("Alert").setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            if (status == 1) {
                                pageNavigation(studentInfoModel.getFeeDue());
                            }
                            // The notification target is used once, whether or not the student
                            // may go on.
                            notifyType = null;
                        }});
            builder.show();
        }
    }

    /**
     * Without a connection only a toast is shown; no navigation happens and notifyType is kept.
     */
    private void getInActiveMenus(int studentEnrollmentId, boolean isAllMenus) {
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() &&
                conMgr.getActiveNetworkInfo().isConnected()) {
            getStudentInActiveMenus(studentEnrollmentId, isAllMenus);
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the menus to disable for one student, stores them and only then navigates; the
     * progress dialog covers the whole request.
     */
    private void getStudentInActiveMenus(int studentEnrollmentId, boolean isAllMenus) {
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        ApiInterface apiInterface = ApiClient.getClient(getResources().getString(R.string.api_key)).create(ApiInterface.class);
        Call<ArrayList<StudentInActiveMenusModel>> inActiveMenusCall = apiInterface.GetStudentInActiveMenus(studentEnrollmentId, "YOUR_API_TOKEN");
        inActiveMenusCall.enqueue(new Callback<ArrayList<StudentInActiveMenusModel>>() {
            @Override
            public void onResponse(Call<ArrayList<StudentInActiveMenusModel>> call, Response<ArrayList<StudentInActiveMenusModel>> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                if(response != null && response.body() != null) {
                    // The new list is replaced by the response body on the next line.
                    ArrayList<StudentInActiveMenusModel> inActiveMenusList = new ArrayList<>();
                    inActiveMenusList = response.body();
                    // Re-serialised with an explicit list TypeToken, so the InActiveMenus value
                    // can be read back as ArrayList<StudentInActiveMenusModel> with the same type.
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<StudentInActiveMenusModel>>() {
                    }.getType();
                    String menuList = gson.toJson(inActiveMenusList, type);
                    mEditor.putString("InActiveMenus", menuList);
                    mEditor.commit();
                    // Navigation waits until the menus are committed.
                    pageNavigation(isAllMenus);
                }
                else {
                    // A response without a body shows the alert and no navigation happens.
                    Utility.showAlertDialog(mActivityObj);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StudentInActiveMenusModel>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(mActivityObj);
            }
        });
    }

    /**
     * true opens NavigationActivity, targeted by notifyType when one is set; false always opens
     * FeeActivity. Either way notifyType is cleared.
     */
    private void pageNavigation(boolean isAllMenus) {
        if (isAllMenus) {
            // A blank or whitespace-only type counts as no target and opens the home screen,
            // leaving notifyType as it was.
            if (notifyType != null && notifyType.trim().length() > 0) {
                Intent intent = null;
                // Matching ignores case and accepts singular and plural forms; for example events
                // maps to ToActivity gallery and Class Diary to classdiary.
                if (notifyType.equalsIgnoreCase("Announcement")|| notifyType.equalsIgnoreCase("Announcements")) {//navigate to announcements screen
                    //Announcement
                    intent = new Intent(getApplicationContext(),NavigationActivity.class);
                    intent.putExtra("ToActivity", "announcements");
                    intent.putExtra("MenuTitle", "");
                } else if ((notifyType.equalsIgnoreCase("Diary")) || (notifyType.equalsIgnoreCase("Class Diary"))) {
                    //Diary
                    intent = new Intent(getApplicationContext(),NavigationActivity.class);
                    intent.putExtra("ToActivity", "classdiary");
                    intent.putExtra("MenuTitle", "");
                } else if (notifyType.equalsIgnoreCase("Event") || notifyType.equalsIgnoreCase("Events")) {
                    //Event
                    intent = new Intent(getApplicationContext(),NavigationActivity.class);
                    intent.putExtra("ToActivity", "gallery");
                    intent.putExtra("MenuTitle", "");
                } else if (notifyType.equalsIgnoreCase("Message") || notifyType.equalsIgnoreCase("Messages")) {
                    //Message
                    intent = new Intent(getApplicationContext(),NavigationActivity.class);
                    intent.putExtra("ToActivity", "messages");
                    intent.putExtra("MenuTitle", "");
                } else if (notifyType.equalsIgnoreCase("Assignments") || notifyType.equalsIgnoreCase("Assignment")) {
                    //Assignments
                    intent = new Intent(getApplicationContext(),NavigationActivity.class);
                    intent.putExtra("ToActivity", "assignments");
                    intent.putExtra("MenuTitle", "");
                }  else if (notifyType.equalsIgnoreCase("health")) {
                    //health
                    intent = new Intent(getApplicationContext(), NavigationActivity.class);
                    intent.putExtra("ToActivity", "health");
                } else if (notifyType.contains("Online Classes")) {
                    intent = new Intent(getApplicationContext(), NavigationActivity.class);
                    intent.putExtra("ToActivity", "zoom_online_classes");
                } else if (notifyType.equalsIgnoreCase("Transport")) {
                    //Transport
                    intent = new Intent(getApplicationContext(), TransportNotificationsActivity.class);
                } else if (notifyType.equalsIgnoreCase("StudentConversationAlert")) {
                    //Conversations
                    intent = new Intent(getApplicationContext(), NavigationActivity.class);
                    intent.putExtra("ToActivity", "conversations");
                } else if (notifyType.equalsIgnoreCase("General")) {
                    //General
                    intent = new Intent(getApplicationContext(), NotificationsActivity.class);
                } else if (notifyType.equalsIgnoreCase("Student Attendance") || (notifyType.equalsIgnoreCase("Attendance"))) {
                    //Student Attendance
                    intent = new Intent(getApplicationContext(),NotificationsActivity.class);
                    // Attendance reuses NotificationsActivity and differs from General only by the
                    // attendance extra set to 1.
                    intent.putExtra("attendance", 1);
                } else {
                    // Any unrecognised type still opens NavigationActivity, with no ToActivity
                    // extra.
                    intent = new Intent(ProfileActivity.this, NavigationActivity.class);
                }
                // setFlags replaces any earlier flags, and addFlags then adds the reorder flag on
                // top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                notifyType = null;
            }
            else {
                // Without a notification target the student goes to the home NavigationActivity.
                Intent homeIntent = new Intent(ProfileActivity.this, NavigationActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(homeIntent);
            }

        }
        else {
            // With the flag false the student goes only to FeeActivity, whatever notifyType holds.
            Intent feeDueIntent = new Intent(ProfileActivity.this, FeeActivity.class);
            feeDueIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            feeDueIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(feeDueIntent);
            // Cleared here too, so returning to the list does not open fee details again.
            notifyType = null;
        }
    }

    /**
     * Without a connection the menu item keeps its visibility and no notification auto-selection
     * happens.
     */
    private void getLanguagesToChange() {
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() &&
                conMgr.getActiveNetworkInfo().isConnected()) {
            new GetLanguagesToChange().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    //============================================= AppConfiguration =====================
    Dialog mAppBackDialog = null;
    /**
     * versionName, packageName and playstoreURL are filled in onCreate; they stay "" if the
     * package lookup fails.
     */
    String versionName = "";
    String packageName = "";
    String playstoreURL = "";
    String imgPath = "";

    /**
     * Makes the SOAP language request on a background thread and handles the result on the UI
     * thread in onPostExecute.
     */
    public class GetLanguagesToChange extends AsyncTask<String, String, String> {
        /**
         * Stays null when the request throws, which onPostExecute answers with the alert.
         */
        SoapObject soapObject;
        int studentEnrollmentID = 0;

        protected void onPreExecute() {
            mProgressbar.show();
        }
        protected String doInBackground(
                String... strings) {
            try {
                // Uses the same owner enrollment id as the sibling request, together with the
                // orgId read in onCreate.
                studentEnrollmentID = mSharedPref.getInt("MainStudentEnrollmentId", 0);
                soapObject = SoapObjectProvider.GetLanguagesToChange(getApplicationContext(), orgId, studentEnrollmentID);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
        protected void onPostExecute(String result) {
            if (mProgressbar != null && mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }
            if (soapObject != null){
                try {
                    if (soapObject.getProperty("Get_LanguagesResult") != null) {
                        String response = soapObject.getProperty("Get_LanguagesResult").toString();

                        ArrayList<LanguageToChangeModel> tempLanguagesToChangeList = new ArrayList<>();
                        Gson gson = new Gson();
                        // The result property holds a JSON array that is parsed into
                        // LanguageToChangeModel entries.
                        tempLanguagesToChangeList = gson.fromJson(response, new TypeToken<ArrayList<LanguageToChangeModel>>() {
                        }.getType());

                        if (changeLanguageMenuItem != null) {
                            // The item is shown only when more than one language is offered; one
                            // language or none hides it, since there is nothing to switch to.
                            if (tempLanguagesToChangeList != null && tempLanguagesToChangeList.size() > 1) {
                                changeLanguageMenuItem.setVisible(true);
                            } else {
                                changeLanguageMenuItem.setVisible(false);
                            }
                        }

                        //go directly to selected sibling activity from notification.
                        if(notifyType != null) {
                            // Defaults to 0 and the loop keeps the last match, so if no sibling's
                            // id equals the StudentEnrollmentId extra, the first sibling is
                            // opened; with the extra at 0, index 0 is used unless some sibling's
                            // id is 0.
                            int keepPosition = 0;
                            for (int i=0; i<siblingsList.size(); i++) {
                                // Compared as text because the model holds the enrollment id as a
                                // String.
                                if(siblingsList.get(i).getStudentEnrollmentId().equalsIgnoreCase(String.valueOf(studentEnrollmentId))) {
                                    keepPosition = i;
                                }
                            }
                            StudentInfoModel studentInfoModel = siblingsList.get(keepPosition);
                            // notifyType is cleared once the message dialog or pageNavigation
                            // runs, so the next onResume, which repeats this chain, does not
                            // navigate again.
                            navigateToNotificationTypeScreen(studentInfoModel);
                        }
                    } else {
                        Utility.showAlertDialog(mActivityObj);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    Utility.showAlertDialog(mActivityObj); }
            }else {
                Utility.showAlertDialog(mActivityObj);
            }
        }
    }

    /**
     * Removes one sibling account through SOAP and, after the user confirms the reply, reloads the
     * list.
     */
    public class RemoveStudentSiblingAccount extends AsyncTask<String, String, String> {
        SoapObject soapObject;
        int siblingStudentEnrollmentId = 0;

        public RemoveStudentSiblingAccount(int siblingStudentEnrollmentId) {
            this.siblingStudentEnrollmentId = siblingStudentEnrollmentId;
        }

        protected void onPreExecute() {
            mProgressbar.show();
        }
        protected String doInBackground(
                String... strings) {
            try {
                int mainEnrollmentId = mSharedPref.getInt("MainStudentEnrollmentId", 0);
                // The main account's enrollment id identifies the owner and
                // siblingStudentEnrollmentId the account to remove.
                soapObject = SoapObjectProvider.RemoveStudentSiblingAccount(getApplicationContext(), mainEnrollmentId, siblingStudentEnrollmentId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
        protected void onPostExecute(String result) {
            if (mProgressbar != null && mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }
            // When the call threw, the generic alert is shown.
            if (soapObject != null){
                try {
                    if (soapObject.getProperty("Remove_Student_SiblingAccountResult") != null) {
                        String response = soapObject.getProperty("Remove_Student_SiblingAccountResult").toString();
                        // Shows the server's reply text as is. OK reloads the siblings, which
                        // rebuilds the adapter and repeats the language check.
                        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                        builder.setMessage(response)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        getStudentSiblingAccounts();
                                    }
                                })
                                .setCancelable(false);
                        builder.create().show();
                    } else {
                        // A result without the expected property gets the same alert as a failed
                        // call.
                        Utility.showAlertDialog(mActivityObj);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    Utility.showAlertDialog(mActivityObj); }

            } else {
                Utility.showAlertDialog(mActivityObj);
            }
        }
    }
}
