/*
 * Sets the action bar title and up arrow and adds the fee fragment to fee_container on a fresh
 * start only. The screen closes when the up arrow is tapped.
 */
package com.dalbenia.vikas.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.vikas.R;
import com.dalbenia.vikas.fragment.FeeDueDetailsFragment;

/**
 * Hosts FeeDueDetailsFragment, which loads and shows the stored student's fee dues.
 */
public class FeeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee);
        getSupportActionBar().setTitle("Fee Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // On recreation the fragment manager restores the existing fragment. Adding one again here
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fee_container, new FeeDueDetailsFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
