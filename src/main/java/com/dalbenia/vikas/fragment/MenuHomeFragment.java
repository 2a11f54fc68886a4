/*
 * Shows a student's home screen: a profile header, a favourites pager, a module list and
 * social-media links, and it routes menu taps to the right screen. Each resume rebinds the views
 * and starts a chain. Badge counts (SOAP) are stored into shared preferences, then the favourites
 * list (SOAP) fills the pager, then the module list (Retrofit) fills the list view, and each step
 * needs a connected network. One progress dialog is shown by the first step and dismissed when the
 * module list arrives, on most failures, or on pause. Both adapters call back into moveToMenu,
 * which checks the inactive-menu list loaded in onActivityCreated before opening anything; that
 * method must run before onResume because its preference reads feed every request.
 */
package com.dalbenia.vikas.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.vikas.R;
import com.dalbenia.vikas.activity.FeeActivity;
import com.dalbenia.vikas.activity.NavigationActivity;
import com.dalbenia.vikas.activity.SchoolStoreHomeActivity;
import com.dalbenia.vikas.activity.SoapObjectProvider;
import com.dalbenia.vikas.activity.WebViewActivity;
import com.dalbenia.vikas.adapter.FavouriteViewPagerAdapter;
import com.dalbenia.vikas.adapter.ModuleAdapter;
import com.dalbenia.vikas.interfaces.MoveToMenu;
import com.dalbenia.vikas.model.MenuModelClass;
import com.dalbenia.vikas.model.ModuleModelClass;
import com.dalbenia.vikas.model.StudentInActiveMenusModel;
import com.dalbenia.vikas.network.ApiClient;
import com.dalbenia.vikas.network.ApiInterface;
import com.dalbenia.vikas.utils.Constants;
import com.dalbenia.vikas.utils.NonScrollListView;
import com.dalbenia.vikas.utils.RoundedTransformation;
import com.dalbenia.vikas.utils.TransparentProgressDialog;
import com.dalbenia.vikas.utils.Utility;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passes itself as moveToMenu to both adapters, so taps on favourites and on modules share one
 * routing path. As a click listener it serves all social icons through one onClick that tells them
 * apart by view identity.
 */
public class MenuHomeFragment extends Fragment implements View.OnClickListener, MoveToMenu {

    /**
     * Used as the log tag when printing the raw badge-count response.
     */
    public static final String TAG = MenuHomeFragment.class.getName();

    ImageView imgIcon,facebook,twitter,youtube,blog,branchWebsiteUrlIv,instagramIv, googlePlusIv, pinterestIv;
    TextView txtName,txtClassText, txtBranch;
    private Activity myActivity;
    private Context context;
    private TransparentProgressDialog mProgressbar;
    private SharedPreferences mSharedPref;
    private SharedPreferences.Editor mEditor;
    private ScrollView mScrl;
    private NonScrollListView mMenus;
    private RelativeLayout mFavouritesRL;
    private CirclePageIndicator mIndicator;
    private LinearLayout socialMediaLayout;
    private ViewPager pager;
    private MoveToMenu moveToMenu;
    private String organizationName;
    /**
     * The ID fields default to "0" because getString keeps the current value when a key is
     * missing, so Integer.parseInt later turns a missing ID into 0. Any stored value that is not
     * numeric text makes parseInt throw.
     */
    private String userID = "0";
    private String studentEnrollmentID = "0";
    private String orgId = "0";
    private String userTypeId = "0";
    private String branchId = "0";
    private String academicYearId = "0";
    private String dbName = "";
    /**
     * The URL fields start empty, and onClick treats an empty value, null, or the text "null" in
     * any case as no link.
     */
    private String facebookUrl = "", tumblerUrl = "",twitterUrl = "", blogUrl = "",linkedinUrl = "",
            instagramUrl = "", youtubeUrl = "", branchWebsiteUrl = "";
    private int languageId;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Replaced wholesale by each menu response body rather than filled in place.
     */
    private ArrayList<ModuleModelClass> modules = new ArrayList<>();
    private ArrayList<MenuModelClass> favouriteMenus = new ArrayList<>();
    /**
     * Filled from preferences in onActivityCreated and searched by moveToMenu on every tap.
     */
    private ArrayList<StudentInActiveMenusModel> studentInActiveMenus = new ArrayList<>();
    private ConnectivityManager conMgr;
    /**
     * Starts at 0, so the gate pass item stays hidden until a menu response's first module reports
     * 1.
     */
    private int isVisitorManagementEnabled;
    /**
     * Captured in onCreateOptionsMenu so the Retrofit callback can change its visibility later; it
     * stays null until the options menu is created.
     */
    private MenuItem gatePassMenuItem;
    private int masterClassId;

