/*
 * Fetches the kits for the organisation, branch, enrollment, class and academic year kept in
 * shared preferences, and lists each kit as a two-line row. The kits field is both the adapter's
 * data and what the click listener reads by position. A tapped row therefore opens
 * SchoolStoreKitCatsActivity with that kit's level, id and name. The options menu adds a
 * Notifications item beside the Up button.
 */
package com.dalbenia.vikas.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.vikas.R;
import com.dalbenia.vikas.model.KitWiseModelClass;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Lists the school store kits of the stored student. A kit opens its categories in
 * SchoolStoreKitCatsActivity; the action bar item opens the store notifications.
 */
public class SchoolStoreHomeActivity extends AppCompatActivity {

    /**
     * Any id other than android.R.id.home works here, because onOptionsItemSelected tells the two
     * apart by id.
     */
    private static final int MENU_NOTIFICATIONS = 1;
    private Activity activity;
    private Context context;
    private ListView mKits;
    private TextView mNoData;
    /**
     * Starts empty so the click listener always has a list; done replaces it with the parsed kits.
     */
    private ArrayList<KitWiseModelClass> kits = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_store_home);
        activity = this;
        context = getApplicationContext();
        mKits = findViewById(R.id.store_kits);
        mNoData = findViewById(R.id.store_no_data);
        mKits.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);
        mKits.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the same list the adapter was built from, because done assigns
                // kits before setting the adapter.
                KitWiseModelClass kit = kits.get(position);
                Intent intent = new Intent(activity, SchoolStoreKitCatsActivity.class);
                intent.putExtra("AssignedLevel", kit.getAssignedLevel());
                intent.putExtra("SchoolStoreItemGroupId", kit.getKitId());
                intent.putExtra("SchoolStoreItemGroupName", kit.getKitName());
                startActivity(intent);
            }
        });
        getSupportActionBar().setTitle("School Store");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final SharedPreferences prefs = getSharedPreferences("", MODE_PRIVATE);
        new SoapTask(activity, "GET_SchoolStoreKitsResult") {
            SoapObject call() throws Exception {
                // The ids stored as strings are parsed here, on the background thread, while the
                // class and year ids are read as ints. A missing value is sent as 0.
                return SoapObjectProvider.GetSchoolStoreKits(context,
                        Integer.parseInt(prefs.getString("orgnizationIdKey", "0")),
                        Integer.parseInt(prefs.getString("BranchIdKey", "0")),
                        Integer.parseInt(prefs.getString("studentEnrollmentIdKey", "0")),
                        prefs.getInt("AcademicClassId", 0),
                        prefs.getInt("AcademicYearId", 0));
            }

            void done(String response) {
                // Overrides SoapTask's default message handling, because the result is a JSON
                // array of kits.
                kits = new Gson().fromJson(response, new TypeToken<ArrayList<KitWiseModelClass>>() {}.getType());
                // text1 is passed as the field id so that ArrayAdapter fills it with toString();
                // getView then overwrites both lines.
                mKits.setAdapter(new ArrayAdapter<KitWiseModelClass>(activity, android.R.layout.simple_list_item_2, android.R.id.text1, kits) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        KitWiseModelClass kit = getItem(position);
                        ((TextView) view.findViewById(android.R.id.text1)).setText(kit.getKitName());
                        ((TextView) view.findViewById(android.R.id.text2)).setText("Items: " + kit.getTotalItems()
                                + "   Quantity: " + kit.getItemQuantity()
                                + (kit.getIsPurchased() == 1 ? "   Purchased" : ""));
                        return view;
                    }
                });
                // Exactly one of the list and the no-data text becomes visible, depending on
                // whether any kit came back.
                mKits.setVisibility(kits.size() > 0 ? View.VISIBLE : View.GONE);
                mNoData.setVisibility(kits.size() > 0 ? View.GONE : View.VISIBLE);
            }
        }.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_NOTIFICATIONS, Menu.NONE, "Notifications").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_NOTIFICATIONS) {
            startActivity(new Intent(activity, SchoolStoreNotificationsActivity.class));
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
