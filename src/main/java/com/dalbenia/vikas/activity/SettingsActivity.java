/*
 * Settings screen whose rows each open another screen, a system page or an outside app.
 * initializations finds the rows, registers this activity as their shared click listener, and
 * shows the installed version name. onClick tells the rows apart by comparing the clicked view
 * with the stored fields. Send feedback builds a plain-text email prefilled with branch,
 * enrollment, class and section from shared preferences plus the app version and device details,
 * and sends it to a preferred mail client when one matches. onResume logs a PAGE_SETTINGS
 * analytics event with the stored user name each time the screen comes to the front.
 */
package com.dalbenia.vikas.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.vikas.R;
import com.dalbenia.vikas.utils.TransparentProgressDialog;

import java.util.List;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {


    private TransparentProgressDialog mProgressbar;
    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEditor;
    private AppCompatActivity activity;
    private Context context;
    private TextView mNotificationSettings;
    private TextView mPrivacyPolicy;
    private TextView mSendFeedback;
    private TextView mVersion;
    private TextView mNotificationHelp;
    private String versionStr;
    private TextView mChangePassword;
    private TextView mReviewAndRating;
    private LinearLayout mReviewAndRatingLL;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        activity = this;
        context = this.getApplicationContext();
        getSupportActionBar().setTitle("Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initializations();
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


    private void initializations() {
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.spinnner_new);
        // The feedback details and the analytics user name are read through this preferences
        // instance.
        mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor=mSharedPref.edit();
        mNotificationSettings = findViewById(R.id.txv_sign_out);
        mPrivacyPolicy = findViewById(R.id.txv_privacy_policy);
        mSendFeedback = findViewById(R.id.txt_send_feedback);
        mVersion = findViewById(R.id.txt_version);
        mNotificationHelp = findViewById(R.id.txt_notifications_help);
        mChangePassword = findViewById(R.id.txt_change_pswd);
        mReviewAndRating = findViewById(R.id.txt_review_and_rating);
        mReviewAndRatingLL = findViewById(R.id.ll_rate_app);
        mNotificationSettings.setOnClickListener(this);
        mPrivacyPolicy.setOnClickListener(this);
        mSendFeedback.setOnClickListener(this);
        mNotificationHelp.setOnClickListener(this);
        mChangePassword.setOnClickListener(this);
        mReviewAndRating.setOnClickListener(this);
        mNotificationHelp.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Kept in a field because the feedback body reuses it. When the version lookup fails,
        // getAppCurrentVersion returns null and the text reads "V null".
        versionStr = "V " + SettingsActivity.getAppCurrentVersion(getApplicationContext());
        mVersion.setText(versionStr);
    }

    /**
     * Looks up this app's own package and returns its versionName. It returns null when the lookup
     * throws NameNotFoundException, which is only printed.
     */
    public static String getAppCurrentVersion(Context context) {
        String version = null;
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * EXTRA_EMAIL takes a String array, hence the array parameter; the other extras are plain
     * strings.
     */
    public void sendFeedback(String[] to, String subject, String text) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);
        ResolveInfo best = null;
        PackageManager packageManager = getApplicationContext().getPackageManager();
        // queryIntentActivities lists every activity that can handle the send intent. Because the
        // loop keeps overwriting best, the last matching entry wins when several match.
        List<ResolveInfo> matches = packageManager.queryIntentActivities(emailIntent, 0);
        // Prefer a Gmail client when one is installed
        for (final ResolveInfo info : matches)
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
                best = info;
        // Setting the class name makes the intent explicit and skips the chooser. With no match,
        // the system resolves the implicit intent as usual.
        if (best != null)
            emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        startActivity(emailIntent);
    }

    private void loadPrivacy() {
        // The address comes from the privacy_policy string resource; ACTION_VIEW hands it to
        // whichever app handles that URI.
        Uri uri = Uri.parse(getResources().getString(R.string.privacy_policy));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Rows are matched by reference against the stored fields; a view not listed here falls
        // through with no action.
        if (view == mNotificationSettings) {
            Intent intent = new Intent();
            // Both the plain app_package/app_uid extras and Settings.EXTRA_APP_PACKAGE are
            // supplied, so the notification settings page can find this app whichever extras it
            // reads.
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            startActivity(intent);

        } else if (view == mPrivacyPolicy) {
            loadPrivacy();
        } else if (view == mSendFeedback) {
            SharedPreferences sharedPref = getSharedPreferences("", Context.MODE_PRIVATE);
            sharedPref.getString("OrganisationNameKey", "");
            // Read through this activity's getSharedPreferences while the next values use
            // mSharedPref; both are opened with the same name, so they read the same file.
            String branchName = sharedPref.getString("branchnameKey", "");
            String enrollmentNo = mSharedPref.getString("EnrollmentCode", "");
            String className = mSharedPref.getString("Class", "");
            String sectionName = mSharedPref.getString("SectionNameKey", "");

            //Collect information
            String to = "admin@school-app.example";
            String appName = context.getResources().getString(R.string.app_name);
            String subject = appName + " App Feedback";
            String model = Build.MODEL;
            String manufacturer = Build.MANUFACTURER;
            // The body starts with two blank lines and a dashed separator, leaving room to type
            // above it. Then come lines such as "Branch : X", the enrollment code, "Class -
            // Section", "Android App Version : V 1.2", the model and the manufacturer.
            String body = "\n\n -------------------------------------"
                    + "\nBranch : " + branchName
                    + "\n" + enrollmentNo
                    + "\n" + className + " - " + sectionName
                    + "\nAndroid App Version : " + versionStr
                    + "\n Model : " + model
                    + "\n Manufacturer : " + manufacturer
                    + "";

            //Send Feedback
            sendFeedback(new String[]{to}, subject, body);
        } else if (view == mNotificationHelp) {
            // The help page opens inside the app's own WebViewActivity instead of an outside
            // browser.
            Intent i = new Intent(getApplicationContext(), WebViewActivity.class);
            // WebViewActivity reads the page to open from the "URL" extra.
            i.putExtra("URL", getString(R.string.help_page_url));
            startActivity(i);
        } else if (view == mChangePassword) {
            Intent i = new Intent(this.getApplicationContext(), ChangePasswordActivity.class);
            startActivity(i);
        } else if (view == mReviewAndRating) {
            Intent i = new Intent(this.getApplicationContext(), ReviewAndRatingActivity.class);
            startActivity(i);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the screen, so the event is logged each time, not once
        // per creation.
        String userName = mSharedPref.getString("usernamekey", "");

        Bundle params = new Bundle();
        params.putString("user_name", userName);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Logged as PAGE_SETTINGS with the stored user name in the user_name parameter; an absent
        // name is sent as an empty string.
        firebaseAnalytics.logEvent("PAGE_SETTINGS", params);
    }
}