    /**
     * Only inflates the layout; the views are looked up in initializations during onResume, after
     * this view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_menus, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called, which hides the help and notification
        // items and captures the gate pass item.
        setHasOptionsMenu(true);

        myActivity = getActivity();
        // The application context serves toasts, preferences and intents, while the activity is
        // kept separately for dialogs, which need an activity window.
        context = myActivity.getApplicationContext();
        moveToMenu = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(myActivity);
        mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
        // Each read passes the field's current value as its default, so a missing key leaves the
        // field's initial value in place: "0" for IDs, empty for URLs, and null for
        // organizationName.
        organizationName = mSharedPref.getString("OrganisationNameKey", organizationName);
        userID = mSharedPref.getString("UseridKey", userID);
        studentEnrollmentID = mSharedPref.getString("studentEnrollmentIdKey", studentEnrollmentID);
        orgId = mSharedPref.getString("orgnizationIdKey", orgId);
        userTypeId = mSharedPref.getString("UserTypeIdKey", userTypeId);
        branchId = mSharedPref.getString("BranchIdKey", branchId);
        academicYearId = mSharedPref.getString("AcademicyearIdKey", academicYearId);
        facebookUrl = mSharedPref.getString("FacebookURL", facebookUrl);
        tumblerUrl = mSharedPref.getString("TumblerURL", tumblerUrl);
        instagramUrl = mSharedPref.getString("InstagramURL", instagramUrl);
        branchWebsiteUrl = mSharedPref.getString("BranchWebsiteUrl", branchWebsiteUrl);
        linkedinUrl = mSharedPref.getString("LinkedInURL", linkedinUrl);
        // Defaults to 0 when no language change was stored; it is sent unchanged as the language
        // parameter of GetMenuList.
        languageId = mSharedPref.getInt("ChangedLanguageId", 0);
        twitterUrl = mSharedPref.getString("TwitterURL", twitterUrl);
        youtubeUrl = mSharedPref.getString("YouTubeURL", youtubeUrl);

        // The "[]" default makes a missing key parse to an empty list, so the loop in moveToMenu
        // has a list to walk and finds no inactive menus.
        String inactiveMenusStringJson = mSharedPref.getString("InActiveMenus", "[]");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // StudentInActiveMenusModel objects rather than maps.
        Type type = new TypeToken<ArrayList<StudentInActiveMenusModel>>() {
        }.getType();
        studentInActiveMenus = gson.fromJson(inactiveMenusStringJson, type);
    }

    @Override
    public void onResume() {
        // Runs on every resume, so views are rebound and the profile header reflects the
        // preferences as they stand at each return to this screen.
        initializations();

        String userName = mSharedPref.getString("usernamekey", "");
        Bundle params = new Bundle();
        params.putString("user_name", userName);
        // Logs one analytics event per resume, carrying the stored user name, or an empty name if
        // none is stored.
        FirebaseAnalytics.getInstance(myActivity)
                .logEvent("PAGE_MENU_HOME", params);

        // Starts the load chain: badge counts, then favourites, then modules.
        loadStudentBadgeData();

        super.onResume();
    }



    /* Initialisation Method */
    private void initializations() {
        //Loader
        mProgressbar = new TransparentProgressDialog(myActivity, R.drawable.loading_icon);

        // getView() is non-null here because onResume runs after onCreateView has returned the
        // inflated layout.
        mFavouritesRL = getView().findViewById(R.id.favourites_part);
        pager = getView().findViewById(R.id.pager_view);
        mIndicator = getView().findViewById(R.id.indicator);

        mScrl = getView().findViewById(R.id.scrool_view);
        mMenus = getView().findViewById(R.id.menulist);
        mMenus.setDividerHeight(0);

        facebook = getView().findViewById(R.id.home_facebook_img);
        youtube = getView().findViewById(R.id.home_youtube_img);
        blog = getView().findViewById(R.id.home_blog_img);
        twitter = getView().findViewById(R.id.home_twitter_img);
        socialMediaLayout = getView().findViewById(R.id.social_media_layout);
        branchWebsiteUrlIv = getView().findViewById(R.id.website_iv);
        pinterestIv = getView().findViewById(R.id.pinterest_iv);
        instagramIv = getView().findViewById(R.id.instagram_iv);
        googlePlusIv = getView().findViewById(R.id.google_plus_iv);

        imgIcon = getView().findViewById(R.id.home_user_img);
        txtName = getView().findViewById(R.id.txt_home_one);
        txtClassText = getView().findViewById(R.id.txt_home_second);
        txtBranch = getView().findViewById(R.id.txt_home_third);

        // Called only after imgIcon and the three text views are found, since getProfileData
        // writes into them.
        getProfileData();

        facebook.setOnClickListener(this);
        blog.setOnClickListener(this);
        youtube.setOnClickListener(this);
        twitter.setOnClickListener(this);
        pinterestIv.setOnClickListener(this);
        instagramIv.setOnClickListener(this);
        googlePlusIv.setOnClickListener(this);
        branchWebsiteUrlIv.setOnClickListener(this);
    }

