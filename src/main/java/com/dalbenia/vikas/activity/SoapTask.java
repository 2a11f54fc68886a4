package com.dalbenia.vikas.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dalbenia.vikas.R;
import com.dalbenia.vikas.utils.TransparentProgressDialog;
import com.dalbenia.vikas.utils.Utility;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * One SOAP call, made off the main thread as the screens' own tasks make theirs:
 * progress dialog, network check, and the generic alert when the call or its answer fails.
 * done() gets the text of the "resultName" property; unless a screen reads it otherwise, it is a
 * JSON answer whose Message is shown, and Status 1 closes the screen on OK.
 */
abstract class SoapTask extends AsyncTask<Void, Void, String> {
    final Activity activity;
    private final String resultName;
    private final TransparentProgressDialog mProgressbar;

    SoapTask(Activity activity, String resultName) {
        this.activity = activity;
        this.resultName = resultName;
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.bluespinner);
    }

    abstract SoapObject call() throws Exception;

    void done(String result) throws Exception {
        JSONObject json = new JSONObject(result);
        showMessage(activity, json.getString("Message"), json.getInt("Status") == 1);
    }

    void start() {
        if (Utility.hasNetworkConnection(activity)) {
            execute();
        } else {
            Toast.makeText(activity, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPreExecute() {
        mProgressbar.show();
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            Object result = call().getProperty(resultName);
            return result == null ? null : result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
        if (activity.isFinishing()) {
            return;
        }
        try {
            if (result == null) {
                Utility.showAlertDialog(activity);
            } else {
                done(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utility.showAlertDialog(activity);
        }
    }

    /** Shows a server message; OK closes the screen when close is set. */
    static void showMessage(final Activity activity, String message, final boolean close) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (close) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }
}
