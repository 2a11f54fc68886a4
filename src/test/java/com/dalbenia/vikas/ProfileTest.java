/*
 * Exercises the student profile flow end to end against a local school server: an account is
 * stored and signed in, a student is chosen, and then the profile menu and tabbed profile screen
 * are checked. Screens are reached by capturing each launched intent and starting the target
 * activity from it. Edits take two routes, a separate edit screen for a whole group and inline
 * dialogs for single fields, and results are checked on screen, in the server's student data and
 * in the device's profile table. Masking flags, a failing server route and a second account cover
 * the hidden, error and non-editable cases.
 */
package com.dalbenia.vikas;

import static com.dalbenia.vikas.StudentsTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalbenia.vikas.activity.ChangePasswordActivity;
import com.dalbenia.vikas.activity.EditProfileDetailsActivity;
import com.dalbenia.vikas.activity.LoginActivity;
import com.dalbenia.vikas.activity.NavigationActivity;
import com.dalbenia.vikas.activity.ParentDetailsSelectionForLoginActivity;
import com.dalbenia.vikas.activity.ProfileActivity;
import com.dalbenia.vikas.activity.ProfileMenuActivity;
import com.dalbenia.vikas.activity.ProfileTabsActivity;
import com.dalbenia.vikas.activity.SettingsActivity;
import com.dalbenia.vikas.activity.StudentQRAndBarCodeActivity;
import com.dalbenia.vikas.db.MyClassBoardDB;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import schoolserver.SchoolServer;

public class ProfileTest extends AppTest {

    /** Stores the account's students on the device as Add Account does, signs in and chooses the student at row. */
    private static Intent choose(String user, String password, int row) {
        // Waiting for the add screen to finish keeps the sign-in from running before the account's
        // students are stored.
        waitFor("the account stored", AccountTest.add("FromProfile", user, password)::isFinishing);
        // Returns the launched intent without starting it; callers start it themselves or ignore
        // it.
        return nextStarted(chooseStudent(user, password, row));
    }

    /** The profile screen as the menu's header opens it, once its refresh has built the tabs. */
    private static ActivityController<ProfileTabsActivity> openProfile() {
        // setup runs the activity through create, start and resume; the wait needs both a filled
        // father's name and no showing dialog, so callers never read the screen mid-refresh.
        ActivityController<ProfileTabsActivity> tabs = Robolectric.buildActivity(ProfileTabsActivity.class).setup();
        waitFor("the parent details", () -> text(tabs.get(), R.id.txt_father_name_text).length() > 0 && !latestDialog().isShowing());
        return tabs;
    }

