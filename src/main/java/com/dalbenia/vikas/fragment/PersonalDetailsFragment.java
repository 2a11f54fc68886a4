/*
 * Builds the profile tab as a vertical list of bold labels, each followed by its value, read from
 * shared preferences. Two parallel arrays drive the loop: one holds the shown labels and one the
 * preference keys. The parent's e-mail and mobile go through a Utility masking call only when
 * their flag preference is true. A missing value and the text "null" both show as blank.
 */
package com.dalbenia.vikas.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalbenia.vikas.R;
import com.dalbenia.vikas.utils.Utility;

/**
 * The "Personal Details" profile tab: the student fields ProfileTabsActivity stores, label over
 * value.
 */
public class PersonalDetailsFragment extends Fragment {
    /**
     * LABELS[i] is the label for the preference key KEYS[i]. A field must be added to both arrays
     * at the same index, or labels and values drift apart.
     */
    private static final String[] LABELS = {"Name", "Admission Number", "Date of Birth", "Class Group",
            "Blood Group", "Aadhaar Number", "Email", "Mobile"};
    private static final String[] KEYS = {"Name", "Admission_number", "Date_of_birth", "Class_group",
            "Blood_Group", "Aadhar_Number", "ParentEmailIdKey", "ParentMobileKey"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_personal_details, container, false);
        LinearLayout list = view.findViewById(R.id.personal_details_list);
        SharedPreferences prefs = inflater.getContext().getSharedPreferences("", Context.MODE_PRIVATE);
        // Each pass adds two views, so eight keys give sixteen children in the list.
        for (int i = 0; i < KEYS.length; i++) {
            // A key that was never stored gives "", which shows as an empty line under its label.
            String value = prefs.getString(KEYS[i], "");
            // The parent's e-mail and mobile are masked as the Parent Details tab masks them.
            if (KEYS[i].equals("ParentEmailIdKey") && prefs.getBoolean("MaskEmail", false)) {
                // Both flags default to false, so with no flag stored the full value is shown.
                value = Utility.maskEmail(value);
            } else if (KEYS[i].equals("ParentMobileKey") && prefs.getBoolean("MaskMobile", false)) {
                value = Utility.maskPhoneNo(value);
            }
            TextView label = new TextView(inflater.getContext());
            label.setText(LABELS[i]);
            label.setTypeface(null, Typeface.BOLD);
            label.setPadding(0, 16, 0, 0);
            TextView text = new TextView(inflater.getContext());
            // A stored "null" in any letter case, such as "NULL", is shown as empty rather than as
            // the word.
            text.setText(value == null || value.equalsIgnoreCase("null") ? "" : value);
            list.addView(label);
            list.addView(text);
        }
        return view;
    }
}
