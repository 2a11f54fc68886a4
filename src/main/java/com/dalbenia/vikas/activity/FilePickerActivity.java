/*
 * Lets the user pick documents and images from shared storage and hands the chosen paths back to
 * the calling activity. On start it reads the already-selected paths and the single or multiple
 * mode from the intent. GetFiles then queries MediaStore off the UI thread, merges a filtered
 * non-image list with an image list, sorts it and keeps a full copy in filesDup. The list adapter
 * calls toggleFileSelection and isFileSelected through SetSelectedFileCountInterface; these edit
 * and read filePaths, the state behind the selection, the counter text and the save item. Search
 * filters filesDup into files, the sort dialog reorders files, and save returns filePaths in a
 * result intent.
 */
package com.dalbenia.vikas.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.dalbenia.vikas.R;
import com.dalbenia.vikas.adapter.FilesInStorageAdapter;
import com.dalbenia.vikas.interfaces.SetSelectedFileCountInterface;
import com.dalbenia.vikas.model.FileInStorageModel;
import com.dalbenia.vikas.utils.Constants;
import com.dalbenia.vikas.utils.TransparentProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FilePickerActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, SetSelectedFileCountInterface {

    /**
     * Always this activity; it is passed to every adapter built in addDataToView so list taps
     * reach toggleFileSelection.
     */
    SetSelectedFileCountInterface setSelectedFileCountInterface;
    private Activity activity;
    /**
     * The list currently shown. It is either the full loaded list or a search result, and
     * sortFiles reorders it in place.
     */
    private ArrayList<FileInStorageModel> files = new ArrayList<>();
    /**
     * Full list loaded by GetFiles; searches always filter this copy, so a new query never works
     * on the result of an earlier one.
     */
    private ArrayList<FileInStorageModel> filesDup = new ArrayList<>();
    /**
     * Selected paths, replaced in onCreate by the list from the intent and returned unchanged by
     * uploadSelectedFiles.
     */
    private ArrayList<String> filePaths = new ArrayList<>();
    private ListView mFiles;
    private TextView mNoData, mNoFilesSelected;
    private TransparentProgressDialog mProgressbar;
    private boolean allowMultiple = false;
    /**
     * Index into the sort dialog's options: 0 uses the natural ordering, 1 sorts by date. It
     * starts at 0, so the dialog always opens with an item checked.
     */
    private int selectedFilterPos;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why setSaveButtonVisibility checks it.
     */
    private MenuItem saveMenuItem;
    private SharedPreferences mSharedPref;
    boolean isSizeLimit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_picker);
        mSharedPref = getSharedPreferences("", Context.MODE_PRIVATE);
        // The size checks in toggleFileSelection run only when this preference is true.
        // Without the flag they are skipped.
        isSizeLimit = mSharedPref.getBoolean("IsSizeLimit", false);

        setSelectedFileCountInterface = this;

        activity = this;

        getSupportActionBar().setTitle("Select Files");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mFiles = findViewById(R.id.listFiles);

        mNoData = findViewById(R.id.no_data);

        mNoFilesSelected = findViewById(R.id.no_files_selected);

        mProgressbar = new TransparentProgressDialog(this, R.drawable.loader);

        Bundle extras = getIntent().getExtras();

        // The launching intent must carry extras with an AlreadySelectedFilePaths list; the size()
        // call below relies on it being present.
        filePaths = extras.getStringArrayList("AlreadySelectedFilePaths");

        allowMultiple = extras.getBoolean("ALLOW_MULTIPLE", false);

        // The options menu is usually not inflated yet at this point, so this call may do nothing;
        // onCreateOptionsMenu repeats it once the save item exists.
        setSaveButtonVisibility();

        mNoFilesSelected.setText(filePaths.size() + " Files Selected");

        // Loading runs in the background; the list and the empty-state text only appear once
        // onPostExecute calls addDataToView.
        new GetFiles().execute();

    }

    /**
     * Builds models for non-image, non-video MediaStore rows. A row is kept only if it has a path
     * and a positive size, ends in a supported extension, exists and is not a directory. Any
     * exception is printed and whatever was collected so far is returned.
     */
    private ArrayList<FileInStorageModel> getAllFiles() {
        ArrayList<FileInStorageModel> al = new ArrayList<>();
        try {
            Uri uri = MediaStore.Files.getContentUri("external");
            String[] projection = new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.SIZE};
            Cursor cursor = this.getContentResolver()
                    .query(
                            uri,
                            projection,
                            // Everything except images and videos
                            MediaStore.Files.FileColumns.MEDIA_TYPE + "!=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " AND " + MediaStore.Files.FileColumns.MEDIA_TYPE + "!=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO,
                            null,
                            MediaStore.MediaColumns.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                    // A null path or a zero size drops the row before any file system check.
                    if (path != null && size > 0) {
                        File file = new File(path);
                        // getSupportedPath returns null for unsupported extensions, which the next
                        // test uses to drop the row.
                        path = getSupportedPath(path);
                        if (path != null && path.length() > 0 && !file.isDirectory() && file.exists()) {
                            long dateTime = cursor.getLong(
                                    cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));
                            // Name and extension are both cut after the last separator. For
                            // "/docs/report.final.pdf" this gives "report.final.pdf" and "pdf"; a
                            // name without a dot yields the whole name as its extension, because
                            // lastIndexOf returns -1 and +1 makes it 0.
                            String name = path.substring(path.lastIndexOf("/") + 1);
                            String extension = name.substring(name.lastIndexOf(".") + 1);

                            FileInStorageModel fileInStorageModel = new FileInStorageModel();
                            fileInStorageModel.setFilePath(path);
                            fileInStorageModel.setFileName(name);
                            fileInStorageModel.setExtension(extension);
                            fileInStorageModel.setDateTime(dateTime);
                            fileInStorageModel.setSize(size);
                            al.add(fileInStorageModel);
                        }
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return al;
    }

    /**
     * Returns the path unchanged when its lower-cased form ends with one of the listed suffixes,
     * otherwise null. For example, "/x/Report.PDF" passes because the test is case-insensitive.
     */
    private String getSupportedPath(String path) {
        String[] extensions = new String[]{".pdf", ".doc", ".docx", ".xls", ".xlsx", ".avi", ".mp4", ".m4p", ".m4v", ".wmv", ".mov",
                ".webm", ".mpg", ".mp2", ".mpeg", ".mpe", ".mpv", ".ogg", ".flv", ".mkv", ".epub", ".ppt", ".pptx"};
        for (int i = 0; i < extensions.length; i++) {
            String extension = extensions[i];
            if (path.toLowerCase().endsWith(extension)) {
                return path;
            }
        }
        return null;
    }

    /**
     * Same row checks as getAllFiles, but only for image rows and with no extension whitelist.
     * Paths ending in "gif" in any case are skipped; the test has no dot, so any name ending in
     * those letters is dropped.
     */
    private ArrayList<FileInStorageModel> getAllImages() {
        ArrayList<FileInStorageModel> al = new ArrayList<>();
        try {
            Uri uri = MediaStore.Files.getContentUri("external");
            Cursor cursor = this.getContentResolver()
                    .query(
                            uri,
                            null,
                            MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,
                            null,
                            MediaStore.Images.Media._ID + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                    if (path != null && size > 0) {
                        File file = new File(path);
                        if (!path.toLowerCase().endsWith("gif") && !file.isDirectory() && file.exists()) {
                            long dateTime = cursor.getLong(
                                    cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));
                            String name = path.substring(path.lastIndexOf("/") + 1);
                            String extension = name.substring(name.lastIndexOf(".") + 1);

                            FileInStorageModel fileInStorageModel = new FileInStorageModel();
                            fileInStorageModel.setFilePath(path);
                            fileInStorageModel.setFileName(name);
                            fileInStorageModel.setExtension(extension);
                            fileInStorageModel.setDateTime(dateTime);
                            fileInStorageModel.setSize(size);

                            al.add(fileInStorageModel);
                        }
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return al;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_file_picker, menu);
        // Kept so that later selection changes can show or hide the save item.
        saveMenuItem = menu.findItem(R.id.save);
        setSaveButtonVisibility();

        SearchView searchView = (SearchView)
                MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        // Only text changes are handled; onQueryTextSubmit does nothing.
        searchView.setOnQueryTextListener(this);

        return true;
    }

    private void setSaveButtonVisibility() {
        if (saveMenuItem != null) {
            if (filePaths.size() > 0) {
                saveMenuItem.setVisible(true);
            } else {
                saveMenuItem.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.filter:
                Dialog dialogSingleChoice = onCreateDialogSingleChoice();
                dialogSingleChoice.show();
                break;
            case R.id.save:
                uploadSelectedFiles();
                break;
            // Back leaves without calling setResult, so the caller gets no FilePaths list.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public Dialog onCreateDialogSingleChoice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final String[] sortOptions = {"File Name", "Date Time"};
        builder.setTitle("Sort By")
                .setSingleChoiceItems(sortOptions, selectedFilterPos, null)

                .setPositiveButton("APPLY FILTER", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog alertDialog1 = (AlertDialog) dialog;
                        // Get the selected item
                        int selectedPosition = alertDialog1.getListView().getCheckedItemPosition();
                        selectedFilterPos = selectedPosition;
                        sortFiles();
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    /**
     * Reorders files in place and rebuilds the adapter. A selectedFilterPos other than 0 or 1
     * matches no case and only redisplays the list.
     */
    private void sortFiles() {
        switch (selectedFilterPos) {
            case 0:
                Collections.sort(files);
                break;
            case 1:
                Collections.sort(files, new Comparator<FileInStorageModel>() {
                    @Override
                    public int compare(FileInStorageModel o1, FileInStorageModel o2) {
                        //Date: latest first i.e. descending
                        if (o1.getDateTime() > o2.getDateTime()) {
                            return -1;
                        } else if (o1.getDateTime() < o2.getDateTime()) {
                            return 1;
                        }
                        return 0;
                    }
                });
                break;
        }
        addDataToView();
    }

    private void uploadSelectedFiles() {
        Intent returnIntent = new Intent();
        returnIntent.putStringArrayListExtra("FilePaths", filePaths);
        // The caller is expected to check for result code 100 and read the FilePaths extra.
        setResult(100, returnIntent);
        finish();
    }

    void showFileSizeDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialogBuilder.setTitle("Error");

        // Setting Dialog Message
        alertDialogBuilder
                .setMessage(getApplicationContext().getResources().getString(R.string.file_size_error))
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // Creating Alert Dialog with one Button
        alertDialogBuilder.create().show();
    }

    // Size in KB of the selected files plus the given size
    private long getOverAllFileSize(int initialSize) {
        long totalSize = initialSize;
        for (String fPath : filePaths) {
            File file = new File(fPath);
            // Each file is truncated to whole KB before adding, so files of 1500 and 3000 bytes
            // add 1 + 2 = 3. Paths are opened directly here, without the Constants.getPath lookup
            // that getFileSize applies.
            totalSize = totalSize + Integer.parseInt(String.valueOf((file.length() / 1024)));
        }
        return totalSize;
    }

    // Size in KB of the file behind the given path
    int getFileSize(String filePath) {
        // The path is parsed as a Uri and resolved through Constants.getPath before its length is
        // read.
        filePath = Constants.getPath(this, Uri.parse(filePath));
        File file = new File(filePath);
        // A length too large for an int makes parseInt throw. The catch in
        // toggleFileSelection then leaves the selection unchanged.
        return Integer.parseInt(String.valueOf(file.length() / 1024));
    }


    /**
     * Called by the adapter on each tap. With the size limit on, a single file over 10240 KB is
     * refused first. With files already selected, the tapped file's KB is added to the selected
     * total; for example, selections of 6000 and 3000 KB plus a 2000 KB tap give 11000, which is
     * over 10240, so the dialog shows. Multiple mode toggles the path, while single mode clears
     * and re-adds it, so tapping the current file keeps it selected.
     */
    @Override
    public void toggleFileSelection(String filePath) {
        if (isSizeLimit) {
            try {
                if (getFileSize(filePath) > 10240) {
                    showFileSizeDialog();
                } else {
                    if (filePaths == null || filePaths.size() <= 0) {
                        if (allowMultiple) {
                            if (filePaths.contains(filePath)) {
                                filePaths.remove(filePath);
                            } else {
                                filePaths.add(filePath);
                            }
                        } else {
                            filePaths.clear();
                            filePaths.add(filePath);
                        }
                        setSaveButtonVisibility();
                        mNoFilesSelected.setText(filePaths.size() + " Files Selected");
                    } else {
                        // Only a tap that adds a file in multiple mode can raise the total: a tap
                        // on a selected file removes it, and single mode replaces the selection.
                        long totalSize = getOverAllFileSize(getFileSize(filePath));
                        if (allowMultiple && !filePaths.contains(filePath) && totalSize > 10240)
                            showFileSizeDialog();
                        else {
                            if (allowMultiple) {
                                if (filePaths.contains(filePath)) {
                                    filePaths.remove(filePath);
                                } else {
                                    filePaths.add(filePath);
                                }
                            } else {
                                filePaths.clear();
                                filePaths.add(filePath);
                            }
                            setSaveButtonVisibility();
                            mNoFilesSelected.setText(filePaths.size() + " Files Selected");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            if (allowMultiple) {
                if (filePaths.contains(filePath)) {
                    filePaths.remove(filePath);
                } else {
                    filePaths.add(filePath);
                }
            } else {
                filePaths.clear();
                filePaths.add(filePath);
            }
            setSaveButtonVisibility();
            mNoFilesSelected.setText(filePaths.size() + " Files Selected");
        }
    }

    @Override
    public boolean isFileSelected(String filePath) {
        return filePaths.contains(filePath);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Matching is a case-insensitive substring test on the file name. Results keep filesDup's
        // order, so any date sort chosen earlier is not carried over.
        if (newText.length() > 0) {
            ArrayList<FileInStorageModel> filesTemp = new ArrayList<>();
            for (int i = 0; i < filesDup.size(); i++) {
                FileInStorageModel fi = filesDup.get(i);
                if (fi.getFileName().toLowerCase().contains(newText.toLowerCase())) {
                    filesTemp.add(fi);
                }
            }
            // files now refers to the new list; filesDup is untouched, so an empty query can
            // restore the full list.
            files = filesTemp;
        } else {
            files.clear();
            files.addAll(filesDup);
        }
        addDataToView();
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    /**
     * A new adapter is built on every call, so list changes show even though files may now refer
     * to a different list object. An empty list hides the ListView and shows the no-data text.
     */
    private void addDataToView() {
        FilesInStorageAdapter filesInStorageAdapter = new FilesInStorageAdapter(getApplicationContext(), files, setSelectedFileCountInterface);
        mFiles.setAdapter(filesInStorageAdapter);
        filesInStorageAdapter.notifyDataSetChanged();
        if (files.size() > 0) {
            mFiles.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
        } else {
            mFiles.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }


    /**
     * Loads the list off the UI thread. The parameter and result types are unused, and
     * doInBackground always returns null.
     */
    public class GetFiles extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background query starts.
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                ArrayList<FileInStorageModel> allFiles = getAllFiles();
                ArrayList<FileInStorageModel> allImages = getAllImages();

                files.clear();

                files.addAll(allFiles);
                files.addAll(allImages);

                // Collections.sort is stable, so the query order survives only among items the
                // natural ordering treats as equal.
                Collections.sort(files);

                // The sorted full list is snapshotted here for later searches.
                filesDup.clear();
                filesDup.addAll(files);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (mProgressbar != null) {
                if (mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
            }
            // Runs on the UI thread, so showing the list here happens after loading, whether or
            // not doInBackground caught an exception.
            addDataToView();
        }
    }
}
