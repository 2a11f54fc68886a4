/*
 * Shows the signed-in student's header and menu tiles, and sends each tap to another screen or a
 * web page. The user and enrollment IDs stored in SharedPreferences drive getProfileData, which
 * queries MyClassBoardDB, fills the header and builds one UserModelClass per row. onCreate creates
 * the shared typeface before initializations binds views and listeners. onResume reloads the
 * profile each time the screen comes back to the front. onClick maps each view to its target, and
 * the options menu handles Up, logout and change password.
 */
package com.dalbenia.vikas.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.vikas.R;
import com.dalbenia.vikas.db.MyClassBoardDB;
import com.dalbenia.vikas.model.MessagesModelClass;
import com.dalbenia.vikas.model.UserModelClass;
import com.dalbenia.vikas.utils.RoundedTransformation;
import com.dalbenia.vikas.utils.TransparentProgressDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Menu screen for the signed-in student: a header with name, class and branch, plus tiles that
 * open sections. Most tiles start NavigationActivity with a "ToActivity" value and finish this screen,
 * so Back from there skips this menu.
 */
public class ProfileMenuActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = ProfileMenuActivity.class.getName();
    /**
     * Set to the current instance in onCreate; the logout handler finishes the screen through this
     * reference.
     */
    private static AppCompatActivity myActivity;
    public static ArrayList<MessagesModelClass> mMessagesList = new ArrayList<>();
    ImageView facebook, gallery, feedetails, eventcalender, blog, youtube, icon;
    LinearLayout Diarylayout, Messageslayout, assignmentsLayout, Attaindancelayout, Announcementslayout,timetebleLayout, reportCardlayout,profileLayout;
    /**
     * These start null. onCreate and getProfileData fill them from SharedPreferences, passing the
     * current value as the default, so a missing key keeps whatever was already held.
     */
    String userID, studentEnrollmentID, name, classnameStr, branchStr, mOrgnizationName, mBranchName;
    /**
     * Static, so every instance shares it, and it is replaced each time onCreate runs.
     */
    public static Typeface fontRoboto;
    TextView title,classname,branch;
    MyClassBoardDB db = null;
    /**
     * Public static handle to the most recently created instance, assigned in onCreate alongside
     * myActivity.
     */
    public static Activity mActivityObj;
    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEditor;
    RelativeLayout profile;
    private ConnectivityManager conMgr;
    private TransparentProgressDialog mProgressbar;
    String path;
    /**
     * Holds one UserModelClass per cursor row from getProfileData. It is cleared before each
     * reload, so repeated onResume calls do not pile up duplicate entries.
     */
    ArrayList<UserModelClass> siblingsList = new ArrayList<>();
    TextView mDiary, mMessages, mSynopsis, mAttendance, mTimeTable, mAnnouncements, mAssignments, mReportCard, mTransport;
    LinearLayout transportLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_menu);

        myActivity =ProfileMenuActivity.this;
        mActivityObj = ProfileMenuActivity.this;

        // The same preferences that getProfileData reads and that the logout handler writes
        // through mEditor.
        mSharedPref = getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();

        userID = mSharedPref.getString("UseridKey", userID);
        studentEnrollmentID = mSharedPref.getString("studentEnrollmentIdKey", studentEnrollmentID);
        mOrgnizationName = mSharedPref.getString("OrganisationNameKey", mOrgnizationName);
        mBranchName = mSharedPref.getString("branchnameKey", mBranchName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(mOrgnizationName);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fontRoboto = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        } else {
            fontRoboto = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        }


        // Runs after the typeface is created, because initializations applies fontRoboto to the
        // text views.
        initializations();


    }


    /**
     * Binds the header, tiles and labels, applies fontRoboto, registers this activity as the one
     * click listener for every tappable view, then loads the profile. Because onClick compares
     * views by identity, a new tile has to be looked up here and given this listener before it
     * reacts to taps.
     */
    private void initializations() {

        mProgressbar = new TransparentProgressDialog(this, R.drawable.progress_orange);

        facebook = findViewById(R.id.icon_facebookIcon);
        blog = findViewById(R.id.icon_blog);
        youtube = findViewById(R.id.icon_youtubeIcon);
        icon = findViewById(R.id.icon);
        gallery = findViewById(R.id.icon_gallery);
        feedetails = findViewById(R.id.icon_feedetails);
        eventcalender = findViewById(R.id.icon_eventcalender);
        title = findViewById(R.id.title);
        classname = findViewById(R.id.classname);
        branch = findViewById(R.id.branch);

        Diarylayout = findViewById(R.id.Diarylayout);
        Messageslayout = findViewById(R.id.Messageslayout);
        assignmentsLayout = findViewById(R.id.assignmentsLayout);
        Attaindancelayout = findViewById(R.id.Attaindancelayout);
        Announcementslayout = findViewById(R.id.Announcementslayout);
        timetebleLayout = findViewById(R.id.timetebleLayout);
        profileLayout = findViewById(R.id.profileLayout);
        reportCardlayout = findViewById(R.id.reportCardlayout);
        transportLayout =findViewById(R.id.transportLayout);
        profile = findViewById(R.id.qss);

        // In the header, only classname and branch get the typeface; title keeps the font from the
        // layout.
        classname.setTypeface(fontRoboto);
        branch.setTypeface(fontRoboto);

        mDiary = findViewById(R.id.tv_ClassDiary);
        mMessages = findViewById(R.id.tv_ClassMessages);
        mSynopsis = findViewById(R.id.tv_ClassSynopsis);
        mAttendance = findViewById(R.id.tv_ClassAttendance);
        mTimeTable = findViewById(R.id.tv_ClassTimeTable);
        mAnnouncements = findViewById(R.id.tv_ClassAnnouncements);
        mAssignments = findViewById(R.id.tv_ClassAssignments);
        mReportCard = findViewById(R.id.tv_ClassReportCard);
        mTransport = findViewById(R.id.tv_transport);

        mDiary.setTypeface(fontRoboto);
        mMessages.setTypeface(fontRoboto);
        mSynopsis.setTypeface(fontRoboto);
        mAttendance.setTypeface(fontRoboto);
        mTimeTable.setTypeface(fontRoboto);
        mAnnouncements.setTypeface(fontRoboto);
        mAssignments.setTypeface(fontRoboto);
        mReportCard.setTypeface(fontRoboto);
        mTransport.setTypeface(fontRoboto);


        facebook.setOnClickListener(this);
        youtube.setOnClickListener(this);
        blog.setOnClickListener(this);

        Diarylayout.setOnClickListener(this);
        Messageslayout.setOnClickListener(this);
        assignmentsLayout.setOnClickListener(this);
        Attaindancelayout.setOnClickListener(this);
        Announcementslayout.setOnClickListener(this);

        gallery.setOnClickListener(this);
        feedetails.setOnClickListener(this);
        eventcalender.setOnClickListener(this);

        timetebleLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        reportCardlayout.setOnClickListener(this);
        profile.setOnClickListener(this);
        transportLayout.setOnClickListener(this);


        // Loads once here; onResume loads again right after, so on first launch the query runs
        // twice.
        getProfileData();

    }

    /**
     * Re-reads the IDs and queries MyClassBoardDB. For each row it updates the header and appends
     * a UserModelClass to siblingsList. With several rows the header shows the last one, because
     * each pass overwrites name, classnameStr, branchStr and path.
     */
    private void getProfileData() {
        db = new MyClassBoardDB(this);

        userID = mSharedPref.getString("UseridKey", userID);
        studentEnrollmentID = mSharedPref.getString("studentEnrollmentIdKey", studentEnrollmentID);

        Cursor c = db.getProfileDataBasedOnId(userID, studentEnrollmentID);
        siblingsList.clear();


        // An empty result leaves the header and these fields as they were, and siblingsList stays
        // empty after the clear above.
        if (c.getCount() != 0) {
            if (c.moveToFirst()) {
                do {
                    name = c.getString(0);
                    // Joins column 6 and column 5, which is also read as the section name, with a
                    // separator. For example, "Grade 5" and "B" give "Grade 5 >> B".
                    classnameStr = c.getString(6)+" >> "+c.getString(5);
                    branchStr = c.getString(3);
                    path = c.getString(21);

                    String userId = c.getString(22);
                    String studentEnrolmentId = c.getString(23);
                    String classId = c.getString(25);
                    String branchSectionId = c.getString(26);
                    String academicYearId = c.getString(24);
                    String enrollmentCode = c.getString(8);
                    String orgId = c.getString(29);
                    String locId = c.getString(30);
                    String branchId = c.getString(31);

                    String parentUserName = c.getString(27);
                    String parentName;
                    String parentMobile="";
                    String parentEmailId="";


                    // Parent name prefers column 12, falls back to column 13, and otherwise is
                    // empty. Email (15, then 17) and mobile (14, then 16) follow the same order
                    // but start as empty strings, so they need no else branch.
                    if (c.getString(12).length() > 0) {
                        parentName = c.getString(12);
                    } else if (c.getString(13).length() > 0) {
                        parentName = c.getString(13);
                    } else {
                        parentName = "";
                    }
                    if (c.getString(15).length() > 0) {
                        parentEmailId= c.getString(15);
                    }
                    else if (c.getString(17).length() > 0) {
                        parentEmailId = c.getString(17);
                    }
                    if (c.getString(14).length() > 0) {
                        parentMobile= c.getString(14);
                    } else if (c.getString(16).length() > 0) {
                        parentMobile = c.getString(16);
                    }
                    String sectionName = c.getString(5);
                    String organisationName =c.getString(2);
                    // Only a non-empty path starts a load; otherwise icon keeps the image it
                    // already shows. Picasso loads asynchronously, resizes to 100 by 100 pixels
                    // and crops from the centre.
                    if (path.length() > 0) {
                        Picasso.get()
                                .load(path)
                                .transform(new RoundedTransformation(100, 2))
                                .resize(100, 100)
                                .centerCrop()
                                .into(icon);

                    }
                    title.setText(name);
                    classname.setText(classnameStr);
                    branch.setText(branchStr);

                    // Copies every value read from this row into one entry, so siblingsList ends
                    // with one entry per row.
                    UserModelClass userModelClass = new UserModelClass();
                    userModelClass.setName(name);
                    userModelClass.setClassName(classnameStr);
                    userModelClass.setBranchName(branchStr);
                    userModelClass.setProfilePicPath(path);
                    userModelClass.setUserId(userId);
                    userModelClass.setStudentEnrolmentId(studentEnrolmentId);
                    userModelClass.setClassId(classId);
                    userModelClass.setBranchSectionId(branchSectionId);
                    userModelClass.setAcademicYearId(academicYearId);
                    userModelClass.setEnrollmentCode(enrollmentCode);
                    userModelClass.setOrgId(orgId);
                    userModelClass.setLocId(locId);
                    userModelClass.setBranchId(branchId);
                    userModelClass.setParentUserName(parentUserName);
                    userModelClass.setParentName(parentName);
                    userModelClass.setParentEmailId(parentEmailId);
                    userModelClass.setParentMobile(parentMobile);
                    userModelClass.setSectionName(sectionName);
                    userModelClass.setOrganisationName(organisationName);
                    siblingsList.add(userModelClass);

                } while (c.moveToNext());

            }
        }
        // The cursor is closed before the database it was read from.
        c.close();
        db.close();

    }


    /**
     * Back ends this screen. The Up item reaches the same result by calling super.onBackPressed
     * directly.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Reloads each time the screen comes to the front. Returning from ProfileTabsActivity or the
     * Transport tile, which leave this menu alive, therefore shows the current database contents.
     */
    @Override
    protected void onResume() {
        getProfileData();
        super.onResume();
    }

    /**
     * Hides the progress dialog if it is up, so it does not stay on screen while the activity is
     * paused.
     */
    @Override
    public void onPause() {
        if (mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
        super.onPause();
    }


    @Override
    public void onClick(final View view) {

        if (view == facebook) {
            Uri uriUrl = Uri.parse("https://www.facebook.com/");
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(launchBrowser);

        } else if (view == youtube) {
            Uri uriUrl = Uri.parse("https://www.youtube.com/");
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(launchBrowser);
        } else if (view == blog) {
            Uri uriUrl = Uri.parse("http://school.example/blog.php");
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(launchBrowser);


        } else if (view == Diarylayout) {
            // NavigationActivity reads "ToActivity" to pick the section. Values are passed exactly as
            // written here, including case, for example "Transport".
            Intent in = new Intent(ProfileMenuActivity.this, NavigationActivity.class);
            in.putExtra("ToActivity", "classdiary");
            in.putExtra("FromActivity", "");
            startActivity(in);
            finish();

        } else if (view == Messageslayout) {
            Intent in = new Intent(ProfileMenuActivity.this, NavigationActivity.class);
            in.putExtra("ToActivity", "messages");
            in.putExtra("FromActivity","");
            startActivity(in);
            finish();

        } else if (view == assignmentsLayout) {
            Intent in = new Intent(ProfileMenuActivity.this, NavigationActivity.class);
            in.putExtra("ToActivity", "assignments");
            in.putExtra("FromActivity","");
            startActivity(in);
            finish();

        } else if (view == Attaindancelayout) {
            Intent in = new Intent(ProfileMenuActivity.this, NavigationActivity.class);
            in.putExtra("ToActivity", "attendance");
            in.putExtra("FromActivity","");
            startActivity(in);
            finish();


        } else if (view == Announcementslayout) {
            Intent in = new Intent(ProfileMenuActivity.this, NavigationActivity.class);
            in.putExtra("ToActivity", "announcements");
            in.putExtra("FromActivity","");
            startActivity(in);
            finish();

        }else if (view == reportCardlayout) {
            Intent in = new Intent(ProfileMenuActivity.this, NavigationActivity.class);
            in.putExtra("ToActivity", "reportcard");
            in.putExtra("FromActivity","");
            startActivity(in);
            finish();

        } 
        else if (view == gallery) {
            Intent in = new Intent(ProfileMenuActivity.this, NavigationActivity.class);
            in.putExtra("ToActivity", "gallery");
            in.putExtra("FromActivity","");
            startActivity(in);
            finish();
        } else if (view == feedetails) {
            Intent in = new Intent(ProfileMenuActivity.this, NavigationActivity.class);
            in.putExtra("ToActivity", "feedetails");
            in.putExtra("FromActivity","");
            startActivity(in);
            finish();
        } else if (view == eventcalender) {
            Intent in = new Intent(ProfileMenuActivity.this, NavigationActivity.class);
            in.putExtra("ToActivity", "eventcalendar");
            in.putExtra("FromActivity","");
            startActivity(in);
            finish();

        }
        else if (view == timetebleLayout) {
            Intent in = new Intent(ProfileMenuActivity.this, NavigationActivity.class);
            in.putExtra("ToActivity", "timetable");
            in.putExtra("FromActivity","");
            startActivity(in);
            finish();
        }
        else if (view == profile) {
            // Opens the profile tabs without finishing, so Back returns here; profileLayout below
            // does the same.
            startActivity(new Intent(ProfileMenuActivity.this, ProfileTabsActivity.class));
        }
        else if (view == profileLayout) {
            startActivity(new Intent(ProfileMenuActivity.this, ProfileTabsActivity.class));
        }
        else if (view == transportLayout) {
            // Unlike the other NavigationActivity tiles, this one does not finish, so Back returns to
            // this menu.
            Intent in = new Intent(ProfileMenuActivity.this, NavigationActivity.class);
            in.putExtra("ToActivity", "Transport");
            in.putExtra("FromActivity","");
            startActivity(in);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Returning true makes the inflated menu appear.
        return true;
    }

    /**
     * Up behaves like Back, logout asks for confirmation first, and change password opens its
     * screen without finishing this one. Every branch except Up falls through to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();


        if (id == android.R.id.home) {

            super.onBackPressed();
            return true;
        }
        else if (id == R.id.logout) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
                    this, R.style.AppTheme_AlertDialog));

            builder.setMessage("Do you want logout?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(
                        DialogInterface dialog,
                        int which) {
                    // Clears the login flag with commit, which writes synchronously, so the flag
                    // is stored before the login screen starts.
                    mEditor.putBoolean("isloggedin", false);
                    mEditor.commit();
                    Intent loginIntent = new Intent(ProfileMenuActivity.this, LoginActivity.class);
                    // LoginActivity receives "FromSplash" in the "From" extra.
                    loginIntent.putExtra("From", "FromSplash");
                    // myActivity is this same instance, as set in onCreate. ProfileActivity is
                    // closed through its static handle, so neither screen stays on the back stack
                    // behind the login screen.
                    myActivity.finish();
                    ProfileActivity.mActivityObj.finish();
                    startActivity(loginIntent);

                    finish();
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(
                        DialogInterface dialog,
                        int which) {
                    // Closes the dialog and leaves the stored login state untouched.
                    dialog.cancel();
                }
            });
            builder.show();
        }
        else if (id == R.id.changepassword) {
            startActivity(new Intent(ProfileMenuActivity.this,ChangePasswordActivity.class));

        }


        // Logout and change password also reach this line, so they return whatever the parent
        // class returns.
        return super.onOptionsItemSelected(item);
    }

}
