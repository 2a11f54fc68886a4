/*
 * Robolectric tests of the school store: the kits listed for the stored student, the categories of
 * one kit, the vendor categories and items of a category, the store notifications, and how empty
 * or broken answers are shown. Each test stores a student's ids with storeStudent, starts a screen
 * and waits for a view to turn visible, because the lists arrive from the local server
 * asynchronously. record wraps a server operation so a test can check both the screen and the
 * arguments sent, while the original handler still answers. Some tests change the server's store
 * data in place before starting a screen.
 */
package com.dalbenia.vikas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dalbenia.vikas.activity.SchoolStoreCategoryItemsActivity;
import com.dalbenia.vikas.activity.SchoolStoreHomeActivity;
import com.dalbenia.vikas.activity.SchoolStoreKitCatsActivity;
import com.dalbenia.vikas.activity.SchoolStoreNotificationsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import schoolserver.SchoolServer;

public class StoreTest extends AppTest {

    /** Records the arguments of each call of a SOAP operation, still answered by the server's own handler. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> record(String op) throws Exception {
        // The server keeps its handlers in a private map named ops, so reflection reads the
        // handler currently registered for op before it is replaced.
        java.lang.reflect.Field f = SchoolServer.class.getDeclaredField("ops");
        f.setAccessible(true);
        SchoolServer.Op own = ((Map<String, SchoolServer.Op>) f.get(server)).get(op);
        // A copy-on-write list lets the wrapper add calls on the thread that serves the request
        // while the test reads the list on its own thread.
        List<Map<String, String>> calls = new CopyOnWriteArrayList<>();
        // Each call's arguments are recorded and then passed to the previous handler, so the
        // screen still gets the normal answer.
        server.register(op, a -> {
            calls.add(a);
            return own.call(a);
        });
        return calls;
    }

    /**
     * Looks the view up once and waits until it is VISIBLE, since the store screens reveal their
     * lists only after the answer arrives; the waitFor label names the id.
     */
    private static View shownWhen(Activity activity, int id) {
        View view = activity.findViewById(id);
        waitFor("view " + id, () -> view.getVisibility() == View.VISIBLE);
        return view;
    }

    @Test
    public void storeHomeListsTheStudentsKitsAndAKitOpensItsCategoriesForTheStoredStudent() throws Exception {
        List<Map<String, String>> calls = record("GET_SchoolStoreItemCategoriesByKit");
        storeStudent(5001, 201, 11, 12, 7);
        SchoolStoreHomeActivity home = start(SchoolStoreHomeActivity.class);
        AdapterView<?> kits = (AdapterView<?>) shownWhen(home, R.id.store_kits);
        String text = screenText(home);
        // Only kits of the stored student's class appear: the Class V kit with 4 items and
        // quantity 13, but not the Class II kit.
        assertTrue(text, text.contains("Class V Book Kit\nItems: 4   Quantity: 13\n") && !text.contains("Class II"));
        assertTrue(text, text.contains("Uniform Kit\nItems: 2   Quantity: 4   Purchased"));
        // Clicking the first kit starts the categories screen, which is titled with that kit's
        // name.
        kits.performItemClick(kits.getChildAt(0), 0, 0);
        SchoolStoreKitCatsActivity cats = follow(home, SchoolStoreKitCatsActivity.class);
        assertEquals("Class V Book Kit", cats.getSupportActionBar().getTitle().toString());
        shownWhen(cats, R.id.kit_cats);
        // The grid's texts are joined in order, so each tile reads name, quantity and purchase
        // state.
        assertEquals("Text Books\nQuantity: 3\nNot purchased\nNote Books\nQuantity: 10\nNot purchased",
                String.join("\n", texts(cats.findViewById(R.id.kit_cats))));
        Map<String, String> a = calls.get(0);
        // Enrollment 5001, branch 11, academic year 12 and class 7 match the storeStudent
        // arguments. Organisation 5 is not among them, and level 1 and group 1 come from the first
        // kit that was clicked.
        assertEquals("5 11 5001 7 12 1 1", String.join(" ", a.get("OrganisationID"), a.get("BranchID"), a.get("StudentEnrollmentID"),
                a.get("ClassID"), a.get("AcademicYearID"), a.get("AssignedLevel"), a.get("SchoolStoreItemGroupID")));
    }

    @Test
    public void kitCategoriesAreLoadedAgainOnEachReturn() throws Exception {
        // Counting calls of this operation shows whether the categories are requested again when
        // the screen returns.
        List<Map<String, String>> calls = record("GET_SchoolStoreItemCategoriesByKit");
        storeStudent(5005, 205, 11, 12, 8);
        Intent intent = new Intent(context(), SchoolStoreKitCatsActivity.class).putExtra("AssignedLevel", 2)
                .putExtra("SchoolStoreItemGroupId", 2).putExtra("SchoolStoreItemGroupName", "Uniform Kit");
        ActivityController<SchoolStoreKitCatsActivity> controller = Robolectric.buildActivity(SchoolStoreKitCatsActivity.class, intent).setup();
        SchoolStoreKitCatsActivity cats = controller.get();
        waitFor("the categories", () -> screenText(cats).contains("Uniform\nQuantity: 4\nNot purchased"));
        // A sale for enrollment 5005 and group 2 is added to the server data, so the uniform
        // category turns Purchased, but only if the screen asks again.
        JsonObject sale = new JsonObject();
        sale.addProperty("StudentEnrollmentID", 5005);
        sale.addProperty("SchoolStoreItemGroupID", 2);
        server.data().getAsJsonObject("store").getAsJsonArray("sales").add(sale);
        // Driving the controller through pause, stop, restart, start and resume acts like leaving
        // and returning; the second request must show Purchased and bring the call count to 2.
        controller.pause().stop().restart().start().resume();
        waitFor("the reloaded categories", () -> screenText(cats).contains("Uniform\nQuantity: 4\nPurchased"));
        assertEquals(2, calls.size());
    }

