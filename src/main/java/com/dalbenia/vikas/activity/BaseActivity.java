/*
 * Lets subclasses ask for write and read access to external storage in one prompt. On the answer,
 * the user sees one long toast if any part of that request was refused.
 */
package com.dalbenia.vikas.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

// The screens that download files ask here for the storage permission the downloads need.
public class BaseActivity extends AppCompatActivity {

    private static final int REQUEST_CODE_STORAGE_PERMISSIONS = 125;

    /**
     * A request is made only when write access is missing. When write is already held, nothing is
     * asked, even if read access is not granted.
     */
    protected void getMultiplePermissions() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_STORAGE_PERMISSIONS) {
            // One refused entry is enough. The return stops the loop at the first one, so the
            // toast shows once. An empty grantResults, as from a cancelled prompt, shows nothing.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Files cannot be downloaded without the storage permission", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
    }
}
