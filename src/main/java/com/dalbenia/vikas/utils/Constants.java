/*
 * Thin helpers for activities: alert dialogs, and turning a picked file's URI into a path.
 */
package com.dalbenia.vikas.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;

public class Constants {

    // Utility.showAlertDialog holds the code
    public static void showAlertDialog(Activity activity) {
        Utility.showAlertDialog(activity);
    }

    public static void showAlertDialog(Activity activity, String title, String message) {
        // A null or finishing activity gets no dialog, as it has no live window to attach one to.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok", null)
                .show();
    }

    // The file system path behind a plain path, a file: URI or a content: URI of the media store
    public static String getPath(Context context, Uri uri) {
        // A content URI is looked up in the media store's data column. The try-with-resources
        // closes the cursor, and a missing or empty result gives null.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            }
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Any other scheme comes back as the URI text, unchanged.
        return uri.toString();
    }
}
