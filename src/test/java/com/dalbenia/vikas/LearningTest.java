/*
 * Drives the learning screen from a subject list passed as JSON extras. The action bar's
 * navigation list holds one entry per subject, and choosing an entry fills both the pager and the
 * tab strip with that subject's chapter titles. Chapters arrive asynchronously, so each check
 * polls with waitFor until the pager's titles match, then compares the tabs against the same list.
 * A second case removes the stored enrollment id and expects an error alert and an empty tab
 * strip.
 */
package com.dalbenia.vikas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalbenia.vikas.activity.LearningActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LearningTest extends AppTest {

    /**
     * Two subjects, so the navigation list should hold two items, and position 1 selects the
     * second one.
     */
    private static final String SUBJECTS = "[{\"SubjectID\":1,\"SubjectName\":\"English\",\"SubjectGUID\":\"subject-english-5\"},"
            + "{\"SubjectID\":2,\"SubjectName\":\"Mathematics\",\"SubjectGUID\":\"subject-maths-5\"}]";

    /**
     * The subject position chooses which entry the screen selects first, before any user
     * interaction.
     */
    private static LearningActivity open(int subjectPos) {
        Intent intent = new Intent(context(), LearningActivity.class).putExtra("SubjectsJson", SUBJECTS).putExtra("SubjectPos", subjectPos);
        return start(LearningActivity.class, intent);
    }

    private static List<String> tabs(LearningActivity activity) {
        TabLayout tabLayout = activity.findViewById(R.id.tabLayout);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) out.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        return out;
    }

    /**
     * A null adapter, as before chapters load, yields an empty list instead of throwing, so
     * waitFor can poll this safely from the start.
     */
    private static List<String> pages(LearningActivity activity) {
        PagerAdapter adapter = ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) out.add(String.valueOf(adapter.getPageTitle(i)));
        return out;
    }

    @Test
    public void chosenSubjectShowsATabAndAPagePerChapter() {
        // The screen needs these stored enrollment and academic year keys to request chapters;
        // commit writes them synchronously, before the activity reads them.
        prefs().edit().putString("studentEnrollmentIdKey", "5001").putString("AcademicyearIdKey", "12").commit();
        LearningActivity activity = open(1);
        ActionBar bar = activity.getSupportActionBar();
        assertEquals(2, bar.getNavigationItemCount());
        assertEquals(1, bar.getSelectedNavigationIndex());
        List<String> maths = List.of("The Fish Tale", "Shapes and Angles");
        waitFor("the maths chapters", () -> pages(activity).equals(maths));
        assertEquals(maths, tabs(activity));
        // The first page's progress line differs per subject, here 0 of 2 and later 4 of 4 for the
        // first English chapter, which shows the page content was rebuilt and not merely retitled.
        waitFor("the first chapter page", () -> screenText(activity).contains("Topics read: 0 of 2"));

        bar.setSelectedNavigationItem(0);
        List<String> english = List.of("Wonderful Waste", "Flying Together", "Robinson Crusoe");
        waitFor("the english chapters", () -> pages(activity).equals(english));
        assertEquals(english, tabs(activity));
        waitFor("the first english page", () -> screenText(activity).contains("Topics read: 4 of 4"));
    }

    @Test
    public void withoutAStoredStudentTheChaptersCannotBeFetched() {
        // Only the enrollment key is removed, so the failure comes from that missing value alone.
        prefs().edit().remove("studentEnrollmentIdKey").commit();
        LearningActivity activity = open(0);
        waitFor("an alert", () -> latestDialog() instanceof AlertDialog && latestDialog().isShowing());
        assertTrue(dialogText(latestDialog()).contains("Something went wrong"));
        assertEquals(List.of(), tabs(activity));
    }
}
