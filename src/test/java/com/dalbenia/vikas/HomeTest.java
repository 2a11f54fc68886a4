/*
 * Robolectric tests of the home screen a parent reaches after signing in and choosing a student,
 * and of the menu home screen. home signs in through chooseStudent and follows to
 * NavigationActivity; modules waits for the module list and builds its rows; tile finds an item by
 * its visible title so the test taps it as a user would; optionsMenu builds the options menu
 * directly. The tests check the header, badge counts stored in preferences, favourites, module
 * groups, which screen each tile starts, URL token filling, social links and sign-out. Tests that
 * change server data or register operations restart the server in a finally block so later tests
 * start from the seed.
 */
package com.dalbenia.vikas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.dalbenia.vikas.activity.*;
import com.dalbenia.vikas.model.MenuModelClass;
import com.dalbenia.vikas.utils.TransparentProgressDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/**
 * Shares the server, preferences and helper methods of AppTest.
 */
public class HomeTest extends AppTest {

    /** Signs in as parent1 and picks the student of the row, as the user does; the home it opens. */
    private static NavigationActivity home(int row) {
        // Row selects which of parent1's students is chosen.
        return follow(chooseStudent("parent1", "vikas123", row), NavigationActivity.class);
    }

    /** The options menu as the window builds it (AppCompat builds it on a frame the test clock never reaches). */
    private static Menu optionsMenu(Activity activity) {
        // Calls onCreatePanelMenu, the same callback the window uses, so item visibility reflects
        // what the activity set.
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    private static ListView modules(Activity home) {
        ListView list = home.findViewById(R.id.menulist);
        // The adapter arrives only after the server's answer; populateItems then builds the rows
        // so tile can find them.
        waitFor("the modules", () -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        return list;
    }

    /** The menu tile whose title is the text, as the user taps it. */
    private static View tile(View view, String title) {
        // Depth-first search for the first TextView whose text equals the title; it returns that
        // view's parent, the clickable tile, and null when nothing matches.
        if (view instanceof TextView && title.contentEquals(((TextView) view).getText())) return (View) view.getParent();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tile(((ViewGroup) view).getChildAt(i), title);
            if (found != null) return found;
        }
        return null;
    }

    private static String opened(Activity from) {
        return nextStarted(from).getComponent().getClassName();
    }

    /** Whether a loading spinner is still up. */
    private static boolean spinning() {
        // True while any shown TransparentProgressDialog is still showing.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof TransparentProgressDialog && d.isShowing());
    }

    /** A fresh server from the seed, after a test changed its data or operations. */
    private static void restartServer() throws Exception {
        // Stops the server and starts a new one on the same port, and assigns the field so later
        // tests use the new one.
        server.stop();
        server = SchoolServer.start(8765);
    }

    @Test
    public void choosingAStudentShowsHeaderBadgesFavouritesAndModules() {
        NavigationActivity home = home(0);
        Menu menu = optionsMenu(home);
        ListView list = modules(home);
        String text = screenText(home);
        // The header shows the name, class and section, and the branch, before the favourites.
        assertTrue(text, text.startsWith("Aarav Sharma\nV - A\nMain Branch\nFavourites\n"));
        ImageView photo = home.findViewById(R.id.home_user_img);
        waitFor("the photo", () -> photo.getDrawable() != null);
        // badge counts stored under the keys the tiles read
        assertEquals(2, prefs().getInt("Announcement", -1));
        assertEquals(3, prefs().getInt("Diary", -1));
        assertEquals(2, prefs().getInt("Message", -1));
        assertEquals(0, prefs().getInt("Event", -1));
        // six favourites: two pages, with the dot indicator
        assertEquals(2, ((ViewPager) home.findViewById(R.id.pager_view)).getAdapter().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.indicator).getVisibility());
        // Three module groups; each group lists its title, an optional count and its menu names.
        assertEquals(3, list.getAdapter().getCount());
        String modules = String.join("|", texts(list));
        assertTrue(modules, modules.startsWith("Academics|2|Announcements|3|Class Diary|Report Card|Time Table|Attendance|Fees and Store|"));
        assertTrue(modules, modules.contains("Communication|2|Messages|Gallery|"));
        // The gate pass item follows visitor management, whose flag 1 is also stored; help is
        // hidden.
        assertTrue(menu.findItem(R.id.action_menu_gate_pass).isVisible());
        assertFalse(menu.findItem(R.id.action_help).isVisible());
        assertEquals(1, prefs().getInt("IsVisitorManagementEnabled", -1));
    }

