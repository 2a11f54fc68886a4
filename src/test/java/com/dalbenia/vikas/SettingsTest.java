/*
 * Robolectric tests that open the settings screen and check where each option leads: the intent
 * each click starts, the help page and review flow behind them, which mail app gets the feedback,
 * and the About screen's texts. The tests use the shared base class's helpers to sign a student in
 * against a local server and to read the activities or intents that follow. The click helper pairs
 * a view click with reading the next started intent, so each option is checked right after it
 * fires.
 */
package com.dalbenia.vikas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalbenia.vikas.activity.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

    /**
     * Clicks the view with the given id and returns whatever nextStarted reports for the settings
     * screen, so it suits only options whose click starts an activity.
     */
    private static Intent click(SettingsActivity settings, int id) {
        settings.findViewById(id).performClick();
        return nextStarted(settings);
    }

    @Test
    public void settingsOpenEachOption() {
        // Choosing the first student of parent1 fills the branch, enrollment and class values that
        // the feedback body is checked against further down.
        nextStarted(chooseStudent("parent1", "vikas123", 0)); // the prefs hold what the screens read
        SettingsActivity settings = start(SettingsActivity.class);
        assertEquals("Settings", settings.getSupportActionBar().getTitle());
        assertEquals("V 1.0", ((TextView) settings.findViewById(R.id.txt_version)).getText().toString());
        // The view id named for signing out is the one that opens the system notification
        // settings; the package name is checked under the framework's extra key and under the
        // plain "app_package" key.
        Intent notifications = click(settings, R.id.txv_sign_out);
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", notifications.getAction());
        assertEquals("com.dalbenia.vikas", notifications.getStringExtra("android.provider.extra.APP_PACKAGE"));
        assertEquals("com.dalbenia.vikas", notifications.getStringExtra("app_package"));
        Intent privacy = click(settings, R.id.txv_privacy_policy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // The expected address is the server's base URL with the page path appended directly, so
        // it is only a valid address if baseUrl ends with a slash.
        assertEquals(server.baseUrl() + "pages/privacy.html", privacy.getDataString());
        Intent mail = click(settings, R.id.txt_send_feedback);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"admin@school-app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Vikas App Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Branch, enrollment code, class and section, and app version must sit on consecutive
        // lines in this order; the body is passed as the assertion message so a failure prints it.
        assertTrue(body, body.contains("\nBranch : Main Branch\nENR5001\nV - A\nAndroid App Version : V 1.0\n"));
        // No mail app is registered in this test, so the send intent stays implicit; the next test
        // shows a component being set once a particular app is present.
        assertNull(mail.getComponent());
        Intent help = click(settings, R.id.txt_notifications_help);
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        // The help intent is actually started so the WebView's last loaded URL can be read through
        // its shadow.
        WebViewActivity web = start(WebViewActivity.class, help);
        assertEquals(server.baseUrl() + "pages/help.html", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(ChangePasswordActivity.class.getName(), click(settings, R.id.txt_change_pswd).getComponent().getClassName());
        ReviewAndRatingActivity review = start(ReviewAndRatingActivity.class, click(settings, R.id.txt_review_and_rating));
        review.findViewById(R.id.reviewSubmitBtn).performClick();
        // Submitting before any rating is set must only produce this toast; the rating of 4 and a
        // comment are filled in afterwards.
        assertEquals("Please give a rating", ShadowToast.getTextOfLatestToast());
        ((RatingBar) review.findViewById(R.id.reviewRatingBar)).setRating(4);
        ((EditText) review.findViewById(R.id.reviewCommentET)).setText("Very useful");
        review.findViewById(R.id.reviewSubmitBtn).performClick();
        assertTrue(dialogText(waitForDialog()).contains("Thank"));
        // The submitted comment must reach the local server's data, inside its reviews array.
        assertTrue(server.data().getAsJsonArray("reviews").toString(), server.data().getAsJsonArray("reviews").toString().contains("Very useful"));
    }

    @Test
    public void feedbackGoesToGmailWhenItIsInstalled() throws Exception {
        // Two activities accept plain-text ACTION_SEND with the default category, the generic one
        // registered first; the feedback intent must still name the second one, so the screen
        // picks that package explicitly instead of taking the first match.
        ShadowPackageManager pm = shadowOf(context().getPackageManager());
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        ComponentName gmail = new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        for (ComponentName app : new ComponentName[]{mail, gmail}) {
            pm.addActivityIfNotPresent(app);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("text/plain");
            pm.addIntentFilterForActivity(app, filter);
        }
        SettingsActivity settings = start(SettingsActivity.class);
        assertEquals(gmail, click(settings, R.id.txt_send_feedback).getComponent());
    }

    @Test
    public void aboutShowsItsTexts() {
        // follow goes from the student choice to the home screen, whose About menu item then leads
        // to the info screen.
        NavigationActivity hub = follow(chooseStudent("parent1", "vikas123", 0), NavigationActivity.class);
        shadowOf(hub).clickMenuItem(R.id.action_about);
        InfoActivity info = follow(hub, InfoActivity.class);
        assertEquals("About Us", info.getSupportActionBar().getTitle());
        String text = screenText(info);
        assertTrue(text, text.contains("Vikas keeps parents in touch with the school of their children."));
        assertTrue(text, text.contains("Follow fees, announcements"));
    }
}
