/*
 * Rebuilds, on every resume, a list of the profiles stored on the device, leaving out the main
 * enrollment. SiblingsToAddAdapter reports the row the user picks through selectSibling. The
 * add-sibling button then sends the main enrollment id and the picked id to the server. The pick
 * lives in selectedStudentEnrollmentId, where 0 means nothing is picked. onResume clears it
 * whenever the list is rebuilt, and onClick refuses to send while it is 0. The other button opens
 * AddAccountActivity with the "From" extra set to "FromProfile".
 */
package com.dalbenia.vikas.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.vikas.R;
import com.dalbenia.vikas.adapter.SiblingsToAddAdapter;
import com.dalbenia.vikas.db.MyClassBoardDB;
import com.dalbenia.vikas.interfaces.SelectSibling;
import com.dalbenia.vikas.model.UserModelClass;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;

/**
 * Lists the student accounts stored on this device (AddAccountActivity adds them) and links the
 * selected one to the main enrollment on the server; ProfileActivity then lists it.
 */
public class AddSiblingsActivity extends AppCompatActivity implements SelectSibling, View.OnClickListener {
    /**
     * 0 means no sibling is picked. selectSibling sets it and every reload in onResume clears it,
     * so only a row of the current list can be sent.
     */
    private int selectedStudentEnrollmentId = 0;
    private int mainStudentEnrollmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_siblings);
        setTitle("Add Sibling");
        // Read once per creation from an int key. When nothing is stored it is 0, and onResume
        // then compares each row against the text "0".
        mainStudentEnrollmentId = getSharedPreferences("", MODE_PRIVATE).getInt("MainStudentEnrollmentId", 0);
        findViewById(R.id.addAccountBtn).setOnClickListener(this);
        findViewById(R.id.addSiblingBtn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded here so an account just added in AddAccountActivity shows.
        ArrayList<UserModelClass> accounts = new ArrayList<>();
        Cursor c = new MyClassBoardDB(this).getProfileData();
        while (c.moveToNext()) {
            // Column 23 holds the enrollment id as text, the same value later stored with
            // setStudentEnrolmentId. Skipping the main student's row keeps it from being offered
            // as its own sibling.
            if (!c.getString(23).equals(String.valueOf(mainStudentEnrollmentId))) {
                UserModelClass account = new UserModelClass();
                account.setName(c.getString(0));
                account.setSectionName(c.getString(5));
                account.setClassName(c.getString(6));
                account.setProfilePicPath(c.getString(21));
                account.setStudentEnrolmentId(c.getString(23));
                accounts.add(account);
            }
        }
        c.close();
        // The previous pick may not exist in the rebuilt list, so it is cleared together with the
        // reload and a new tap is needed.
        selectedStudentEnrollmentId = 0;
        ListView list = findViewById(R.id.siblingsToAddList);
        list.setEmptyView(findViewById(R.id.siblingsToAddEmpty));
        list.setAdapter(new SiblingsToAddAdapter(this, accounts, this));
    }

    @Override
    public void selectSibling(int studentEnrollmentId) {
        selectedStudentEnrollmentId = studentEnrollmentId;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addAccountBtn) {
            startActivity(new Intent(this, AddAccountActivity.class).putExtra("From", "FromProfile"));
        } else if (selectedStudentEnrollmentId == 0) {
            Toast.makeText(getApplicationContext(), "Select a student to add", Toast.LENGTH_SHORT).show();
        } else {
            // Copied into a final local so the request carries the id picked at click time, even
            // if the field changes before call runs.
            final int siblingStudentEnrollmentId = selectedStudentEnrollmentId;
            new SoapTask(this, "Add_Student_SiblingAccountResult") {
                SoapObject call() throws Exception {
                    return SoapObjectProvider.AddStudentSiblingAccount(getApplicationContext(), mainStudentEnrollmentId, siblingStudentEnrollmentId);
                }

                void done(String result) {
                    SoapTask.showMessage(AddSiblingsActivity.this, result, true);
                }
            }.start();
        }
    }
}
