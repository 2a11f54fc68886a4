/*
 * Builds one radio option for each non-empty parent phone or e-mail in the extras. When the
 * MaskEmail or MaskMobile extra is set, the option shows masked text but keeps the real value in
 * its tag. The send button posts the checked option's tag for the user id, and the verify button
 * posts the typed code. A Status of 1 from verification runs movedToNextScreen. That method stores
 * the mask flags, then either forces a password change or marks the session signed in and opens
 * ProfileActivity.
 */
package com.dalbenia.vikas.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.vikas.R;
import com.dalbenia.vikas.utils.Utility;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * The one-time-code step of sign-in (LoginActivity, IsOTPSecurityEnabled). The parent picks a
 * phone or e-mail of the extras, asks for a code and enters it; a correct code continues as
 * LoginActivity.movedToNextScreen does.
 */
public class ParentDetailsSelectionForLoginActivity extends AppCompatActivity implements View.OnClickListener {
    private RadioGroup mSendToGroup;
    private EditText mCodeET;
    /**
     * Kept because addOption reads the mask flags from it, and movedToNextScreen reads the flags
     * and the login result.
     */
    private Bundle extras;
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_details_selection);
        setTitle("Verify Sign In");
        extras = getIntent().getExtras();
        // UserId arrives as a string, is parsed once here, and is used as an int in both requests
        // and in the profile intent.
        userId = Integer.parseInt(extras.getString("UserId", "0"));
        mSendToGroup = findViewById(R.id.otpSendToGroup);
        mCodeET = findViewById(R.id.otpCodeET);
        // The options appear in this order: father's phone, father's e-mail, mother's phone,
        // mother's e-mail. Each is skipped when its value is empty.
        addOption(extras.getString("FatherName"), extras.getString("FatherPhone"), false);
        addOption(extras.getString("FatherName"), extras.getString("FatherEmail"), true);
        addOption(extras.getString("MotherName"), extras.getString("MotherPhone"), false);
        addOption(extras.getString("MotherName"), extras.getString("MotherEmail"), true);
        findViewById(R.id.otpSendBtn).setOnClickListener(this);
        findViewById(R.id.otpVerifyBtn).setOnClickListener(this);
    }

    private void addOption(String name, String value, boolean isEmail) {
        // Skips null, blank and the literal text "null", so a parent without that contact gets no
        // option.
        if (value == null || value.trim().length() == 0 || value.equalsIgnoreCase("null")) {
            return;
        }
        String shown = value;
        if (isEmail && extras.getBoolean("MaskEmail")) {
            shown = Utility.maskEmail(value);
        } else if (!isEmail && extras.getBoolean("MaskMobile")) {
            shown = Utility.maskPhoneNo(value);
        }
        RadioButton option = new RadioButton(this);
        // A null name shows only the value. Otherwise the name and a colon come first.
        option.setText((name == null ? "" : name + ": ") + shown);
        // The unmasked value travels in the tag, so the code goes to the real address even when
        // only the masked form is displayed.
        option.setTag(value);
        mSendToGroup.addView(option);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.otpSendBtn) {
            // With nothing checked, the id is -1 and findViewById returns null, which the next
            // check turns into a toast.
            View checked = mSendToGroup.findViewById(mSendToGroup.getCheckedRadioButtonId());
            if (checked == null) {
                Toast.makeText(getApplicationContext(), "Select where to send the code", Toast.LENGTH_SHORT).show();
                return;
            }
            final String sendTo = (String) checked.getTag();
            new SoapTask(this, "Send_LoginOTPResult") {
                SoapObject call() throws Exception {
                    return SoapObjectProvider.SendLoginOTP(getApplicationContext(), userId, sendTo);
                }

                void done(String result) throws Exception {
                    JSONObject json = new JSONObject(result);
                    SoapTask.showMessage(ParentDetailsSelectionForLoginActivity.this, json.getString("Message"), false);
                }
            }.start();
        } else {
            // Every click that is not the send button is handled as verify, the only other button
            // given this listener.
            final String otp = mCodeET.getText().toString().trim();
            if (otp.length() == 0) {
                Toast.makeText(getApplicationContext(), "Enter the code", Toast.LENGTH_SHORT).show();
                return;
            }
            new SoapTask(this, "Verify_LoginOTPResult") {
                SoapObject call() throws Exception {
                    return SoapObjectProvider.VerifyLoginOTP(getApplicationContext(), userId, otp);
                }

                void done(String result) throws Exception {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("Status") == 1) {
                        movedToNextScreen();
                    } else {
                        SoapTask.showMessage(ParentDetailsSelectionForLoginActivity.this, json.getString("Message"), false);
                    }
                }
            }.start();
        }
    }

    // The steps of LoginActivity.movedToNextScreen after its one-time-code branch.
    private void movedToNextScreen() {
        SharedPreferences.Editor mEditor = getSharedPreferences("", MODE_PRIVATE).edit();
        // The mask flags are stored before either branch, so they are saved whether or not a
        // password change follows.
        mEditor.putBoolean("MaskEmail", extras.getBoolean("MaskEmail"));
        mEditor.putBoolean("MaskMobile", extras.getBoolean("MaskMobile"));
        mEditor.commit();
        // A value of 1 stops here. isloggedin is not set, this screen stays below
        // ChangePasswordActivity, and the dialog can only be closed with OK.
        if (extras.getInt("IsChangePassword") == 1) {
            new AlertDialog.Builder(this)
                    .setMessage("Your password has expired. Please set a new password.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(getApplicationContext(), ChangePasswordActivity.class));
                        }
                    }).setCancelable(false).show();
        } else {
            // Only this branch marks the session signed in, written with a second commit on the
            // same editor.
            mEditor.putBoolean("isloggedin", true);
            mEditor.commit();
            Intent intent = new Intent(this, ProfileActivity.class);
            intent.putExtra("UserId", userId);
            intent.putExtra("StudentEnrollmentId", extras.getInt("StudentEnrollmentId"));
            startActivity(intent);
            // Finishing removes the code screen, so Back from the profile does not return to it.
            finish();
        }
    }
}
