package com.dalbenia.vikas.activity.databinding;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dalbenia.vikas.R;

/**
 * Binding of layout activity_school_store_notifications, written by hand in the form data
 * binding generates: its views by id.
 */
public class ActivitySchoolStoreNotificationsBinding extends ViewDataBinding {
    public final ListView lstNotifications;
    public final TextView txvNoData;

    private ActivitySchoolStoreNotificationsBinding(View root) {
        lstNotifications = root.findViewById(R.id.lstNotifications);
        txvNoData = root.findViewById(R.id.txvNoData);
    }

    public static ActivitySchoolStoreNotificationsBinding bind(View root) {
        return new ActivitySchoolStoreNotificationsBinding(root);
    }
}
