/*
 * Robolectric tests of the sibling list opened after sign-in and of what choosing a student does:
 * the rows and photos, the values and menus stored, where fee-only or on-hold students go, how a
 * launch notification type routes just once, removing and adding a sibling, and changing the
 * language. Static package-private helpers open the list through a controller and wait until it is
 * ready, pick rows by position, and find or answer dialogs by their text. The account flag and the
 * sibling map that tests change on the server are restored in finally blocks.
 */
package com.dalbenia.vikas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalbenia.vikas.activity.AddAccountActivity;
import com.dalbenia.vikas.activity.AddSiblingsActivity;
import com.dalbenia.vikas.activity.ChangeLanguageActivity;
import com.dalbenia.vikas.activity.FeeActivity;
import com.dalbenia.vikas.activity.NavigationActivity;
import com.dalbenia.vikas.activity.NotificationsActivity;
import com.dalbenia.vikas.activity.ProfileActivity;
import com.dalbenia.vikas.activity.TransportNotificationsActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StudentsTest extends AppTest {

    /** Opens the sibling list with the intent sign-in started, waiting for the list and the languages. */
    static ActivityController<ProfileActivity> openList(Intent intent) {
        // opens checks that the intent targets ProfileActivity and hands it on, and setup takes
        // the activity through creation to resume.
        ActivityController<ProfileActivity> list = Robolectric.buildActivity(ProfileActivity.class, opens(intent, ProfileActivity.class)).setup();
        // Ready means at least one row and no dialog showing; isShowing is called on latestDialog
        // with no null check, so a dialog must have been shown by then.
        waitFor("the sibling list and languages", () -> rows(list.get()).getChildCount() > 0 && !latestDialog().isShowing());
        return list;
    }

    /** Signs in through LoginActivity and opens the list it starts (with a launch's notification Type). */
    static ActivityController<ProfileActivity> signedInList(String user, String password, String type) {
        Intent intent = nextStarted(signIn(user, password));
        // Type stands for a launch's notification type and is added before the list is created,
        // because the list routes on it when it loads.
        if (type != null) intent.putExtra("Type", type);
        return openList(intent);
    }

    /** Makes Picasso note the address of every image it is asked for. */
    static List<String> recordPhotos() {
        List<String> photos = new CopyOnWriteArrayList<>();
        // The handler sees each request first, records its URI and declines it by returning false,
        // so the request falls through to Picasso's other handlers and load is never used.
        Picasso.setSingletonInstance(new Picasso.Builder(context()).addRequestHandler(new RequestHandler() {
            public boolean canHandleRequest(Request data) {
                photos.add(String.valueOf(data.uri));
                return false;
            }

            public Result load(Request request, int networkPolicy) {
                return null;
            }
        }).build());
        return photos;
    }

    static ListView rows(Activity list) {
        return list.findViewById(R.id.profiles_list);
    }

    static void pick(Activity list, int row) {
        // Passing the row's view, its position and id 0 to performItemClick acts like tapping that
        // row.
        rows(list).performItemClick(rows(list).getChildAt(row), row, 0);
    }

    static Dialog dialogWith(String text) {
        // Waits until the latest dialog is showing and contains the text, then returns that
        // dialog.
        waitFor(text, () -> latestDialog() != null && latestDialog().isShowing() && dialogText(latestDialog()).contains(text));
        return latestDialog();
    }

    static void answer(String text, int which) {
        press(dialogWith(text), which);
    }

    private static void resetSiblings() {
        // Puts back a sibling map in which student 5001 has only 5002, the state the removal and
        // add tests start from.
        server.data().getAsJsonObject("siblings").add("5001", new JsonParser().parse("[5002]"));
    }

    static JsonObject account(int index) {
        return server.data().getAsJsonArray("accounts").get(index).getAsJsonObject();
    }

    @Test
    public void theSiblingListShowsEachStudentWithPhotoAndOffersTheLanguages() {
        List<String> photos = recordPhotos();
        ProfileActivity list = signedInList("parent1", "vikas123", null).get();
        String text = screenText(list);
        // Each row reads name, class >> section, then branch.
        assertTrue(text, text.contains("Aarav Sharma\nV >> A\nMain Branch") && text.contains("Diya Sharma\nII >> B\nMain Branch"));
        // The main student cannot be removed; a sibling can.
        assertEquals(View.GONE, rows(list).getChildAt(0).findViewById(R.id.delete).getVisibility());
        assertEquals(View.VISIBLE, rows(list).getChildAt(1).findViewById(R.id.delete).getVisibility());
        waitFor("the photos", () -> photos.size() >= 2);
        // Student 5001's photo comes from the server, while a student without one falls back to
        // NoPicture.png under the address in the vikas_dps string.
        assertTrue(photos.toString(), photos.contains(server.baseUrl() + "files/s5001.jpg")
                && photos.contains(context().getString(R.string.vikas_dps) + "files/NoPicture.png"));
        // This account offers more than one language, so the item is visible; the fee-only test
        // checks the single-language case.
        assertTrue(shadowOf(list).getOptionsMenu().findItem(R.id.action_change_language).isVisible());
    }

    @Test
    public void choosingAStudentStoresItsValuesAndMenusThenOpensTheHome() {
        JsonObject branch = server.data().getAsJsonArray("branches").get(0).getAsJsonObject();
        // Links set on the first branch must be copied into preferences when a student of that
        // branch is chosen; the Tumblr link is stored under the key spelled TumblerURL.
        branch.addProperty("LinkedInURL", "https://www.linkedin.com/school/vikas");
        branch.addProperty("TumblrUrl", "https://vikas.tumblr.com/");
        ProfileActivity list = signedInList("parent1", "vikas123", null).get();
        pick(list, 1);
        // With no launch type, the home opens without a ToActivity extra.
        assertNull(opens(nextStarted(list), NavigationActivity.class).getStringExtra("ToActivity"));
        assertEquals("Diya Sharma", prefs().getString("Name", null));
        assertEquals("5002", prefs().getString("studentEnrollmentIdKey", null));
        assertEquals("https://www.linkedin.com/school/vikas", prefs().getString("LinkedInURL", null));
        assertEquals("https://vikas.tumblr.com/", prefs().getString("TumblerURL", null));
        assertEquals("1", prefs().getString("LocationIDKey", null));
        assertEquals(12, prefs().getInt("AcademicYearId", 0));
        assertEquals(4, prefs().getInt("AcademicClassId", 0));
        // The texts of inactive menus are stored as well, including the report-card message.
        assertTrue(prefs().getString("InActiveMenus", "").contains("The report card will be published after the exams."));
    }

    @Test
    public void aFeeOnlyStudentGoesToFeesAStudentOnHoldShowsTheMessageAndOneLanguageHidesTheItem() {
        // With ischangepwd at 0, parent2 signs in without the expired-password step; finally sets
        // it back to 1 for the other tests.
        account(1).addProperty("ischangepwd", 0);
        try {
            ProfileActivity list = signedInList("parent2", "change123", null).get();
            assertFalse(shadowOf(list).getOptionsMenu().findItem(R.id.action_change_language).isVisible());
            pick(list, 1);
            // The on-hold student only shows the server's message; after it is dismissed no
            // activity has been started.
            answer("This account is on hold. Please contact the school office.", DialogInterface.BUTTON_POSITIVE);
            assertFalse(latestDialog().isShowing());
            assertNull(shadowOf(list).getNextStartedActivity());
            pick(list, 0);
            // The fee-only student goes straight to fees, and IsAllMenusKey is stored as false.
            opens(nextStarted(list), FeeActivity.class);
            assertFalse(prefs().getBoolean("IsAllMenusKey", true));
        } finally {
            account(1).addProperty("ischangepwd", 1);
        }
    }

    @Test
    public void aLaunchNotificationTypeLeadsOnceToItsScreen() {
        ProfileActivity list = signedInList("parent1", "vikas123", "Attendance").get();
        // The Attendance type opens the notifications screen with attendance=1 for the first
        // student, and that screen lists only attendance messages.
        Intent attendance = opens(nextStarted(list), NotificationsActivity.class);
        assertEquals(1, attendance.getIntExtra("attendance", 0));
        NotificationsActivity notifications = start(NotificationsActivity.class, attendance);
        waitFor("the attendance notifications", () -> screenText(notifications).contains("Aarav arrived late today."));
        assertFalse(screenText(notifications).contains("Parent-teacher meeting"));
        assertEquals("Aarav Sharma", prefs().getString("Name", null));
        // A later manual pick goes to the plain home without ToActivity, so the launch type was
        // used only once.
        pick(list, 1);
        assertNull(opens(nextStarted(list), NavigationActivity.class).getStringExtra("ToActivity"));
    }

    @Test
    public void aLaunchNotificationLeadsAFeeOnlyStudentToFeesOnce() {
        account(1).addProperty("ischangepwd", 0);
        try {
            ActivityController<ProfileActivity> list = signedInList("parent2", "change123", "Attendance");
            opens(nextStarted(list.get()), FeeActivity.class);
            // The current adapter is kept so the test can tell when pause and resume have reloaded
            // the list.
            Object shown = rows(list.get()).getAdapter();
            list.pause().resume();
            waitFor("the reloaded list", () -> rows(list.get()).getAdapter() != shown);
            // After the reload the test waits a further second, then checks that fees were not
            // opened a second time.
            long end = System.currentTimeMillis() + 1000;
            waitFor("a while", () -> System.currentTimeMillis() > end);
            assertNull(shadowOf(list.get()).getNextStartedActivity());
        } finally {
            account(1).addProperty("ischangepwd", 1);
        }
    }

    @Test
    public void aTransportNotificationLeadsToTheStudentsTransportNotifications() {
        ProfileActivity list = signedInList("parent1", "vikas123", "Transport").get();
        TransportNotificationsActivity transport = start(TransportNotificationsActivity.class,
                opens(nextStarted(list), TransportNotificationsActivity.class));
        waitFor("the transport notifications", () -> screenText(transport).contains("Bus on route 3 is 10 minutes late."));
        assertTrue(screenText(transport).contains("Bus on route 3 has left the school."));
    }

    @Test
    public void removingASiblingAsksShowsTheServersMessageAndReloadsTheList() {
        try {
            ProfileActivity list = signedInList("parent1", "vikas123", null).get();
            rows(list).getChildAt(1).findViewById(R.id.delete).performClick();
            // The negative button cancels, and the server's sibling map keeps 5002.
            answer("Are you sure, you want to delete sibling : Diya Sharma", DialogInterface.BUTTON_NEGATIVE);
            assertEquals("[5002]", server.data().getAsJsonObject("siblings").get("5001").toString());
            rows(list).getChildAt(1).findViewById(R.id.delete).performClick();
            // Confirming sends the removal, the server's success message is dismissed, and the
            // list reloads with one row.
            answer("Are you sure, you want to delete sibling : Diya Sharma", DialogInterface.BUTTON_POSITIVE);
            answer("Sibling removed successfully.", DialogInterface.BUTTON_POSITIVE);
            waitFor("the reloaded list", () -> !screenText(list).contains("Diya Sharma"));
            assertEquals(1, rows(list).getChildCount());
        } finally {
            resetSiblings();
        }
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void anAddedSiblingIsListedAndTheChosenLanguageIsTheHomesLanguage() {
        try {
            ActivityController<ProfileActivity> list = signedInList("parent1", "vikas123", null);
            shadowOf(list.get()).clickMenuItem(R.id.add_siblings);
            ActivityController<AddSiblingsActivity> add = Robolectric.buildActivity(AddSiblingsActivity.class, nextStarted(list.get())).setup();
            // A second account signed in on AddAccountActivity makes its students available to
            // add, and resuming the add screen shows them.
            add.get().findViewById(R.id.addAccountBtn).performClick();
            AddAccountActivity account = follow(add.get(), AddAccountActivity.class);
            ((EditText) account.findViewById(R.id.usernameET)).setText("parent3");
            ((EditText) account.findViewById(R.id.passwordET)).setText("otp12345");
            account.findViewById(R.id.loginButton).performClick();
            waitFor("the account stored", account::isFinishing);
            add.pause().resume();
            ListView toAdd = add.get().findViewById(R.id.siblingsToAddList);
            waitFor("the stored students", () -> screenText(add.get()).contains("Rohan Iyer"));
            // The first student is ticked through its card view and then added; the success dialog
            // closes the add screen.
            toAdd.getChildAt(0).findViewById(R.id.cv).performClick();
            add.get().findViewById(R.id.addSiblingBtn).performClick();
            answer("Sibling added successfully.", DialogInterface.BUTTON_POSITIVE);
            assertTrue(add.get().isFinishing());
            // Resuming the sibling list reloads it so the added student appears with class and
            // section.
            list.pause().resume();
            waitFor("the new sibling", () -> screenText(list.get()).contains("Rohan Iyer\nVI >> A"));

            shadowOf(list.get()).clickMenuItem(R.id.action_change_language);
            ChangeLanguageActivity language = follow(list.get(), ChangeLanguageActivity.class);
            ListView languages = language.findViewById(R.id.accountList);
            waitFor("the languages", () -> screenText(language).contains("Hindi"));
            // Choosing the second language stores id 2, and the home opened afterwards must show
            // its menus in Hindi.
            languages.performItemClick(languages.getChildAt(1), 1, 0);
            assertEquals(2, prefs().getInt("ChangedLanguageId", 0));
            pick(list.get(), 0);
            NavigationActivity home = follow(list.get(), NavigationActivity.class);
            waitFor("the menus in Hindi", () -> screenText(home).contains("घोषणाएँ"));
        } finally {
            resetSiblings();
        }
    }
}
