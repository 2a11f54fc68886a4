/*
 * Drives the app from its splash screen through each screen it opens, stopping at the first screen
 * that starts nothing new within five seconds. launch builds SplashActivity and hands it to
 * settle, which runs the main looper and polls for a started activity; it returns the newly built
 * screen, or null to end the run. Each time a screen is left, or when the run ends, show prints
 * its visible texts through AppTest.texts and writes a numbered PNG of it. The screens field is
 * the only state shared between calls and orders those files.
 */
package com.dalbenia.vikas;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dalbenia.vikas.activity.SplashActivity;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's host here: launches the manifest's launcher activity under Robolectric against the running
 * stand-in school server, prints each screen it settles on and saves it as a PNG under target/screens.
 * With -Dusername and -Dpassword it signs in on the login screen as a user would.
 * Run: mvn test -Dtest=AppLauncher [-Dusername=... -Dpassword=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    /**
     * Counts saved screenshots; it is incremented before use, so the first file is numbered 01.
     */
    private int screens;

    @Test
    public void launch() throws Exception {
        // Granted on the application before any activity is built, so the app's permission checks
        // already see them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // Set up before the splash screen is built, which is when a device would already have
        // created this provider.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String username = System.getProperty("username"), password = System.getProperty("password");
        boolean typed = false;
        // Each pass moves to the screen settle built; a null return means the current screen
        // stayed put and ends the run.
        for (Activity next; (next = settle(activity)) != null; ) {
            activity = next;
            // The login screen is recognised by its login button rather than by its class, and
            // typed stops a second sign-in if that screen appears again.
            if (!typed && username != null && password != null && activity.findViewById(R.id.mlogin) != null) {
                ((EditText) activity.findViewById(R.id.musername_edittext_on_imageview)).setText(username);
                ((EditText) activity.findViewById(R.id.mpassword_edittext_on_imageview)).setText(password);
                activity.findViewById(R.id.mlogin).performClick();
                typed = true;
            }
        }
    }

    /** Runs the app until it starts another of its screens (returned) or stays put; prints the screen. */
    private Activity settle(Activity activity) throws Exception {
        // A five second window: a screen that starts nothing within it counts as settled.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Runs queued main-thread tasks; the 50 ms sleep below gives background threads time
            // to post their results before the next pass.
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // getNextStartedActivity consumes the intent, so an intent without a component, which
            // cannot be built as a screen here, is dropped and polling goes on.
            if (intent != null && intent.getComponent() != null) {
                // Captured before moving on, so the picture shows the screen that asked for the
                // next one.
                show(activity);
                // asSubclass throws ClassCastException if the named class is not an Activity,
                // which aborts the run.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // Built with the started intent so its extras reach the next screen.
                return Robolectric.buildActivity(type, intent).setup().get();
            }
            Thread.sleep(50);
        }
        show(activity);
        return null;
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println(String.join("\n", AppTest.texts(root)));
        // A width of 0 means no layout pass has run, and createBitmap rejects zero sizes, so the
        // view is laid out at a fixed 480 by 800.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the third capture of LoginActivity becomes
        // target/screens/03-LoginActivity.png, relative to the working directory.
        File file = new File("target/screens", String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved " + file + ")");
    }
}
