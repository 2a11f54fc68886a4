/*
 * Shows one diary entry whose heading, description and date arrive as intent extras. onCreate
 * reads the extras and loads the Roboto font, and then setUpIds finds the two text views, applies
 * the font and renders the description and date as HTML. The options menu shares the entry as
 * plain text through a chooser, reopens the screen with the same extras, or goes back. The
 * hardware back key instead finishes with result code 565 and a custom transition.
 */
package com.dalbenia.vikas.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.vikas.R;

public class DetailDairyActivityOld extends AppCompatActivity {
    TextView mDescriptionText, mMessageDate;
    String mHeadingStr,mDescriptionStr,mDateStr;
    private AppCompatActivity myActivity; //reference to this activity
    private Typeface fontRoboto;
    @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_dairy);
        myActivity = this;

            getSupportActionBar().setTitle("Daily Diary");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getExtras() returns null when the launching intent carries no extras, so this screen
        // must be started with extras or these calls throw.
        mHeadingStr = getIntent().getExtras().getString("heading");
        mDescriptionStr = getIntent().getExtras().getString("description");
        mDateStr = getIntent().getExtras().getString("date");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fontRoboto = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        } else {
            fontRoboto = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        }

            // This runs after fontRoboto and the strings are set because setUpIds applies both to
            // the views.
            setUpIds();
        }
        private void setUpIds() {
            mDescriptionText = findViewById(R.id.message_description);
            mMessageDate = findViewById(R.id.message_date);


            mDescriptionText.setTypeface(fontRoboto);
            mMessageDate.setTypeface(fontRoboto);


            mDescriptionText.setText(Html.fromHtml(mDescriptionStr));
            mMessageDate.setText(Html.fromHtml(mDateStr));
        }

        /**
         * Consumes only the back key's down event. The result is set before finish() so the caller
         * receives code 565 with an empty Intent, and overridePendingTransition must follow
         * finish() to replace the closing animation. Other keys return false, reporting them
         * unhandled.
         */
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
               setResult(565,new Intent());
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
                return true;
            }
            return false;
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_dairy_detail, menu);
            return true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();

            //noinspection SimplifiableIfStatement
            if (id == R.id.share) {

                try {
                    Intent i = new Intent(android.content.Intent.ACTION_SEND);

                    // Concatenating the Spanned from Html.fromHtml turns it into plain text
                    // without tags. The closing link is the playstore_app_url string followed by
                    // this app's package name.
                    i.putExtra(Intent.EXTRA_TEXT, "\n Using ExampleApp : Sample Academy Parent Portal Mobile App \n"+  Html.fromHtml(mDateStr) + " \n " + Html.fromHtml(mDescriptionStr) + " \n App available at \n "+getResources().getString(R.string.playstore_app_url)+ getApplicationContext().getPackageName());
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "Using ExampleApp : Sample Academy Parent Portal Mobile App");
                    startActivity(Intent.createChooser(i, "Share via..."));

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }else  if (id == R.id.refresh) {
                // Starts a fresh copy of this screen with the same extras on top of the current
                // one. The current one is not finished and stays beneath it on the back stack.
                startActivity(new Intent(DetailDairyActivityOld.this, DetailDairyActivityOld.class).putExtras(getIntent()));
            }
            else if (id == android.R.id.home) {
                // The up arrow calls onBackPressed directly and bypasses onKeyDown, so no result
                // code is set and the caller sees the default canceled result.
                super.onBackPressed();
               return true;
            }
            return super.onOptionsItemSelected(item);
        }
}
