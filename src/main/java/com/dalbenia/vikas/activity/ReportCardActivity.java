/*
 * Displays a term report card in a WebView and lets the user save it as a PDF. The page URL is
 * built from the academic year and term in the intent and the student enrolment id cached in
 * SharedPreferences. When the page starts a download from a blob URL, the listener injects
 * JavaScript that reads the blob as a data URL and hands it back through the "app" JavaScript
 * interface, which keeps the base64 part in the static base64String. Tapping the download icon
 * decodes that string into a file in the public Downloads folder and opens it through a
 * FileProvider URI. Back presses move through the WebView's history before leaving the screen.
 */
package com.dalbenia.vikas.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.vikas.R;
import com.dalbenia.vikas.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

@SuppressLint("SetJavaScriptEnabled")
public class ReportCardActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * This activity, which owns the dialogs of the download and showPdf. It is set in onCreate.
     */
    private AppCompatActivity myActivity;
    private static final String TAG = ReportCardActivity.class.getName();
    Context context;
    private ConnectivityManager conMgr;
    /**
     * studentEnrollmentId and term are placed into the report URL. yearId is kept as the string it
     * arrived as in the intent.
     */
    public int studentEnrollmentId, term, branchSectionId;
    public String yearId;
    private ProgressDialog pd;
    ImageView mEmail, mDownload;
    /**
     * Static because the static JavaScriptInterface writes it. It keeps the last received PDF until
     * the next download starts.
     */
    static String base64String = "";
    WebView mreportCardView;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_card);
        context = getApplicationContext();
        myActivity = ReportCardActivity.this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // This dialog stays up until the page has finished loading or onDownloadStart dismisses it.
        pd = ProgressDialog.show(myActivity, "", "Please wait for a moment...");

        // Permissions are requested only on Android 6.0 (M) and newer, where they are granted at
        // runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            getMultiplePermissions();
        }

        setUpIds();
    }

    private void setUpIds()
    {
        sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The extras bundle must be present. If "academicyearId" is missing, yearId is null and
        // appears as "null" in the URL. The title falls back to "Report Card" when no TermName is
        // given.
        Bundle bundle = getIntent().getExtras();
        yearId = bundle.getString("academicyearId");
        term = bundle.getInt("TermId", 0);
        String reportCardTitle = bundle.getString("TermName", "Report Card");
        getSupportActionBar().setTitle(reportCardTitle);

        // A missing key gives the default "0", so the id becomes 0 rather than an exception.
        branchSectionId = Integer.parseInt(sharedPreferences.getString("BranchSectionIDKey", "0"));
        studentEnrollmentId = Integer.parseInt(sharedPreferences.getString("studentEnrollmentIdKey", "0"));

        mEmail = findViewById(R.id.action_email);
        mDownload = findViewById(R.id.action_download);
        mreportCardView = findViewById(R.id.reportCardView);

        // Both icons start hidden. Only mDownload is ever made visible, in onDownloadStart.
        mEmail.setVisibility(View.GONE);
        mDownload.setVisibility(View.GONE);

        mEmail.setOnClickListener(this);
        mDownload.setOnClickListener(this);

        WebSettings webSettings = mreportCardView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.getAllowContentAccess();
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // The name "app" must match the app.getBase64FromBlobData call in the injected script.
        mreportCardView.addJavascriptInterface(new JavaScriptInterface(), "app");
        mreportCardView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mreportCardView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                // onPageFinished can fire for every page load. The isShowing guard means only the
                // first call dismisses the dialog.
                if (pd != null && pd.isShowing())
                {
                    pd.dismiss();
                }
            }
        });

        mreportCardView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Back is consumed only on key-down when there is history to return to. Returning
                // false lets the activity handle the key otherwise.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && mreportCardView.canGoBack())
                {
                    mreportCardView.goBack();
                    return true;
                }
                return false;
            }
        });

        mreportCardView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result)
            {
                return super.onJsAlert(view, url, message, result);
            }
        });

        mreportCardView.setDownloadListener(new DownloadListener()
        {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
            {
                // The button appears as soon as the download begins, before the base64 arrives. An
                // earlier download's base64 is dropped, so a tap in that window finds base64String
                // empty and shows "Unable to download now!".
                base64String = "";
                mDownload.setVisibility(View.VISIBLE);

                if (pd != null && pd.isShowing())
                {
                    pd.dismiss();
                }
                /*
                 * Here we've got the url in blob format, base64 to be there.
                 */
                String javascript = JavaScriptInterface.getBase64StringFromBlobUrl(url);
                // A javascript: URL runs the script inside the current page instead of navigating
                // away. For a URL that is not a blob, the script only logs to the console, so
                // base64String stays empty.
                mreportCardView.loadUrl(javascript);
            }
        });
        String baseUrl = getString(R.string.next_class_url);
        baseUrl = baseUrl + "CCE/CCEReportCard_App_New?";
        // With enrolment 123, year "7" and term 2, the URL ends in
        // "CCE/CCEReportCard_App_New?StudentEnrollmentID=123&AcademicYearID=7&TermID=2&Head=1&WithScholastic=-1".
        String reportCardUrl = baseUrl + "StudentEnrollmentID=" + studentEnrollmentId + "&AcademicYearID=" + yearId + "&TermID=" + term + "&Head=1&WithScholastic=-1";
        mreportCardView.loadUrl(reportCardUrl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id)
        {
            case android.R.id.home:
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view)
    {
        // Views are compared by identity. A tap on mEmail reaches the empty branch and does
        // nothing.
        if (view == mDownload)
        {
            try
            {
                convertBase64StringToPdfAndStoreIt();
            } catch (IOException e)
            {
                e.printStackTrace();
                Utility.showInfoDialog(myActivity, "Unable to download now!");
            }
        } else if (view == mEmail)
        {
        }
    }

    private void convertBase64StringToPdfAndStoreIt() throws IOException
    {

        if (base64String.length() != 0)
        {
            // The file name is the current date and time formatted for the device locale. The
            // stream opens with append set to false, so a name that repeats replaces the earlier
            // file.
            final String PDFName = DateFormat.getDateTimeInstance().format(new Date());

            // initialize the File
            final File pdfFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + PDFName + ".pdf");
            final byte[] PDFAsBytes = Base64.decode(base64String, Base64.DEFAULT);
            final FileOutputStream os = new FileOutputStream(pdfFile, false);
            os.write(PDFAsBytes);
            os.flush();
            os.close();

            // open the written file in a PDF viewer
            if (pdfFile.exists())
            {
                showPdf(pdfFile.getAbsolutePath());
            }
        } else
        {
            Utility.showInfoDialog(myActivity, "Unable to download now!");
        }
    }

    private void showPdf(String fileName)
    {
        try
        {
            // The extension is everything after the last dot, so "…/report.pdf" gives "pdf", and
            // MimeTypeMap maps that to the type set on the intent.
            final String extension = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
            File file = new File(fileName);
            MimeTypeMap mimetypemap = MimeTypeMap.getSingleton();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            final String type = mimetypemap.getMimeTypeFromExtension(extension);
            // The authority must match a FileProvider declared for packageName + ".fileprovider".
            // If it does not, getUriForFile throws, and the outer catch shows its dialog.
            final Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            context.grantUriPermission(context.getPackageName() + ".fileprovider", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Open file with user selected app
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // NEW_TASK is needed because the intent is started from the application context rather
            // than the activity. The read grant lets the chosen viewer open the content URI.
            intent.setDataAndType(uri, type);
            try
            {
                // If no installed app handles the MIME type, startActivity throws, and the inner
                // catch shows the no-handler message.
                context.startActivity(intent);
            } catch (Exception e)
            {
                Utility.showInfoDialog(myActivity, "No handler for this type of file./ No file has found. Please download the docs supported App from Play store to view the file.");
            }

        } catch (Exception ex)
        {
            Utility.showInfoDialog(myActivity, "Please download the Docs supported App from Play store to view the file./ No file has found");
        }
    }

    /**
     * Being static, the class holds no reference to the activity. It communicates only through the
     * static base64String.
     */
    public static class JavaScriptInterface
    {

        @JavascriptInterface
        public void getBase64FromBlobData(String base64Data) throws IOException
        {
            // Only the PDF data-URL prefix is stripped. For example,
            // "data:application/pdf;base64,ABC" becomes "ABC", while a data URL of any other type
            // is stored unchanged.
            base64String = base64Data.replaceFirst("^data:application/pdf;base64,", "");
        }

        public static String getBase64StringFromBlobUrl(String blobUrl)
        {
            // The prefix test is a plain startsWith check on "blob", with no further parsing of
            // the URL.
            if (blobUrl.startsWith("blob"))
            {
                // The script fetches the blob URL again as a blob, reads it with
                // FileReader.readAsDataURL, and passes the result to the interface. It only does
                // this for status 200, so any other status leaves base64String empty.
                return "javascript: var xhr = new XMLHttpRequest();" +
                        "xhr.open('GET', '" + blobUrl + "', true);" +
                        "xhr.setRequestHeader('Access-Control-Allow-Origin','*');" +
                        "xhr.setRequestHeader('Content-type','application/pdf');" +
                        "xhr.responseType = 'blob';" +
                        "xhr.onload = function(e) {" +
                        "    if (this.status == 200) {" +
                        "        var blobPdf = this.response;" +
                        "        var reader = new FileReader();" +
                        "        reader.readAsDataURL(blobPdf);" +
                        "        reader.onloadend = function() {" +
                        "            base64data = reader.result;" +
                        "            app.getBase64FromBlobData(base64data);" +
                        "        }" +
                        "    }" +
                        "};" +
                        "xhr.send();";
            }
            return "javascript: console.log('It is not a Blob URL');";
        }
    }

    @Override
    public void onBackPressed()
    {
        // Steps back through pages opened inside the WebView before closing the activity.
        if (mreportCardView.canGoBack())
        {
            mreportCardView.goBack();
        } else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        String userName = getSharedPreferences("", Context.MODE_PRIVATE).getString("usernamekey", "");
        final Bundle mBundle = new Bundle();
        mBundle.putString("user_name", userName);
        final FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Every resume logs a PAGE_REPORT_CARD event tagged with the stored user name.
        mFirebaseAnalytics.logEvent("PAGE_REPORT_CARD", mBundle);
    }
}
