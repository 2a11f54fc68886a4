/*
 * Robolectric tests of signing in and launching the app: what is typed on the login screen, the
 * server's possible answers (wrong password, a minimum app version, a notice, an expired password,
 * a one-time code step), remember-me, the splash screen's sign-in from stored preferences, and the
 * forgot-password and forgot-username pages. Each test drives the real activities against the
 * shared local server. It then checks the next started intent, the dialog or toast shown, and the
 * keys written to shared preferences. Where a test changes the server's version setting or an
 * account field, a finally block puts the old value back.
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
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalbenia.vikas.activity.ChangePasswordActivity;
import com.dalbenia.vikas.activity.ForgotPasswordActivity;
import com.dalbenia.vikas.activity.ForgotUsernameActivity;
import com.dalbenia.vikas.activity.LoginActivity;
import com.dalbenia.vikas.activity.ParentDetailsSelectionForLoginActivity;
import com.dalbenia.vikas.activity.ProfileActivity;
import com.dalbenia.vikas.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    /**
     * Types text into the EditText with the given id; a view of another kind under that id would
     * fail the cast.
     */
    private static void set(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void signInStoresTheAccountAndOpensTheSiblingList() {
        // The padded user name and the space inside the password must still sign parent1 in.
        LoginActivity login = signIn(" parent1 ", "vikas 123");
        Intent profile = nextStarted(login);
        opens(profile, ProfileActivity.class);
        // The profile intent carries the ids as ints. Preferences hold the user and enrollment ids
        // as strings and the main enrollment as an int, so both the key names and the types are
        // part of what is checked.
        assertEquals(101, profile.getIntExtra("UserId", 0));
        assertEquals(5001, profile.getIntExtra("StudentEnrollmentId", 0));
        assertEquals(11, profile.getIntExtra("MainBranchId", 0));
        assertEquals("101", prefs().getString("UseridKey", null));
        assertEquals("5001", prefs().getString("studentEnrollmentIdKey", null));
        assertEquals(5001, prefs().getInt("MainStudentEnrollmentId", 0));
        assertEquals("Vikas Public School", prefs().getString("OrganisationNameKey", null));
        assertTrue(prefs().getBoolean("isloggedin", false));
        ProfileActivity list = start(ProfileActivity.class, profile);
        // The sibling list loads asynchronously, so the test waits for one student before checking
        // the other.
        waitFor("the sibling list", () -> screenText(list).contains("Diya Sharma"));
        assertTrue(screenText(list).contains("Aarav Sharma"));
    }

    @Test
    public void signInRefusesEmptyFieldsWrongPasswordAndOldVersions() {
        // A blank user name, and then a password made only of spaces, are refused with a toast;
        // the second case shows the password is checked after trimming.
        LoginActivity login = signIn("", "vikas123");
        assertEquals("Enter Username", ShadowToast.getTextOfLatestToast());
        login = signIn("parent1", "  ");
        assertEquals("Enter Password", ShadowToast.getTextOfLatestToast());

        // A wrong password produces the server's dialog while nothing is started and isloggedin
        // stays false.
        login = signIn("parent1", "wrong");
        assertTrue(dialogText(waitForDialog()).contains("Invalid username or password"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(prefs().getBoolean("isloggedin", false));

        // A minimum version of 2.0, above the app's V 1.0, makes sign-in show the upgrade dialog.
        // Its positive button finishes the login screen without marking the user signed in, and
        // the finally block restores 1.0 so later sign-ins work.
        server.data().addProperty("MinAppVersion", "2.0");
        try {
            login = signIn("parent1", "vikas123");
            Dialog upgrade = waitForDialog();
            assertTrue(dialogText(upgrade).contains("There is newer version of this application available"));
            press(upgrade, DialogInterface.BUTTON_POSITIVE);
            assertTrue(login.isFinishing());
            assertFalse(prefs().getBoolean("isloggedin", false));
        } finally {
            server.data().addProperty("MinAppVersion", "1.0");
        }
    }

    @Test
    public void aNoticeIsShownBeforeSignInContinues() {
        LoginActivity login = signIn("parent4", "notice123");
        Dialog notice = waitForDialog();
        assertTrue(dialogText(notice).contains("The school stays closed on Friday"));
        // While the notice is open nothing has been started; only its positive button lets the
        // sign-in go on to the sibling list.
        assertNull(shadowOf(login).getNextStartedActivity());
        press(notice, DialogInterface.BUTTON_POSITIVE);
        Intent profile = nextStarted(login);
        opens(profile, ProfileActivity.class);
        assertEquals(5007, profile.getIntExtra("StudentEnrollmentId", 0));
        assertTrue(prefs().getBoolean("isloggedin", false));
    }

    @Test
    public void anExpiredPasswordIsChangedAndKeptOnlyWithRememberMe() {
        // flaglogin is set to false before this sign-in, and the stored password is later expected
        // to be empty.
        prefs().edit().putBoolean("flaglogin", false).commit();
        LoginActivity login = signIn("parent2", "change123");
        Dialog expired = waitForDialog();
        assertTrue(dialogText(expired).contains("Your password has expired"));
        press(expired, DialogInterface.BUTTON_POSITIVE);
        // The expired-password dialog leads to the change screen while isloggedin is still false.
        ChangePasswordActivity change = follow(login, ChangePasswordActivity.class);
        assertFalse(prefs().getBoolean("isloggedin", false));
        set(change, R.id.oldPasswordET, "change123");
        set(change, R.id.newPasswordET, "fresh456");
        set(change, R.id.confirmPasswordET, "fresh457");
        change.findViewById(R.id.changePasswordBtn).performClick();
        // Different new and confirm values are caught with this toast, and the screen stays open
        // for a corrected confirmation.
        assertEquals("New Password and Confirm Password do not match", ShadowToast.getTextOfLatestToast());
        set(change, R.id.confirmPasswordET, "fresh456");
        change.findViewById(R.id.changePasswordBtn).performClick();
        // A successful change finishes the screen; waiting on isFinishing covers the server round
        // trip.
        waitFor("the change", change::isFinishing);
        // After the change, passwordkey holds an empty string rather than the new password.
        assertEquals("", prefs().getString("passwordkey", null));
        assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast());

        // the next sign-in uses the new password and the server no longer asks for a change
        follow(signIn("parent2", "fresh456"), ProfileActivity.class);
    }

    @Test
    public void oneTimeCodeSignInReachesTheSiblingListOnlyWithTheRightCode() {
        LoginActivity login = signIn("parent3", "otp12345");
        ParentDetailsSelectionForLoginActivity otp = follow(login, ParentDetailsSelectionForLoginActivity.class);
        RadioGroup sendTo = otp.findViewById(R.id.otpSendToGroup);
        // This account offers four send-to choices, and the first label masks all but the last
        // four digits.
        assertEquals(4, sendTo.getChildCount());
        assertEquals("Suresh Iyer: ******0001", ((RadioButton) sendTo.getChildAt(0)).getText().toString());
        ((RadioButton) sendTo.getChildAt(0)).setChecked(true);
        otp.findViewById(R.id.otpSendBtn).performClick();
        Dialog sent = waitForDialog();
        assertTrue(dialogText(sent).contains("A one-time code has been sent to ******0001"));
        press(sent, DialogInterface.BUTTON_POSITIVE);
        // server.otp(103) reads the code the local server issued to user 103, so the test can type
        // the right one later.
        String code = server.otp(103);

        set(otp, R.id.otpCodeET, code.equals("000000") ? "111111" : "000000");
        otp.findViewById(R.id.otpVerifyBtn).performClick();
        assertTrue(dialogText(waitForDialog()).contains("The code is incorrect"));
        assertNull(shadowOf(otp).getNextStartedActivity());
        assertFalse(prefs().getBoolean("isloggedin", false));

        set(otp, R.id.otpCodeET, code);
        otp.findViewById(R.id.otpVerifyBtn).performClick();
        // Only after the right code does the flow reach the sibling list, now for user 103 and
        // enrollment 5005.
        Intent profile = nextStarted(otp);
        opens(profile, ProfileActivity.class);
        assertEquals(103, profile.getIntExtra("UserId", 0));
        assertEquals(5005, profile.getIntExtra("StudentEnrollmentId", 0));
        assertTrue(prefs().getBoolean("isloggedin", false));
    }

    /** The user name, password and remember box of a login screen. */
    private static String fields(LoginActivity login) {
        // Joins user name, password and checkbox state with slashes, for example
        // parent1/vikas123/true, so one assertion covers all three fields.
        return ((EditText) login.findViewById(R.id.musername_edittext_on_imageview)).getText() + "/"
                + ((EditText) login.findViewById(R.id.mpassword_edittext_on_imageview)).getText() + "/"
                + ((CheckBox) login.findViewById(R.id.mremember_me_checkbox)).isChecked();
    }

    @Test
    public void rememberMeFillsTheFieldsNextTime() {
        LoginActivity login = openLogin();
        CheckBox remember = login.findViewById(R.id.mremember_me_checkbox);
        // If a previous state left the box ticked it is unticked first, so the second click always
        // leaves it ticked.
        if (remember.isChecked()) remember.performClick();
        remember.performClick();
        set(login, R.id.musername_edittext_on_imageview, "parent1");
        set(login, R.id.mpassword_edittext_on_imageview, "vikas123");
        login.findViewById(R.id.mlogin).performClick();
        opens(nextStarted(login), ProfileActivity.class);
        // A fresh splash screen must then sign in from the stored account and go straight to the
        // sibling list.
        opens(nextStarted(start(SplashActivity.class)), ProfileActivity.class);

        login = openLogin();
        assertEquals("parent1/vikas123/true", fields(login));
        // Unticking the box before this sign-in must clear the stored password and leave all three
        // fields blank on the next login screen.
        login.findViewById(R.id.mremember_me_checkbox).performClick();
        login.findViewById(R.id.mlogin).performClick();
        opens(nextStarted(login), ProfileActivity.class);
        assertEquals("", prefs().getString("passwordkey", ""));
        assertEquals("//false", fields(openLogin()));
    }

    private static void storeSignIn(String password) {
        // Writes the signed-in flag, user name and password straight into preferences, so the
        // splash screen tries that account without the login screen.
        prefs().edit().putBoolean("isloggedin", true).putString("usernamekey", "parent1").putString("passwordkey", password).commit();
    }

    @Test
    public void launchSignsInWithTheStoredAccount() {
        storeSignIn("vikas123");
        SplashActivity splash = start(SplashActivity.class,
                new Intent(context(), SplashActivity.class).putExtra("NotificationType", "Announcements"));
        Intent profile = nextStarted(splash);
        opens(profile, ProfileActivity.class);
        assertEquals("Announcements", profile.getStringExtra("Type"));
        assertEquals(101, profile.getIntExtra("UserId", 0));
        assertEquals(11, profile.getIntExtra("MainBranchId", 0));
    }

    @Test
    public void launchWithAStalePasswordOrALink() {
        // A stored password the server refuses sends the user to the login screen with From set to
        // FromSplash and shows the error toast.
        storeSignIn("oldpass");
        SplashActivity splash = start(SplashActivity.class);
        Intent login = nextStarted(splash);
        opens(login, LoginActivity.class);
        assertEquals("FromSplash", login.getStringExtra("From"));
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());

        storeSignIn("vikas123");
        String link = server.baseUrl() + "pages/website.html";
        // A Link extra makes the splash screen open that address in a viewer and finish.
        splash = start(SplashActivity.class, new Intent(context(), SplashActivity.class).putExtra("Link", link));
        Intent view = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link, view.getDataString());
        assertTrue(splash.isFinishing());
        // Running the main looper's pending work proves no sign-in intent follows after the viewer
        // was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordAndUsernameLinksGetTheServersAnswer() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.mforgot_textview_on_forgot_TV).performClick();
        ForgotPasswordActivity forgot = follow(login, ForgotPasswordActivity.class);
        set(forgot, R.id.forgotInputET, "nobody");
        forgot.findViewById(R.id.forgotSubmitBtn).performClick();
        Dialog answer = waitForDialog();
        assertTrue(dialogText(answer).contains("No user was found with the username nobody."));
        press(answer, DialogInterface.BUTTON_POSITIVE);
        // An unknown user name leaves the forgot-password screen open after its dialog is
        // dismissed.
        assertFalse(forgot.isFinishing());
        set(forgot, R.id.forgotInputET, "parent1");
        forgot.findViewById(R.id.forgotSubmitBtn).performClick();
        // A known user name gets the server's answer with a masked address.
        assertTrue(dialogText(waitForDialog()).contains("A password reset link has been sent to r****@example.com."));

        login.findViewById(R.id.mforgot_username_textview).performClick();
        ForgotUsernameActivity username = follow(login, ForgotUsernameActivity.class);
        set(username, R.id.forgotInputET, "9100000002");
        username.findViewById(R.id.forgotSubmitBtn).performClick();
        assertTrue(dialogText(waitForDialog()).contains("Your username parent2 has been sent to ******0002."));
    }
}
