package com.dalbenia.vikas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalbenia.vikas.activity.LoginActivity;
import com.dalbenia.vikas.activity.ProfileActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

/** Runs the app under Robolectric against a fresh stand-in school server for each test class. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static SchoolServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SchoolServer.start(8765);
    }

    /** The permissions the app asks for, granted as the user would; Picasso's provider, created at start on a device. */
    @Before
    public void setUpHost() throws Exception {
        // each test is a fresh start of the app: Picasso's singleton would keep the last test's quit threads
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        Robolectric.setupContentProvider(PicassoProvider.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return context().getSharedPreferences("", Context.MODE_PRIVATE);
    }

    /** Lets the main looper and the app's background work run until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The next screen the activity starts, waiting for it. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor("a started activity", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context(), type));
    }

    /** The intent, checked to open the screen of that type. */
    protected static Intent opens(Intent intent, Class<?> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the screen another one asked for, with its intent. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        return start(type, opens(nextStarted(from), type));
    }

    protected static LoginActivity openLogin() {
        return start(LoginActivity.class, new Intent(context(), LoginActivity.class).putExtra("From", "FromSplash"));
    }

    /** Stores the chosen student as ProfileActivity's row click does (string keys, and the year and class as ints). */
    protected static void storeStudent(int enrollmentId, int userId, int branchId, int yearId, int classId) {
        prefs().edit().putString("studentEnrollmentIdKey", "" + enrollmentId).putString("UseridKey", "" + userId)
                .putString("BranchIdKey", "" + branchId).putString("orgnizationIdKey", "5")
                .putString("EnrollmentCode", "ENR" + enrollmentId).putString("AcademicyearIdKey", "" + yearId)
                .putString("ClassidKey", "" + classId).putInt("AcademicYearId", yearId).putInt("AcademicClassId", classId).commit();
    }

    /** Types the user name and password on the login screen and presses login. */
    protected static LoginActivity signIn(String user, String password) {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.musername_edittext_on_imageview)).setText(user);
        ((EditText) login.findViewById(R.id.mpassword_edittext_on_imageview)).setText(password);
        login.findViewById(R.id.mlogin).performClick();
        return login;
    }

    /** Signs in and picks the student of the row in the sibling list; the list, which then starts the next screen. */
    protected static ProfileActivity chooseStudent(String user, String password, int row) {
        ProfileActivity profile = follow(signIn(user, password), ProfileActivity.class);
        ListView list = profile.findViewById(R.id.profiles_list);
        waitFor("students", () -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        shadowOf(list).performItemClick(row);
        return profile;
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button of an androidx AlertDialog. */
    protected static void press(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Dialog waitForDialog() {
        Dialog before = latestDialog();
        waitFor("a dialog", () -> latestDialog() != before && latestDialog() != null && latestDialog().isShowing());
        return latestDialog();
    }

    /** Every visible text under the view. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The page at the address, as the web view would load it. */
    protected static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    protected static String screenText(Activity activity) {
        return String.join("\n", texts(activity.getWindow().getDecorView()));
    }

    protected static String dialogText(Dialog dialog) {
        assertNotNull(dialog);
        return String.join("\n", texts(dialog.getWindow().getDecorView()));
    }
}
