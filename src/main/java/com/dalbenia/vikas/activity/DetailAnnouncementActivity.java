/*
 * Shows one announcement: onCreate reads its id, heading and date from the launching intent and
 * the user id from shared preferences, then getAnnouncementsDetails checks the network and starts
 * GetAnnouncementsDetails. That task fetches a SoapObject off the main thread and, in
 * onPostExecute, parses its JSON to render the message as HTML in the WebView and to sort
 * attachments into a media list and a file list, each shown through a DetailAdapter. The media
 * items in videoOrImgList are the shared state for playback: resetVideos pauses their players on
 * long scrolls and in onPause, and releaseRestVideos releases them on back and in onDestroy. Back
 * first leaves fullscreen web video before closing the screen.
 */
package com.dalbenia.vikas.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.vikas.R;
import com.dalbenia.vikas.adapter.DetailAdapter;
import com.dalbenia.vikas.model.FilePathModelClass;
import com.dalbenia.vikas.utils.ExpandedListViewCustom;
import com.dalbenia.vikas.utils.Filename;
import com.dalbenia.vikas.utils.TransparentProgressDialog;
import com.dalbenia.vikas.utils.Utility;
import com.dalbenia.vikas.utils.VideoEnabledWebChromeClient;
import com.dalbenia.vikas.utils.VideoEnabledWebView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * JavaScript is enabled on the WebView in setUpIds so announcement HTML and embedded video can
 * run; the annotation silences the lint warning for that call.
 */
@SuppressLint("SetJavaScriptEnabled")
public class DetailAnnouncementActivity extends BaseActivity {

    /**
     * Filled in onPostExecute from the intent extras and the fetched JSON; mDescriptionText is the
     * target of the Linkify calls there.
     */
    private TextView mHeadingText, mDescriptionText, mMessageDate;
    /**
     * userId starts as "0" so that value is used when no "UseridKey" preference exists; both ids
     * must parse as integers for the fetch to succeed.
     */
    private String announcementId, date, heading, description, userId = "0";
    private TransparentProgressDialog mProgressbar;
    private SharedPreferences mSharedPref;
    private Typeface fontRoboto;
    private AppCompatActivity myActivity;
    private LinearLayout mMainLL;
    private ExpandedListViewCustom mAttachedFiles, mAttachedImagesVideos;
    /**
     * Raw FilePath strings of every attachment, kept without path normalisation and used only to
     * build the share text.
     */
    private ArrayList<String> pdfPathsList;
    /**
     * Media attachments of the current announcement; null until the first successful load, so
     * resetVideos and releaseRestVideos both check for null before looping.
     */
    ArrayList<FilePathModelClass> videoOrImgList;

    /**
     * Plays embedded web video; webChromeClient swaps it into fullscreen and reports back presses
     * while fullscreen.
     */
    VideoEnabledWebView webView;
    private VideoEnabledWebChromeClient webChromeClient;