    //Get Profile page all Details
    private void getProfileData(){

        String profileUrl = mSharedPref.getString("ProfilePicPath", "");
        // replace removes every tilde, so for example "~/Images/p.jpg" becomes "/Images/p.jpg"
        // before Picasso loads it.
        profileUrl = profileUrl.replace("~","");
        // An empty path or the text "null" falls back to the bundled user drawable. Both branches
        // apply the same transformation and 100x100 centre crop, so the placeholder and the photo
        // have the same shape.
        if(!profileUrl.equalsIgnoreCase("null") && profileUrl.length() >0) {

            Picasso.get().load(profileUrl).transform(new RoundedTransformation(100, 2)).resize(100, 100).centerCrop().into(imgIcon);
        }else{
            Picasso.get().load(R.drawable.user).transform(new RoundedTransformation(100, 2)).resize(100, 100).centerCrop().into(imgIcon);
        }

        String name = mSharedPref.getString("Name", "");
        txtName.setText(name);

        String branchName = mSharedPref.getString("branchnameKey", "");
        txtBranch.setText(branchName);
        // Joins class and section with " - ", so for example "5" and "A" show as "5 - A", and
        // missing values show just " - ".
        txtClassText.setText(mSharedPref.getString("Class", "") + " - " + mSharedPref.getString("SectionNameKey", ""));
    }

