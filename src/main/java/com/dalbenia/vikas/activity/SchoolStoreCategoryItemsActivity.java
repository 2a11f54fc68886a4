package com.dalbenia.vikas.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.vikas.R;
import com.dalbenia.vikas.adapter.SchoolStoreVendorCatsAdapter;
import com.dalbenia.vikas.model.SchoolStoreItemsVendorCatsModelClass;
import com.dalbenia.vikas.utils.TransparentProgressDialog;
import com.dalbenia.vikas.utils.Utility;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Shows the vendor categories of one store category, each with its items. Opened from a tile of
 * SchoolStoreKitCatsAdapter with the category and kit in the extras.
 */
public class SchoolStoreCategoryItemsActivity extends AppCompatActivity {

    private Activity activity;
    private Context context;
    private TransparentProgressDialog mProgressbar;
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
        subCategoryId = getIntent().getIntExtra("SchoolStoreSubCategoryID", 0);
        schoolStoreItemGroupId = getIntent().getIntExtra("SchoolStoreItemGroupId", 0);
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.spinnner_new);
        mVendorCats = (ListView) findViewById(R.id.store_vendor_cats);
        mNoData = (TextView) findViewById(R.id.store_items_no_data);
        mVendorCats.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);
        getSupportActionBar().setTitle(getIntent().getStringExtra("SchoolStoreSubCategoryName"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            new GetVendorCatItems().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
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

    // Loads the vendor categories and their items of the chosen category
    public class GetVendorCatItems extends AsyncTask<String, String, String> {
        SoapObject soapObject;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                SharedPreferences prefs = getSharedPreferences("", MODE_PRIVATE);
                soapObject = SoapObjectProvider.GetSchoolStoreVendorCatItems(context,
                        Integer.parseInt(prefs.getString("studentEnrollmentIdKey", "0")),
                        schoolStoreItemGroupId, subCategoryId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (mProgressbar != null && mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }
            try {
                if (soapObject != null) {
                    if (soapObject.getProperty("GET_SchoolStoreVendorCatItemsResult") != null) {
                        String response = soapObject.getProperty("GET_SchoolStoreVendorCatItemsResult").toString();
                        ArrayList<SchoolStoreItemsVendorCatsModelClass> vendorCats = new Gson().fromJson(response,
                                new TypeToken<ArrayList<SchoolStoreItemsVendorCatsModelClass>>() {}.getType());
                        mVendorCats.setAdapter(new SchoolStoreVendorCatsAdapter(context, activity, vendorCats, false));
                        mVendorCats.setVisibility(vendorCats.size() > 0 ? View.VISIBLE : View.GONE);
                        mNoData.setVisibility(vendorCats.size() > 0 ? View.GONE : View.VISIBLE);
                    }
                } else {
                    Utility.showAlertDialog(activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
