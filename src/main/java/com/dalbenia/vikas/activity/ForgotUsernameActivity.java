/*
 * Uses the same layout as ForgotPasswordActivity, changing only the title and the hint. It sends
 * the trimmed input in one request, and SoapTask handles the reply because done is not overridden.
 */
package com.dalbenia.vikas.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.vikas.R;

import org.ksoap2.serialization.SoapObject;

/** Sends a registered mobile number or e-mail address to the server and shows its answer. */
public class ForgotUsernameActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText mMobileOrEmailET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_account);
        setTitle("Forgot Username");
        mMobileOrEmailET = findViewById(R.id.forgotInputET);
        mMobileOrEmailET.setHint("Registered mobile number or e-mail");
        findViewById(R.id.forgotSubmitBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only outer whitespace is trimmed and inner spaces are kept, unlike the username screen,
        // which strips every space.
        final String mobileOrEmail = mMobileOrEmailET.getText().toString().trim();
        if (mobileOrEmail.length() == 0) {
            Toast.makeText(getApplicationContext(), "Enter Mobile Number or E-mail", Toast.LENGTH_SHORT).show();
            return;
        }
        new SoapTask(this, "Forgot_UsernameResult") {
            SoapObject call() throws Exception {
                return SoapObjectProvider.ForgotUsername(getApplicationContext(), mobileOrEmail);
            }
        }.start();
    }
}
