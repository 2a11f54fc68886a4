/*
 * Shows the chapters of one learning subject as swipeable tabs, with an action-bar drop-down for
 * switching subjects. The intent supplies the subject list as JSON plus a start position; these
 * fill the list-navigation adapter, and selecting an entry calls onNavigationItemSelected, which
 * stores that subject's fields and starts a GetSubjectChapters task. The task makes a SOAP call
 * off the UI thread, then on the UI thread parses the returned chapter JSON, adds one tab per
 * chapter and binds a new pager adapter. The enrollment and academic-year ids read from
 * preferences in onCreate must be set before any task runs.
 */
package com.dalbenia.vikas.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.vikas.R;
import com.dalbenia.vikas.adapter.LearningChaptersPagerAdapter;
import com.dalbenia.vikas.model.LearningChapterModelClass;
import com.dalbenia.vikas.model.LearningSubjectsModelClass;
import com.dalbenia.vikas.utils.TransparentProgressDialog;
import com.dalbenia.vikas.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class LearningActivity extends AppCompatActivity implements ActionBar.OnNavigationListener {

    private static final String TAG = "com.dalbenia.vikas.activity.LearningActivity";
    public Activity activity;
    FirebaseAnalytics mFirebaseAnalytics;
    String studentEnrollmentId, academicYearId, subjectGUID, subjectName;
    Context context;

    ViewPager viewPager;
    TabLayout tabLayout;
    int subjectId;
    ArrayList<LearningSubjectsModelClass> subjects = new ArrayList<>();
    ArrayList<LearningChapterModelClass> chapters = new ArrayList<>();
    private TransparentProgressDialog mProgressbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        activity = LearningActivity.this;
        context = activity.getApplicationContext();
        SharedPreferences mPreferences = context.getSharedPreferences("",
                Context.MODE_PRIVATE);
        // The default is the field itself, still null here, so a missing key leaves the id null;
        // the later Integer.parseInt then throws inside the background step and the screen ends on
        // the error alert.
        studentEnrollmentId = mPreferences.getString("studentEnrollmentIdKey", studentEnrollmentId);
        academicYearId = mPreferences.getString("AcademicyearIdKey", academicYearId);
        // One dialog is created here and shared by every chapter load.
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.splash);
        initializations();
    }

    private void initializations() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.pager);

        Bundle mBundle = getIntent().getExtras();
        // Without a SubjectPos extra, the first subject is selected.
        int subjectPos = mBundle.getInt("SubjectPos", 0);
        String learningSubjects = mBundle.getString("SubjectsJson", "");

        subjects.clear();
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<LearningSubjectsModelClass>>() {
        }.getType();
        // Replaces the list with a newly parsed one, so the clear above only empties the previous
        // list.
        subjects = gson.fromJson(learningSubjects, type);

        ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayUseLogoEnabled(false);
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) activity).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        // Each subject is rendered in the subjects_spinner text view of each drop-down row using
        // its toString value.
        ArrayAdapter<LearningSubjectsModelClass> spinnerAdapter = new ArrayAdapter<LearningSubjectsModelClass>(context, R.layout.spinner_item, R.id.subjects_spinner, subjects);
        ((AppCompatActivity) activity).getSupportActionBar().setListNavigationCallbacks(spinnerAdapter, this);
        ((AppCompatActivity) activity).getSupportActionBar().setSelectedNavigationItem(subjectPos);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onNavigationItemSelected(int position, long id) {
        // The position indexes the same subjects list given to the drop-down adapter; the three
        // fields set here are read later by the task's background and result steps.
        subjectId = subjects.get(position).getSubjectId();
        subjectName = subjects.get(position).getSubjectName();
        subjectGUID = subjects.get(position).getSubjectGUID();
        if (Utility.hasNetworkConnection(context)) {
            // A fresh task is created per selection because an AsyncTask instance can be executed
            // only once.
            new GetSubjectChapters().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences spe = getSharedPreferences("",Context.MODE_PRIVATE);
        String username = spe.getString("usernamekey", "");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", username);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("PAGE_LEARNING",bundle);

    }

    /**
     * onPreExecute shows the progress dialog, doInBackground performs the SOAP call and keeps the
     * reply in soapObject rather than returning it, and onPostExecute hides the dialog and builds
     * the chapter UI or shows an alert.
     */
    public class GetSubjectChapters extends AsyncTask<String, String, String> {

        SoapObject soapObject;

        @Override
        protected void onPreExecute() {
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Any failure here, including a null or non-numeric enrollment id, is only
                // printed, leaving soapObject null so the result step shows the alert.
                soapObject = SoapObjectProvider.GetSubjectChapters(context, Integer.parseInt(studentEnrollmentId), subjectGUID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismisses only when still showing, so a dialog already closed is left alone.
            if (mProgressbar.isShowing())
                mProgressbar.dismiss();
            if (null != soapObject) {
                try {
                    // A reply without this property is treated as an error and ends in the alert.
                    if (null != soapObject.getProperty("Get_SubjectChaptersResult")) {
                        String learningChapters = soapObject.getProperty("Get_SubjectChaptersResult").toString();
                        chapters.clear();
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<LearningChapterModelClass>>() {
                        }.getType();
                        // The parsed list replaces the field and is later handed to the pager
                        // adapter, so tab i and page i refer to the same chapter.
                        chapters = gson.fromJson(learningChapters, type);
                        for (LearningChapterModelClass lcmc : chapters) {
                            // Tabs are labelled with the chapter names in the order the JSON lists
                            // them.
                            TabLayout.Tab tab = tabLayout.newTab().setText(lcmc.getChapterName());
                            tabLayout.addTab(tab);
                        }
                        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.primary_color));
                        tabLayout.setTabTextColors(getResources().getColor(R.color.tab_bg_color), getResources().getColor(R.color.primary_color));
                        // Moves the tab indicator as pages are swiped; the last subject's listener goes.
                        viewPager.clearOnPageChangeListeners();
                        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                        // Links the tab strip and the pager after both listeners are in place.
                        tabLayout.setupWithViewPager(viewPager);

                        // Selecting tab i moves the pager to page i, the counterpart of the page
                        // listener above, so tapping and swiping stay in step.
                        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                viewPager.setCurrentItem(tab.getPosition());
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {
                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {
                            }
                        });

                        // A new adapter is built per load, so switching subjects replaces the
                        // previous subject's pages.
                        LearningChaptersPagerAdapter learningChaptersPagerAdapter = new LearningChaptersPagerAdapter(getSupportFragmentManager(), chapters, subjectName, subjectGUID);
                        viewPager.setAdapter(learningChaptersPagerAdapter);
                        // Each load opens on the first chapter.
                        viewPager.setCurrentItem(0);
                    } else {
                        // A reply that holds no chapter result ends on the same alert as a failed
                        // call or a parse error.
                        Utility.showAlertDialog(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utility.showAlertDialog(activity);
                }
            } else
                Utility.showAlertDialog(activity);
        }
    }
}