    @Test
    public void menusOpenTheirScreens() {
        NavigationActivity home = home(0);
        ListView list = modules(home);
        tile(list, "Fee Details").performClick();
        assertEquals(FeeActivity.class.getName(), opened(home));
        tile(list, "School Store").performClick();
        assertEquals(SchoolStoreHomeActivity.class.getName(), opened(home));
        // The same menu in the favourites pager opens the same screen as in the list.
        tile(home.findViewById(R.id.pager_view), "Fee Details").performClick();
        assertEquals(FeeActivity.class.getName(), opened(home));
        tile(list, "Time Table").performClick();
        Intent web = nextStarted(home);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "pages/timetable.html", web.getStringExtra("URL"));
        assertEquals("Time Table", web.getStringExtra("Title"));
        // Announcements reopens NavigationActivity with ToActivity and MenuTitle and finishes the
        // current home.
        tile(list, "Announcements").performClick();
        Intent hub = nextStarted(home);
        assertEquals(NavigationActivity.class.getName(), hub.getComponent().getClassName());
        assertEquals("announcements", hub.getStringExtra("ToActivity"));
        assertEquals("Announcements", hub.getStringExtra("MenuTitle"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void aRedirectMenuGoesThroughAChooserWhenAnAppCanOpenIt() throws Exception {
        NavigationActivity home = home(0);
        ListView list = modules(home);
        tile(list, "School Website").performClick();
        // With no app to open the site, nothing starts.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("nothing opens without an app", shadowOf(home).getNextStartedActivity());
        ShadowPackageManager pm = shadowOf(context().getPackageManager());
        // Registers a chooser activity with an ACTION_CHOOSER filter; after that the same tile
        // starts a chooser wrapping a view of the website page.
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        pm.addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(chooser, filter);
        tile(list, "School Website").performClick();
        Intent started = nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent view = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.baseUrl() + "pages/website.html", view.getDataString());
    }

    @Test
    public void aMenuTheStudentMayNotUseShowsItsMessage() {
        NavigationActivity home = home(1);
        ListView list = modules(home);
        // Student 1 has menu 3 stored as inactive, with its message.
        assertEquals("[{\"MasterMobileAppMenuID\":3,\"Message\":\"The report card will be published after the exams.\"}]",
                prefs().getString("InActiveMenus", ""));
        // Tapping the inactive menu shows that message, starts nothing and keeps the home open.
        tile(list, "Report Card").performClick();
        assertTrue(dialogText(latestDialog()).contains("The report card will be published after the exams."));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    @Test
    public void theHubOpensTheReportCardWithTheLatestTermsMarks() throws Exception {
        NavigationActivity home = home(0);
        tile(modules(home), "Report Card").performClick();
        // The hub started by the tile opens the report card itself; the fetched page must be for
        // term 2 with Mathematics 95.
        NavigationActivity hub = follow(home, NavigationActivity.class);
        assertEquals("Report Card", hub.getSupportActionBar().getTitle());
        ReportCardActivity card = follow(hub, ReportCardActivity.class);
        String page = fetch(shadowOf((WebView) card.findViewById(R.id.reportCardView)).getLastLoadedUrl());
        assertTrue(page, page.contains("Report card Term 2, ") && page.contains("<td>Mathematics</td><td>95</td>"));
    }

    @Test
    public void socialIconsOpenTheStoredAddressOrSayItIsMissing() {
        NavigationActivity home = home(0);
        // An icon with a stored address opens it with ACTION_VIEW; the blog icon has none and only
        // shows a toast.
        home.findViewById(R.id.home_facebook_img).performClick();
        Intent facebook = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://www.facebook.com/", facebook.getDataString());
        home.findViewById(R.id.home_blog_img).performClick();
        assertEquals("Blog Url not found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void webViewShowsTheMenuPageUnderItsTitle() {
        NavigationActivity home = home(0);
        tile(modules(home), "Time Table").performClick();
        WebViewActivity web = follow(home, WebViewActivity.class);
        assertEquals("Time Table", web.getSupportActionBar().getTitle());
        assertEquals(server.baseUrl() + "pages/timetable.html", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void menuAddressTokensAreFilledFromTheChosenStudent() throws Exception {
        try {
            // Replaces the WebViewURL of the first module's fourth menu with one holding every
            // token, which must come back filled with org 5, branch 11, user 201, enrollment 5001,
            // year 12 and class 7.
            server.data().getAsJsonArray("modules").get(0).getAsJsonObject().getAsJsonArray("menus").get(3).getAsJsonObject().addProperty("WebViewURL", "@WEBURL/pages/timetable.html?o=@ORGID&b=@BRANCHID&u=@USERID&s=@STUDENTENROLLMENTID&y=@ACADEMICYEARID&c=@CLASSID");
            NavigationActivity home = home(0);
            tile(modules(home), "Time Table").performClick();
            assertEquals(server.baseUrl() + "pages/timetable.html?o=5&b=11&u=201&s=5001&y=12&c=7", nextStarted(home).getStringExtra("URL"));
        } finally {
            restartServer();
        }
    }

    @Test
    public void favouritesAndGatePassFollowTheServer() throws Exception {
        try {
            // Four favourites fit on one page, so the indicator hides; VisitorManagement 0 hides
            // gate pass and stores 0.
            server.data().getAsJsonArray("favourites").get(0).getAsJsonObject().add("MenuIDs", new JsonParser().parse("[1,3,6,7]"));
            server.data().getAsJsonArray("branches").get(0).getAsJsonObject().addProperty("VisitorManagement", 0);
            NavigationActivity home = home(0);
            Menu menu = optionsMenu(home);
            modules(home);
            assertEquals(View.VISIBLE, home.findViewById(R.id.favourites_part).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.indicator).getVisibility());
            assertFalse(menu.findItem(R.id.action_menu_gate_pass).isVisible());
            assertEquals(0, prefs().getInt("IsVisitorManagementEnabled", -1));
            // no favourites: the pager part hides, the modules still load
            server.data().getAsJsonArray("favourites").get(0).getAsJsonObject().add("MenuIDs", new JsonArray());
            // Starts the home again without a new sign-in.
            NavigationActivity again = start(NavigationActivity.class);
            modules(again);
            assertEquals(View.GONE, again.findViewById(R.id.favourites_part).getVisibility());
        } finally {
            restartServer();
        }
    }

    @Test
    public void theChainGoesOnAfterFailedBadgesAndWithoutFavourites() throws Exception {
        try {
            // A failing badge call leaves Diary unset at -1 but the modules still load.
            server.register("GET_StudentBadgeCounts", a -> { throw new IllegalStateException("down"); });
            NavigationActivity home = home(0);
            assertEquals(3, modules(home).getAdapter().getCount());
            assertEquals(-1, prefs().getInt("Diary", -1));
            // -2 differs from the unset value -1, so the wait can tell that favourites were asked;
            // the handler records Diary at that moment to prove badges were stored first.
            int[] diaryWhenAsked = {-2};
            server.register("GET_StudentBadgeCounts", a -> "{\"UnreadDairyCount\":4}");
            server.register("Get_MobileApp_FavouriteMenuList", a -> { diaryWhenAsked[0] = prefs().getInt("Diary", -1); return "0"; });
            NavigationActivity again = start(NavigationActivity.class);
            waitFor("the favourites", () -> diaryWhenAsked[0] != -2);
            assertEquals("badges are stored before favourites are asked", 4, diaryWhenAsked[0]);
            assertEquals(3, modules(again).getAdapter().getCount());
            assertFalse(spinning());
            // favourites that fail show the alert instead of the spinner
            server.register("Get_MobileApp_FavouriteMenuList", a -> { throw new IllegalStateException("down"); });
            start(NavigationActivity.class);
            waitFor("the alert", () -> latestDialog() != null && latestDialog().isShowing()
                    && dialogText(latestDialog()).contains("Something went wrong"));
            assertFalse(spinning());
        } finally {
            restartServer();
        }
    }

    @Test
    public void menuHomeShowsTheStudentAndSignsOutOnlyWhenConfirmed() {
        home(0);
        // The menu home shows the student chosen by home(0).
        MenuHomeActivity menuHome = start(MenuHomeActivity.class);
        assertEquals("Vikas Public School", menuHome.getSupportActionBar().getTitle());
        assertEquals("Aarav Sharma", ((TextView) menuHome.findViewById(R.id.title)).getText().toString());
        assertEquals("Main Branch", ((TextView) menuHome.findViewById(R.id.branch)).getText().toString());
        ImageView photo = menuHome.findViewById(R.id.icon);
        waitFor("the photo", () -> photo.getDrawable() != null);
        menuHome.findViewById(R.id.profile).performClick();
        assertEquals(ProfileTabsActivity.class.getName(), opened(menuHome));
        menuHome.findViewById(R.id.facebook).performClick();
        assertEquals("https://www.facebook.com/ExampleSchoolPage/", nextStarted(menuHome).getDataString());
        menuHome.findViewById(R.id.youtube).performClick();
        assertEquals("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID", nextStarted(menuHome).getDataString());
        menuHome.findViewById(R.id.blog).performClick();
        assertEquals("http://school.example/blog.php", nextStarted(menuHome).getDataString());
        // A blog menu with empty URLs falls back to the stored blog address.
        menuHome.moveToMenu(new Gson().fromJson("{\"MenuName\":\"blog\",\"RedirectURL\":\"\",\"WebViewURL\":\"\"}", MenuModelClass.class));
        assertEquals("http://school.example/blog.php", nextStarted(menuHome).getDataString());
        shadowOf(menuHome).clickMenuItem(R.id.action_changepwd);
        assertEquals(ChangePasswordActivity.class.getName(), opened(menuHome));
        shadowOf(menuHome).clickMenuItem(R.id.action_logout);
        AlertDialog ask = (AlertDialog) latestDialog();
        assertTrue(dialogText(ask).contains("Are you sure you want logout"));
        // Declining the logout keeps isloggedin true and the screen open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertTrue(prefs().getBoolean("isloggedin", false));
        assertFalse(menuHome.isFinishing());
        shadowOf(menuHome).clickMenuItem(R.id.action_logout);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = nextStarted(menuHome);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("FromSplash", login.getStringExtra("From"));
        // Masks out any other flags so only new-task and clear-task are compared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertFalse(prefs().getBoolean("isloggedin", true));
        assertTrue(menuHome.isFinishing());
    }
}
