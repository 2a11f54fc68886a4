/*
 * On a fresh start, places the home fragment in hub_container and, depending on ToActivity,
 * launches one of three screens over it, so Back returns to the home. A MenuTitle title is applied
 * on every creation, including recreation. The options menu opens help in a web view,
 * notifications, the profile menu or info.
 */
package com.dalbenia.vikas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.vikas.R;
import com.dalbenia.vikas.fragment.MenuHomeFragment;

/**
 * The signed-in home hub. It hosts MenuHomeFragment. The "ToActivity" extra opens the report card,
 * the fee dues or the school store over the home; any other value shows the home, titled with
 * "MenuTitle" when one is given.
 */
public class NavigationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        String menuTitle = getIntent().getStringExtra("MenuTitle");
        if (menuTitle != null && menuTitle.length() > 0) {
            getSupportActionBar().setTitle(menuTitle);
        }
        // After recreation the system restores the fragment. Returning here also keeps the
        // ToActivity launch from repeating, so rotating the device does not reopen the forwarded
        // screen.
        if (savedInstanceState != null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.hub_container, new MenuHomeFragment()).commit();

        String toActivity = getIntent().getStringExtra("ToActivity");
        // Calling equalsIgnoreCase on the constant tolerates a missing extra. A null ToActivity
        // matches none of the three branches, and only the home shows.
        if ("reportcard".equalsIgnoreCase(toActivity)) {
            Intent intent = new Intent(this, ReportCardActivity.class);
            // The academic year id is passed on as the stored string, which is "0" when nothing is
            // stored.
            intent.putExtra("academicyearId", getSharedPreferences("", MODE_PRIVATE).getString("AcademicyearIdKey", "0"));
            startActivity(intent);
        } else if ("feedetails".equalsIgnoreCase(toActivity)) {
            startActivity(new Intent(this, FeeActivity.class));
        } else if ("schoolstore".equalsIgnoreCase(toActivity)) {
            startActivity(new Intent(this, SchoolStoreHomeActivity.class));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // MenuHomeFragment finds the help, notification and gate pass items in this menu.
        getMenuInflater().inflate(R.menu.menu_navigation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_help) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("URL", getString(R.string.help_page_url));
            intent.putExtra("Title", "Help");
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.action_notification) {
            startActivity(new Intent(this, NotificationsActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_profile) {
            startActivity(new Intent(this, ProfileMenuActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_about) {
            startActivity(new Intent(this, InfoActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