    /**
     * Order matters here: setUpIds must run before the fetch, because onPostExecute writes into
     * the views and the progress dialog it creates.
     */
    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_announcement);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getSupportActionBar().setTitle("Announcement");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        pdfPathsList = new ArrayList<String>();
        fontRoboto = Typeface.createFromAsset(DetailAnnouncementActivity.this.getAssets(), "Roboto-Regular.ttf");
        // The stored user id replaces the "0" default only when the key is present.
        mSharedPref = getSharedPreferences("", Context.MODE_PRIVATE);
        userId = mSharedPref.getString("UseridKey", userId);
        myActivity = DetailAnnouncementActivity.this;
        setUpIds();
        // getExtras() is assumed non-null, so the caller must always pass these extras; a
        // non-numeric AnnouncementId is caught later and ends in the alert dialog.
        announcementId = getIntent().getExtras().getString("AnnouncementId");
        heading = getIntent().getExtras().getString("Heading");
        date = getIntent().getExtras().getString("Date");

        getAnnouncementsDetails();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getMultiplePermissions();
        }

    }

    //Initialising the variables with the calling its Id's...
    private void setUpIds() {
        // Binds views and configures scrolling, the WebView, its fullscreen handling and the
        // progress dialog; called once from onCreate before any data arrives.
        mMainLL = findViewById(R.id.mainLL);
        mHeadingText = findViewById(R.id.headingText);
        mDescriptionText = findViewById(R.id.descriptionText);
        mMessageDate = findViewById(R.id.messageDate);

        ScrollView mScroll = findViewById(R.id.firstScroll);
        mScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The absolute distance from lastScrollPosition is computed in two branches; for
                // example last=0 and scrollY=200 gives 200, and last=300 with scrollY=100 also
                // gives 200.
                int scrollY = mScroll.getScrollY();
                int scrolldistance = 0;
                int totalScroll = 0;
                if (lastScrollPosition > scrollY) {
                    scrolldistance = lastScrollPosition - scrollY;
                }
                if (scrollY > lastScrollPosition) {
                    totalScroll = scrollY - lastScrollPosition;
                }
                if (totalScroll > scrolldistance) {
                    scrolldistance = totalScroll;
                }

                // Pause playing videos once the user has scrolled far enough
                if (scrolldistance > 150) {
                    lastScrollPosition = scrollY;
                    resetVideos();

                }
            }
        });

        // Content stays hidden until onPostExecute parses a result and makes it visible.
        mMainLL.setVisibility(View.GONE);
        webView = findViewById(R.id.webView);

        mHeadingText.setTypeface(fontRoboto, Typeface.BOLD);
        mDescriptionText.setTypeface(fontRoboto);
        mMessageDate.setTypeface(fontRoboto);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultFontSize(16);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // Links in the announcement open outside the app
        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        };
        webView.setWebViewClient(client);


        // Initialize the VideoEnabledWebChromeClient and set event handlers
        ViewGroup videoLayout = findViewById(R.id.videoLayout);
        //noinspection all
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
        // The anonymous subclass overrides onProgressChanged with an empty body, so page-load
        // progress is ignored.
        webChromeClient = new VideoEnabledWebChromeClient(mMainLL, videoLayout, loadingView, webView)
        {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        };
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // Entering fullscreen hides the status bar and dims system UI; leaving clears only
                // the fullscreen flag and restores visible system UI.
                if (fullscreen) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    // FLAG_KEEP_SCREEN_ON stays, as onCreate set it for the whole screen.
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }

            }
        });
        webView.setWebChromeClient(webChromeClient);

        mMainLL.setVisibility(View.GONE);
        mHeadingText.setTypeface(fontRoboto, Typeface.BOLD);

        // Progress bar...
        mProgressbar = new TransparentProgressDialog(this, R.drawable.spinner);

        mAttachedFiles = findViewById(R.id.attachedFile);
        mAttachedImagesVideos = findViewById(R.id.attachedImagesVideos);
    }

    int lastScrollPosition;

    //To get the Details of the Announcement and its attachments....
    public class GetAnnouncementsDetails extends AsyncTask<String, String, String> {

        /**
         * Written in doInBackground and read in onPostExecute; it stays null when the call or the
         * id parsing throws, which onPostExecute reports with the alert dialog.
         */
        SoapObject soapObject;

        @Override
        protected void onPreExecute() {
            // Shown before the background call and dismissed at the start of onPostExecute or
            // earlier in onPause.
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Integer.parseInt throws on ids like "" or "abc"; the catch swallows it, so no
                // result is returned and the result string is always null and unused.
                soapObject = SoapObjectProvider.GetAnnouncementsDetails(getApplicationContext(), Integer.parseInt(announcementId), Integer.parseInt(userId));
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {

            // The dialog may already be dismissed by onPause, hence the isShowing check.
            if (mProgressbar != null && mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }

            try {
                if (soapObject != null) {

                    if (soapObject.getProperty("Get_AnnouncementMessageByIDResult") != null) {

                        //To get the Message List....
                        String announcementJson = soapObject.getProperty("Get_AnnouncementMessageByIDResult").toString();
                        // Cleared before refilling so a repeated load does not duplicate share
                        // paths.
                        pdfPathsList.clear();
                        JSONObject jsonObject = new JSONObject(announcementJson);
                        // getString throws JSONException if the key is absent, which lands in the
                        // catch below and shows the alert dialog.
                        description = jsonObject.getString("AnnouncementMessage");

                        // The filter passes only the captured name after "@" to Linkify as the
                        // link URL, not the whole match.
                        Linkify.TransformFilter mentionFilter = new Linkify.TransformFilter() {
                            public final String transformUrl(final Matcher match, String url) {
                                return match.group(1);

                            }
                        };

                        //Adding hyperlink to highlight the Urls....
                        final Pattern mentionPattern = Pattern.compile("@([A-Za-z0-9_-]+)");
                        // Web URL detection runs only when the message contains "http"; mention
                        // linking runs in every case.
                        if (description.contains("http")) {
                            Linkify.addLinks(mDescriptionText, Linkify.WEB_URLS);
                        }
                        Linkify.addLinks(mDescriptionText, mentionPattern, "http", null, mentionFilter);

                        // Heading and date come from the intent extras and may carry HTML markup,
                        // which fromHtml renders as styled text.
                        mHeadingText.setText(Html.fromHtml(heading));
                        mMessageDate.setText(Html.fromHtml(date));

                        // Overrides the 16 set in setUpIds for the rendered announcement.
                        webView.getSettings().setDefaultFontSize(18);

                        String webText = jsonObject.getString("AnnouncementMessage");
                        if (webText != null && webText.length() > 0) {
                            String base64;
                            try {
                                // Base64-encoding lets loadData take the HTML without
                                // percent-escaping characters such as '#' or '%', and the charset
                                // in the MIME type keeps non-ASCII text intact.
                                base64 = Base64.encodeToString(webText.getBytes("UTF-8"), Base64.DEFAULT);
                                webView.loadData(base64, "text/html; charset=utf-8", "base64");

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }


                        //To get the Attachements...
                        JSONArray jsonArray = jsonObject.getJSONArray("attachments");
                        ArrayList<FilePathModelClass> fileList = new ArrayList<>();
                        // A fresh list replaces the previous one, so resetVideos and
                        // releaseRestVideos see only the current announcement's media.
                        videoOrImgList = new ArrayList<>();
                        videoOrImgList.clear();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            String pdf = json.getString("FilePath");
                            pdfPathsList.add(pdf);
                            String displayFileName = "";
                            if (json.has("FileName")) {
                                displayFileName = json.getString("FileName");
                            }
                            // Normalises Windows separators and encodes spaces; for example
                            // "Uploads\\My File.mp4" becomes "Uploads/My%20File.mp4" and its name
                            // becomes "My%20File.mp4".
                            pdf = pdf.replace("\\", "/").replace(" ", "%20");
                            String name = pdf.substring(pdf.lastIndexOf("/") + 1);

                            FilePathModelClass urlModel = new FilePathModelClass();
                            urlModel.setFileName(name);
                            urlModel.setFilePath(pdf);
                            urlModel.setDisplayFileName(displayFileName);
                            Filename filename = new Filename(pdf, '/', '.');
                            String extension = filename.extension();

                            // The case-insensitive match means "photo.JPG" or "clip.mp4" goes to
                            // the media list, while anything else, such as "notes.pdf", goes to
                            // the file list.
                            if (extension.equalsIgnoreCase("AVI") || extension.equalsIgnoreCase("MP4") ||
                                    extension.equalsIgnoreCase("M4P") || extension.equalsIgnoreCase("M4V")
                                    || extension.equalsIgnoreCase("WMV") || extension.equalsIgnoreCase("MOV")
                                    || extension.equalsIgnoreCase("WEBM") || extension.equalsIgnoreCase("MPG") ||
                                    extension.equalsIgnoreCase("MP2") || extension.equalsIgnoreCase("MPEG")
                                    || extension.equalsIgnoreCase("MPE")
                                    || extension.equalsIgnoreCase("MPV") || extension.equalsIgnoreCase("OGG")
                                    || extension.equalsIgnoreCase("FLV") || extension.equalsIgnoreCase("MKV")
                                    || extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg")
                                    || extension.equalsIgnoreCase("jpeg")) {
                                videoOrImgList.add(urlModel);
                            } else {
                                fileList.add(urlModel);
                            }
                        }

                        DetailAdapter fileAdapter = new DetailAdapter(DetailAnnouncementActivity.this, DetailAnnouncementActivity.this, fileList, "Announcements");
                        mAttachedFiles.setAdapter(fileAdapter);

                        DetailAdapter adapter = new DetailAdapter(DetailAnnouncementActivity.this, DetailAnnouncementActivity.this, videoOrImgList, "Announcements");
                        mAttachedImagesVideos.setAdapter(adapter);
                        // Reached only when the whole JSON parsed without error.
                        mMainLL.setVisibility(View.VISIBLE);

                    } else {
                        // A result without the expected property and a null soapObject both end in
                        // the same alert.
                        Utility.showAlertDialog(myActivity);
                    }
                } else {
                    Utility.showAlertDialog(myActivity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utility.showAlertDialog(myActivity);
            } catch (Exception e) {
                e.printStackTrace();
                Utility.showAlertDialog(myActivity);
            }
        }
    }

    //To check the Network Connection and then fetch the Details....
    private void getAnnouncementsDetails() {
        // Starts the fetch only when an active network is both available and connected; otherwise
        // a toast is shown and the content stays hidden.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            new GetAnnouncementsDetails().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void resetVideos() {
        // Pauses each media item that has a player and returns it to its thumbnail state by
        // showing the download icon and image and hiding the video view; image items and videos
        // never played have no player and are skipped.
        if (videoOrImgList != null && videoOrImgList.size() > 0) {
            for (FilePathModelClass item : videoOrImgList) {
                if (item.getPlayerView() != null && item.getPlayerView().getPlayer() != null) {
                    item.getPlayerView().getPlayer().setPlayWhenReady(false);
                    item.getDownloadImage().setVisibility(View.VISIBLE);
                    item.getImage().setVisibility(View.VISIBLE);
                    item.getVideoView().setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Players are released so they do not outlive the activity.
        releaseRestVideos();
    }

    private void releaseRestVideos() {
        // Like resetVideos, but calls release() instead of pausing, so those players cannot be
        // played again afterwards.
        if (videoOrImgList != null && videoOrImgList.size() > 0) {
            for (FilePathModelClass item : videoOrImgList) {
                if (item.getPlayerView() != null && item.getPlayerView().getPlayer() != null) {
                    item.getPlayerView().getPlayer().release();
                    item.getDownloadImage().setVisibility(View.VISIBLE);
                    item.getImage().setVisibility(View.VISIBLE);
                    item.getVideoView().setVisibility(View.GONE);
                }
            }
        }
    }

    //This method will be called whenever the user is taken to back screen from this screen....
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first leaves fullscreen video; otherwise it returns result code 565 to the
        // caller and applies the slide transition after finish.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction()
                == KeyEvent.ACTION_DOWN) {
            if (webChromeClient.onBackPressed()) {
                return true;
            }
            setResult(565, new Intent());
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            return true;
        } else {
            // Other keys and back key-up events fall through to default handling.
            return false;
        }
    }

    //Common method to actionbar/overflow icons....
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    //To enable the Icons in the Overflow popup Menu...
    @SuppressLint("RestrictedApi")
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Matches by simple class name, then reflectively calls setOptionalIconsVisible(true) so
        // overflow items show their icons; a missing method is ignored, and any other reflection
        // failure is rethrown as RuntimeException.
        if (menu != null) {
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (NoSuchMethodException e) {
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPause() {
        // Dismissing here keeps the dialog window from outliving the paused activity;
        // onPostExecute checks isShowing before dismissing again.
        if (mProgressbar != null && mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
        resetVideos();
        super.onPause();
    }

    //Handling the Actionbar icons and also the ovrflow menu icons ....
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar Up button goes through onBackPressed, so it releases players and
            // leaves fullscreen first, but sets no result code.
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.share_intent:
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    StringBuffer sb1 = new StringBuffer();
                    // Each raw attachment path is followed by two "<br />" tags, which fromHtml
                    // turns into blank-line separation in the shared text.
                    for (int mm = 0; mm < pdfPathsList.size(); mm++) {
                        sb1.append(pdfPathsList.get(mm));
                        sb1.append("<br />");
                        sb1.append("<br />");
                    }
                    // The store link is the play_app_link string resource followed by this app's
                    // package name; concatenating the Spanned values keeps only their plain text.
                    i.putExtra(Intent.EXTRA_TEXT, "\n Using Myclassboard : Vikas The Concept School Parent Portal Mobile App \n" + Html.fromHtml(heading)
                            + "\n" + Html.fromHtml(date) + "\n" + Html.fromHtml(description) + "\n" + Html.fromHtml(sb1.toString())
                            + "\n App available at \n " + getResources().getString(R.string.play_app_link) + getApplicationContext().getPackageName());
                    i.setType("text/plain");
                    String shareBody = "Using Myclassboard : Vikas The Concept School Parent Portal Mobile App";
                    i.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                    startActivity(Intent.createChooser(i, "Share via.."));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Players are released before the checks below, so they are released even when this press
        // only leaves fullscreen video.
        releaseRestVideos();
        // Leaves fullscreen first, then goes back in the WebView history if possible, and only
        // then performs the default back, which finishes the activity.
        if (!webChromeClient.onBackPressed()) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }
}
