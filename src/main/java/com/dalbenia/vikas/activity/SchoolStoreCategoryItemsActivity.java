/*
 * Loads the vendor categories with their items for one kit and subcategory, both taken from the
 * intent extras, and lists them through SchoolStoreVendorCatsAdapter. The list and the empty-state
 * text both stay hidden until the answer arrives, and then exactly one of them is shown. The Up
 * button just finishes the screen.
 */
package com.dalbenia.vikas.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.vikas.R;
import com.dalbenia.vikas.adapter.SchoolStoreVendorCatsAdapter;
import com.dalbenia.vikas.model.SchoolStoreItemsVendorCatsModelClass;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Shows the vendor categories of one store category, each with its items. Opened from a tile of
 * SchoolStoreKitCatsAdapter with the category and kit in the extras.
 */
public class SchoolStoreCategoryItemsActivity extends AppCompatActivity {

    private Activity activity;
    private Context context;
    private ListView mVendorCats;
    private TextView mNoData;
    private int subCategoryId;
    private int schoolStoreItemGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_store_category_items);
        activity = this;
        context = getApplicationContext();
        // Missing extras default to 0 and are sent as 0.
        subCategoryId = getIntent().getIntExtra("SchoolStoreSubCategoryID", 0);
        schoolStoreItemGroupId = getIntent().getIntExtra("SchoolStoreItemGroupId", 0);
        mVendorCats = findViewById(R.id.store_vendor_cats);
        mNoData = findViewById(R.id.store_items_no_data);
        // Hiding both views keeps the screen blank while the request runs, so the empty-state text
        // does not flash.
        mVendorCats.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);
        getSupportActionBar().setTitle(getIntent().getStringExtra("SchoolStoreSubCategoryName"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        new SoapTask(activity, "GET_SchoolStoreVendorCatItemsResult") {
            SoapObject call() throws Exception {
                // The enrollment id is parsed inside call(), so the parse runs on the background
                // thread. A parse failure lands in SoapTask's catch and shows the generic alert.
                return SoapObjectProvider.GetSchoolStoreVendorCatItems(context,
                        Integer.parseInt(getSharedPreferences("", MODE_PRIVATE).getString("studentEnrollmentIdKey", "0")),
                        schoolStoreItemGroupId, subCategoryId);
            }

            // Replaces SoapTask's default Message and Status handling, because the result here is
            // a JSON array that Gson parses into the model list.
            void done(String response) {
                ArrayList<SchoolStoreItemsVendorCatsModelClass> vendorCats = new Gson().fromJson(response,
                        new TypeToken<ArrayList<SchoolStoreItemsVendorCatsModelClass>>() {}.getType());
                mVendorCats.setAdapter(new SchoolStoreVendorCatsAdapter(context, activity, vendorCats, false));
                // An empty array, e.g. [], hides the list and shows the no-data text instead.
                mVendorCats.setVisibility(vendorCats.size() > 0 ? View.VISIBLE : View.GONE);
                mNoData.setVisibility(vendorCats.size() > 0 ? View.GONE : View.VISIBLE);
            }
        }.start();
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
