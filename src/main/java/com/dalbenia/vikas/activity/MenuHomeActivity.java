/*
 * Shows the signed-in user's home screen: name, branch, profile picture, social links and an
 * options menu, and routes menu entries chosen elsewhere through moveToMenu. onCreate only reads
 * the user, organisation and link values from shared preferences into fields, while onResume calls
 * initializations to bind the views, listeners and profile picture and to warn when offline, so
 * that work repeats on every resume. moveToMenu picks a target from the entry's name and URLs and
 * reaches this screen through the static myActivity handle. Logout clears the logged-in flag, logs
 * an analytics event and restarts the login screen in a new task.
 */
package com.dalbenia.vikas.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.vikas.R;
import com.dalbenia.vikas.db.MyClassBoardDB;
import com.dalbenia.vikas.interfaces.MoveToMenu;
import com.dalbenia.vikas.model.MenuModelClass;
import com.dalbenia.vikas.model.UserModelClass;
import com.dalbenia.vikas.utils.MyGridView;
import com.dalbenia.vikas.utils.RoundedTransformation;
import com.dalbenia.vikas.utils.TransparentProgressDialog;
import com.dalbenia.vikas.utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MenuHomeActivity extends BaseActivity implements View.OnClickListener, MoveToMenu
{
	public static final String TAG = "com.dalbenia.vikas.activity.MenuHomeActivity";

	/**
	 * Static handle to the latest instance. moveToMenu uses it to build URLs and to close the home
	 * screen. It is cleared when that instance is destroyed.
	 */
	public static AppCompatActivity myActivity;

	ArrayList<UserModelClass> siblingsList = new ArrayList<UserModelClass>();
	ArrayList<MenuModelClass> menus = new ArrayList<>();
	MyClassBoardDB db = null;

	ImageView facebookIv, instagramIv, pinterestIv, blogIv, twitterIv, googlePlusIv,youtube;
	TextView title, branch;
	private ImageView icon;
	private RelativeLayout profile;
	private MyGridView mMenus;
	String facebookUrl = "", name, branchStr;
	String userID = "0", studentEnrollmentID = "0", orgId = "0", userTypeId = "0", branchId = "0";
	String tumblerUrl = "", instagramUrl = "", twitterUrl = "", blogUrl = "http://school.example/blog.php", organizationName;
	String youtubeUrl = "";
	private ConnectivityManager conMgr;
	private TransparentProgressDialog mProgressbar;
	private SharedPreferences mSharedPref;
	private SharedPreferences.Editor mEditor;
	private LinearLayout socialMedia_ll;
	private int masterClassId;
	String linkedinUrl = "";
    FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Set to this activity in onCreate; the shown code never reads it.
	 */
	MoveToMenu moveToMenu;


	private String dbName = "";
	private String profilePicPath = "";
	private String academicYearId = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menuhome);
		myActivity = this;
		moveToMenu = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		mSharedPref = this.getSharedPreferences("", Context.MODE_PRIVATE);
		mEditor = mSharedPref.edit();

         // Each read uses the field's current value as the default, so a missing key leaves IDs at
         // "0", URLs at "" and organizationName, name and branchStr at null.
         organizationName = mSharedPref.getString("OrganisationNameKey", organizationName);

					userID = mSharedPref.getString("UseridKey", userID);
					studentEnrollmentID = mSharedPref.getString("studentEnrollmentIdKey", studentEnrollmentID);
                    orgId = mSharedPref.getString("orgnizationIdKey", orgId);
                    userTypeId = mSharedPref.getString("UserTypeIdKey", userTypeId);
                    branchId = mSharedPref.getString("BranchIdKey", branchId);

					facebookUrl = mSharedPref.getString("FacebookURL", facebookUrl);
					tumblerUrl = mSharedPref.getString("TumblerURL", tumblerUrl);
					instagramUrl = mSharedPref.getString("InstagramURL", instagramUrl);

                    academicYearId = mSharedPref.getString("AcademicyearIdKey", academicYearId);

                    linkedinUrl = mSharedPref.getString("LinkedInURL", linkedinUrl);

                    profilePicPath = mSharedPref.getString("ProfilePicPath", profilePicPath);

                    name = mSharedPref.getString("Name", name);

                    branchStr = mSharedPref.getString("branchnameKey", branchStr);

                    twitterUrl = mSharedPref.getString("TwitterURL", twitterUrl);
					youtubeUrl = mSharedPref.getString("YouTubeURL",youtubeUrl);
					getSupportActionBar().setTitle(organizationName);

		// Runtime permissions exist only from Android 6.0 (API 23, M), so the request is skipped
		// on older versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			getMultiplePermissions();

		}

	}

	private void initializations()
	{
		// Created here, not in onCreate; onPause relies on it, which holds because onResume, which
		// calls this method, always runs before onPause.
		mProgressbar = new TransparentProgressDialog(this, R.drawable.progress);
		title = findViewById(R.id.title);
		branch = findViewById(R.id.branch);
		icon = findViewById(R.id.icon);
		profile = findViewById(R.id.profile);
		mMenus =  findViewById(R.id.menus);
		profile.setOnClickListener(this);
					socialMedia_ll = findViewById(R.id.social_media_ll);

                    title.setText(name);
                    branch.setText(branchStr);

                // A missing path, an empty one or the literal text "null" all fall back to the
                // bundled no_profile_image drawable; either image is cropped to 100x100 and
                // rounded.
                if (profilePicPath != null && profilePicPath.equalsIgnoreCase("null") != true && profilePicPath.length() > 0){
					Picasso.get().load(profilePicPath).transform(new RoundedTransformation(100, 2)).resize(100, 100)
							.centerCrop().into(icon);

				} else {
					Picasso.get().load(R.drawable.no_profile_image).transform(new RoundedTransformation(100, 2))
							.resize(100, 100).centerCrop().into(icon);
				}

		facebookIv = findViewById(R.id.facebook);
		facebookIv.setOnClickListener(this);
		youtube = findViewById(R.id.youtube);
		youtube.setOnClickListener(this);
		pinterestIv = findViewById(R.id.pinterest);
		twitterIv = findViewById(R.id.twitter);
		instagramIv = findViewById(R.id.instagram);
		googlePlusIv = findViewById(R.id.googlePlus);
		pinterestIv.setOnClickListener(this);
		twitterIv.setOnClickListener(this);
		instagramIv.setOnClickListener(this);
		googlePlusIv.setOnClickListener(this);
		blogIv = findViewById(R.id.blog);
		blogIv.setOnClickListener(this);

		// Runs on every resume, so the toast can appear again each time the screen returns while
		// the device is offline.
		warnIfOffline();
	}

	/**
	 * Warns the user when no network connection is available.
	 */
	private void warnIfOffline()
	{
		conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network; that case is checked
		// first so the later calls on it cannot throw. The warning only informs the user and
		// blocks nothing.
		if (conMgr.getActiveNetworkInfo() == null || !conMgr.getActiveNetworkInfo().isAvailable()
				|| !conMgr.getActiveNetworkInfo().isConnected())
		{
			Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();

		}
	}

	@Override
	public void moveToMenu(MenuModelClass menuModel) {


		String redirectURL = menuModel.getRedirectURL();
		String webViewURL = menuModel.getWebViewURL();
		String menuName = menuModel.getMenuName();



		// The branches are tested in order, so feedetails and schoolstore win even if the entry
		// also has URLs.
		if(menuName!=null && menuName.equalsIgnoreCase("feedetails"))
		{

			startActivity(new Intent(MenuHomeActivity.this, FeeActivity.class));

		}

        else if(menuName!=null && menuName.equalsIgnoreCase("schoolstore"))
        {

            startActivity(new Intent(MenuHomeActivity.this, SchoolStoreHomeActivity.class));


        }


		else if (webViewURL != null && webViewURL.length()>0 && !webViewURL.equalsIgnoreCase("null"))
        {
			// The URL is completed by Utility.formURL using the static home-screen handle before
			// it is passed to WebViewActivity.
			String formedURL = Utility.formURL(myActivity, webViewURL);

			Intent intent = new Intent(MenuHomeActivity.this, WebViewActivity.class);

			// passing variables
			intent.putExtra("URL", formedURL);
            intent.putExtra("Title", menuModel.getMenuTitle());

			startActivity(intent);

		}
        else if (redirectURL != null && redirectURL.length() > 0 && !redirectURL.equalsIgnoreCase("null"))
        {
            String formURL = Utility.formURL(myActivity, redirectURL);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(formURL));

            // The chooser lets the user pick which app opens the external link.
            startActivity(Intent.createChooser(intent, "Choose"));
        }
		else if (menuName != null && "facebook".equalsIgnoreCase(menuName))
		{
			startActivity(getOpenFacebookIntent(myActivity));

		}
        else if (menuName != null && "youtube".equalsIgnoreCase(menuName))
        {
            Uri webpage = Uri.parse(youtubeUrl);
            startActivity(new Intent(Intent.ACTION_VIEW, webpage));

        }
        else if (menuName != null && "blog".equalsIgnoreCase(menuName))
		{
			Uri webpage = Uri.parse(blogUrl);
			startActivity(new Intent(Intent.ACTION_VIEW, webpage));

		}
		else if (menuName != null && "twitter".equalsIgnoreCase(menuName))
		{
			Uri webpage = Uri.parse(twitterUrl);
			startActivity(new Intent(Intent.ACTION_VIEW, webpage));

		}
		else if (menuName != null && "instagram".equalsIgnoreCase(menuName))
		{
			Uri webpage = Uri.parse(instagramUrl);
			startActivity(new Intent(Intent.ACTION_VIEW, webpage));

		}
		else {

			Intent intent = new Intent(MenuHomeActivity.this, NavigationActivity.class);
			intent.putExtra("ToActivity", menuName);
			intent.putExtra("MenuTitle", menuModel.getMenuTitle());

			startActivity(intent);
			myActivity.finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		switch (id)
        {
            case R.id.action_changepwd:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.action_logout:
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        new ContextThemeWrapper(this, R.style.AlertDialogTheme));
                builder.setMessage("Are you sure you want logout");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // commit writes the flag synchronously, so it is stored before the login
                        // screen starts.
                        mEditor.putBoolean("isloggedin", false);
						mEditor.commit();
                        Intent intent = new Intent(MenuHomeActivity.this, LoginActivity.class);
                        intent.putExtra("From","FromSplash");
                        // NEW_TASK together with CLEAR_TASK drops the whole back stack, so
                        // pressing back from the login screen cannot return to signed-in screens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						SharedPreferences prefs = MenuHomeActivity.this.getSharedPreferences("", Context.MODE_PRIVATE);
						String usernamevalue = prefs.getString("usernamekey", "");

						Bundle params = new Bundle();
						params.putString("user_name", usernamevalue);

						// The stored user name is read before the login screen starts and is sent
						// with the logout event.
						mFirebaseAnalytics.logEvent("EVENT_USER_LOGOUT", params);


						startActivity(intent);

                        finish();
                    }
                });

                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                builder.show();
                break;

            case android.R.id.home:
                finish();
                return true;

            default:
                break;
        }

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v)
	{
		// The checks are separate ifs rather than else-ifs; only one can match because v is a
		// single view.
		if (v == profile)
		{

			 	startActivity(new Intent(MenuHomeActivity.this, ProfileTabsActivity.class));


		}
		if (v == facebookIv)
		{
			// Starting the Facebook intent is wrapped so a failure is only logged and the click
			// does nothing.
			try
			{
				startActivity(MenuHomeActivity.getOpenFacebookIntent(this));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		if (v == youtube)
        {
			// The YouTube icon opens this fixed channel address, not the YouTubeURL value read
			// from preferences.
			Uri webpage = Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID");
			startActivity(new Intent(Intent.ACTION_VIEW, webpage));
		}
		if (v == blogIv) {
			Uri webpage = Uri.parse("http://school.example/blog.php");
			startActivity(new Intent(Intent.ACTION_VIEW, webpage));

		}

	}

	@Override
	protected void onResume()
	{
		initializations();

        SharedPreferences prefs = MenuHomeActivity.this.getSharedPreferences("", Context.MODE_PRIVATE);
        String usernamevalue = prefs.getString("usernamekey", "");


        Bundle params = new Bundle();
        params.putString("user_name", usernamevalue);

        // Each visit to this screen is logged as a PAGE_MENU_HOME event carrying the stored user
        // name.
        FirebaseAnalytics.getInstance(myActivity).logEvent("PAGE_MENU_HOME", params);



        super.onResume();


    }

	@Override
	public void onPause()
	{
		// Dismissing the progress dialog here keeps it from staying attached to a window that is
		// going away.
		if (mProgressbar.isShowing())
		{
			mProgressbar.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Cleared only when the handle still points to this instance, so a newer home screen
		// created first keeps its handle when an older one is destroyed.
		if (myActivity == this)
		{
			myActivity = null;
		}
		super.onDestroy();
	}

	public static Intent getOpenFacebookIntent(Context context)
	{
		try
		{
			context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
		} catch (Exception e)
		{
			return new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.facebook.com/ExampleSchoolPage/"));
		}
	}

}
