/*
 * Shows the signed-in student's profile: a header with photo, name, class and section, and branch,
 * and a two-tab pager of personal and parent details. All of it is read from the app's
 * SharedPreferences. onCreate wires the views and paints the header from whatever is already
 * cached. Each onResume logs an analytics page event and, if a network is connected, fetches the
 * student profile with Retrofit. A successful response overwrites the cached profile keys,
 * attaches the pager adapter and repaints the header, so the pager has no pages until the first
 * response with a body arrives.
 */
package com.dalbenia.vikas.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.vikas.R;
import com.dalbenia.vikas.adapter.ProfileViewPagerAdapter;
import com.dalbenia.vikas.db.MyClassBoardDB;
import com.dalbenia.vikas.model.StudentInfoModel;
import com.dalbenia.vikas.network.ApiClient;
import com.dalbenia.vikas.network.ApiInterface;
import com.dalbenia.vikas.utils.RoundedTransformation;
import com.dalbenia.vikas.utils.TransparentProgressDialog;
import com.dalbenia.vikas.utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ProfileTabsActivity extends AppCompatActivity
{
    private static final String TAG = ProfileTabsActivity.class.getName();
    Context context;
    private Typeface fontRoboto;
    /**
     * path holds the profile picture location after getProfileData has normalized it; name and
     * branchStr keep the last values painted into the header.
     */
    String path = "", name = "", className = "";
    String enrolmentCode = "";
    String branchStr = "";
    private AppCompatActivity myActivity;
    private TransparentProgressDialog mProgressbar;
    MyClassBoardDB db = null;
    ImageView imgIcon;
    TextView txtName, txtBranch, txtClassText;
    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEditor;
    String userId = "", studentEnrolmentId = "";
    private ConnectivityManager conMgr;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Tab positions from this array are passed straight to viewPager.setCurrentItem, so this order
     * is also the page order the pager shows.
     */
    private String[] titles = {"Personal Details", "Parent Details"};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_tabs);
        // The application context, not the activity, is used for the database and
        // SharedPreferences.
        context = getApplicationContext();
        myActivity = ProfileTabsActivity.this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            fontRoboto = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        } else
        {
            fontRoboto = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Profile");
        // Shown by getStudentDetails and dismissed in both Retrofit callbacks, so it stays up for
        // exactly one request.
        mProgressbar = new TransparentProgressDialog(ProfileTabsActivity.this, R.drawable.dot_circle);    //custom progress bar

        // setUpIDs must run first, because getProfileData reads mSharedPref and writes into the
        // views that setUpIDs looks up.
        setUpIDs();
        getProfileData();
    }

    private void setUpIDs()
    {
        imgIcon = findViewById(R.id.icon);
        db = new MyClassBoardDB(context);
        // This is the same preferences file that ReportCardActivity opens, so keys such as
        // studentEnrollmentIdKey and usernamekey are shared between the two screens.
        mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
        // The current field value is the default, so a missing key leaves userId as an empty
        // string.
        userId = mSharedPref.getString("UseridKey", userId);
        studentEnrolmentId = mSharedPref.getString("studentEnrollmentIdKey", studentEnrolmentId);
        txtName = findViewById(R.id.title);
        txtClassText = findViewById(R.id.txtClassText);
        txtBranch = findViewById(R.id.txtBranch);
        txtName.setTypeface(Typeface.SERIF);
        txtClassText.setTypeface(fontRoboto);
        txtBranch.setTypeface(fontRoboto);

        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(titles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = findViewById(R.id.viewPager);
        // Together with the tab listener below, this forms a two-way link: swiping a page selects
        // its tab, and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
            }
        });
    }

    private void getProfileData()
    {
        // Only paths containing NoPicture get the base URL prepended, and only once. For example,
        // "~/NoPicture.png" loses the tilde to become "/NoPicture.png" and is then prefixed. Any
        // other stored path is used exactly as it is stored.
        path = mSharedPref.getString("ProfilePicPath", "");
        path = path.replace("~", "");
        //check path contains Nopicture or not
        if (path.contains("NoPicture") && !path.contains(getResources().getString(R.string.ImageBaseUrl)))
        {
            path = getResources().getString(R.string.ImageBaseUrl) + path;
        }
        // An empty path, or the literal text "null" in any case, falls back to the bundled
        // no_image drawable. Both branches apply the same rounded transform and 100×100 centre
        // crop.
        if (!path.equalsIgnoreCase("null") && path.length() > 0)
        {
            Picasso.get().load(path).transform(new RoundedTransformation(100, 2)).resize(100, 100).centerCrop().into(imgIcon);

        } else
        {
            Picasso.get().load(R.drawable.no_image).transform(new RoundedTransformation(100, 2)).resize(100, 100).centerCrop().into(imgIcon);
        }

        name = mSharedPref.getString("Name", "");
        txtName.setText(name);
        branchStr = mSharedPref.getString("branchnameKey", "");
        txtBranch.setText(branchStr);
        // Stored values "5" and "A" display as "5 >> A". If both keys are missing, the text is
        // just " >> ".
        txtClassText.setText(mSharedPref.getString("Class", "") + " >> " + mSharedPref.getString("SectionNameKey", ""));
    }

    private void getStudentProfile()
    {
        // The active network info is checked three times. A null result means there is no network,
        // so only a toast is shown, no request is made and the progress dialog never appears.
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected())
        {
            getStudentDetails();
        } else
        {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    //GetStudentProfile
    private void getStudentDetails()
    {

        // The dialog is shown only when it is not already showing, so a request started while
        // another is pending does not show it a second time.
        if (mProgressbar != null && !mProgressbar.isShowing())
        {
            mProgressbar.show();
        }
        Retrofit retrofit = ApiClient.getClient(getResources().getString(R.string.api_login));
        ApiInterface service = retrofit.create(ApiInterface.class);
        // The call runs asynchronously through enqueue, and on Android Retrofit delivers the
        // callbacks on the main thread, which is why they can touch views directly.
        Call<ArrayList<StudentInfoModel>> profileCall = service.GetStudentProfile(Integer.parseInt(userId), "SECURITY_KEY_PLACEHOLDER");

        profileCall.enqueue(new Callback<ArrayList<StudentInfoModel>>()
        {
            @Override
            public void onResponse(Call<ArrayList<StudentInfoModel>> call, Response<ArrayList<StudentInfoModel>> response)
            {
                // The dialog is dismissed before the response is inspected, so it closes whatever
                // the outcome.
                if (mProgressbar != null && mProgressbar.isShowing())
                {
                    mProgressbar.dismiss();
                }
                // Any non-null body counts as success, even an empty list. In that case nothing is
                // cached, but the adapter is still attached. Only the first student in the list is
                // used.
                if (response != null && response.body() != null)
                {
                    ArrayList<StudentInfoModel> students = response.body();

                    if (students.size() > 0)
                    {
                        StudentInfoModel student = students.get(0);
                        // This overwrites Name and ProfilePicPath, the keys getProfileData reads,
                        // as well as the parent, guardian and personal fields stored under other
                        // keys.
                        mEditor.putString("Name", student.getFullName());
                        mEditor.putString("ProfilePicPath", student.getPhotoUpload());
                        mEditor.putString("ParentEmailIdKey", student.getEmail());
                        mEditor.putString("ParentMobileKey", student.getMobileNumber());

                        mEditor.putString("Parent_address", student.getAddress());
                        mEditor.putString("Father_name", student.getFatherName());
                        mEditor.putString("Mother_name", student.getMotherName());
                        mEditor.putString("Father_phone", student.getFatherPhone());
                        mEditor.putString("Mother_phone", student.getMotherPhone());
                        mEditor.putString("Father_email_id", student.getFatherEmailID());
                        mEditor.putString("Mother_email_id", student.getMotherEmailID());
                        mEditor.putString("Admission_number", student.getStudentReferencesCode());

                        mEditor.putString("Aadhar_Number", student.getAadhaarNumber());
                        mEditor.putString("Date_of_birth", student.getDateOfBirth());
                        mEditor.putString("Class_group", student.getClassGroupName());
                        mEditor.putString("Blood_Group", student.getBloodGroup());

                        //GurdianName, GuardianRelationship, GurdianPhone, GurdianEmailID, GurdianPhoto
                        mEditor.putString("GurdianName", student.getGurdianName());
                        mEditor.putString("GuardianRelationship", student.getGuardianRelationship());
                        mEditor.putString("GurdianPhone", student.getGurdianPhone());
                        mEditor.putString("GurdianEmailID", student.getGurdianEmailID());
                        mEditor.putString("GurdianPhoto", student.getGurdianPhoto());

                        // commit writes synchronously, so the getProfileData call below already
                        // reads the new values.
                        mEditor.commit();
                    }
                    //setting adapter to view pager
                    ProfileViewPagerAdapter adapter = new ProfileViewPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
                    // A new adapter is built on every successful response, which means on each
                    // resume with a network. Its page count comes from the two tabs added in
                    // setUpIDs.
                    viewPager.setAdapter(adapter);
                    // The pager returns to whichever tab was selected before the adapter was
                    // replaced.
                    viewPager.setCurrentItem(tabLayout.getSelectedTabPosition());
                    getProfileData();
                } else
                {
                    // A null body, which Retrofit returns for non-2xx responses, shows the shared
                    // alert instead of updating anything.
                    Utility.showAlertDialog(myActivity);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StudentInfoModel>> call, Throwable t)
            {
                if (mProgressbar != null && mProgressbar.isShowing())
                {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(myActivity);
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        String userName = mSharedPref.getString("usernamekey", "");
        final Bundle mBundle = new Bundle();
        mBundle.putString("user_name", userName);
        final FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ProfileTabsActivity.this);
        // Every resume logs a PAGE_PROFILE event tagged with the stored user name.
        mFirebaseAnalytics.logEvent("PAGE_PROFILE", mBundle);

        // Because the fetch runs on every resume, coming back to this screen refreshes the cached
        // profile.
        getStudentProfile();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id)
        {
            case R.id.action_qr_code:
                // Returns true, so the superclass handler is not called for this item.
                startActivity(new Intent(getApplicationContext(), StudentQRAndBarCodeActivity.class));
                return true;

            case R.id.menu_setting:
                startActivity(new Intent(ProfileTabsActivity.this, SettingsActivity.class));
                break;
            case android.R.id.home:
                // The action-bar up arrow behaves like the back button.
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
