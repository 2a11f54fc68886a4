/*
 * Robolectric tests for the detail screens: announcement, diary, event, gallery and report card.
 * Each test builds an intent with extras, and sometimes stored preferences, starts the activity,
 * then drives it through clicks, menu items, key events or shadow callbacks. It checks the screen
 * text, the intents started, toasts, download requests and the server's data. The helpers at the
 * top unwrap a share chooser, read and close an alert, list attachment names and build the launch
 * intents. The report card tests depend on a fixed order: load the page, take the PDF out of it,
 * hand it over through the page's script interface, then set up storage and the pdf type before
 * tapping download.
 */
package com.dalbenia.vikas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.dalbenia.vikas.activity.DetailAnnouncementActivity;
import com.dalbenia.vikas.activity.DetailDairyActivityOld;
import com.dalbenia.vikas.activity.DetailEventActivity;
import com.dalbenia.vikas.activity.DetailGalleryActivity;
import com.dalbenia.vikas.activity.GalleryImageViewPagerActivity;
import com.dalbenia.vikas.activity.LearningVideoActivity;
import com.dalbenia.vikas.activity.ReportCardActivity;
import com.dalbenia.vikas.activity.WebViewActivity;
import com.dalbenia.vikas.model.FilePathModelClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Uses the shared fixtures of AppTest, such as the server, stored preferences and the helpers that
 * start, follow and wait for screens.
 */
public class DetailsTest extends AppTest {

    /**
     * Base address that every file URL and shared link in these assertions is expected to start
     * with.
     */
    private static final String HOST = "http://127.0.0.1:8765/";
    /**
     * App link that each shared text must contain, whatever screen built it.
     */
    private static final String APP_LINK = HOST + "app?id=com.dalbenia.vikas";

    /** The text the chooser the activity starts would share. */
    private static String sharedText(Activity activity) {
        // The share must be a chooser that wraps an ACTION_SEND intent, and the text is read from
        // that inner intent, so a screen that started SEND directly would fail the first
        // assertion.
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The text of the alert now showing, which is then closed. */
    private static String alert() {
        // The alert may only appear after a server answer, so this waits for it; dismissing it
        // here means the next call waits for a new showing alert instead of reading this one
        // again.
        waitFor("an alert", () -> latestDialog() instanceof AlertDialog && latestDialog().isShowing());
        String text = dialogText(latestDialog());
        latestDialog().dismiss();
        return text;
    }

    /**
     * Reads the display names of the adapter's items in order; a list with no adapter gives an
     * empty list, and each item must be a FilePathModelClass or the cast throws.
     */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // The null check sits in the loop condition, so a list without an adapter ends the loop
        // before getCount is called.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            out.add(((FilePathModelClass) adapter.getItem(i)).getDisplayFileName());
        return out;
    }

    private static Intent announcement(String id) {
        // Heading and date are fixed so the screen and share assertions can find them; only the id
        // varies between a valid, a foreign-branch and a non-numeric announcement.
        return new Intent(context(), DetailAnnouncementActivity.class).putExtra("AnnouncementId", id)
                .putExtra("Heading", "Annual Day").putExtra("Date", "01 Dec 2024");
    }

