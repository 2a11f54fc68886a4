/*
 * Shows a fixed "About Us" screen whose two text views are drawn in a Roboto typeface loaded from
 * the app's assets. onCreate inflates the layout, loads the font, publishes the instance through a
 * static field and sets up the action bar; onDestroy clears that field. Each time the screen
 * returns to the foreground, onResume logs a page-view analytics event tagged with the stored user
 * name.
 */
package com.dalbenia.vikas.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.vikas.R;

public class InfoActivity extends AppCompatActivity {

    public static AppCompatActivity myActivity;
    private TextView mInfoText,mInfoText2;
    private Typeface fontRoboto;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_fragment);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fontRoboto = Typeface.createFromAsset(getAssets(),
                    "Roboto-Regular.ttf");
        } else {
            fontRoboto = Typeface.createFromAsset(getAssets(),
                    "Roboto-Regular.ttf");
        }
        // Public static reference to the most recently created instance; onDestroy clears it.
        myActivity = this;
        getSupportActionBar().setTitle("About Us");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run after setContentView and after fontRoboto is assigned, because it looks up the
        // views and applies that typeface to them.
        setUpIds();
    }

    private void setUpIds() {
        mInfoText = findViewById(R.id.infotext);
        mInfoText.setTypeface(fontRoboto);
        mInfoText2 = findViewById(R.id.infotext2);
        mInfoText2.setTypeface(fontRoboto);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar's up arrow just finishes this screen like the back key, returning
                // to whichever screen opened it.
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences pref = getSharedPreferences("",Context.MODE_PRIVATE);
        // A missing key yields an empty name, so the event is still logged, just without a user.
        String username = pref.getString("usernamekey", "");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", username);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("PAGE_INFO",bundle);

    }

    @Override
    protected void onDestroy() {
        // Clears the field only if it still points at this instance, so destroying an older
        // instance cannot wipe a newer one's reference.
        if (myActivity == this) {
            myActivity = null;
        }
        super.onDestroy();
    }

}
