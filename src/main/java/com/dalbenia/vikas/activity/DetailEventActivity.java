/*
 * Displays one calendar event: the event and class names from the intent extras are rendered as
 * HTML, and an optional attachment path becomes a one-entry list shown through DetailAdapter in an
 * expanded list view. onCreate finds the views first, then reads the extras and builds the
 * attachment list. On Android M and later it also requests permissions through the inherited
 * getMultiplePermissions. Video players held by the list entries are paused in onPause and
 * released in onStop, and each onResume logs an analytics page event carrying the stored user
 * name. The menu shares the event details as plain text.
 */
package com.dalbenia.vikas.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.vikas.R;
import com.dalbenia.vikas.adapter.DetailAdapter;
import com.dalbenia.vikas.model.FilePathModelClass;
import com.dalbenia.vikas.utils.ExpandedListViewCustom;
import com.dalbenia.vikas.utils.Utility;

import java.util.ArrayList;

public class DetailEventActivity extends BaseActivity {

    private String className, eventName, createdDate, filepath, displayFileName;
    /**
     * This screen's attachment. getFileDetails clears it, and the video helpers walk whatever it
     * currently holds.
     */
    public ArrayList<FilePathModelClass> mFilePathList = new ArrayList<FilePathModelClass>();
    ExpandedListViewCustom mListViewFilePath;
    private Typeface fontRoboto;
    TextView mHeadingText, mClassText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_event);
        fontRoboto = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        getSupportActionBar().setTitle("Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs before the extras are read because it only finds views and applies fontRoboto,
        // which must already be loaded above.
        setUpIds();
        className = getIntent().getExtras().getString("className");
        eventName = getIntent().getExtras().getString("eventName");
        createdDate = getIntent().getExtras().getString("createdDate");
        filepath = getIntent().getExtras().getString("filepath");
        displayFileName = getIntent().getExtras().getString("FileName");

        getIntent().getExtras().getString("id");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getMultiplePermissions();
        }
        // Needs filepath, displayFileName and mListViewFilePath, so it must come after both
        // setUpIds and the extra reads.
        getFileDetails();

        mHeadingText.setText(Utility.fromHtml(eventName));
        mClassText.setText(Utility.fromHtml(className));



    }
    private void setUpIds() {
        mHeadingText = findViewById(R.id.heading);
        mClassText = findViewById(R.id.className);
        mHeadingText.setTypeface(fontRoboto);
        mClassText.setTypeface(fontRoboto);
        mListViewFilePath = findViewById(R.id.filePathListView);
    }

    /**
     * Rebuilds mFilePathList from filepath and normalises filepath in place, so a second call
     * finds nothing left to replace. A null or blank path leaves the list empty and sets no
     * adapter.
     */
    public void getFileDetails(){
        mFilePathList.clear();
        if (filepath != null && filepath.trim().length() > 0) {
            // Backslashes become slashes so that lastIndexOf("/") below can find the name, and
            // only spaces are percent-encoded: "docs\My File.pdf" becomes "docs/My%20File.pdf".
            filepath = this.filepath.replace("\\", "/");
            filepath = filepath.replace(" ", "%20");

            // Takes the text after the last slash, "My%20File.pdf" in the example. With no slash,
            // lastIndexOf returns -1 and the whole path is used.
            String fileName = filepath.substring(filepath.lastIndexOf("/") + 1);

            FilePathModelClass fpmc = new FilePathModelClass();
            fpmc.setFileName(fileName);
            fpmc.setFilePath(filepath);
            fpmc.setDisplayFileName(displayFileName);
            mFilePathList.add(fpmc);


        }
        if (mFilePathList != null && mFilePathList.size() > 0) {
            // The adapter is only created when the list holds an entry.
            DetailAdapter adapter = new DetailAdapter(DetailEventActivity.this, this, mFilePathList, "EventCalendar");
            mListViewFilePath.setAdapter(adapter);
        }

    }

    /**
     * Handles only the back key's down event. It sets result code 565 with an empty Intent before
     * finish() and applies the custom transition after it. Other keys return false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            setResult(565, new Intent());
            finish();
            overridePendingTransition(R.anim.enter, R.anim.exit);
            return true;
        }
        return false;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dairy_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


       if (id == R.id.share) {

            try {


                String mAppLink = getResources().getString(R.string.playstore_app_url) + getApplicationContext().getPackageName();
                Intent i = new Intent(android.content.Intent.ACTION_SEND);

                // Lists the class name, creation date and event name as received from the extras,
                // without the HTML rendering used on screen, followed by the store link built
                // above.
                i.putExtra(Intent.EXTRA_TEXT, "\nUsing ExampleApp" + " :" + "Sample Academy Parent Portal" + " Portal Mobile App" + "\n" + className+"\n"+createdDate+"\n"+eventName+"\n" + "app available at" + "\n" + mAppLink);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "Using ExampleApp"+" : "+ "Sample Academy Parent Portal" + " Portal Mobile App ");
                startActivity(Intent.createChooser(i, "Share via..."));

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        else if (id == android.R.id.home) {
            // Up navigation calls onBackPressed directly and skips onKeyDown, so no result code is
            // set.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the same message as the share branch of onOptionsItemSelected, apart from the spacing
     * around the first colon. It returns true whether or not the send succeeded.
     */
    public boolean share(MenuItem v) {
        try {
            String mAppLink = getResources().getString(R.string.playstore_app_url) + getApplicationContext().getPackageName();
            Intent i = new Intent(android.content.Intent.ACTION_SEND);

            i.putExtra(Intent.EXTRA_TEXT, "\nUsing ExampleApp : " + "Sample Academy Parent Portal" + " Portal Mobile App" + "\n" + className + "\n" + createdDate + "\n" + eventName + "\n" + "app available at" + "\n" + mAppLink);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "Using ExampleApp : " + "Sample Academy Parent Portal" + " Portal Mobile App ");
            startActivity(Intent.createChooser(i, "Share via..."));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Only pauses players here so they can resume, and leaves freeing them to onStop.
     */
    @Override
    protected void onPause() {
        resetVideos();
        super.onPause();
    }

    /**
     * Walks mFilePathList and, for each entry whose player view has a player, stops playback with
     * setPlayWhenReady(false) without freeing the player. It then shows the download icon and
     * image again and hides the video view. Entries with a player must also have all three views
     * set, and entries without a player view are skipped.
     */
    private void resetVideos() {
        if (mFilePathList != null && mFilePathList.size() > 0) {
            for (FilePathModelClass filepathModelObj : mFilePathList) {
                if (filepathModelObj.getPlayerView() != null && filepathModelObj.getPlayerView().getPlayer() != null) {
                    filepathModelObj.getPlayerView().getPlayer().setPlayWhenReady(false);
                    filepathModelObj.getDownloadImage().setVisibility(View.VISIBLE);
                    filepathModelObj.getImage().setVisibility(View.VISIBLE);
                    filepathModelObj.getVideoView().setVisibility(View.GONE);

                }
            }
        }

    }

    /**
     * Same walk as resetVideos, but release() frees each player's resources instead of pausing it.
     * The views are restored the same way.
     */
    private void releaseVideos() {
        if (mFilePathList != null && mFilePathList.size() > 0) {
            for (FilePathModelClass filepathModelObj : mFilePathList) {
                if (filepathModelObj.getPlayerView() != null && filepathModelObj.getPlayerView().getPlayer() != null) {
                    filepathModelObj.getPlayerView().getPlayer().release();
                    filepathModelObj.getDownloadImage().setVisibility(View.VISIBLE);
                    filepathModelObj.getImage().setVisibility(View.VISIBLE);
                    filepathModelObj.getVideoView().setVisibility(View.GONE);

                }
            }
        }

    }


    /**
     * Runs after onPause, so videos are already paused when their players are released here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        releaseVideos();
    }

    /**
     * Logs PAGE_DETAIL_EVENT on every return to the foreground, with the name saved under
     * "usernamekey", or an empty string when none is stored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences settings = getSharedPreferences("", Context.MODE_PRIVATE);
        String username = settings.getString("usernamekey", "");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", username);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("PAGE_DETAIL_EVENT", bundle);
    }
}
