/*
 * Checks the three fields locally, then sends the user id with the old and new password. The
 * answer is JSON with Status and Message. A Status of 1 shows Message as a toast and closes the
 * screen. Any other status keeps the screen open and shows Message through SoapTask.showMessage.
 */
package com.dalbenia.vikas.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.vikas.R;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Changes the password of the stored user (UseridKey). On success a stored passwordkey (kept only
 * with remember-me) becomes the new password, so the next automatic sign-in uses it, and the screen closes.
 */
public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText mOldPasswordET, mNewPasswordET, mConfirmPasswordET;
    private SharedPreferences mSharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setTitle("Change Password");
        mSharedPref = getSharedPreferences("", MODE_PRIVATE);
        mOldPasswordET = findViewById(R.id.oldPasswordET);
        mNewPasswordET = findViewById(R.id.newPasswordET);
        mConfirmPasswordET = findViewById(R.id.confirmPasswordET);
        findViewById(R.id.changePasswordBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three inputs are trimmed, so outer spaces never reach the server and an input of
        // only spaces counts as empty.
        final String oldPassword = mOldPasswordET.getText().toString().trim();
        final String newPassword = mNewPasswordET.getText().toString().trim();
        String confirmPassword = mConfirmPasswordET.getText().toString().trim();
        if (oldPassword.length() == 0) {
            Toast.makeText(getApplicationContext(), "Enter Current Password", Toast.LENGTH_SHORT).show();
        } else if (newPassword.length() == 0) {
            Toast.makeText(getApplicationContext(), "Enter New Password", Toast.LENGTH_SHORT).show();
        } else if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(getApplicationContext(), "New Password and Confirm Password do not match", Toast.LENGTH_SHORT).show();
        } else {
            // UseridKey is stored as a string and a missing key gives 0. A non-numeric stored
            // value would throw NumberFormatException here, before any request is made.
            final int userId = Integer.parseInt(mSharedPref.getString("UseridKey", "0"));
            new SoapTask(this, "Change_PasswordResult") {
                SoapObject call() throws Exception {
                    return SoapObjectProvider.ChangePassword(getApplicationContext(), userId, oldPassword, newPassword);
                }

                void done(String result) throws Exception {
                    JSONObject json = new JSONObject(result);
                    String message = json.getString("Message");
                    if (json.getInt("Status") == 1) {
                        // Only a password that is already stored gets overwritten. An empty stored
                        // value stays empty, so this step never starts keeping a password that was
                        // not kept before.
                        if (mSharedPref.getString("passwordkey", "").length() > 0) {
                            mSharedPref.edit().putString("passwordkey", newPassword).commit();
                        }
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        SoapTask.showMessage(ChangePasswordActivity.this, message, false);
                    }
                }
            }.start();
        }
    }
}
