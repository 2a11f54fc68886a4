/*
 * Decides where the app goes at launch. onCreate reads notification extras, and if they carry a
 * web link it opens that link and finishes. Otherwise, on API 23 and up, it first asks for
 * READ_PHONE_STATE and then runs checkLogin, which reads saved credentials and device details from
 * shared preferences. When a saved login exists, getLoginData posts the credentials through
 * Retrofit. The response sends the user to LoginActivity, an upgrade prompt, a password-change
 * screen or ProfileActivity, and the returned ids are written back to the same preferences.
 */
package com.dalbenia.vikas.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.vikas.R;
import com.dalbenia.vikas.db.MyClassBoardDB;
import com.dalbenia.vikas.model.LoginModel;
import com.dalbenia.vikas.model.LoginResponse;
import com.dalbenia.vikas.network.ApiClient;
import com.dalbenia.vikas.network.ApiInterface;
import com.dalbenia.vikas.utils.TransparentProgressDialog;
import com.dalbenia.vikas.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launch screen that re-validates stored credentials with the server before opening the main
 * screens; it also implements OnClickListener for the yes button of its own alert dialog.
 */
public class SplashActivity extends Activity implements View.OnClickListener {
    /**
     * Notification type from the launch extras. It is cleared when the activity is relaunched from
     * history and is forwarded to ProfileActivity as "Type".
     */
    String type = null;

    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEditor;
    private TransparentProgressDialog mProgressbar;
    /**
     * Static, so the last value read from preferences stays visible to other classes; checkLogin
     * reloads it with the current value as the default.
     */
    public static boolean mIsLoggedin = false;
    /**
     * Filled from preferences in checkLogin and sent as "username" and "pwd" in getLoginData; a
     * non-empty pair is required before any request is made.
     */
    String username = "";
    String password = "";
    private int branchId;
    private ConnectivityManager conMgr;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    MyClassBoardDB db = null;
    /**
     * Alert built in onCreate; tapping its yes view closes it and routes to LoginActivity through
     * onClick.
     */
    private Dialog mDialogAlert;
    private TextView mDialogeAlertYes, mAlertText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "Splash Screen", null /* class override */);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);


        // Extras are present when the launch comes from a notification, which may carry both a
        // type and a link.
        Bundle bundle = getIntent().getExtras();
        String link;
        if (bundle != null) {
            type = bundle.getString("NotificationType");
            link = bundle.getString("Link");
        } else {
            link = "";
        }
        // The flags are compared for exact equality, so only these two combinations clear the
        // extras. Both include FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY, meaning a relaunch from
        // recents replays the old intent. Dropping the extras keeps the same link from reopening
        // and the stale type from being forwarded.
        if (getIntent().getFlags() == (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
                || getIntent().getFlags() == (Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)) {
            type = null;
            link = null;
        }

        mSharedPref = getSharedPreferences("", MODE_PRIVATE);
        mEditor = mSharedPref.edit();

        mProgressbar = new TransparentProgressDialog(SplashActivity.this, R.drawable.progressdialog);
        if (link != null && link.length() > 0 && !link.equalsIgnoreCase("null") && link.startsWith("http")) {
            Intent intentlink = new Intent(Intent.ACTION_VIEW);
            intentlink.setData(Uri.parse(link));
            startActivity(intentlink);
            finish();
        } else {
            // Below API 23, permissions are granted at install time, so the login check can run at
            // once; on newer releases it waits for the permission result.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                checkLogin();
            } else {
                getMultiplePermissions();
            }
            // Dim-behind dialog with a custom layout; tapping outside cancels it without routing
            // anywhere.
            mDialogAlert = new Dialog(SplashActivity.this, R.style.SplashAlertDialog);
            WindowManager.LayoutParams lp = mDialogAlert.getWindow().getAttributes();
            lp.dimAmount = 5.0f;
            mDialogAlert.getWindow().setAttributes(lp);
            mDialogAlert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mDialogAlert.setContentView(R.layout.dialog_alert);
            mDialogAlert.setCanceledOnTouchOutside(true);
            mAlertText = mDialogAlert.findViewById(R.id.textView_alert_text);
            mDialogeAlertYes = mDialogAlert.findViewById(R.id.textView_dialog_yes);
            mDialogeAlertYes.setOnClickListener(this);
        }
    }

    /**
     * Gathers everything the login request needs (device id, push token, device description,
     * version and package name) and then routes on the stored login flag. It must run before
     * getLoginData, because that method reads these fields.
     */
    private void checkLogin() {
        deviceid = getDeviceId(SplashActivity.this);
        db = new MyClassBoardDB(SplashActivity.this);

        mSharedPref = getSharedPreferences("", MODE_PRIVATE);
        mEditor = mSharedPref.edit();
        // The default is regId itself, which is null on first use, so device_token is sent as null
        // if no "RegisterId" was ever stored.
        regId = mSharedPref.getString("RegisterId", regId);
        Log.e(TAG, "FCM Sender id==============" + regId);

        deviceName = Build.MODEL;
        deviceMan = Build.MANUFACTURER;
        // Produces the device_type value, in the form "Android,<manufacturer>,<model>".
        mAboutdeviceTotal = "Android," + deviceMan + "," + deviceName;
        System.out.println("mAboutdeviceTotal  " + mAboutdeviceTotal);

        mSharedPref = getSharedPreferences("", MODE_PRIVATE);
        mEditor = mSharedPref.edit();
        userID = mSharedPref.getString("UseridKey", "0");
        studentEnrollmentID = mSharedPref.getString("studentEnrollmentIdKey", "0");

        mProgressbar = new TransparentProgressDialog(SplashActivity.this, R.drawable.progressdialog);

        // A stored flag of true alone is not enough; the username and password checked below must
        // also be non-empty for the server call to happen.
        mIsLoggedin = mSharedPref.getBoolean("isloggedin", mIsLoggedin);
        username = mSharedPref.getString("usernamekey", username);
        password = mSharedPref.getString("passwordkey", password);
        mAboutdeviceTotal = "Android," + deviceMan + "," + deviceName;

        // packageName is set before the lookup. If getPackageInfo throws, versionName and
        // playstoreURL keep their empty defaults, and the upgrade dialog would then open an empty
        // URI.
        try {
            packageName = getApplicationContext().getPackageName();
            versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
            playstoreURL = "https://play.google.com/store/apps/details?id=" + packageName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        // All three outcomes end this activity: a server check when logged in with credentials,
        // otherwise LoginActivity marked as coming from the splash.
        if (mIsLoggedin) {
            if (username.length() > 0 && password.length() > 0 && username != null && password != null) {
                loadLoginData();
            } else {
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                intent.putExtra("From", "FromSplash");
                startActivity(intent);
                finish();
            }
        } else {
            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
            intent.putExtra("From", "FromSplash");
            startActivity(intent);
            finish();
        }
    }

    /**
     * Log tag; the field initialisers below run before onCreate, so checkLogin can use them.
     */
    private String TAG = SplashActivity.class.getName();
    String playstoreURL = "";

    String regId;
    String deviceid = "";
    String deviceName = "", deviceMan = "";
    String mAboutdeviceTotal = "";

    /**
     * Acts only when the alert is actually showing, so a stray click after dismissal does not
     * start LoginActivity twice.
     */
    @Override
    public void onClick(View view) {
        if (view == mDialogeAlertYes) {
            if (mDialogAlert != null && mDialogAlert.isShowing()) {
                mDialogAlert.dismiss();
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                intent.putExtra("From", "FromSplash");
                startActivity(intent);
                finish();
            }
        }
    }


    /*============================================================*/

    private void loadLoginData() {
        // Requires an active, available and connected network. Without one it shows a toast and
        // finishes, which closes the app instead of falling back to the login screen.
        conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {

            getLoginData();

        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    //------------*** Validating user credentials ***---------------
    String versionName = "";
    String packageName = "";

    /**
     * Sends the stored credentials and device details to the parent-login endpoint and routes on
     * the returned status. The progress dialog shown here is dismissed first in both callbacks.
     */
    private void getLoginData() {
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }

        // Form fields of the login request. Their values come from checkLogin, which must have run
        // first or they stay at their defaults.
        HashMap<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("pwd", password);
        map.put("device_type", mAboutdeviceTotal);
        map.put("device_id", deviceid);
        map.put("device_token", regId);
        map.put("usercurrentversion", versionName);
        map.put("packagename", packageName);
        map.put("OrganisationID", "5");
        map.put("apikey", "YOUR_API_KEY");

        // The Retrofit service is built against the base URL held in the string resource
        // APICoeLearnBaseURL.
        ApiInterface service = ApiClient.getClient(getString(R.string.APICoeLearnBaseURL)).create(ApiInterface.class);

        Call<LoginResponse> call = service.GetParentLogin(map);
        // The call is asynchronous, so onCreate returns while the request is in flight; all
        // navigation happens inside these callbacks.
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                if (response != null && response.body() != null) {


                    LoginResponse loginResponse = response.body();

                    int loginStatus = loginResponse.getStatus();
                    final String message = loginResponse.getMessage();
                    // Status routing: 0 means rejected (message, then login screen); -1 forces the
                    // upgrade dialog; any other value is treated as success, and 2 additionally
                    // shows the server message before moving on.
                    if (loginStatus == 0) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        intent.putExtra("From", "FromSplash");
                        startActivity(intent);
                        finish();
                    } else if (loginStatus == -1) {
                        // Not cancelable, so the only way out is OK, which opens the store page if
                        // something can handle it and finishes either way.
                        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(SplashActivity.this, R.style.AppCompatAlertDialogStyle));
                        builder.setMessage("There is newer version of this application available, click OK to upgrade now?")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @SuppressLint("NewApi")
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(playstoreURL));
                                        if (intent.resolveActivity(getPackageManager()) != null) {
                                            startActivity(intent);
                                        }
                                        finish();
                                    }
                                })
                                .setCancelable(false);

                        builder.create().show();
                    } else {
                        // With a null data block nothing further happens: the progress dialog is
                        // already gone and the user stays on the splash screen.
                        final LoginModel loginData = loginResponse.getData();
                        if (loginData != null) {
                            mEditor.putString("BranchLogo", loginData.getBranchLogoPath());
                            mEditor.putString("UseridKey", "" + loginData.getUserId());
                            mEditor.putString("studentEnrollmentIdKey", "" + loginData.getStudentEnrollmentId());
                            mEditor.putInt("MainOrganisationId", loginData.getOrgId());
                            mEditor.putInt("MainUserTypeId", loginData.getUserTypeId());
                            mEditor.putString("OrganisationNameKey", loginData.getOrgName());
                            mEditor.putInt("MainStudentEnrollmentId", loginData.getStudentEnrollmentId());
                            // commit writes synchronously, so the ids are stored before the next
                            // screen starts and reads them.
                            mEditor.commit();
                            if (loginStatus == 2) {
                                // The message must be acknowledged before navigation; the dialog
                                // cannot be cancelled, so OK is the only path forward.
                                new AlertDialog.Builder(SplashActivity.this)
                                        .setMessage(message)
                                        .setCancelable(false)
                                        .setTitle("Alert")
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setPositiveButton("Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                        movedToNextScreen(loginData);
                                                    }
                                                }).show();
                            } else {
                                movedToNextScreen(loginData);
                            }
                        }
                    }

                } else {
                    // A response without a body, for example an HTTP error status, is reported
                    // through the shared alert from Utility instead of being routed.
                    Utility.showAlertDialog(SplashActivity.this);
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                // Network or parsing failures show the same alert, and the user stays on this
                // screen.
                Utility.showAlertDialog(SplashActivity.this);
            }
        });

    }

    /**
     * Final step after a successful login. When the server flags a password change (value 1) it
     * opens ChangePasswordActivity without setting isloggedin. Otherwise it marks the user as
     * logged in and passes the ids and the notification type to ProfileActivity.
     */
    private void movedToNextScreen(final LoginModel loginData) {
        if (loginData.getIsChangePassword() == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
            builder.setMessage("Your password has expired. Please set a new password.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(getApplicationContext(), ChangePasswordActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    })
                    .setCancelable(false);

            builder.create().show();
        } else {
            // Only this branch sets isloggedin to true, which lets the next launch take the
            // automatic server-check path in checkLogin.
            mEditor.putBoolean("isloggedin", true);
            mEditor.commit();
            Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
            intent.putExtra("UserId", loginData.getUserId());
            intent.putExtra("StudentEnrollmentId", loginData.getStudentEnrollmentId());
            intent.putExtra("MainBranchId", loginData.getBranchId());
            intent.putExtra("Type", type);
            startActivity(intent);
            finish();
        }


    }

    String imgPath = "", userID = "", studentEnrollmentID = "";

    /**
     * Builds the device_id sent at login: "02" followed by ANDROID_ID when available, else "03"
     * followed by the hardware serial; null when neither exists.
     */
    @SuppressLint("NewApi")
    public String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        String serial = null;
        // Build.SERIAL is read only above API level 8; on older devices serial stays null.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            serial = Build.SERIAL;
        }

        if (androidId != null)
            return "02" + androidId;
        else if (serial != null)
            return "03" + serial;
        return null;
    }


    //-------------permission Code----------

    @TargetApi(Build.VERSION_CODES.M)
    private void getMultiplePermissions() {
        // Collects the permissions still missing and requests them in one call; if none are
        // missing it continues straight to checkLogin.
        List<String> permissionListToDisplay = new ArrayList<>();
        List<String> permissionList = new ArrayList<>();

        // addPermission adds the permission to permissionList whenever it is not granted; its
        // boolean result only decides whether a display name is recorded.
        if (!addPermission(permissionList, Manifest.permission.READ_PHONE_STATE))
            permissionListToDisplay.add("Read Phone State");

        // toArray with a correctly sized array fills that array directly.
        if (permissionList.size() > 0)
            requestPermissions(permissionList.toArray(new String[permissionList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        else
            checkLogin();
    }


    /**
     * Appends the permission when it is not yet granted. It returns false only when it is missing
     * and no rationale should be shown, for example on a first request or after "don't ask again";
     * otherwise it returns true.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * Shows a dialog with a single OK button in the app's alert style; the caller's listener
     * decides what OK does.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(new ContextThemeWrapper(SplashActivity.this, R.style.AppCompatAlertDialogStyle))
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                // READ_PHONE_STATE is seeded as granted, so if the result arrays come back empty
                // (a cancelled request), the default stands and checkLogin runs.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // Check for READ_PHONE_STATE
                if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted

                    checkLogin();

                } else {
                    // Permission Denied
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                        // The user denied but can still be asked, so OK repeats the request
                        // through getMultiplePermissions. The dialog has no negative button, so
                        // dismissing it leaves the splash screen idle.
                        showDialogOK("Phone State Permission required for this app. Please grant permissions",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                getMultiplePermissions();
                                                break;
                                        }
                                    }
                                });
                    } else {
                        // Denied with "don't ask again": only a toast is shown, and the activity
                        // neither continues nor finishes.
                        Toast.makeText(this, "Go to settings-->Apps-->" + getResources().getString(R.string.app_name) + " and enable permissions", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            // Other request codes are left to the default handling.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Logs a splash-page event on every resume, tagged with the stored username, or "" when none
     * is stored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences pref = getSharedPreferences("", MODE_PRIVATE);
        String username = pref.getString("usernamekey", "");
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("user_name", username);
        mFirebaseAnalytics.logEvent("PAGE_SPLASH_SCREEN", bundle);

    }

}
