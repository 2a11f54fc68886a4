/*
 * Checks the cold start with nothing stored. The splash screen hands off to the login screen,
 * marks the intent as coming from the splash, and the login screen then shows its user name and
 * password fields.
 */
package com.dalbenia.vikas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dalbenia.vikas.activity.LoginActivity;
import com.dalbenia.vikas.activity.SplashActivity;

import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void launchWithNothingStoredOpensLoginWithItsFields() {
        SplashActivity splash = start(SplashActivity.class);
        // The splash screen's next launch is only captured, not run, so the test starts the login
        // activity itself from that same intent.
        Intent intent = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("FromSplash", intent.getStringExtra("From"));
        LoginActivity login = start(LoginActivity.class, intent);
        assertTrue(login.findViewById(R.id.musername_edittext_on_imageview).getVisibility() == View.VISIBLE);
        assertTrue(login.findViewById(R.id.mpassword_edittext_on_imageview).getVisibility() == View.VISIBLE);
    }
}
