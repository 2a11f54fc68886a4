/*
 * Downloads the editable profile fields and keeps those whose group matches the EntryGroupType
 * extra, ignoring case. For each kept field it adds a label and an input to editFieldsLayout.
 * mFields and mInputs are filled in the same loop, so index i of one always pairs with index i of
 * the other, and onClick relies on that pairing. Save sends only the fields whose trimmed text
 * differs from the downloaded value, as a JSON object mapping column name to new text. The screen
 * closes on Status 1.
 */
package com.dalbenia.vikas.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.vikas.R;
import com.dalbenia.vikas.model.EditableProfileFieldsModelClass;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;

/**
 * Edits the fields of one group (extra EntryGroupType: Father, Mother or Address) of
 * GetStudentEditSettings; Save sends the changed columns. ProfileTabsActivity reloads the
 * profile when it comes back to the front.
 */
public class EditProfileDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Parallel to mInputs. Both lists grow together in the result loop and are never reordered or
     * removed from.
     */
    private final ArrayList<EditableProfileFieldsModelClass> mFields = new ArrayList<>();
    private final ArrayList<EditText> mInputs = new ArrayList<>();
    private int studentEnrollmentId, userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_details);
        final String group = getIntent().getStringExtra("EntryGroupType");
        setTitle("Edit " + group + " Details");
        SharedPreferences sharedPref = getSharedPreferences("", MODE_PRIVATE);
        // Both ids are stored as strings and default to "0". They are kept as fields because the
        // save request in onClick needs them again.
        studentEnrollmentId = Integer.parseInt(sharedPref.getString("studentEnrollmentIdKey", "0"));
        userId = Integer.parseInt(sharedPref.getString("UseridKey", "0"));
        final int orgId = Integer.parseInt(sharedPref.getString("orgnizationIdKey", "0"));
        findViewById(R.id.editSaveBtn).setOnClickListener(this);
        new SoapTask(this, "Get_StudentEditSettingsResult") {
            SoapObject call() throws Exception {
                return SoapObjectProvider.GetStudentEditSettings(getApplicationContext(), studentEnrollmentId, orgId);
            }

            void done(String result) {
                ArrayList<EditableProfileFieldsModelClass> fields = new Gson().fromJson(result, new TypeToken<ArrayList<EditableProfileFieldsModelClass>>() {
                }.getType());
                LinearLayout layout = findViewById(R.id.editFieldsLayout);
                for (EditableProfileFieldsModelClass field : fields) {
                    if (field.getEntryGroupType().equalsIgnoreCase(group)) {
                        TextView label = new TextView(EditProfileDetailsActivity.this);
                        label.setText(field.getColumnDisplayText());
                        EditText input = new EditText(EditProfileDetailsActivity.this);
                        input.setText(field.getActualData());
                        input.setInputType(inputType(field.getDataType()));
                        // A missing or unparsable max length gives 0. Zero or a negative value
                        // adds no length filter, so the input is then unlimited.
                        int maxLength = parseInt(field.getMaxLength());
                        if (maxLength > 0) {
                            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                        }
                        layout.addView(label);
                        layout.addView(input);
                        mFields.add(field);
                        mInputs.add(input);
                    }
                }
            }
        }.start();
    }

    /**
     * Chooses the keyboard by substring of the lower-cased data type, testing number types before
     * dates. For example, "decimal(10,2)" gives number, "datetime" gives date (it contains no
     * "int"), and "nvarchar" or null gives text. A name containing both "int" and "date" gives
     * number.
     */
    private static int inputType(String dataType) {
        String type = dataType == null ? "" : dataType.toLowerCase();
        if (type.contains("int") || type.contains("numeric") || type.contains("decimal")) {
            return InputType.TYPE_CLASS_NUMBER;
        }
        if (type.contains("date")) {
            return InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE;
        }
        return InputType.TYPE_CLASS_TEXT;
    }

    /**
     * Returns 0 for null, since the NullPointerException from trim is caught too, and for
     * non-numeric text. For example, " 50 " gives 50 and "max" gives 0.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        final JSONObject columns = new JSONObject();
        try {
            for (int i = 0; i < mFields.size(); i++) {
                String value = mInputs.get(i).getText().toString().trim();
                String actualData = mFields.get(i).getActualData();
                // A null downloaded value counts as empty, so an input left blank for it sends
                // nothing. Input is trimmed but the stored value is not, so a stored value with
                // outer spaces is sent back trimmed even when untouched.
                if (!value.equals(actualData == null ? "" : actualData)) {
                    columns.put(mFields.get(i).getColumnName(), value);
                }
            }
        } catch (Exception e) {
            // If a put fails, the loop stops, and the columns collected before the failure are
            // still checked and sent below.
            e.printStackTrace();
        }
        // Also reached when Save is tapped before the field list has loaded, because both lists
        // are still empty then.
        if (columns.length() == 0) {
            Toast.makeText(getApplicationContext(), "Nothing changed", Toast.LENGTH_SHORT).show();
            return;
        }
        new SoapTask(this, "Save_StudentEditProfileResult") {
            SoapObject call() throws Exception {
                // The changed columns travel as one JSON string, for example {"ColumnA":"new
                // text"}, with only the edited columns present.
                return SoapObjectProvider.SaveStudentEditProfile(getApplicationContext(), studentEnrollmentId, userId, columns.toString());
            }

            void done(String result) throws Exception {
                JSONObject json = new JSONObject(result);
                String message = json.getString("Message");
                if (json.getInt("Status") == 1) {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    SoapTask.showMessage(EditProfileDetailsActivity.this, message, false);
                }
            }
        }.start();
    }
}