    @Test
    @Config(qualifiers = "w400dp-h1200dp")
    public void aCategoryTileShowsItsVendorCategoriesAndTheirItems() {
        storeStudent(5001, 201, 11, 12, 7);
        Intent intent = new Intent(context(), SchoolStoreKitCatsActivity.class).putExtra("AssignedLevel", 1)
                .putExtra("SchoolStoreItemGroupId", 1).putExtra("SchoolStoreItemGroupName", "Class V Book Kit");
        SchoolStoreKitCatsActivity cats = start(SchoolStoreKitCatsActivity.class, intent);
        AdapterView<?> grid = (AdapterView<?>) shownWhen(cats, R.id.kit_cats);
        grid.getChildAt(0).performClick();
        // The next intent is read from the application's shadow rather than from the categories
        // activity.
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SchoolStoreCategoryItemsActivity.class.getName(), next.getComponent().getClassName());
        SchoolStoreCategoryItemsActivity items = start(SchoolStoreCategoryItemsActivity.class, next);
        assertEquals("Text Books", items.getSupportActionBar().getTitle().toString());
        View list = shownWhen(items, R.id.store_vendor_cats);
        // Each vendor block starts with its name, then each item shows name, price, vendor,
        // quantity and description; the Language item also has a line for its publisher.
        assertEquals("NCERT\nEnglish Reader V\nRs.250\nNCERT\nQuantity: 1\nClass V English reader\n"
                + "Mathematics V\nRs.300\nNCERT\nQuantity: 1\nClass V mathematics\n"
                + "Language\nHindi Vyakaran\nRs.180\nLanguage\nOxford\nQuantity: 1\nHindi grammar", String.join("\n", texts(list)));
        ImageView image = list.findViewById(R.id.mImage);
        assertTrue(image.isShown());
    }

    @Test
    @Config(qualifiers = "w400dp-h1200dp")
    public void anItemWithoutImageKeepsThePlaceholderWhenItsRowShowedAnImageBefore() {
        storeStudent(5001, 201, 11, 12, 7);
        // Walks to the first kit's first category, first vendor category and first item, keeps its
        // ImagePath and sets it to the text "null"; finally writes the old path back.
        JsonObject reader = server.data().getAsJsonObject("store").getAsJsonArray("kits").get(0).getAsJsonObject()
                .getAsJsonArray("categories").get(0).getAsJsonObject().getAsJsonArray("vendorCats").get(0).getAsJsonObject()
                .getAsJsonArray("items").get(0).getAsJsonObject();
        String path = reader.get("ImagePath").getAsString();
        reader.addProperty("ImagePath", "null");
        try {
            SchoolStoreCategoryItemsActivity items = start(SchoolStoreCategoryItemsActivity.class, new Intent(context(), SchoolStoreCategoryItemsActivity.class)
                    .putExtra("SchoolStoreSubCategoryID", 1).putExtra("SchoolStoreItemGroupId", 1));
            ViewGroup rows = shownWhen(items, R.id.store_vendor_cats).findViewById(R.id.mItemsList);
            // Both rows must be laid out before their images are checked.
            waitFor("the rows", () -> rows.getChildCount() == 2);
            ImageView first = rows.getChildAt(0).findViewById(R.id.mImage), second = rows.getChildAt(1).findViewById(R.id.mImage);
            // The second row's picture counts as loaded once its drawable was not created from a
            // resource id, which the shadow reports as -1.
            waitFor("the second item's picture", () -> second.getDrawable() != null && shadowOf(second.getDrawable()).getCreatedFromResId() == -1);
            // waitFor is used here as a one-second pause, giving any late image load time to land
            // on the first row.
            long end = System.currentTimeMillis() + 1000;
            waitFor("a second", () -> System.currentTimeMillis() > end);
            // The first row, whose item has no image, must still show the no_image_available_2
            // placeholder.
            assertEquals(R.drawable.no_image_available_2, shadowOf(first.getDrawable()).getCreatedFromResId());
        } finally {
            reader.addProperty("ImagePath", path);
        }
    }

    @Test
    public void itemRowsShowColourAndSizeOnlyWhenGivenAndGenderSpecific() {
        storeStudent(5002, 202, 11, 12, 4);
        // The third kit's first item gets a size, and its description and image are set to the
        // text "null".
        JsonObject marigold = server.data().getAsJsonObject("store").getAsJsonArray("kits").get(2).getAsJsonObject()
                .getAsJsonArray("categories").get(0).getAsJsonObject().getAsJsonArray("vendorCats").get(0).getAsJsonObject()
                .getAsJsonArray("items").get(0).getAsJsonObject();
        marigold.addProperty("Size", "M");
        marigold.addProperty("ItemDesctiption", "null");
        marigold.addProperty("ImagePath", "null");
        SchoolStoreCategoryItemsActivity items = start(SchoolStoreCategoryItemsActivity.class, new Intent(context(), SchoolStoreCategoryItemsActivity.class)
                .putExtra("SchoolStoreSubCategoryID", 4).putExtra("SchoolStoreSubCategoryName", "Text Books").putExtra("SchoolStoreItemGroupId", 3));
        View list = shownWhen(items, R.id.store_vendor_cats);
        // Only name, price, vendor and quantity appear: no size line although Size is set, and no
        // description line for "null".
        assertEquals("NCERT\nMarigold II\nRs.120\nNCERT\nQuantity: 1", String.join("\n", texts(list)));
        ImageView image = list.findViewById(R.id.mImage);
        // An ImagePath of "null" gives the placeholder drawable.
        assertEquals(R.drawable.no_image_available_2, shadowOf(image.getDrawable()).getCreatedFromResId());
        storeStudent(5001, 201, 11, 12, 7);
        items = start(SchoolStoreCategoryItemsActivity.class, new Intent(context(), SchoolStoreCategoryItemsActivity.class)
                .putExtra("SchoolStoreSubCategoryID", 3).putExtra("SchoolStoreItemGroupId", 2));
        String text = String.join("\n", texts(shownWhen(items, R.id.store_vendor_cats)));
        // The shirt row in the second kit shows colour and size lines between its vendor and its
        // quantity.
        assertTrue(text, text.startsWith("Raymond\nShirt\nRs.450\nRaymond\nColour: White\nSize: 28\nQuantity: 2\nHalf sleeve shirt\n"));
    }

    @Test
    public void storeNotificationsOpenFromTheStoreHomeAndListTheStudentsMessages() {
        storeStudent(5001, 201, 11, 12, 7);
        SchoolStoreHomeActivity home = start(SchoolStoreHomeActivity.class);
        // Menu item id 1 on the store home opens the store notifications.
        shadowOf(home).clickMenuItem(1);
        SchoolStoreNotificationsActivity notes = follow(home, SchoolStoreNotificationsActivity.class);
        View list = shownWhen(notes, R.id.lstNotifications);
        String text = String.join("\n", texts(list));
        // The pick-up message must come before the confirmation message, and the created time must
        // appear exactly as stored.
        assertTrue(text, text.indexOf("ready for pick-up") < text.indexOf("order TXN-70021 is confirmed") && text.contains("2024-06-05T16:00:00"));
    }

    @Test
    public void emptyAnswersShowTheNoDataTexts() {
        // Student 5003 in branch 12 has no kits, so the home shows its no-data text.
        storeStudent(5003, 203, 12, 12, 10);
        assertEquals("No kits available", ((android.widget.TextView) shownWhen(start(SchoolStoreHomeActivity.class), R.id.store_no_data)).getText().toString());
        SchoolStoreKitCatsActivity cats = start(SchoolStoreKitCatsActivity.class, new Intent(context(), SchoolStoreKitCatsActivity.class)
                .putExtra("SchoolStoreItemGroupId", 99));
        // Group 99 has no categories, so the empty text shows and the grid stays hidden.
        shownWhen(cats, R.id.txv_emty_flow_layout);
        assertFalse(cats.findViewById(R.id.kit_cats).isShown());
        storeStudent(5002, 202, 11, 12, 4);
        SchoolStoreNotificationsActivity notes = start(SchoolStoreNotificationsActivity.class);
        shownWhen(notes, R.id.txvNoData);
        // Student 5002 has no store notifications, so the list is GONE and the no-data text shows.
        assertEquals(View.GONE, notes.findViewById(R.id.lstNotifications).getVisibility());
    }

    @Test
    public void badNotificationAnswersShowTheAlertOrTheErrorToast() {
        // With the enrollment id "none" the notification request must end in the communication
        // alert.
        prefs().edit().putString("studentEnrollmentIdKey", "none").commit();
        start(SchoolStoreNotificationsActivity.class);
        waitFor("the alert", () -> latestDialog() != null && dialogText(latestDialog()).contains("Something went wrong while communicating"));
        JsonObject note = new JsonObject();
        note.addProperty("StudentEnrollmentID", 5006);
        note.addProperty("CreatedDate", "2024-06-06T10:00:00");
        // An SMSText that is an object instead of a string makes student 5006's notifications end
        // in the error toast instead of a list.
        note.add("SMSText", new JsonObject());
        server.data().getAsJsonObject("store").getAsJsonArray("notifications").add(note);
        storeStudent(5006, 206, 11, 12, 5);
        start(SchoolStoreNotificationsActivity.class);
        waitFor("the error toast", () -> "Something went wrong, please try again!!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