    private void getMenuData(){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network short-circuits before isAvailable or isConnected is called.
        // Without a network only a toast is shown, and the dialog raised earlier in the chain is
        // not dismissed here.
        if (cm.getActiveNetworkInfo()!= null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()){
            getMenus();
        }else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void moveToMenu(MenuModelClass menu) {
        // checking students menu is active or not
        boolean isMenuInActive = false;
        String inactiveMenuMessage = "";
        // Linear search by menu id, where the first matching inactive entry supplies the message.
        // For example, a tapped menu with id 12 and an inactive entry for 12 shows that entry's
        // message in an alert instead of opening anything.
        int menuId = menu.getMenuId();
        for (StudentInActiveMenusModel studentInactiveMenuModel : studentInActiveMenus) {
            if (menuId == studentInactiveMenuModel.getMasterMobileAppMenuId()){
                isMenuInActive = true;
                inactiveMenuMessage = studentInactiveMenuModel.getMessage();
                break;
            }
        }
        if (!isMenuInActive) {
            String redirectURL = menu.getRedirectURL();
            String webViewURL = menu.getWebViewURL();
            String menuName = menu.getMenuName();

            // Checks run in a fixed order: fee details and school store by name (ignoring case),
            // then webViewURL opened in-app, then redirectURL opened externally, and otherwise
            // NavigationActivity. For example, a menu named "SchoolStore" that also has a
            // webViewURL still opens SchoolStoreHomeActivity.
            if (menuName != null && menuName.equalsIgnoreCase("feedetails")) {
                Intent intent = new Intent(context, FeeActivity.class);
                startActivity(intent);
            }  else if (menuName != null && menuName.equalsIgnoreCase("schoolstore")) {
                Intent intent = new Intent(context, SchoolStoreHomeActivity.class);
                startActivity(intent);
            } else if (webViewURL != null && webViewURL.length() > 0 && !webViewURL.equalsIgnoreCase("null")) {
                // Both URL branches pass the menu URL through Utility.formURL and use its result,
                // not the raw value.
                String webURL = Utility.formURL(context, webViewURL);

                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("URL", webURL);
                intent.putExtra("Title", menu.getMenuTitle());
                startActivity(intent);
            } else if (redirectURL != null && redirectURL.length() > 0 && !redirectURL.equalsIgnoreCase("null")) {
                String webURL = Utility.formURL(context, redirectURL);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(webURL));

                // A chooser is used, and resolveActivity returning null means no app can open the
                // link, in which case nothing opens and no message is shown.
                Intent chooser = Intent.createChooser(intent, "Choose");
                if (chooser.resolveActivity(context.getPackageManager()) != null) {
                    startActivity(chooser);
                }
            } else {
                // The fallback passes the menu name as the "ToActivity" extra and the title as
                // "MenuTitle".
                Intent intent = new Intent(context, NavigationActivity.class);
                intent.putExtra("ToActivity", menuName);
                intent.putExtra("MenuTitle", menu.getMenuTitle());
                startActivity(intent);

                // Finishing the host activity removes this home screen from the back stack, so
                // Back from the opened screen does not return here.
                myActivity.finish();
            }
        } else {
            // The alert cannot be cancelled by touching outside it or pressing Back; only Ok
            // closes it.
            new AlertDialog.Builder(myActivity)
                    .setMessage(inactiveMenuMessage)
                    .setCancelable(false)
                    .setTitle("Alert")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    }).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference, and each branch opens its URL only if it is non-null,
        // non-empty and not the text "null".
        if (v == facebook) {
            if(facebookUrl != null && !facebookUrl.equalsIgnoreCase("null") && facebookUrl.length() > 0){
                // Catching around startActivity means a failure to launch, such as no app that can
                // handle the URL, shows the same toast as a missing URL.
                try {
                    Intent facebookIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(facebookUrl));
                    startActivity(facebookIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Facebook Url not found", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(context, "Facebook Url not found", Toast.LENGTH_SHORT).show();
            }

        }else if(v == blog){
            // blogUrl is never read from preferences in onActivityCreated, so it keeps its initial
            // value here.
            if (blogUrl != null && blogUrl.length() > 0 && !blogUrl.equalsIgnoreCase("null")) {
                Uri address = Uri.parse(blogUrl);
                Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, address);
                startActivity(openLinkIntent);
            }else {
                Toast.makeText(context, "Blog Url not found", Toast.LENGTH_SHORT).show();
            }


        }else if(v == youtube){

            // Unlike the Facebook, Twitter, Instagram and website branches, this branch and the
            // blog branch call startActivity without a surrounding try.
            if (youtubeUrl != null && youtubeUrl.length() > 0 && !youtubeUrl.equalsIgnoreCase("null")) {
                Uri address = Uri.parse(youtubeUrl);
                Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, address);
                startActivity(openLinkIntent);
            } else {
                Toast.makeText(context, "youtube Url not found", Toast.LENGTH_SHORT).show();
            }
        }else if(v == twitter){

            if(twitterUrl != null && twitterUrl.length() > 0 && !twitterUrl.equalsIgnoreCase("null")){

                try {
                    Uri address = Uri.parse(twitterUrl);
                    Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, address);
                    startActivity(openLinkIntent);

                }catch(Exception w){
                    Toast.makeText(context, "Twitter Url not found", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Twitter Url not found", Toast.LENGTH_SHORT).show();
            }
        }else if(v == instagramIv){

            if(instagramUrl != null && instagramUrl.length() > 0 && !instagramUrl.equalsIgnoreCase("null") ) {

                try {
                    Uri address = Uri.parse(instagramUrl);
                    Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, address);
                    startActivity(openLinkIntent);

                }catch (Exception w){
                    Toast.makeText(context, "Instagram Url not found", Toast.LENGTH_SHORT).show();
                }

            }else {
                Toast.makeText(context, "Instagram Url not found", Toast.LENGTH_SHORT).show();
            }
        }

        else if(v == branchWebsiteUrlIv){

            // Same checks as the other links, applied to the branch website URL read from
            // "BranchWebsiteUrl".
            if(branchWebsiteUrl != null && branchWebsiteUrl.length() > 0 && !branchWebsiteUrl.equalsIgnoreCase("null") ) {

                try {

                    Uri address = Uri.parse(branchWebsiteUrl);
                    Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, address);
                    startActivity(openLinkIntent);

                }catch (Exception w){
                    Toast.makeText(context, "Branch Website Url not found", Toast.LENGTH_SHORT).show();
                }

            }else {
                Toast.makeText(context, "Branch Website Url not found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Getting the menu list
    private void getMenus() {
        // In the normal chain the dialog is already showing from the badge step; the check avoids
        // calling show a second time.
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }

        String baseURL = getString(R.string.root_url_new);

        ApiInterface apiService = ApiClient.getClient(baseURL).create(ApiInterface.class);
        String apiKey = "YOUR_API_KEY";
        // orgId, userTypeId and branchId must hold numeric text here, because parseInt is not
        // wrapped in a try in this method.
        Call<ArrayList<ModuleModelClass>> call = apiService.GetMenuList(Integer.parseInt(orgId),
                Integer.parseInt(userTypeId), Integer.parseInt(branchId), languageId, apiKey);

        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so views are changed directly inside them.
        call.enqueue(new Callback<ArrayList<ModuleModelClass>>() {
            @Override
            public void onResponse(Call<ArrayList<ModuleModelClass>> call, Response<ArrayList<ModuleModelClass>> response) {
                if (response != null && response.body() != null) {
                    modules.clear();
                    modules = response.body();

                    // A new adapter is built for each response and given moveToMenu, so taps on
                    // modules route through this fragment.
                    mMenus.setAdapter(new ModuleAdapter(context, myActivity, modules, moveToMenu));

                    mScrl.smoothScrollTo(0, 0);

                    // The visitor-management flag is read from the first module only and saved
                    // with commit, which writes synchronously.
                    if (modules != null && modules.size() > 0) {
                        ModuleModelClass firstModule = modules.get(0);
                        if (firstModule != null) {
                            isVisitorManagementEnabled = firstModule.getIsVisitorManagementEnabled();

                            mEditor.putInt("IsVisitorManagementEnabled", isVisitorManagementEnabled);
                            mEditor.commit();

                            // The item is null if the options menu has not been created yet, and
                            // onCreateOptionsMenu then applies the field itself. A value of 1
                            // shows the item; any other value, such as 0 or 2, hides it.
                            if (gatePassMenuItem != null) {
                                if (isVisitorManagementEnabled == 1)
                                    gatePassMenuItem.setVisible(true);
                                else
                                    gatePassMenuItem.setVisible(false);
                            }
                        }
                    }

                    // The social-media row is hidden on every successful response.
                    socialMediaLayout.setVisibility(View.GONE);

                    if (mProgressbar != null && mProgressbar.isShowing()) {
                        mProgressbar.dismiss();
                    }

                } else {
                    if (mProgressbar != null && mProgressbar.isShowing()) {
                        mProgressbar.dismiss();
                    }
                    // A response with a null body, which Retrofit returns for unsuccessful HTTP
                    // codes, gets the same generic alert as a transport failure.
                    Utility.showAlertDialog(myActivity);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ModuleModelClass>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(myActivity);
            }
        });
    }

    //favourites menu list
    public class GetFavouriteMenuList extends AsyncTask<String, String, String> {
        /**
         * Set in doInBackground and read in onPostExecute; it stays null if the SOAP call throws,
         * and onPostExecute treats that as failure.
         */
        SoapObject soapObject;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            try{
                // The IDs are parsed inside the try, so a bad ID or a failed call is only printed
                // and leaves soapObject null.
                soapObject = SoapObjectProvider.GetFavouriteMenuList(context, Integer.parseInt(orgId), Integer.parseInt(userTypeId), Integer.parseInt(branchId));

            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (soapObject != null) {
                try{
                    // The chain moves on to getMenuData only inside this check, after the
                    // favourites answer is handled.
                    if (soapObject.getProperty("Get_MobileApp_FavouriteMenuListResult") != null){
                        String jsonResultString = soapObject.getProperty("Get_MobileApp_FavouriteMenuListResult").toString();

                        // A result of "0" means no favourites. The pager is left untouched and
                        // the module list still loads.
                        if(!jsonResultString.equals("0")){
                            //ConvertJsonToArray
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<MenuModelClass>>(){}.getType();
                            favouriteMenus.clear();
                            // Gson returns a new list that replaces the old one, so the clear on
                            // the line above affects only the previous list object.
                            favouriteMenus = gson.fromJson(jsonResultString, type);

                            pager.setAdapter(new FavouriteViewPagerAdapter(context, myActivity, favouriteMenus, moveToMenu));
                            mIndicator.setViewPager(pager);

                            // For example, 0 favourites hide the section, 3 show it without the
                            // page indicator, and 6 show it with the indicator.
                            if(favouriteMenus.size() > 0) {
                                mFavouritesRL.setVisibility(View.VISIBLE);

                                if (favouriteMenus.size() > 4) {
                                    mIndicator.setVisibility(View.VISIBLE);
                                } else {
                                    mIndicator.setVisibility(View.GONE);
                                }
                            }else{
                                mFavouritesRL.setVisibility(View.GONE);
                            }
                        }
                        // Menus load only after the favourites answer, so the favourites pager is
                        // already set when the list appears.
                        getMenuData();
                    }

                }catch(Exception e){
                    // Exceptions from parsing, from binding the pager, or from starting
                    // getMenuData all land here; the dialog is dismissed and a generic alert is
                    // shown, and no module list is requested.
                    e.printStackTrace();
                    if (mProgressbar != null && mProgressbar.isShowing()) {
                        mProgressbar.dismiss();
                    }
                    Constants.showAlertDialog(myActivity);
                }
            }else {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                // A null soapObject means the SOAP call failed or threw. The dialog is dismissed,
                // an alert is shown, and the module list is not loaded.
                Constants.showAlertDialog(myActivity);
            }

        }
    }

    //student badge counts
    public class GetStudentBageCountResult extends AsyncTask<String, String, String> {
        SoapObject soapObject;

        @Override
        protected void onPreExecute() {
            //Loader show
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try{
                // Parsing errors and call errors are swallowed and leave soapObject null.
                soapObject = SoapObjectProvider.GetStudentBadgeCounts(context, Integer.parseInt(studentEnrollmentID), Integer.parseInt(academicYearId), Integer.parseInt(orgId));

            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // A failed badge fetch does not stop the chain, because getFavouriteMenuList runs
            // afterwards in every case.
            if (soapObject != null) {
                try{
                    if (soapObject.getProperty("GET_StudentBadgeCountsResult") != null){
                        String jsonResultString = soapObject.getProperty("GET_StudentBadgeCountsResult").toString();
                        Log.e(TAG, "GET_StudentBadgeCountsResult:: " + jsonResultString);
                        // Response fields are mapped onto preference keys: UnreadAnnouncemntCount
                        // to Announcement, UnreadMessagesCount to Message, UnreadAssignmentCount
                        // to Assignments, UnreadDairyCount to Diary, and UnreadGalleryCount to
                        // Event. Only keys present in the response overwrite stored values, so
                        // {"UnreadMessagesCount":3} sets Message to 3 and leaves the other counts
                        // as they were.
                        JSONObject jsonObject = new JSONObject(jsonResultString);
                        if(jsonObject.has("UnreadAnnouncemntCount")){
                            int unReadAnnCount = jsonObject.getInt("UnreadAnnouncemntCount");
                            mEditor.putInt("Announcement", unReadAnnCount);
                        }
                        if(jsonObject.has("UnreadMessagesCount")){
                            int unReadMsgCount = jsonObject.getInt("UnreadMessagesCount");
                            mEditor.putInt("Message", unReadMsgCount);
                        }
                        if(jsonObject.has("UnreadAssignmentCount")){
                            int unReadAssignCount = jsonObject.getInt("UnreadAssignmentCount");
                            mEditor.putInt("Assignments", unReadAssignCount);
                        }
                        if(jsonObject.has("UnreadDairyCount")){
                            int unReadDairyCount = jsonObject.getInt("UnreadDairyCount");
                            mEditor.putInt("Diary", unReadDairyCount);
                        }
                        if(jsonObject.has("UnreadGalleryCount")){
                            int unReadGalleryCount = jsonObject.getInt("UnreadGalleryCount");
                            mEditor.putInt("Event", unReadGalleryCount);
                        }

                        // commit writes synchronously, so the counts are stored before the
                        // favourites step starts.
                        mEditor.commit();

                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            // Runs after success, after a parse error, and after a null result alike.
            getFavouriteMenuList();

        }
    }

    //Get favourite menu list
    private void getFavouriteMenuList(){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Unlike getMenuData, this step dismisses the dialog shown by the badge step when there is
        // no network.
        if (cm.getActiveNetworkInfo()!= null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()){
            // A fresh task is created each time, since an AsyncTask instance can execute only
            // once.
            new GetFavouriteMenuList().execute();
        }else {
            if (mProgressbar != null && mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause(){
        // Dismissing here keeps the dialog from staying up while the fragment is paused. Callbacks
        // still in flight may dismiss it later, and they check isShowing first.
        if (mProgressbar.isShowing()) {

            mProgressbar.dismiss();
        }

        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The help and notification actions are hidden while this screen is shown.
        MenuItem helpItem = menu.findItem(R.id.action_help);
        helpItem.setVisible(false);

        MenuItem notiIcon = menu.findItem(R.id.action_notification);
        notiIcon.setVisible(false);

        // The stored flag is applied here as well, in case the menu response arrived before the
        // options menu was created; before any response it is 0, so the item is hidden.
        gatePassMenuItem = menu.findItem(R.id.action_menu_gate_pass);
        if (gatePassMenuItem != null) {
            if (isVisitorManagementEnabled == 1)
                gatePassMenuItem.setVisible(true);
            else
                gatePassMenuItem.setVisible(false);
        }
    }

    //Get Student Badge Data based on student id
    private void loadStudentBadgeData(){
        //Get the unread items count
        conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Without a network only a toast is shown: the dialog is never raised and none of the
        // later steps run.
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {

            new GetStudentBageCountResult().execute();

        } else {
            Toast.makeText(context, "Check your Network Connection",
                    Toast.LENGTH_SHORT).show();
        }
    }


}
