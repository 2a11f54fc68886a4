package com.dalbenia.vikas.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.vikas.R;
import com.dalbenia.vikas.model.KitWiseModelClass;
import com.dalbenia.vikas.utils.TransparentProgressDialog;
import com.dalbenia.vikas.utils.Utility;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Lists the school store kits of the stored student. A kit opens its categories in
 * SchoolStoreKitCatsActivity; the action bar item opens the store notifications.
 */
public class SchoolStoreHomeActivity extends AppCompatActivity {

    private static final int MENU_NOTIFICATIONS = 1;
    private Activity activity;
    private Context context;
    private TransparentProgressDialog mProgressbar;
    private ListView mKits;
    private TextView mNoData;
    private ArrayList<KitWiseModelClass> kits = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_store_home);
        activity = this;
        context = getApplicationContext();
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.spinnner_new);
        mKits = (ListView) findViewById(R.id.store_kits);
        mNoData = (TextView) findViewById(R.id.store_no_data);
        mKits.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);
        mKits.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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

        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            new GetSchoolStoreKits().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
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

    // Loads the kits of the stored student
    public class GetSchoolStoreKits extends AsyncTask<String, String, String> {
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
                soapObject = SoapObjectProvider.GetSchoolStoreKits(context,
                        Integer.parseInt(prefs.getString("orgnizationIdKey", "0")),
                        Integer.parseInt(prefs.getString("BranchIdKey", "0")),
                        Integer.parseInt(prefs.getString("studentEnrollmentIdKey", "0")),
                        prefs.getInt("AcademicClassId", 0),
                        prefs.getInt("AcademicYearId", 0));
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
                    if (soapObject.getProperty("GET_SchoolStoreKitsResult") != null) {
                        String response = soapObject.getProperty("GET_SchoolStoreKitsResult").toString();
                        kits = new Gson().fromJson(response, new TypeToken<ArrayList<KitWiseModelClass>>() {}.getType());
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
                        mKits.setVisibility(kits.size() > 0 ? View.VISIBLE : View.GONE);
                        mNoData.setVisibility(kits.size() > 0 ? View.GONE : View.VISIBLE);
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
