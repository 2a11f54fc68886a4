/*
 * Removes every space from the entered username and refuses an empty result with a toast.
 * Otherwise it sends the username in a single request. done is not overridden here, so SoapTask
 * itself handles the server's reply.
 */
package com.dalbenia.vikas.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.vikas.R;

import org.ksoap2.serialization.SoapObject;

/** Sends a username to the server, which answers where the reset was sent or that no such user exists. */
public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText mUsernameET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_account);
        setTitle("Forgot Password");
        mUsernameET = findViewById(R.id.forgotInputET);
        mUsernameET.setHint("Username");
        findViewById(R.id.forgotSubmitBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All spaces are removed, not only outer ones, so "jo hn " becomes "john". Other
        // whitespace such as tabs is kept.
        final String username = mUsernameET.getText().toString().replace(" ", "");
        if (username.length() == 0) {
            Toast.makeText(getApplicationContext(), "Enter Username", Toast.LENGTH_SHORT).show();
            return;
        }
        new SoapTask(this, "Forgot_PasswordResult") {
            SoapObject call() throws Exception {
                return SoapObjectProvider.ForgotPassword(getApplicationContext(), username);
            }
        }.start();
    }
}
