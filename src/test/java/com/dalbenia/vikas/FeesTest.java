/*
 * Robolectric tests of the fee dues screen and the payment gateway screen. Each test stores a
 * student with storeStudent, sometimes changes the server's seed fee data and puts it back in a
 * finally block, opens FeeActivity and waits in settle until the dues answers stop changing. It
 * then ticks installment checkboxes, reads the total, presses proceed to pay, handles the terms
 * dialog and checks the intent sent to SelectPaymentGateWayActivity. Ticking a row also ticks the
 * earlier rows, and unticking one clears the later rows. The gateway reports success only when a
 * test registers a Process_FeePayment handler on the server.
 */
package com.dalbenia.vikas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalbenia.vikas.activity.FeeActivity;
import com.dalbenia.vikas.activity.SelectPaymentGateWayActivity;
import com.dalbenia.vikas.utils.TransparentProgressDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shares the server, preferences and helper methods of AppTest.
 */
public class FeesTest extends AppTest {

    private static ViewGroup rows(Activity a) {
        // The container that holds one row per installment.
        return a.findViewById(R.id.fee_layout);
    }

    /** Waits until the dues answers (the screen loads on create and on resume) have all been shown. */
    private static void settle(Activity a) {
        // One-element arrays, because the lambda can only capture effectively final locals but has
        // to update these values between polls.
        Object[] seen = {null};
        long[] since = {0};
        waitFor("the dues", () -> {
            // The marker is the first row, or the activity itself when the no-data text is
            // showing, or null while neither is there.
            Object now = rows(a).getChildCount() > 0 ? rows(a).getChildAt(0)
                    : a.findViewById(R.id.nodata_text).getVisibility() == View.VISIBLE ? a : null;
            // A new marker, or none, restarts the timer, so a reload on resume that replaces the
            // rows pushes the end of the wait back.
            if (now == null || now != seen[0]) {
                seen[0] = now;
                since[0] = System.currentTimeMillis();
            }
            // The wait ends only once the same marker has lasted more than 600 ms.
            return now != null && System.currentTimeMillis() - since[0] > 600;
        });
    }

    private static FeeActivity open() {
        FeeActivity a = start(FeeActivity.class);
        settle(a);
        return a;
    }

    private static void tick(Activity a, int row) {
        // Clicks the checkbox in the given row, as a tap does, so the screen's tick rules run.
        rows(a).getChildAt(row).findViewById(R.id.checkbox).performClick();
    }

    private static String total(Activity a) {
        // Empty while nothing is ticked, otherwise "Pay Rs." followed by the sum.
        return ((TextView) a.findViewById(R.id.payingTotalAmount_tv)).getText().toString();
    }

    private static Dialog pay(Activity a) {
        // Records the latest dialog, and whether it was showing, before the click.
        Dialog before = latestDialog();
        boolean wasShowing = before != null && before.isShowing();
        a.findViewById(R.id.proceedToPay).performClick();
        // Skips progress dialogs and a dialog that was already showing before the click; a dialog
        // that was not showing then may be returned again once it shows.
        waitFor("a dialog", () -> latestDialog().isShowing() && !(latestDialog() instanceof TransparentProgressDialog)
                && (latestDialog() != before || !wasShowing));
        return latestDialog();
    }

    /** Ticks the installments up to row, accepts the terms and returns the gateway's intent. */
    private static Intent toGateway(Activity a, int row) {
        // Ticks the row, accepts the terms and continues, so the return value is the gateway
        // intent.
        tick(a, row);
        Dialog terms = pay(a);
        ((CheckBox) terms.findViewById(R.id.noReminderChk)).setChecked(true);
        terms.findViewById(R.id.continue_).performClick();
        return nextStarted(a);
    }

