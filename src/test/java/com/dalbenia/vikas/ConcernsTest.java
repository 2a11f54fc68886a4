/*
 * Tests the parent concern form and the file picker against the school server and an in-memory
 * media store. Before each test a chosen student is stored in preferences and MediaStoreProvider
 * is registered under the "media" authority, so the picker's MediaStore queries read the rows that
 * file inserts. Form tests start the form with a concern type, wait for the category spinner, fill
 * it in, attach a file by feeding a picker result back to the form, submit, and check the ticket
 * the server recorded. Picker tests start FilePickerActivity directly from pickerIntent and read
 * its rows, selected count and result intent.
 */
package com.dalbenia.vikas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;

import com.dalbenia.vikas.activity.FilePickerActivity;
import com.dalbenia.vikas.activity.SubmitParentConcernFormActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import schoolserver.SchoolServer;

/** Parent concerns: the form, attaching a file, and the file picker over the device's media store. */
public class ConcernsTest extends AppTest {

    /** The device's media store: rows the tests insert through the content resolver. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Passing null to SQLiteDatabase.create gives an in-memory database, so each registration
         * starts with no rows.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The column names are those of the MediaStore constants that file fills in, so the
            // picker's projections and selections run as plain SQL.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER, _size INTEGER, media_type INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The URI is ignored: every query reads the one table, with the caller's selection and
            // sort order applied.
            return db.query("files", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the URI, for example .../file/1; a failed insert gives
            // -1.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void signedInWithMediaStore() {
        storeStudent(5001, 101, 11, 12, 7);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** A real file on disk of the given size, listed in the media store when mediaType >= 0. */
    private static String file(String name, long size, int mediaType, long dateAdded) throws Exception {
        File f = new File(context().getCacheDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            // setLength gives the file exactly the requested size, and the name is written at its
            // start so non-empty files have content; size 0 leaves it empty.
            out.setLength(size);
            if (size > 0) out.write(name.getBytes());
        }
        // A negative mediaType keeps the file off the media store, so it exists on disk only.
        if (mediaType >= 0) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, f.getPath());
            // The size is read back from disk so the row agrees with the file.
            row.put(MediaStore.MediaColumns.SIZE, f.length());
            row.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
            row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mediaType);
            context().getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
        }
        return f.getPath();
    }

    private static SubmitParentConcernFormActivity form(int typeId, String type) {
        Intent intent = new Intent(context(), SubmitParentConcernFormActivity.class)
                .putExtra("ConcernTypeCategoryId", typeId).putExtra("ConcernTypeCategory", type);
        // The extras give the form its concern type; its action bar title is expected to show the
        // type name.
        SubmitParentConcernFormActivity form = start(SubmitParentConcernFormActivity.class, intent);
        Spinner spinner = form.findViewById(R.id.concernCategories);
        // The adapter appears only once the categories have arrived from the server.
        waitFor("categories", () -> spinner.getAdapter() != null);
        return form;
    }

    private static void choose(SubmitParentConcernFormActivity form, int category, String details) {
        Spinner spinner = form.findViewById(R.id.concernCategories);
        spinner.setSelection(category);
        // Idled so the spinner's selection listener runs before the details are typed; row 0 is
        // the placeholder the form refuses.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.detailsOfConcern)).setText(details);
    }

    /** Attach, choose a file in the dialog, and the picker the form starts answers with these paths. */
    private static Intent openPicker(SubmitParentConcernFormActivity form) {
        form.findViewById(R.id.attachFile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = latestDialog();
        assertTrue(dialogText(dialog).contains(form.getString(R.string.upload_choose_file)));
        // Choosing a file closes the dialog and starts the picker; the returned intent is that
        // request, not a running picker.
        dialog.findViewById(R.id.upload_choose_file).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return nextStarted(form);
    }

    private static void attach(SubmitParentConcernFormActivity form, String path) {
        Intent picker = openPicker(form);
        // Answers the request as the picker does, result code 100 with a FilePaths list, without
        // running the picker.
        shadowOf(form).receiveResult(picker, 100, new Intent().putStringArrayListExtra("FilePaths", new ArrayList<>(List.of(path))));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the AlertDialog's message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String shownFile(Activity form) {
        TextView name = form.findViewById(R.id.attachedFileName);
        // A hidden name view means no file is attached, reported as null.
        return name.getVisibility() == View.VISIBLE ? name.getText().toString() : null;
    }

    private static AlertDialog submit(SubmitParentConcernFormActivity form) {
        form.findViewById(R.id.submit).performClick();
        // Submitting goes over the network, so this waits for a new dialog instead of reading the
        // latest one.
        return (AlertDialog) waitForDialog();
    }

    private static List<String> rows(FilePickerActivity picker) {
        ListView list = picker.findViewById(R.id.listFiles);
        List<String> out = new ArrayList<>();
        // A hidden list counts as empty; each row is built afresh with no convertView and read as
        // a TextView.
        if (list.getVisibility() == View.VISIBLE)
            for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        return out;
    }

    private static void tap(FilePickerActivity picker, String name) {
        ListView list = picker.findViewById(R.id.listFiles);
        // Clicks a freshly built row for the name; the click listener updates the adapter's
        // selection, and the selected count shows it.
        list.getAdapter().getView(rows(picker).indexOf(name), null, list).performClick();
    }

    private static FilePickerActivity picker(Intent intent) {
        FilePickerActivity picker = start(FilePickerActivity.class, intent);
        // Ready once the list is hidden or has rows.
        waitFor("the file list", () -> !picker.findViewById(R.id.listFiles).isShown() || !rows(picker).isEmpty());
        return picker;
    }

    /** Types into the picker's search box in its action bar. */
    private static void search(FilePickerActivity picker, String query) {
        // The first ActionMenuView in the window holds the action bar menu; the item is expanded
        // first so its SearchView is live, and submit=false filters on the text alone.
        MenuItem item = find(picker.getWindow().getDecorView(), ActionMenuView.class).getMenu().findItem(R.id.menu_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, false);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, returning the first match in child order, or null when none is found.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static Intent pickerIntent(boolean multiple, String... selected) {
        // ALLOW_MULTIPLE sets single or multiple choice; AlreadySelectedFilePaths preselects
        // files, as with a reopened picker.
        return new Intent(context(), FilePickerActivity.class).putExtra("ALLOW_MULTIPLE", multiple)
                .putStringArrayListExtra("AlreadySelectedFilePaths", new ArrayList<>(Arrays.asList(selected)));
    }

    private static String selectedCount(FilePickerActivity picker) {
        return ((TextView) picker.findViewById(R.id.no_files_selected)).getText().toString();
    }

    @Test
    public void concernWithAttachmentIsStoredWithTheWholeFileAndTheFormCloses() throws Exception {
        // 1,500,000 bytes: the later assertArrayEquals checks that all of it reached the server.
        String pdf = file("homework.pdf", 1_500_000, 0, 1); // over 1 MB
        SubmitParentConcernFormActivity form = form(1, "Academics");
        assertEquals("Academics", form.getSupportActionBar().getTitle());
        Spinner spinner = form.findViewById(R.id.concernCategories);
        assertEquals(3, spinner.getAdapter().getCount());
        // Row 2 is Examinations, and the ticket below carries "2" as ServiceRequestID.
        assertEquals("Examinations", spinner.getAdapter().getItem(2).toString());
        choose(form, 2, "  The maths paper was not returned.  ");
        attach(form, pdf);
        assertEquals("homework.pdf", shownFile(form));
        // The count before submitting is the index of the ticket this submit adds.
        int before = server.tickets().size();

        AlertDialog reply = submit(form);
        assertTrue(message(reply).startsWith("Your concern has been submitted. Ticket number"));
        SchoolServer.Ticket ticket = server.tickets().get(before);
        assertEquals("Examinations", ticket.fields.get("ServiceName"));
        assertEquals("2", ticket.fields.get("ServiceRequestID"));
        // The stored description has the surrounding spaces trimmed.
        assertEquals("The maths paper was not returned.", ticket.fields.get("Description"));
        assertEquals("101", ticket.fields.get("UserID"));
        assertEquals("1", ticket.fields.get("NotifyUser"));
        assertEquals("homework.pdf", ticket.fields.get("FileName"));
        assertArrayEquals(Files.readAllBytes(new File(pdf).toPath()), ticket.attachment);
        ok(reply);
        // Pressing OK after a successful submit closes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void attachOpensThePickerAndTheFormShowsTheChosenFile() throws Exception {
        String doc = file("leave letter.doc", 500, 0, 1);
        SubmitParentConcernFormActivity form = form(1, "Academics");
        Intent request = openPicker(form);
        assertEquals(FilePickerActivity.class.getName(), request.getComponent().getClassName());
        // Default true, so this passes only when the form set ALLOW_MULTIPLE to false.
        assertFalse(request.getBooleanExtra("ALLOW_MULTIPLE", true));

        FilePickerActivity picker = picker(request);
        tap(picker, "leave letter.doc");
        shadowOf(picker).clickMenuItem(R.id.save);
        assertTrue(picker.isFinishing());
        assertEquals(100, shadowOf(picker).getResultCode());
        // The picker's own result is fed back, so the form sees exactly what the picker returned.
        shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("leave letter.doc", shownFile(form));
        // The chosen name must appear once on the form.
        assertEquals(1, texts(form.getWindow().getDecorView()).stream().filter("leave letter.doc"::equals).count());
        assertEquals(List.of(doc), shadowOf(picker).getResultIntent().getStringArrayListExtra("FilePaths"));
    }

    @Test
    public void formRefusesMissingFieldsAndWrongOrLargeFilesWithTheirMessages() throws Exception {
        SubmitParentConcernFormActivity form = form(2, "Transport");
        choose(form, 0, "Bus came late");
        form.findViewById(R.id.submit).performClick();
        // Row 0 is refused as no concern type.
        assertEquals("Please select concern type", ShadowToast.getTextOfLatestToast());
        // Details made only of spaces count as empty.
        choose(form, 1, "   ");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Please enter details of concern", ShadowToast.getTextOfLatestToast());

        // 10 MiB plus 1 KiB is over the form's limit; the dialog names the limit and no file is
        // kept.
        attach(form, file("scan.jpg", 10 * 1024 * 1024 + 1024, 1, 1));
        assertEquals(form.getString(R.string.file_size_limit), message(latestDialog()));
        assertEquals(null, shownFile(form));
        attach(form, file("fees.xls", 100, 0, 1));
        // .xls is refused by extension even though it is small.
        assertEquals("Only files with extension .doc,.pdf,.jpg,.png are allowed", message(latestDialog()));
        assertEquals(null, shownFile(form));

        // Neither refused file is sent with the concern.
        choose(form, 1, "Bus came late");
        int before = server.tickets().size();
        assertTrue(message(submit(form)).startsWith("Your concern has been submitted"));
        assertEquals("Bus timing", server.tickets().get(before).fields.get("ServiceName"));
        // An empty FileName shows neither refused file was sent; row 1 of Transport is Bus timing.
        assertEquals("", server.tickets().get(before).fields.get("FileName"));
    }

    @Test
    public void refusedConcernShowsTheServersMessageAndKeepsTheFormOpen() {
        // User 102 replaces 101, and the server answers that the user is unknown.
        prefs().edit().putString("UseridKey", "102").commit();
        SubmitParentConcernFormActivity form = form(1, "Academics");
        choose(form, 1, "Homework is too long");
        int before = server.tickets().size();
        AlertDialog reply = submit(form);
        assertEquals("Unknown student or user.", message(reply));
        ok(reply);
        assertFalse(form.isFinishing());
        // A refused concern adds no ticket.
        assertEquals(before, server.tickets().size());
    }

    @Test
    public void pickerListsDocumentsSearchesSortsAndReturnsOneChoice() throws Exception {
        String notes = file("b_notes.pdf", 200, 0, 300);
        file("A_report.docx", 200, 0, 100);
        file("c_photo.jpg", 200, 1, 200);
        file("d_anim.gif", 200, 1, 400);
        file("e_readme.txt", 200, 0, 500);
        file("f_clip.mp4", 200, 3, 600);
        file("g_empty.pdf", 0, 0, 700);
        // Deleted from disk, so its media store row points at no file.
        new File(file("i_gone.pdf", 200, 0, 800)).delete();

        FilePickerActivity picker = picker(pickerIntent(false));
        // Only these three are listed: the gif, txt, mp4, the empty pdf and the deleted file are
        // all left out, and rows come in name order.
        assertEquals(List.of("A_report.docx", "b_notes.pdf", "c_photo.jpg"), rows(picker));
        assertEquals("0 Files Selected", selectedCount(picker));

        search(picker, "NOTE");
        // NOTE matches b_notes.pdf, so the search ignores case.
        assertEquals(List.of("b_notes.pdf"), rows(picker));
        search(picker, "zzz");
        assertEquals(List.of(), rows(picker));
        assertTrue(picker.findViewById(R.id.no_data).isShown());
        search(picker, "");
        assertEquals(3, rows(picker).size());

        shadowOf(picker).clickMenuItem(R.id.filter);
        AlertDialog sort = (AlertDialog) latestDialog();
        assertEquals("Date Time", sort.getListView().getAdapter().getItem(1));
        sort.getListView().setItemChecked(1, true);
        ok(sort);
        // Date Time orders newest first: dateAdded 300, 200, then 100.
        assertEquals(List.of("b_notes.pdf", "c_photo.jpg", "A_report.docx"), rows(picker));
        shadowOf(picker).clickMenuItem(R.id.filter);
        sort = (AlertDialog) latestDialog();
        sort.getListView().setItemChecked(0, true);
        ok(sort);
        assertEquals(List.of("A_report.docx", "b_notes.pdf", "c_photo.jpg"), rows(picker));

        tap(picker, "A_report.docx");
        tap(picker, "b_notes.pdf");
        // In single choice, tapping b_notes.pdf replaces A_report.docx, so the count stays at 1
        // and only notes is returned.
        assertEquals("1 Files Selected", selectedCount(picker));
        shadowOf(picker).clickMenuItem(R.id.save);
        assertEquals(100, shadowOf(picker).getResultCode());
        assertEquals(List.of(notes), shadowOf(picker).getResultIntent().getStringArrayListExtra("FilePaths"));
    }

    @Test
    public void pickerTogglesSeveralFilesOnlyWhenAllowMultiple() throws Exception {
        String a = file("a.pdf", 100, 0, 1), b = file("b.pdf", 100, 0, 2);
        FilePickerActivity picker = picker(pickerIntent(true, a));
        // The preselected a.pdf is counted without being tapped.
        assertEquals("1 Files Selected", selectedCount(picker));
        tap(picker, "b.pdf");
        assertEquals("2 Files Selected", selectedCount(picker));
        tap(picker, "a.pdf");
        assertEquals("1 Files Selected", selectedCount(picker));
        // Row 0 is a.pdf, unchecked after the second tap.
        assertFalse(((android.widget.CheckBox) ((ListView) picker.findViewById(R.id.listFiles)).getAdapter()
                .getView(0, null, picker.findViewById(R.id.listFiles))).isChecked());
        shadowOf(picker).clickMenuItem(R.id.save);
        assertEquals(List.of(b), shadowOf(picker).getResultIntent().getStringArrayListExtra("FilePaths"));
    }

    @Test
    public void pickerWithSizeLimitRefusesFilesOverTenMegabytes() throws Exception {
        // IsSizeLimit in preferences turns on the picker's limit.
        prefs().edit().putBoolean("IsSizeLimit", true).commit();
        file("big.pdf", 10 * 1024 * 1024 + 2048, 0, 1);
        String half1 = file("half1.pdf", 6 * 1024 * 1024, 0, 2);
        String half2 = file("half2.pdf", 6 * 1024 * 1024, 0, 3);
        FilePickerActivity picker = picker(pickerIntent(true));
        tap(picker, "big.pdf");
        assertEquals(picker.getString(R.string.file_size_error), message(latestDialog()));
        assertEquals("0 Files Selected", selectedCount(picker));
        tap(picker, "half1.pdf");
        assertEquals("1 Files Selected", selectedCount(picker));
        latestDialog().dismiss();
        // 6 MiB plus 6 MiB is 12 MiB, over the 10 MiB limit, so the limit applies to the total
        // selected and half2 is refused.
        tap(picker, "half2.pdf");
        assertTrue(latestDialog().isShowing());
        assertEquals("1 Files Selected", selectedCount(picker));
        latestDialog().dismiss();
        tap(picker, "half1.pdf"); // letting a file go never exceeds the limit
        assertEquals("0 Files Selected", selectedCount(picker));

        picker = picker(pickerIntent(false, half1));
        tap(picker, "half2.pdf"); // one file at a time: the new one takes the old one's place
        // Alone, half2's 6 MiB is under the limit, so no new dialog is shown; latestDialog is
        // still the dismissed one.
        assertFalse(latestDialog().isShowing());
        shadowOf(picker).clickMenuItem(R.id.save);
        assertEquals(List.of(half2), shadowOf(picker).getResultIntent().getStringArrayListExtra("FilePaths"));
    }
}