    /**
     * A missing id gives an empty string, so waitFor conditions can poll before the view exists;
     * any view found is assumed to be a TextView.
     */
    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    /**
     * Unlike text, a missing id here throws instead of returning false.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps an inline edit icon, enters the value and presses OK. */
    private static Dialog inlineEdit(Activity activity, int icon, String value) {
        assertTrue(shown(activity, icon));
        activity.findViewById(icon).performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.edit_feedback)).setText(value);
        dialog.findViewById(R.id.ok_btn).performClick();
        return dialog;
    }

    /**
     * Reads the server's live record, so checks see what the app last sent; tests pair the index
     * with the row given to choose.
     */
    private static JsonObject student(int index) {
        return server.data().getAsJsonArray("students").get(index).getAsJsonObject();
    }

    @Test
    public void theHubsProfileItemOpensTheMenuThatShowsTheStudentAndOpensEachSection() {
        NavigationActivity hub = start(NavigationActivity.class, opens(choose("parent1", "vikas123", 1), NavigationActivity.class));
        shadowOf(hub).clickMenuItem(R.id.action_profile);
        ProfileMenuActivity menu = follow(hub, ProfileMenuActivity.class);
        assertTrue(screenText(menu).contains("Diya Sharma\nII >> B\nMain Branch"));
        // tiles and sections are parallel arrays: tile i must open the hub with a ToActivity extra
        // equal to sections[i], so the two arrays must change together.
        int[] tiles = {R.id.Diarylayout, R.id.Messageslayout, R.id.assignmentsLayout, R.id.Attaindancelayout, R.id.Announcementslayout,
                R.id.timetebleLayout, R.id.icon_gallery, R.id.icon_feedetails, R.id.icon_eventcalender, R.id.transportLayout, R.id.reportCardlayout};
        String[] sections = {"classdiary", "messages", "assignments", "attendance", "announcements", "timetable", "gallery",
                "feedetails", "eventcalendar", "Transport", "reportcard"};
        for (int i = 0; i < tiles.length; i++) {
            menu.findViewById(tiles[i]).performClick();
            assertEquals(sections[i], opens(nextStarted(menu), NavigationActivity.class).getStringExtra("ToActivity"));
        }

        menu.findViewById(R.id.icon_blog).performClick();
        assertEquals("http://school.example/blog.php", nextStarted(menu).getDataString());
        menu.findViewById(R.id.qss).performClick();
        opens(nextStarted(menu), ProfileTabsActivity.class);
        shadowOf(menu).clickMenuItem(R.id.changepassword);
        opens(nextStarted(menu), ChangePasswordActivity.class);
        // Confirming logout must return to login marked as from the splash, clear isloggedin (the
        // default of true makes a missing key fail) and finish both the menu and the student list
        // held in ProfileActivity.mActivityObj.
        shadowOf(menu).clickMenuItem(R.id.logout);
        answer("Do you want logout?", DialogInterface.BUTTON_POSITIVE);
        assertEquals("FromSplash", opens(nextStarted(menu), LoginActivity.class).getStringExtra("From"));
        assertFalse(prefs().getBoolean("isloggedin", true));
        assertTrue(menu.isFinishing() && ProfileActivity.mActivityObj.isFinishing());
    }

    @Test
    public void theStudentProfileShowsHeaderDetailsTabsAndTheEnrollmentCode() {
        // Recording starts before the screen loads so the photo request is captured when it
        // happens.
        List<String> photos = StudentsTest.recordPhotos();
        choose("parent1", "vikas123", 1);
        ProfileTabsActivity tabs = openProfile().get();
        String text = screenText(tabs);
        // Whole newline-joined blocks are compared, which pins the order of each label and its
        // value, not just their presence.
        assertTrue(text, text.contains("Diya Sharma\nII >> B\nMain Branch\nPersonal Details\nParent Details"));
        assertTrue(text, text.contains("Admission Number\nADM5002\nDate of Birth\n2018-08-12\nClass Group\nPrimary\nBlood Group\nA+"));
        assertTrue(text, text.contains("Email\nrajesh@example.com\nMobile\n9000000001"));
        waitFor("the photo", () -> photos.contains(context().getString(R.string.ImageBaseUrl) + "files/NoPicture.png"));
        shadowOf(tabs).clickMenuItem(R.id.menu_setting);
        opens(nextStarted(tabs), SettingsActivity.class);
        shadowOf(tabs).clickMenuItem(R.id.action_qr_code);
        StudentQRAndBarCodeActivity qr = follow(tabs, StudentQRAndBarCodeActivity.class);
        assertTrue(screenText(qr).contains("Diya Sharma") && screenText(qr).contains("ENR5002"));
    }

    @Test
    public void parentDetailsShowTheStoredValuesAndAGroupEditIsSavedAndShown() {
        choose("parent1", "vikas123", 0);
        ActivityController<ProfileTabsActivity> tabs = openProfile();
        String text = screenText(tabs.get());
        assertTrue(text, text.contains("Rajesh Sharma") && text.contains("9000000001") && text.contains("meena@example.com")
                && text.contains("21 Park Street, Pune"));
        // A guardian with no stored name is shown as -NA-.
        assertEquals("-NA-", text(tabs.get(), R.id.guardian_name_text));
        assertTrue(shown(tabs.get(), R.id.edit_father_img) && shown(tabs.get(), R.id.edit_mother_img) && shown(tabs.get(), R.id.edit_address_img));
        tabs.get().findViewById(R.id.edit_father_img).performClick();
        EditProfileDetailsActivity edit = follow(tabs.get(), EditProfileDetailsActivity.class);
        waitFor("the father's fields", () -> screenText(edit).contains("Father's Mobile"));
        // The edit screen builds its fields in code, and child 3 of the layout is the father's
        // mobile field, so reordering those fields breaks this lookup.
        EditText mobile = (EditText) ((LinearLayout) edit.findViewById(R.id.editFieldsLayout)).getChildAt(3);
        assertEquals("9000000001", mobile.getText().toString());
        mobile.setText("12345");
        edit.findViewById(R.id.editSaveBtn).performClick();
        // A 5-digit number is refused with an alert and the screen stays open; the 10-digit one
        // below is saved and closes it.
        answer("Father's Mobile must have 10 digits.", DialogInterface.BUTTON_POSITIVE);
        assertFalse(edit.isFinishing());
        mobile.setText("9111111111");
        edit.findViewById(R.id.editSaveBtn).performClick();
        waitFor("the saved profile", edit::isFinishing);
        assertEquals("Your profile has been updated.", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming triggers the refresh that loads the saved number.
        tabs.pause().resume();
        waitFor("the new number", () -> text(tabs.get(), R.id.txt_father_phone_text).equals("9111111111"));
    }

    @Test
    public void anInlineEditChecksTheEntrySendsItAndUpdatesTheDevice() {
        choose("parent1", "vikas123", 1);
        ProfileTabsActivity tabs = openProfile().get();
        // An empty number, a 5-digit number and an incomplete e-mail each produce their own toast
        // message.
        inlineEdit(tabs, R.id.edit_father_phone_img, "");
        assertEquals("Enter Mobile Number", ShadowToast.getTextOfLatestToast());
        inlineEdit(tabs, R.id.edit_father_phone_img, "12345");
        assertEquals("Enter Valid Mobile Number", ShadowToast.getTextOfLatestToast());
        inlineEdit(tabs, R.id.edit_father_email_img, "rajesh@");
        assertEquals("Enter Valid Email", ShadowToast.getTextOfLatestToast());
        // A valid entry closes the dialog at once while the server record changes later, hence the
        // polling.
        assertFalse(inlineEdit(tabs, R.id.edit_mother_phone_img, "9333333333").isShowing());
        waitFor("the new phone", () -> "9333333333".equals(student(1).get("MotherPhone").getAsString()));
        assertFalse(inlineEdit(tabs, R.id.edit_mother_email_img, "meena.s@example.com").isShowing());
        waitFor("the new e-mail", () -> "meena.s@example.com".equals(student(1).get("MotherEmailID").getAsString()));
        waitFor("the device's row", () -> !latestDialog().isShowing());
        assertEquals("9333333333", text(tabs, R.id.txt_mother_phone_text));
        assertEquals("meena.s@example.com", text(tabs, R.id.txt_mother_email_text));
        // The ids 202 and 5002 select the chosen student's stored row; going by the asserted
        // values, columns 14 to 17 hold father phone, father e-mail, mother phone and mother
        // e-mail.
        Cursor row = new MyClassBoardDB(context()).getProfileDataBasedOnId("202", "5002");
        assertTrue(row.moveToFirst());
        assertEquals("9333333333", row.getString(16));
        assertEquals("meena.s@example.com", row.getString(17));
    }

    @Test
    public void aMaskedInlineEditKeepsTheOtherStoredValuesAndAFailedOneLeavesTheDevicesRow() throws Exception {
        try {
            choose("parent1", "vikas123", 1);
            // The mask flags are set after choosing the student but before opening the profile, so
            // the screen renders masked.
            prefs().edit().putBoolean("MaskMobile", true).putBoolean("MaskEmail", true).commit();
            ProfileTabsActivity tabs = openProfile().get();
            // Captured before any edit as the baseline that both later row checks compare with.
            String mother = student(1).get("MotherPhone").getAsString() + " " + student(1).get("MotherEmailID").getAsString();
            assertTrue(text(tabs, R.id.txt_mother_phone_text).startsWith("******"));
            inlineEdit(tabs, R.id.edit_father_phone_img, "9444444444");
            waitFor("the new phone", () -> "9444444444".equals(student(1).get("FatherPhone").getAsString()));
            waitFor("the device's row", () -> !latestDialog().isShowing());
            // Only the last four digits stay visible: 9444444444 shows as six stars followed by
            // 4444.
            assertEquals("******4444", text(tabs, R.id.txt_father_phone_text));
            Cursor row = new MyClassBoardDB(context()).getProfileDataBasedOnId("202", "5002");
            assertTrue(row.moveToFirst());
            // The row holds the unmasked new number while the other three contacts keep their
            // earlier values, so masked display text is never written back.
            assertEquals("9444444444 rajesh@example.com " + mother,
                    row.getString(14) + " " + row.getString(15) + " " + row.getString(16) + " " + row.getString(17));

            // Every call to this route now throws, so the next inline edit fails on the server and
            // the device row must keep the old mother values.
            server.register("UpdateParentdetails_App", a -> { throw new IllegalStateException("down"); });
            inlineEdit(tabs, R.id.edit_mother_phone_img, "9555555555");
            StudentsTest.dialogWith("Something went wrong");
            row = new MyClassBoardDB(context()).getProfileDataBasedOnId("202", "5002");
            assertTrue(row.moveToFirst());
            assertEquals(mother, row.getString(16) + " " + row.getString(17));
        } finally {
            server.stop();
            server = SchoolServer.start(8765);
        }
    }

    @Test
    public void maskedContactsAreHiddenAndAGroupTheServerDoesNotOfferHasNoEditIcon() {
        // This account passes through the verification screen: the first send-to option is chosen,
        // the server's code for id 103 is polled for and entered.
        LoginActivity login = signIn("parent3", "otp12345");
        ParentDetailsSelectionForLoginActivity verify = follow(login, ParentDetailsSelectionForLoginActivity.class);
        ((RadioButton) ((RadioGroup) verify.findViewById(R.id.otpSendToGroup)).getChildAt(0)).setChecked(true);
        verify.findViewById(R.id.otpSendBtn).performClick();
        waitFor("the code", () -> server.otp(103) != null);
        ((EditText) verify.findViewById(R.id.otpCodeET)).setText(server.otp(103));
        verify.findViewById(R.id.otpVerifyBtn).performClick();
        ProfileActivity list = StudentsTest.openList(nextStarted(verify)).get();
        StudentsTest.pick(list, 0);
        // The launched intent is discarded because the profile screen is built directly.
        nextStarted(list);
        ProfileTabsActivity tabs = openProfile().get();
        // Phones keep their last four digits, e-mails keep their first character and domain, and
        // the address is fully replaced.
        assertEquals("******0001", text(tabs, R.id.txt_father_phone_text));
        assertEquals("l******@example.com", text(tabs, R.id.txt_mother_email_text));
        assertEquals("XXXXXX", text(tabs, R.id.txt_address_text));

        // The second account's ischangepwd is set to 0 only for this sign-in and restored to 1 in
        // finally, so the shared server data is unchanged for other tests.
        StudentsTest.account(1).addProperty("ischangepwd", 0);
        try {
            choose("parent2", "change123", 0);
        } finally {
            StudentsTest.account(1).addProperty("ischangepwd", 1);
        }
        tabs = openProfile().get();
        assertTrue(shown(tabs, R.id.edit_father_img) && shown(tabs, R.id.edit_mother_img));
        // This account's address group has no edit icon, while both parent groups still do.
        assertFalse(shown(tabs, R.id.edit_address_img));
    }
}