    @Test
    public void duesShowSortedInstallmentsWithTheFineAfterTheDueDate() {
        // From the comments in the later tests, the third argument is the branch and the fourth
        // the academic year; this call uses branch 11 and year 12.
        storeStudent(5001, 201, 11, 12, 7);
        JsonArray fees = server.data().getAsJsonObject("fees").getAsJsonArray("5001");
        List<JsonElement> seed = new ArrayList<>();
        fees.forEach(seed::add);
        // Reverses the fee array in place so the sorted order is the screen's own work; with two
        // entries, i=1 sets index 0 to the old last and i=0 sets index 1 to the old first.
        for (int i = seed.size() - 1; i >= 0; i--) fees.set(seed.size() - 1 - i, seed.get(i));
        try {
            FeeActivity a = open();
            // Term 2 is past due: 12000 + 250 fine + 2000 transport balance; Term 3 not yet due.
            assertEquals("Term 2\n14250\nTuition Fee\nTransport Fee\nTerm 3\n13500\nTuition Fee\nComputer Lab Fee",
                    String.join("\n", texts(rows(a))));
            assertEquals(View.GONE, a.findViewById(R.id.nodata_text).getVisibility());
            assertEquals("", total(a));
        } finally {
            // Puts the seed order back because the server data is shared with later tests.
            for (int i = 0; i < seed.size(); i++) fees.set(i, seed.get(i));
        }
    }

    @Test
    public void dueDateInAnotherFormatSkipsTheAnswerWithoutClosingTheScreen() {
        storeStudent(5001, 201, 11, 12, 7);
        // Index 1 in the seed order is Term 2.
        JsonObject term2 = server.data().getAsJsonObject("fees").getAsJsonArray("5001").get(1).getAsJsonObject();
        term2.addProperty("DueDate", "2024-10-10T00:00"); // no seconds
        try {
            FeeActivity a = start(FeeActivity.class);
            // With an unreadable date the answer is skipped, so the test waits for the progress
            // dialog to close instead of for rows.
            waitFor("the dues", () -> !latestDialog().isShowing());
            assertEquals(0, rows(a).getChildCount());
            assertFalse(a.isFinishing());
        } finally {
            // Puts the seed date back even when the test fails.
            term2.addProperty("DueDate", "2024-10-10T00:00:00");
        }
    }

