/*
 * Runs the parent login screen. It restores remembered credentials from shared preferences, checks
 * the typed username and password, and posts them with device and app details through a Retrofit
 * call. The reply's status picks an error alert, an upgrade prompt, or a move on to OTP contact
 * selection, a password change or the profile screen. A success stores the returned user,
 * enrollment and organisation ids in the same preferences that the remember-me checkbox writes. A
 * second path opens a barcode scanner after a runtime camera check, fills placeholders in the
 * scanned text, and opens only portal addresses in a web view; any other scanned text is just
 * shown in a dialog.
 */
package com.dalbenia.vikas.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.vikas.R;
import com.dalbenia.vikas.db.MyClassBoardDB;
import com.dalbenia.vikas.model.BranchesListModel;
import com.dalbenia.vikas.model.LoginModel;
import com.dalbenia.vikas.model.LoginResponse;
import com.dalbenia.vikas.network.ApiClient;
import com.dalbenia.vikas.network.ApiInterface;
import com.dalbenia.vikas.utils.AlertDialogManager;
import com.dalbenia.vikas.utils.SmartTextView;
import com.dalbenia.vikas.utils.TransparentProgressDialog;
import com.dalbenia.vikas.utils.Utility;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click, spinner and checkbox listener for its own views, so each callback has to work
 * out which view fired.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Loaded in onCreate before setUpUI, which applies it to the button and both text fields.
     */
    public static Typeface fontRoboto;
    /**
     * Holds the space-stripped username from the latest login tap; being static, it outlives this
     * instance.
     */
    public static String userId = "";
    /**
     * Result of getDeviceId, sent as device_id with each login request.
     */
    public static String deviceid;
    /**
     * Application context stored in onCreate; movedToNextScreen, isLocationEnabled and the scan
     * handling use it, so they work only after onCreate has run.
     */
    private static Context context;
    /**
     * Mirrors the flaglogin preference behind the remember-me checkbox; when true, onCreate
     * prefills both fields and setUpUI checks the box.
     */
    public static boolean mFlagLogin = false;
    /**
     * Read from isloggedin in onCreate; that preference is set true only on the path to the
     * profile screen.
     */
    public static boolean mIsLoggedin = false;
    public String TAG = LoginActivity.class.getName();
    Button mLoginButton;
    Spinner branchesSp;
    CheckBox checkb;
    ShowHidePasswordEditText mPasswordET;
    String playstoreURL = "";
    String imgPath = "";
    MyClassBoardDB db = null;
    FirebaseAnalytics mFirebaseAnalytics;
    private Dialog dialog;
    private Activity activity;
    private TextView mDialogeAlertYes, mAlertText;
    private Dialog mDialogAlert;
    /**
     * Cancelled in onDestroy if it has been assigned.
     */
    AsyncTask<String, String, String> mRegisterTask;
    private TransparentProgressDialog mProgressbar;
    private TextView mForgotPWTextView;
    private TextView mForgotUsername;
    private EditText mUsernameET;
    private ImageView fbImg, twitterImg, youtubeImg, instagramImg, globeImg;
    private TextView mRemembermeTextview;
    /**
     * branchId is looked up here by spinner position, so its order must match the spinner's items.
     */
    private ArrayList<BranchesListModel> branchesListModels;
    private GoogleApiClient mGoogleApiClient;

    private ConnectivityManager conMgr;

    String versionName = "";
    String packageName = "";
    String from;

    AlertDialogManager alert = new AlertDialogManager();

    SharedPreferences mSharedPref;

    SharedPreferences.Editor mEditor;

    String deviceName = "";
    String deviceMan = "";
    String mAboutdeviceTotal = "";
    /**
     * Read from the RegisterId preference and sent as device_token; stays null when that key was
     * never saved.
     */
    String regId;

    TextView mScanTv;

    String mUsernameSave, mPasswordSave;

    /**
     * Scanned text after placeholder substitution; redirectToWebPage and showScanDialog read it
     * from here instead of taking a parameter.
     */
    private String scanValue = "";

    String username, password;

    /**
     * Links requestPermissions to the matching branch in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    /**
     * Stays 0 until the spinner reports a selection.
     */
    private int branchId = 0;

    /**
     * Builds an id from ANDROID_ID prefixed with "02". If ANDROID_ID is missing it falls back to
     * the build serial prefixed with "03", and it returns null when both are missing. For example,
     * an ANDROID_ID of "9f3a" gives "029f3a". Only the serial is gated on API level.
     */
    @SuppressLint("NewApi")
    public static String getDeviceId(Context context) {
        String device_id = "";
        // 1 compute DEVICE ID
        device_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // 2 compute SERIAL ID
        String serial = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            serial = android.os.Build.SERIAL;
        }

        // 3 if device ID is null then use serial id
        if (null != device_id) {
            device_id = "02" + device_id;
        } else if (null != serial) {
            device_id = "03" + serial;
        } else {
            device_id = null;
        }

        return device_id;
    }

    /**
     * Order matters here: fontRoboto and mFlagLogin must be loaded before setUpUI, which applies
     * the font and sets the checkbox. The field prefill must come after setUpUI, which looks the
     * fields up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which the next lines
        // respect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.login_screen);

        activity = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        deviceid = getDeviceId(LoginActivity.this);
        context = getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fontRoboto = Typeface.createFromAsset(getAssets(),
                    "Roboto-Regular.ttf");
        } else {
            fontRoboto = Typeface.createFromAsset(getAssets(),
                    "Roboto-Regular.ttf");
        }
        mSharedPref = getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
        // Both reads fall back to the current static values, so a missing key keeps whatever an
        // earlier instance left.
        mFlagLogin = mSharedPref.getBoolean("flaglogin", mFlagLogin);
        mIsLoggedin = mSharedPref.getBoolean("isloggedin", mIsLoggedin);

        branchesListModels = new ArrayList<>();

        db = new MyClassBoardDB(LoginActivity.this);

        mSharedPref = getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
        regId = mSharedPref.getString("RegisterId", regId);

        deviceName = Build.MODEL;
        deviceMan = Build.MANUFACTURER;

        // The launching intent must carry extras with a From string; onClick compares it with
        // FromSplash to decide whether the local account check runs.
        from = getIntent().getExtras().getString("From");

        // For manufacturer M and model X this gives "Android,M,X", which is sent as device_type.
        mAboutdeviceTotal = "Android" + "," + deviceMan + "," + deviceName;

        setUpUI();

        // When these keys are absent, both values stay null.
        mUsernameSave = mSharedPref.getString("usernamekey", mUsernameSave);

        mPasswordSave = mSharedPref.getString("passwordkey", mPasswordSave);

        // versionName is sent as usercurrentversion. packageName is sent in the request and also
        // builds the store link used by the upgrade prompt. If the lookup fails, both keep their
        // initial values.
        try {
            packageName = getApplicationContext().getPackageName();
            versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
            playstoreURL = "https://play.google.com/store/apps/details?id=" + packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Saved values are shown only while remember-me is on; otherwise both fields are cleared.
        if (mFlagLogin) {
            mUsernameET.setText(mUsernameSave);
            mPasswordET.setText(mPasswordSave);
        } else {
            mUsernameET.setText("");
            mPasswordET.setText("");
        }
    }

    /**
     * Binds the views, points every clickable one at this activity's onClick, and builds the
     * reusable status alert. The progress dialog created here is shared by getLoginData and
     * onStop.
     */
    private void setUpUI() {
        mLoginButton = findViewById(R.id.mlogin);
        mForgotPWTextView = findViewById(R.id.mforgot_textview_on_forgot_TV);
        mForgotUsername = findViewById(R.id.mforgot_username_textview);
        branchesSp = findViewById(R.id.BranchesSpinner);
        branchesSp.setOnItemSelectedListener(this);

        mLoginButton.setTypeface(fontRoboto);
        mForgotPWTextView.setTypeface(null, Typeface.BOLD);
        mForgotUsername.setTypeface(null, Typeface.BOLD);
        mUsernameET = findViewById(R.id.musername_edittext_on_imageview);
        mPasswordET = findViewById(R.id.mpassword_edittext_on_imageview);
        fbImg = findViewById(R.id.fbImg);
        twitterImg = findViewById(R.id.twitterImg);
        youtubeImg = findViewById(R.id.youtubeImg);
        instagramImg = findViewById(R.id.instagramImg);
        globeImg = findViewById(R.id.globeImg);
        mScanTv = findViewById(R.id.scanBtn);
        // ORs in the underline flag so the view's other paint flags are kept.
        mScanTv.setPaintFlags(mScanTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mScanTv.setOnClickListener(this);
        fbImg.setOnClickListener(this);
        twitterImg.setOnClickListener(this);
        youtubeImg.setOnClickListener(this);
        instagramImg.setOnClickListener(this);
        globeImg.setOnClickListener(this);
        mUsernameET.setTypeface(fontRoboto);
        mPasswordET.setTypeface(fontRoboto);
        mLoginButton.setOnClickListener(this);
        mForgotPWTextView.setOnClickListener(this);
        mForgotUsername.setOnClickListener(this);
        mProgressbar = new TransparentProgressDialog(LoginActivity.this, R.drawable.ic_launcher);
        mRemembermeTextview = findViewById(R.id.mremember_me_textview);
        mRemembermeTextview.setTypeface(null, Typeface.BOLD);
        checkb = findViewById(R.id.mremember_me_checkbox);
        // The state is set before the listener is attached below, so restoring it does not write
        // flaglogin back.
        if (mFlagLogin) {
            checkb.setChecked(true);
        } else {
            checkb.setChecked(false);
        }
        checkb.setOnCheckedChangeListener(this);

        // Built once and reused: getLoginData fills mAlertText and shows it for status 0, and its
        // OK view is handled by the mDialogeAlertYes branch in onClick.
        mDialogAlert = new Dialog(LoginActivity.this, R.style.Dialog);
        WindowManager.LayoutParams windowParams = mDialogAlert.getWindow().getAttributes();
        windowParams.dimAmount = 5.0f;
        mDialogAlert.getWindow().setAttributes(windowParams);
        mDialogAlert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialogAlert.setContentView(R.layout.custom_alert_view);
        mDialogAlert.setCanceledOnTouchOutside(true);
        mAlertText = mDialogAlert.findViewById(R.id.dialog_textview);
        mDialogeAlertYes = mDialogAlert.findViewById(R.id.alert_ok_yes);
        mDialogeAlertYes.setOnClickListener(this);
    }

    /**
     * Dispatches on view identity, so each view given setOnClickListener(this) needs its own
     * branch here.
     */
    @Override
    public void onClick(View v) {
        if (v == mLoginButton) {
            username = mUsernameET.getText().toString();
            // Every space is removed, not just those at the ends: " ab c " becomes "abc". The
            // password gets the same treatment.
            username = username.replace(" ", "");
            password = mPasswordET.getText().toString();
            password = password.replace(" ", "");
            userId = username;
            // The username is saved before validation, so even an empty entry overwrites the
            // stored one.
            mEditor.putString("usernamekey", username);
            // the password is kept only for remember-me; without it the next launch asks for it again
            mEditor.putString("passwordkey", checkb.isChecked() ? password : "");
            mEditor.commit();

            // An empty username is reported first; the password is checked only once a username is
            // present.
            if (username != null && username.length() > 0 && !username.equals("")) {
                if (password != null && password.length() > 0 && !password.equals("")) {
                    // A launch from the splash screen logs in directly. Any other caller first
                    // asks the local database and refuses a username and password pair it already
                    // holds; the alert then closes this screen when acknowledged.
                    if (from.equalsIgnoreCase("FromSplash")) {
                        loadLoginData(username, password);
                    } else {
                        if (db.checkUserExists(username, password)) {
                            showAlertDialog("Account already exists!!");
                        } else {
                            loadLoginData(username, password);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Enter Password", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Enter Username", Toast.LENGTH_LONG).show();
            }
        } else if (v == mForgotPWTextView) {
            Intent intent = new Intent(this, ForgotPasswordActivity.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Fades the new screen in while this one is held underneath, passed as start
                // options on API 16 and later.
                Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.fade_in, R.anim.hold).toBundle();
                startActivity(intent, options);
            } else {
                startActivity(intent);
            }
        } else if (v == mForgotUsername) {
            Intent intent = new Intent(this, ForgotUsernameActivity.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.fade_in, R.anim.hold).toBundle();
                startActivity(intent, options);
            } else {
                startActivity(intent);
            }
        } else if (v == mDialogeAlertYes) {
            if (mDialogAlert != null && mDialogAlert.isShowing()) {
                mDialogAlert.dismiss();
            }
        } else if (v == fbImg) {
            // The helper picks an app deep link or the web page.
            startActivity(getOpenFacebookIntent(this));
        } else if (v == youtubeImg) {
            Uri uri = Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID");
            Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(myIntent);
        } else if (v == twitterImg) {
            Uri uri = Uri.parse("https://twitter.com/example_school");
            Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(myIntent);
        } else if (v == instagramImg) {
            Uri uri = Uri.parse("https://www.instagram.com/exampleschool/");
            Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(myIntent);
        } else if (v == globeImg) {
            Uri uri = Uri.parse("http://www.school.example/");
            Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(myIntent);
        } else if (v == mScanTv) {
            // From Android 6 the camera permission is checked at runtime first; older versions
            // grant it at install, so the scanner opens straight away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestCameraPermission();
            } else {
                openScanner();
            }
        }
    }

    /**
     * Returns the app deep link when the package lookup succeeds and the web page otherwise; any
     * exception from the lookup selects the web link.
     */
    public static Intent getOpenFacebookIntent(Context context) {
        try {
            context.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://facebook.com/exampleschool/"));
        }
    }

    /**
     * Sends the login only when an active network reports both available and connected; otherwise
     * it shows a toast and nothing is sent.
     */
    private void loadLoginData(String username, String password) {
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
            getLoginData(username, password);
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //Alert for warning message
    private void showAlertDialog(String msg) {
        // The alert cannot be cancelled, and its OK also finishes the activity, so acknowledging
        // it leaves the login screen.
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        finish();
                    } // end ()
                } // end DialogInterface
                ) // end setPositiveButton
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }//Alert for warning message ends here

    /**
     * Cancels the task, allowing interruption, before the activity goes away.
     */
    protected void onDestroy() {
        if (mRegisterTask != null)
            mRegisterTask.cancel(true);
        super.onDestroy();
    }

    /**
     * Writes the checkbox state to flaglogin at once and reads it back into the static flag, so
     * the next onCreate prefills the fields only when the box was left checked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            mEditor.putBoolean("flaglogin", true);
            mEditor.commit();
        } else {
            mEditor.putBoolean("flaglogin", false);
            mEditor.commit();
        }
        mFlagLogin = mSharedPref.getBoolean("flaglogin", mFlagLogin);
    }

    /**
     * Uses the spinner position as an index into branchesListModels; a position past the end of
     * that list throws IndexOutOfBoundsException.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        branchId = branchesListModels.get(position).getBranchID();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Shows the progress dialog unless it is already up, then posts the credentials with device
     * and app details. Retrofit runs the callback on Android's main thread, where it dismisses the
     * dialog and branches on the status field.
     */
    private void getLoginData(String username, String password) {
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("username", username);
        hashMap.put("pwd", password);
        hashMap.put("device_type", mAboutdeviceTotal);
        hashMap.put("device_id", deviceid);
        // regId is null when no RegisterId was saved.
        hashMap.put("device_token", regId);
        hashMap.put("usercurrentversion", versionName);
        hashMap.put("packagename", packageName);
        // Organisation id 5 is the same value substituted for @ORGID in scanned links.
        hashMap.put("OrganisationID", "5");
        hashMap.put("apikey", "YOUR_API_KEY");

        // The base URL comes from the url string resource.
        ApiInterface apiService =
                ApiClient.getClient(getString(R.string.url)).create(ApiInterface.class);
        Call<LoginResponse> call = apiService.GetParentLogin(hashMap);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Hide the progress bar
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                // A missing body, such as Retrofit reports for a non-2xx reply, falls through to
                // the generic alert at the end.
                if (response != null && response.body() != null) {
                    LoginResponse loginResponse = response.body();
                    final int status = loginResponse.getStatus();
                    final String message = loginResponse.getMessage();
                    // Status 0 shows the server message in the reusable alert and leaves the user
                    // on this screen.
                    if (status == 0) {
                        mAlertText.setText(message);
                        mDialogAlert.show();
                    } else if (status == -1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(LoginActivity.this, R.style.AlertDialogCustom));
                        builder.setMessage("There is newer version of this application available, click OK to upgrade now?")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    @SuppressLint("NewApi")
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(playstoreURL));
                                        if (viewIntent.resolveActivity(getPackageManager()) != null) {
                                            startActivity(viewIntent);
                                        }
                                        finish();
                                    }
                                }).setCancelable(false);
                        builder.create().show();
                    } else {
                        // Any other status counts as success, but the user moves on only when data
                        // is present.
                        final LoginModel loginModel = loginResponse.getData();
                        if (loginModel != null) {
                            Bundle loginBundle = new Bundle();
                            loginBundle.putString("user_name", username);
                            mFirebaseAnalytics.logEvent("EVENT_USER_LOGIN", loginBundle);
                            // commit writes these keys synchronously, before any navigation
                            // starts.
                            mEditor.putString("BranchLogo", loginModel.getBranchLogoPath());
                            mEditor.putString("UseridKey", "" + loginModel.getUserId());
                            mEditor.putString("studentEnrollmentIdKey", "" + loginModel.getStudentEnrollmentId());
                            mEditor.putInt("MainOrganisationId", loginModel.getOrgId());
                            mEditor.putInt("MainUserTypeId", loginModel.getUserTypeId());
                            mEditor.putString("OrganisationNameKey", loginModel.getOrgName());
                            mEditor.putInt("MainStudentEnrollmentId", loginModel.getStudentEnrollmentId());
                            mEditor.commit();

                            // Status 2 is a success that carries a notice, and the message must be
                            // acknowledged before moving on.
                            if (status == 2) {
                                new AlertDialog.Builder(LoginActivity.this)
                                        .setMessage(message)
                                        .setCancelable(false)
                                        .setTitle("Alert")
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.cancel();
                                                movedToNextScreen(loginModel);
                                            } // end ()
                                        } // end DialogInterface
                                        ) // end setPositiveButton
                                        .show();
                            } else {
                                movedToNextScreen(loginModel);
                            }
                        }
                    }
                } else {
                    // Reached when the response or its body is missing.
                    Utility.showAlertDialog(LoginActivity.this);
                }
            }

            // Network and parsing failures land here; the progress dialog is cleared before the
            // generic alert.
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Hide the progress bar
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                // Uses the same generic alert as a missing body, so both failures look alike to
                // the user.
                Utility.showAlertDialog(LoginActivity.this);
            }
        });
    }

    /**
     * Three exits. With OTP enabled, the user goes to parent detail selection with contact and
     * masking data. Otherwise IsChangePassword 1 forces a password change. Otherwise the session
     * is marked logged in and the profile opens.
     */
    private void movedToNextScreen(LoginModel loginModel) {
        if (loginModel.isOTPSecurityEnabled()) {
            // Intents here are built from the application context stored in onCreate.
            Intent intent = new Intent(context, ParentDetailsSelectionForLoginActivity.class);
            intent.putExtra("FatherName", loginModel.getFatherName());
            intent.putExtra("FatherPhone", loginModel.getFatherPhone());
            intent.putExtra("FatherEmail", loginModel.getFatherEmail());
            intent.putExtra("MotherName", loginModel.getMotherName());
            intent.putExtra("MotherPhone", loginModel.getMotherPhone());
            intent.putExtra("MotherEmail", loginModel.getMotherEmail());
            // UserId is sent as a String here but as its raw value to the profile screen below.
            intent.putExtra("UserId", "" + loginModel.getUserId());
            intent.putExtra("StudentEnrollmentId", loginModel.getStudentEnrollmentId());
            intent.putExtra("OrgId", loginModel.getOrgId());
            intent.putExtra("IsChangePassword", loginModel.getIsChangePassword());
            intent.putExtra("MaskEmail", loginModel.isMaskEmail());
            intent.putExtra("MaskMobile", loginModel.isMaskMobile());
            startActivity(intent);
            finish();
        } else {
            // This activity is not finished on this path and isloggedin is not set, so this screen
            // stays on the back stack under the password change.
            if (loginModel.getIsChangePassword() == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Your password has expired. Please set a new password.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                Intent changepwscreen = new Intent(getApplicationContext(), ChangePasswordActivity.class);
                                startActivity(changepwscreen);
                            }
                        }).setCancelable(false);
                builder.create().show();
            } else {
                // Only this path sets isloggedin.
                mEditor.putBoolean("isloggedin", true);
                mEditor.commit();
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("UserId", loginModel.getUserId());
                intent.putExtra("StudentEnrollmentId", loginModel.getStudentEnrollmentId());
                intent.putExtra("MainBranchId", loginModel.getBranchId());
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen name each time the activity comes to the foreground.
        mFirebaseAnalytics.setCurrentScreen(this, "PAGE_LOGIN", null /* class override */);
    }

    /**
     * Asks for the camera permission only if it is not yet granted. When it is already granted,
     * the list stays empty and the scanner opens directly.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestCameraPermission() {

        List<String> permissionsNeeded = new ArrayList<String>();

        List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.CAMERA))
            permissionsNeeded.add("Camera");

        if (permissionsList.size() > 0) {
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        } else {
            openScanner();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        if (permsRequestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            // Seeding CAMERA as granted means an empty result array also opens the scanner; real
            // results then overwrite the seed.
            Map<String, Integer> perms = new HashMap<String, Integer>();
            // Initial
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

            // Fill with results
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);
            // Check for CAMERA
            if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                openScanner();
            } else {
                // asked again only while the system still shows the request; once the user has
                // chosen never to be asked, each request is denied at once
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA))
                    requestCameraPermission();
                // The denial toast shows even when the request is being repeated.
                Toast.makeText(this, "Camera Permission is Denied", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        }
    }

    /**
     * Request code 100 is matched in onActivityResult.
     */
    private void openScanner() {
        Intent intent = new Intent(getApplicationContext(), MCBScannerActivity.class);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a scan that returns CommonStatusCodes.SUCCESS with a non-empty value is handled;
        // any other result code for this request does nothing.
        if (requestCode == 100 && resultCode == CommonStatusCodes.SUCCESS) {
            if (data != null) {
                Barcode barcode = data.getParcelableExtra("ScanValue");
                scanValue = barcode.displayValue;
                if (scanValue != null && scanValue.length() > 0) {
                    if (scanValue.contains("GetSchoolsByGPS")) {
                        String hostUrl = context.getResources().getString(R.string.service_url).replace("/MCBMobileAppService.asmx", "");
                        scanValue = scanValue.replace("@ORGID", String.valueOf(5));
                        scanValue = scanValue.replace("@WEBURL", hostUrl);
                        // The filled-in link must pass the portal check before location matters; a
                        // link that fails is only displayed.
                        if (!isPortalUrl(scanValue)) {
                            showScanDialog();
                        } else if (isLocationEnabled()) {
                            redirectToWebPage();
                        } else {
                            // Without location, the check goes through Play services; the branch
                            // below checks location again when a result arrives with
                            // Utility.REQUEST_CHECK_LOCATION_SETTINGS.
                            if (checkPlayServices()) {
                                Utility.locationChecker(mGoogleApiClient, this);
                            } else {
                                Toast.makeText(getApplicationContext(), "Location not supported in this device", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (isPortalUrl(scanValue)) {
                        redirectToWebPage();
                    } else {
                        showScanDialog();
                    }
                }
            }
        } else if (requestCode == Utility.REQUEST_CHECK_LOCATION_SETTINGS) {
            // Queries the providers again instead of trusting the result code, then opens the
            // scanValue kept from the earlier scan.
            if (isLocationEnabled()) {
                redirectToWebPage();
            } else {
                Utility.showInfoDialog(this, "You should enable location to use this service.");
            }
        }
    }

    /**
     * True when either the GPS or the network provider is on; an exception from either query
     * leaves that provider counted as off.
     */
    private boolean isLocationEnabled() {
        boolean gpsEnabled = false;
        boolean networkEnabled = false;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
        }

        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
        }
        return gpsEnabled || networkEnabled;
    }

    private boolean isPortalUrl(String value) {
        Uri uri = Uri.parse(value);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        if (!scheme.equalsIgnoreCase("https") && !scheme.equalsIgnoreCase("http")) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        // the portal's domain, or the school server that @WEBURL names
        return host.equals("schoolportal.example") || host.endsWith(".schoolportal.example")
                || host.equals(Uri.parse(getString(R.string.service_url)).getHost());
    }

    /**
     * Opens the current scanValue, so callers must set it first.
     */
    private void redirectToWebPage() {
        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
        intent.putExtra("URL", scanValue);
        intent.putExtra("Title", "");
        startActivity(intent);
    }

    /**
     * Request code handed to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Returns true only when Play services report SUCCESS. For a user-recoverable error it also
     * shows the resolution dialog but still returns false, so the caller shows its unsupported
     * toast as well.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            else
                return false;
            return false;
        }
        return true;
    }

    /**
     * Shows the scanned text through SmartTextView in a cancelable dialog whose OK button only
     * dismisses it. The dialog is kept in a field so the click handler can reach it.
     */
    private void showScanDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.scan_dialog);
        dialog.setCancelable(true);

        SmartTextView scanDataTv = dialog.findViewById(R.id.scanViewLink);
        scanDataTv.setSmartText(scanValue);

        Button okBtn = dialog.findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // A failure to show the dialog is logged and otherwise ignored.
        try {
            if (dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disconnects the API client if it is connected and dismisses the progress dialog; a login
     * callback arriving later finds the dialog not showing and skips its own dismiss.
     */
    protected void onStop() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        if (mProgressbar != null && mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
        super.onStop();
    }

}
