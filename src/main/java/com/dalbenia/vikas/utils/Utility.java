/*
 * Static helpers shared by the activities: dialogs, masking of contact details for display,
 * filling @-tokens in server addresses from the stored preferences, HTML and YouTube thumbnail
 * conversion, the location settings prompt and a network check. formURL reads its values through
 * getSharedPrefs. None of the methods keeps state of its own.
 */
package com.dalbenia.vikas.utils;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;

import com.dalbenia.vikas.R;
import com.dalbenia.vikas.activity.LoginActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

public class Utility {

    // Request code of the location-settings answer, handled by LoginActivity.onActivityResult
    public static final int REQUEST_CHECK_LOCATION_SETTINGS = 1000;

    // The general alert shown when a server call fails or its answer cannot be read
    public static void showAlertDialog(Activity activity) {
        showInfoDialog(activity, "Something went wrong while communicating with the server. Please check your internet connection and try again.");
    }

    public static void showInfoDialog(Activity activity, String message) {
        // Skipped when the activity is null or finishing, so no dialog is attached to a window
        // that is going away. The dialog can only be closed with its button.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", null)
                .show();
    }

    // Keeps the last four digits, e.g. 9876543210 -> ******3210
    public static String maskPhoneNo(String phone) {
        // Short numbers are not padded: "123" keeps all three digits and gets no stars.
        int keep = Math.min(4, phone.length());
        return stars(phone.length() - keep) + phone.substring(phone.length() - keep);
    }

    // Keeps the first letter and the domain, e.g. parent@mail.example -> p*****@mail.example
    public static String maskEmail(String email) {
        int at = email.indexOf('@');
        // No @, or an @ as the first character, leaves the text as it is; otherwise "ab@x" becomes
        // "a*@x".
        if (at < 1) {
            return email;
        }
        return email.charAt(0) + stars(at - 1) + email.substring(at);
    }

    private static String stars(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    // A menu's address may name the selected student's stored ids as @-tokens (as the scanned
    // QR links do with @ORGID and @WEBURL); each token is replaced by the value in the prefs.
    public static String formURL(Context context, String url) {
        SharedPreferences prefs = getSharedPrefs(context);
        // The web host is the service address with the service file name removed.
        String host = context.getString(R.string.service_url).replace("/MCBMobileAppService.asmx", "");
        // Replacements are literal and run in this order. A key missing from the prefs turns its
        // token into "0".
        return url.replace("@WEBURL", host)
                .replace("@USERID", prefs.getString("UseridKey", "0"))
                .replace("@STUDENTENROLLMENTID", prefs.getString("studentEnrollmentIdKey", "0"))
                .replace("@ORGID", prefs.getString("orgnizationIdKey", "0"))
                .replace("@BRANCHID", prefs.getString("BranchIdKey", "0"))
                .replace("@ACADEMICYEARID", prefs.getString("AcademicyearIdKey", "0"))
                .replace("@CLASSID", prefs.getString("ClassidKey", "0"));
    }

    public static CharSequence fromHtml(String html) {
        if (html == null) {
            return "";
        }
        // API 24 and up needs the overload with flags; older versions have only the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    // The still image YouTube serves for a video; other addresses are returned as they are
    public static String getThumbnailFromYoutubeURL(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost() == null ? "" : uri.getHost();
        String id = null;
        // Examples: a youtu.be path /abc gives abc; a youtube.com watch address with v=abc gives
        // abc; /embed/abc has two path segments and gives abc; a youtube.com address with neither
        // a v parameter nor a second segment stays unchanged.
        if (host.endsWith("youtu.be")) {
            id = uri.getLastPathSegment();
        } else if (host.contains("youtube.com")) {
            id = uri.getQueryParameter("v");
            if (id == null && uri.getPathSegments().size() > 1) {
                id = uri.getLastPathSegment(); // /embed/<id>
            }
        }
        return id == null ? url : "https://img.youtube.com/vi/" + id + "/0.jpg";
    }

    public static SharedPreferences getSharedPrefs(Context context) {
        return context.getSharedPreferences("", Context.MODE_PRIVATE);
    }

    public static Typeface getFontStyle(Context context) {
        // A new Typeface is created from the asset on every call.
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }

    // Asks the user to switch location on; the answer comes back to the activity's
    // onActivityResult with REQUEST_CHECK_LOCATION_SETTINGS
    public static void locationChecker(GoogleApiClient googleApiClient, final Activity activity) {
        // A client made here is connected and used only for this check; the caller's variable is
        // not changed.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(activity).addApi(LocationServices.API).build();
            googleApiClient.connect();
        }
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest request = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .setAlwaysShow(true)
                .build();
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, request)
                .setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult result) {
                        Status status = result.getStatus();
                        // Only a resolvable refusal shows the system prompt; success and any other
                        // status do nothing.
                        if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                            try {
                                status.startResolutionForResult(activity, REQUEST_CHECK_LOCATION_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    public static boolean hasNetworkConnection(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no connectivity service, when there is no active network, or
        // when the active network is not connected.
        NetworkInfo info = conMgr == null ? null : conMgr.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // LoginActivity.getDeviceId holds the code
    public static String getDeviceId(Context context) {
        return LoginActivity.getDeviceId(context);
    }
}
