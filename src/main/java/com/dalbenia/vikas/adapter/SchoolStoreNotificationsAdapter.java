/*
 * Shows school-store notifications in list order. It reuses row views and sets both text fields on
 * every bind, so a reused row never shows the previous notification. Rows have no click handling.
 */
package com.dalbenia.vikas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.vikas.R;
import com.dalbenia.vikas.model.NotificationsModel;

import java.util.ArrayList;

/**
 * One row per school-store notification: its date and its text.
 */
public class SchoolStoreNotificationsAdapter extends BaseAdapter {
    private ArrayList<NotificationsModel> notifications;
    private LayoutInflater inflater;

    public SchoolStoreNotificationsAdapter(Context context, ArrayList<NotificationsModel> notifications) {
        this.notifications = notifications;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Rows are inflated against the list but not attached to it; the list adds them itself.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.row_store_notification, viewGroup, false);
        NotificationsModel notification = notifications.get(position);
        ((TextView) view.findViewById(R.id.notification_date)).setText(notification.getCreatedDate());
        ((TextView) view.findViewById(R.id.notification_text)).setText(notification.getSmsText());
        return view;
    }
}
