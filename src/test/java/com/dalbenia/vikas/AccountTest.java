/*
 * Robolectric tests of adding parent accounts and of the login screen's scanner and camera flows,
 * run against the test server and database that AppTest sets up. Each test drives real activities
 * by filling fields and clicking buttons. It then checks what reached the profile table, the
 * prefs, toasts, dialogs and the next started activity. Server answers arrive asynchronously, so
 * checks that depend on them wait for a condition such as the screen finishing.
 */
package com.dalbenia.vikas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbenia.vikas.activity.AddAccountActivity;
import com.dalbenia.vikas.activity.AddSiblingsActivity;
import com.dalbenia.vikas.activity.LoginActivity;
import com.dalbenia.vikas.activity.MCBScannerActivity;
import com.dalbenia.vikas.activity.ProfileActivity;
import com.dalbenia.vikas.activity.WebViewActivity;
import com.dalbenia.vikas.db.MyClassBoardDB;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class AccountTest extends AppTest {

    static AddAccountActivity add(String from, String user, String password) {
        return add(start(AddAccountActivity.class, new Intent(context(), AddAccountActivity.class).putExtra("From", from)), user, password);
    }

    /**
     * Returns without waiting for the server; callers wait for the screen to finish or for a
     * dialog themselves.
     */
    private static AddAccountActivity add(AddAccountActivity add, String user, String password) {
        ((EditText) add.findViewById(R.id.usernameET)).setText(user);
        ((EditText) add.findViewById(R.id.passwordET)).setText(password);
        add.findViewById(R.id.loginButton).performClick();
        return add;
    }

    /** The profile table's rows as "name/enrollment/username". */
    private static List<String> stored() {
        List<String> rows = new ArrayList<>();
        Cursor c = new MyClassBoardDB(context()).getProfileData();
        while (c.moveToNext()) rows.add(c.getString(0) + "/" + c.getString(23) + "/" + c.getString(27));
        // The cursor is closed before returning, since each call opens a new one.
        c.close();
        return rows;
    }

    @Test
    public void anAddedAccountIsStoredAndListedOnTheSiblingScreen() {
        prefs().edit().putInt("MainStudentEnrollmentId", 5001).commit();
        ActivityController<AddSiblingsActivity> siblings = Robolectric.buildActivity(AddSiblingsActivity.class).setup();
        siblings.get().findViewById(R.id.addAccountBtn).performClick();
        // The leading space in the username is expected to be dropped, as the stored rows show the
        // name without it.
        AddAccountActivity add = add(follow(siblings.get(), AddAccountActivity.class), " parent3", "otp 12345");
        waitFor("the account to be added", add::isFinishing);
        // When opened from the sibling screen, the add screen just finishes and starts nothing
        // new.
        assertNull(shadowOf(add).getNextStartedActivity());
        assertEquals(List.of("Rohan Iyer/5005/parent3", "Anika Iyer/5006/parent3"), stored());
        assertEquals("student-5006-guid", prefs().getString("StudentGUID", null));
        assertEquals("branch-11-guid", prefs().getString("BranchGUID", null));
        // Pausing and resuming the sibling screen is what must bring the new rows into its list.
        siblings.pause().resume();
        waitFor("the sibling screen to list them", () -> screenText(siblings.get()).contains("Rohan Iyer")
                && screenText(siblings.get()).contains("Anika Iyer"));
    }

    @Test
    public void addingAnAccountIsRefusedWhenItCannotBeAdded() {
        add("FromProfile", "", "x");
        assertEquals("Enter Username", ShadowToast.getTextOfLatestToast());
        // A password made only of a space counts as empty.
        add("FromProfile", "parent1", " ");
        assertEquals("Enter Password", ShadowToast.getTextOfLatestToast());
        add("FromProfile", "parent1", "wrong");
        assertTrue(dialogText(waitForDialog()).contains("Invalid username or password"));
        // A refused login stores nothing.
        assertEquals(0, stored().size());

        // from the launch the table is replaced and the sibling list gets the extras it reads
        waitFor("parent4", add("FromProfile", "parent4", "notice123")::isFinishing);
        Intent profile = nextStarted(add("FromSplash", "parent1", "vikas123"));
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(201, profile.getIntExtra("UserId", 0));
        assertEquals(5001, profile.getIntExtra("StudentEnrollmentId", 0));
        assertEquals(11, profile.getIntExtra("MainBranchId", 0));
        assertEquals(List.of("Aarav Sharma/5001/parent1", "Diya Sharma/5002/parent1"), stored());
        // Starting the profile screen with these extras checks that it accepts what the add screen
        // sends.
        start(ProfileActivity.class, profile);

        AddAccountActivity again = add("FromProfile", "parent1", "vikas123");
        assertTrue(dialogText(latestDialog()).contains("Account already exists!!"));
        // Confirming the duplicate dialog closes the add screen.
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(again.isFinishing());

        waitFor("parent4", add("FromProfile", "parent4", "notice123")::isFinishing);
        waitFor("parent3", add("FromProfile", "parent3", "otp12345")::isFinishing);
        // Two rows from parent1, one from parent4 and two from parent3 make five.
        assertEquals(5, stored().size());
        add("FromProfile", "parent2", "change123");
        assertEquals("You can not add more than 4 accounts!", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the five rows as they were.
        assertEquals(5, stored().size());
    }

    @Test
    public void leavingWhileTheAccountIsCheckedAddsNothing() {
        ActivityController<AddAccountActivity> screen = Robolectric.buildActivity(AddAccountActivity.class,
                new Intent(context(), AddAccountActivity.class).putExtra("From", "FromProfile")).setup();
        synchronized (server) { // the server answers only after the screen is gone
            add(screen.get(), "parent3", "otp12345");
            screen.pause().stop().destroy();
        }
        // Adding parent4 afterwards and finding only its row shows that the late parent3 answer
        // stored nothing.
        waitFor("parent4", add("FromProfile", "parent4", "notice123")::isFinishing);
        assertEquals(List.of("Sara Khan/5007/parent4"), stored());
    }

    private static void scanned(Activity login, Intent scan, String text) {
        Barcode barcode = new Barcode();
        // The display and raw values are set to the same text, and scan_type 0 goes with it as the
        // scanner's result.
        barcode.displayValue = barcode.rawValue = text;
        shadowOf(login).receiveResult(scan, CommonStatusCodes.SUCCESS, new Intent().putExtra("ScanValue", barcode).putExtra("scan_type", 0));
    }

    private static String opened(Activity login) {
        // Fails unless the scan opened WebViewActivity; the opened address is read from its URL
        // extra.
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        return web.getStringExtra("URL");
    }

    @Test
    public void aScannedSchoolCodeOpensItsPageOrShowsItsText() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.scanBtn).performClick();
        Intent scan = nextStarted(login);
        assertEquals(MCBScannerActivity.class.getName(), scan.getComponent().getClassName());
        start(MCBScannerActivity.class, scan);

        scanned(login, scan, "https://parents.schoolportal.example/login");
        // An ordinary address is opened unchanged.
        assertEquals("https://parents.schoolportal.example/login", opened(login));

        LocationManager location = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        // GPS is switched on before the GPS school lookup address is scanned.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        scanned(login, scan, "@WEBURL/GetSchoolsByGPS?OrganisationID=@ORGID");
        // @WEBURL becomes the test server's base without its trailing slash, and @ORGID becomes
        // the organisation id 5.
        assertEquals(server.baseUrl().replaceAll("/$", "") + "/GetSchoolsByGPS?OrganisationID=5", opened(login));
        scanned(login, scan, "https://example.org/GetSchoolsByGPS?OrganisationID=@ORGID");
        // The same lookup on another host opens no page.
        assertNull(shadowOf(login).getNextStartedActivity());

        scanned(login, scan, "https://example.org/notours");
        // Other addresses open nothing and are shown in a dialog as a tappable link instead.
        assertNull(shadowOf(login).getNextStartedActivity());
        TextView text = latestDialog().findViewById(R.id.scanViewLink);
        assertEquals("https://example.org/notours", text.getText().toString());
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals("https://example.org/notours", links[0].getURL());
        assertTrue(text.getMovementMethod() != null);
    }

    @Test
    public void aCameraRefusedForGoodIsNotAskedForAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        LoginActivity login = openLogin();
        login.findViewById(R.id.scanBtn).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The denial is passed to the activity directly.
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Camera Permission is Denied", ShadowToast.getTextOfLatestToast());
        // The last request is still the first one, so no second camera request followed the
        // denial.
        assertSame(asked, shadowOf(login).getLastRequestedPermission());
    }
}