    /** Announcement 1 as user 201 opens it, once its content shows. */
    private static ActivityController<DetailAnnouncementActivity> openAnnouncement() {
        // commit writes the user id before the activity is built; the read-marking assertion below
        // expects this id, 201, in ReadBy.
        prefs().edit().putString("UseridKey", "201").commit();
        // setup runs the activity through create, start and resume, so the screen begins loading
        // before the wait.
        ActivityController<DetailAnnouncementActivity> screen = Robolectric.buildActivity(DetailAnnouncementActivity.class, announcement("1")).setup();
        View main = screen.get().findViewById(R.id.mainLL);
        // mainLL stays hidden until the announcement has loaded, so its visibility marks when the
        // content is ready.
        waitFor("the announcement", () -> main.getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void announcementShowsMessageAndSplitAttachmentsSharesAndReturns565() throws Exception {
        DetailAnnouncementActivity activity = openAnnouncement().get();
        String shown = screenText(activity);
        assertTrue(shown, shown.contains("Annual Day") && shown.contains("01 Dec 2024"));
        WebView web = activity.findViewById(R.id.webView);
        // The shadow records the data last loaded into the WebView as base64; decoding it as UTF-8
        // gives back the HTML of the message.
        String html = new String(Base64.decode(shadowOf(web).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("Our <b>Annual Day</b> is on 20 December"));
        // Images and videos go to one list and the other files to a second one, each keeping the
        // order of the attachments.
        assertEquals(List.of("annual_day.jpg", "annual_day.mp4"), names(activity.findViewById(R.id.attachedImagesVideos)));
        assertEquals(List.of("annual_day_schedule.pdf"), names(activity.findViewById(R.id.attachedFile)));
        // Opening the announcement is expected to make the server add user 201 to ReadBy of the
        // first announcement.
        assertTrue(server.data().getAsJsonArray("announcements").get(0).getAsJsonObject().get("ReadBy").toString().contains("201"));

        // The share text must hold the heading, date, message text, the schedule's absolute URL
        // and the app link, with the message's HTML tags removed.
        shadowOf(activity).clickMenuItem(R.id.share_intent);
        String text = sharedText(activity);
        for (String part : new String[]{"Annual Day", "01 Dec 2024", "Parents are welcome", HOST + "files/annual_day_schedule.pdf", APP_LINK})
            assertTrue(text, text.contains(part));
        assertFalse(text, text.contains("<b>"));

        // Back first leaves a video of the message shown fullscreen.
        shadowOf(web).getWebChromeClient().onShowCustomView(new View(activity), () -> { });
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainLL).getVisibility());
        // With no fullscreen view left, the second back finishes the screen with result code 565.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(565, shadowOf(activity).getResultCode());
    }

    @Test
    public void aPlayingAttachmentVideoStopsWhenTheScreenPauses() {
        ActivityController<DetailAnnouncementActivity> screen = openAnnouncement();
        // Row 1 is annual_day.mp4, the second name in the image and video list; getChildAt only
        // returns rows once the list has laid them out.
        View row = ((ListView) screen.get().findViewById(R.id.attachedImagesVideos)).getChildAt(1);
        row.findViewById(R.id.attachment_action).performClick();
        // Tapping the action puts a VideoView as the first child of the row's player container,
        // and it starts playing.
        VideoView video = (VideoView) ((ViewGroup) row.findViewById(R.id.attachment_player)).getChildAt(0);
        assertTrue(video.isPlaying());
        // pause drives the activity's onPause, which has to stop the video.
        screen.pause();
        assertFalse(video.isPlaying());
    }

    @Test
    public void announcementOfAnotherBranchOrBadIdShowsTheAlertOnly() {
        prefs().edit().putString("UseridKey", "201").commit();
        // "3" is an announcement of another branch and "abc" is not a number, and both must show
        // the error alert and nothing else.
        for (String id : new String[]{"3", "abc"}) {
            DetailAnnouncementActivity activity = start(DetailAnnouncementActivity.class, announcement(id));
            // alert() closes the dialog, so on the second pass it waits for that activity's own
            // alert.
            assertTrue(alert().contains("Something went wrong"));
            assertEquals(View.GONE, activity.findViewById(R.id.mainLL).getVisibility());
        }
    }

    @Test
    public void diaryShowsSharesAndRefreshesItsEntry() {
        // The diary takes its heading, description and date from extras; the description's HTML
        // shows as plain text.
        Intent intent = new Intent(context(), DetailDairyActivityOld.class).putExtra("heading", "Homework")
                .putExtra("description", "Bring your <b>atlas</b> tomorrow").putExtra("date", "02 Dec 2024");
        DetailDairyActivityOld activity = start(DetailDairyActivityOld.class, intent);
        String shown = screenText(activity);
        assertTrue(shown, shown.contains("Bring your atlas tomorrow") && shown.contains("02 Dec 2024"));
        shadowOf(activity).clickMenuItem(R.id.share);
        String text = sharedText(activity);
        assertTrue(text, text.contains("02 Dec 2024") && text.contains("Bring your atlas tomorrow") && text.contains(APP_LINK));
        // Refresh starts the diary screen again, and the new screen that follow returns has to
        // show the same entry.
        shadowOf(activity).clickMenuItem(R.id.refresh);
        assertTrue(screenText(follow(activity, DetailDairyActivityOld.class)).contains("Bring your atlas tomorrow"));
    }

    private static Intent event(String filepath) {
        // The file path is the only thing the tests vary; FileName gives the name in the list, the
        // toast and the download.
        return new Intent(context(), DetailEventActivity.class).putExtra("className", "V A").putExtra("eventName", "Science Fair")
                .putExtra("createdDate", "05 Dec 2024").putExtra("filepath", filepath).putExtra("FileName", "Fair Schedule.pdf");
    }

    @Test
    public void eventShowsItsAttachmentDownloadsItAndShares() {
        // The path uses a backslash and a space, and the list item holds it with a forward slash
        // and the space as %20.
        DetailEventActivity activity = start(DetailEventActivity.class, event("files\\fair schedule.pdf"));
        String shown = screenText(activity);
        assertTrue(shown, shown.contains("Science Fair") && shown.contains("V A") && shown.contains("Fair Schedule.pdf"));
        ListView list = activity.findViewById(R.id.filePathListView);
        assertEquals("files/fair%20schedule.pdf", ((FilePathModelClass) list.getAdapter().getItem(0)).getFilePath());

        // The row's action enqueues a DownloadManager request; the newest request must point at
        // HOST plus the converted path, and the toast names FileName.
        list.getChildAt(0).findViewById(R.id.attachment_action).performClick();
        DownloadManager manager = (DownloadManager) context().getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(shadowOf(manager).getRequestCount() - 1);
        assertEquals(Uri.parse(HOST + "files/fair%20schedule.pdf"), shadowOf(request).getUri());
        assertEquals("Downloading Fair Schedule.pdf", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.share);
        String text = sharedText(activity);
        // Class, date and event name go on separate lines in the share text.
        assertTrue(text, text.contains("V A\n05 Dec 2024\nScience Fair") && text.contains(APP_LINK));

        // An event without a file lists nothing.
        DetailEventActivity bare = start(DetailEventActivity.class, event(" "));
        assertNull(((ListView) bare.findViewById(R.id.filePathListView)).getAdapter());
    }

    @Test
    public void galleryTilesOpenImagesAtTheirPlaceAndVideosAsTheCodeDecides() {
        // Five attachments: an image, a video file, a video given as a web page, a second image
        // and an image with an empty path; type 1 is an image and 2 a video.
        String attachments = "[{\"AttachmentType\":1,\"FilePath\":\"" + HOST + "files/g1.jpg\",\"FileName\":\"g1.jpg\"},"
                + "{\"AttachmentType\":2,\"FilePath\":\"" + HOST + "files/race.mp4\",\"FileName\":\"race.mp4\"},"
                + "{\"AttachmentType\":2,\"FilePath\":\"https://vimeo.com/12345\",\"FileName\":\"Relay\"},"
                + "{\"AttachmentType\":1,\"FilePath\":\"" + HOST + "files/g2.png\",\"FileName\":\"g2.png\"},"
                + "{\"AttachmentType\":1,\"FilePath\":\"\",\"FileName\":\"lost.jpg\"}]";
        Intent intent = new Intent(context(), DetailGalleryActivity.class).putExtra("AttachmentsStr", attachments)
                .putExtra("heading", "Sports Day").putExtra("date", "06 Dec 2024").putExtra("description", "Races and relays");
        DetailGalleryActivity activity = start(DetailGalleryActivity.class, intent);
        assertEquals("Sports Day", activity.getSupportActionBar().getTitle());
        assertTrue(screenText(activity).contains("Races and relays"));
        ViewGroup quilt = activity.findViewById(R.id.quilt);
        // There is one tile for each attachment, including the one with no path.
        assertEquals(5, quilt.getChildCount());

        // Tile 3 is g2.png; the pager gets 3, its index among all attachments, not 1, its index
        // among the images alone (indices 0, 3 and 4).
        quilt.getChildAt(3).performClick();
        Intent pager = nextStarted(activity);
        assertEquals(3, pager.getIntExtra("position", -1));
        // Started with that intent, the pager opens on page 3 under the gallery heading.
        GalleryImageViewPagerActivity images = start(GalleryImageViewPagerActivity.class, pager);
        assertEquals(3, ((ViewPager) images.findViewById(R.id.gallery_pager)).getCurrentItem());
        assertEquals("Sports Day", images.getSupportActionBar().getTitle());

        // A video whose path is a file goes to LearningVideoActivity with the path as VIDEO_URL.
        quilt.getChildAt(1).performClick();
        Intent video = nextStarted(activity);
        assertEquals(LearningVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(HOST + "files/race.mp4", video.getStringExtra("VIDEO_URL"));

        // A video whose path is a web page goes to WebViewActivity, with the file name as the
        // title.
        quilt.getChildAt(2).performClick();
        Intent web = nextStarted(activity);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://vimeo.com/12345", web.getStringExtra("URL"));
        assertEquals("Relay", web.getStringExtra("Title"));

        // An attachment with an empty path only shows a toast.
        quilt.getChildAt(4).performClick();
        assertEquals("Image not available", ShadowToast.getTextOfLatestToast());
    }

    private static Intent reportCard() {
        // Enrollment and branch-section ids are stored before the screen starts; the intent
        // carries year 12 and term 1, the term as an int extra.
        prefs().edit().putString("studentEnrollmentIdKey", "5001").putString("BranchSectionIDKey", "31").commit();
        return new Intent(context(), ReportCardActivity.class).putExtra("academicyearId", "12").putExtra("TermId", 1).putExtra("TermName", "Term 1");
    }

    @Test
    public void reportCardLoadsTheStudentsPageAndSavesItsDownload() throws Exception {
        ReportCardActivity activity = start(ReportCardActivity.class, reportCard());
        assertEquals("Term 1", activity.getSupportActionBar().getTitle());
        WebView web = activity.findViewById(R.id.reportCardView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL takes enrollment 5001, year 12 and term 1 from the stored values and extras,
        // plus the fixed Head and WithScholastic values.
        assertEquals(HOST + "CCE/CCEReportCard_App_New?StudentEnrollmentID=5001&AcademicYearID=12&TermID=1&Head=1&WithScholastic=-1", url);
        // The shadow WebView runs no page script, so the test fetches the page itself and takes
        // the base64 PDF from its reportCardPdf variable.
        Matcher pdf = Pattern.compile("var reportCardPdf = \"([^\"]+)\"").matcher(fetch(url));
        assertTrue(pdf.find());
        // The wait ends once the page has loaded, whether or not it starts a download.
        Dialog wait = latestDialog();
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertFalse(wait.isShowing());

        // The page's link hands over a blob: the activity asks the page for it and the page answers through "app".
        shadowOf(web).getDownloadListener().onDownloadStart("blob:" + HOST + "5f0c", "WebView", "", "application/pdf", 900);
        View download = activity.findViewById(R.id.action_download);
        assertEquals(View.VISIBLE, download.getVisibility());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("xhr.open('GET', 'blob:" + HOST + "5f0c'"));
        ((ReportCardActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("app"))
                .getBase64FromBlobData("data:application/pdf;base64," + pdf.group(1));

        // As on a phone: Download lies in the external storage, and pdf is a known type.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Makes Downloads a folder inside the external storage and registers pdf as a known type,
        // as on a phone, so saving and the view intent work.
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        // The tap saves the file and starts ACTION_VIEW with the pdf type; the saved file is
        // looked up in Downloads by the name in the view URI.
        download.performClick();
        Intent view = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        File saved = new File(downloads, new File(view.getData().getPath()).getName());
        // ISO-8859-1 maps each byte to one character, so the binary PDF can be searched as text.
        String pdfText = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdfText, pdfText.startsWith("%PDF") && pdfText.contains("(Mathematics: 92 / 100  A1) Tj"));

        // Term 2's screen, tapped before its own PDF arrives, saves nothing of term 1's.
        ReportCardActivity term2 = start(ReportCardActivity.class, reportCard().putExtra("TermId", 2));
        shadowOf((WebView) term2.findViewById(R.id.reportCardView)).getDownloadListener().onDownloadStart("blob:" + HOST + "6a1d", "WebView", "", "application/pdf", 900);
        term2.findViewById(R.id.action_download).performClick();
        assertTrue(alert().contains("Unable to download now!"));
        assertNull(shadowOf(term2).getNextStartedActivity());
    }

    @Test
    public void reportCardDownloadWithoutThePdfFromThePageSaysSo() throws Exception {
        ReportCardActivity activity = start(ReportCardActivity.class, reportCard());
        WebView web = activity.findViewById(R.id.reportCardView);
        // A download that is not a blob gets no script that hands the file over.
        shadowOf(web).getDownloadListener().onDownloadStart(HOST + "files/card.pdf", "WebView", "", "application/pdf", 900);
        assertEquals("javascript: console.log('It is not a Blob URL');", shadowOf(web).getLastLoadedUrl());
        // Since no PDF was handed over by the page, the download tap shows the alert.
        activity.findViewById(R.id.action_download).performClick();
        assertTrue(alert().contains("Unable to download now!"));
    }
}