    @Test
    public void emptyAnswerShowsNoDataAndPayDoesNothing() {
        storeStudent(5001, 201, 11, 11, 7); // a year the student is not enrolled in: the server has no dues for it
        FeeActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.nodata_text).getVisibility());
        assertEquals(0, rows(a).getChildCount());
        assertTrue(screenText(a).contains("No Data Available"));
        Dialog before = latestDialog();
        a.findViewById(R.id.proceedToPay).performClick();
        // Runs the pending main-thread work so any dialog or start the click caused has happened
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(latestDialog() == before || !latestDialog().isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void tickingAddsInstallmentsUpToItAndEachPullReloads() {
        storeStudent(5001, 201, 11, 12, 7);
        FeeActivity a = open();
        tick(a, 1); // Term 3 takes the earlier Term 2 with it
        // 14250 for Term 2 plus 13500 for Term 3 gives 27750.
        assertEquals("Pay Rs.27750", total(a));
        tick(a, 0); // unticking Term 2 clears the later Term 3 too
        assertEquals("", total(a));
        tick(a, 0);
        assertEquals("Pay Rs.14250", total(a));

        // Each of two pulls must reload: a new first row object, still two rows, and nothing
        // ticked.
        for (int pull = 0; pull < 2; pull++) {
            View first = rows(a).getChildAt(0);
            pull(a, R.id.feeDueList);
            settle(a);
            assertTrue(rows(a).getChildAt(0) != first);
            assertEquals(2, rows(a).getChildCount());
            assertEquals("", total(a));
        }

        ((RadioGroup) a.findViewById(R.id.radioGroup)).getChildAt(1).performClick(); // Transport Fee
        shadowOf(Looper.getMainLooper()).idle();
        View first = rows(a).getChildAt(0);
        pull(a, R.id.feeTransportDueList);
        PullToRefreshListView transport = a.findViewById(R.id.feeTransportDueList);
        assertTrue(transport.isRefreshing());
        settle(a);
        assertTrue(rows(a).getChildAt(0) != first);
        // The refreshing state ends once the reload has shown its rows.
        assertFalse(transport.isRefreshing());
    }

    /** A finger drags a dues list down on the screen and lets go. */
    private static void pull(Activity a, int id) {
        // The list must be laid out, with a height above zero, for its window position to be
        // usable as a touch point.
        View list = a.findViewById(id);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        assertTrue(list.getHeight() > 0);
        // The touch starts 2 px below the top of the list, in the middle of its width.
        float x = at[0] + list.getWidth() / 2f, y = at[1] + 2;
        long t = SystemClock.uptimeMillis();
        View window = a.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 40 px each, to 400 px below the start, then the finger lifts there; all
        // events share one time stamp.
        for (int dy = 40; dy <= 400; dy += 40) window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + 400, 0));
    }

    @Test
    public void payShowsTermsAndContinueOpensTheGatewayOnceAccepted() throws Exception {
        storeStudent(5001, 201, 11, 12, 7);
        FeeActivity a = open();
        tick(a, 1);
        Dialog terms = pay(a);
        // The terms dialog shows its accept text.
        assertTrue(dialogText(terms).contains("I accept the\nterms and conditions"));

        String url = server.baseUrl() + "pages/terms.html";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // A resolving browser is registered for the terms page's view intent before the accept
        // link is tapped.
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        terms.findViewById(R.id.accept).performClick();
        Intent view = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());

        // Without the checkbox, continue only shows a toast and starts nothing.
        terms.findViewById(R.id.continue_).performClick();
        assertEquals("Please accept terms and conditions", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        ((CheckBox) terms.findViewById(R.id.noReminderChk)).setChecked(true);
        terms.findViewById(R.id.continue_).performClick();
        assertFalse(terms.isShowing());
        Intent gate = nextStarted(a);
        assertEquals(SelectPaymentGateWayActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals("12", gate.getStringExtra("AcademicYearId"));
        // The amount goes over as a string of the double, 27750.0.
        assertEquals("27750.0", gate.getStringExtra("payingAmount"));
        JSONArray lines = new JSONArray(gate.getStringExtra("jsonarray"));
        // The GST line comes last: 270 on the 1500 lab fee, which is 18 percent.
        assertEquals(5, lines.length()); // four fee lines and the GST line of the computer lab fee
        JSONObject gst = lines.getJSONObject(4);
        assertEquals(10, gst.getInt("PaymentTypeID"));
        assertEquals(270.0, gst.getDouble("PaidAmount"), 0.001);
        assertEquals(32, gst.getInt("AssignFeeTypeID"));
        // The fine is sent in FineAmount of the first line, apart from its 12000 PaidAmount.
        assertEquals(250.0, lines.getJSONObject(0).getDouble("FineAmount"), 0.001);
        assertEquals(12000.0, lines.getJSONObject(0).getDouble("PaidAmount"), 0.001);
        JSONArray summary = new JSONArray(gate.getStringExtra("array"));
        assertEquals(4, summary.length());
        // The summary balance of the first line adds the fine: 12000 + 250 = 12250.0.
        assertEquals("12250.0", summary.getJSONObject(0).getString("Balance"));
        assertEquals(270.0, summary.getJSONObject(3).getDouble("GST"), 0.001);
    }

    @Test
    public void gatewayShowsTheLinesAndSaysUnpaidUnlessATestSetsPaid() {
        storeStudent(5001, 201, 11, 12, 7);
        FeeActivity fees = open();
        SelectPaymentGateWayActivity a = start(SelectPaymentGateWayActivity.class, toGateway(fees, 1));
        String screen = screenText(a);
        // Each line shows its fee and term, and the lab fee adds its GST with two decimals.
        assertTrue(screen, screen.contains("Amount to pay: 27750.0"));
        assertTrue(screen, screen.contains("Tuition Fee - Term 2: 12250.0"));
        assertTrue(screen, screen.contains("Computer Lab Fee - Term 3: 1500.0 + GST 270.00"));

        a.findViewById(R.id.payBtn).performClick();
        // Pay without a chosen gateway only shows a toast.
        assertEquals("Select a payment gateway", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.gatewayOnline).performClick();
        a.findViewById(R.id.payBtn).performClick();
        // No Process_FeePayment handler is registered yet, so the payment is reported as not
        // completed.
        AlertDialog unpaid = (AlertDialog) waitForDialog();
        assertTrue(dialogText(unpaid).contains("Payment not completed"));
        unpaid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After OK the gateway stays open and a fresh fee screen still lists every due, so nothing
        // was paid.
        assertFalse(a.isFinishing());
        assertEquals("Term 2\n14250\nTuition Fee\nTransport Fee\nTerm 3\n13500\nTuition Fee\nComputer Lab Fee",
                String.join("\n", texts(rows(open()))));

        Map<String, String> sent = new HashMap<>();
        // The handler records the arguments it is sent and answers Status 1.
        server.register("Process_FeePayment", args -> {
            sent.putAll(args);
            return "{\"Status\":1,\"Message\":\"Payment received\"}";
        });
        a.findViewById(R.id.payBtn).performClick();
        AlertDialog paid = (AlertDialog) waitForDialog();
        assertTrue(dialogText(paid).contains("Payment received"));
        assertEquals("5001", sent.get("StudentEnrollmentID"));
        assertEquals("12", sent.get("AcademicYearID"));
        assertEquals("27750.0", sent.get("Amount"));
        // The lines sent are exactly the jsonarray extra the gateway was started with.
        assertEquals(a.getIntent().getStringExtra("jsonarray"), sent.get("PaymentLines"));
        paid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the success OK, the gateway closes.
        waitFor("the gateway to close", a::isFinishing);
    }

    @Test
    public void payRulesNothingTickedAlertsAndEachPressStartsAfresh() throws Exception {
        storeStudent(5001, 201, 11, 12, 7);
        FeeActivity a = open();
        AlertDialog none = (AlertDialog) pay(a);
        // With nothing ticked, pay shows an alert instead of the terms.
        assertTrue(dialogText(none).contains("Please select installment to pay"));
        none.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        tick(a, 1);
        Dialog terms = pay(a);
        ((CheckBox) terms.findViewById(R.id.noReminderChk)).setChecked(true);
        // Cancel closes the terms even with the box checked.
        terms.findViewById(R.id.cancel).performClick();
        assertFalse(terms.isShowing());
        tick(a, 1); // untick Term 3 only
        assertEquals("Pay Rs.14250", total(a));
        terms = pay(a);
        // The next press shows the terms with the box cleared again, so acceptance does not carry
        // over.
        assertFalse(((CheckBox) terms.findViewById(R.id.noReminderChk)).isChecked());
        ((CheckBox) terms.findViewById(R.id.noReminderChk)).setChecked(true);
        terms.findViewById(R.id.continue_).performClick();
        Intent gate = nextStarted(a);
        assertEquals("14250.0", gate.getStringExtra("payingAmount"));
        // Only Term 2 is paid, so two lines and two summary entries: tuition and transport.
        assertEquals(2, new JSONArray(gate.getStringExtra("jsonarray")).length());
        assertEquals(2, new JSONArray(gate.getStringExtra("array")).length());
    }

    @Test
    public void termsOfAnUnknownBranchCloseTheScreen() {
        // Branch 99 has no terms, so pressing pay closes the screen with a toast.
        storeStudent(5001, 201, 99, 12, 7);
        FeeActivity a = open();
        tick(a, 0);
        a.findViewById(R.id.proceedToPay).performClick();
        waitFor("the screen to close", a::isFinishing);
        assertEquals("Something went wrong, Try again", ShadowToast.getTextOfLatestToast());
    }
}
