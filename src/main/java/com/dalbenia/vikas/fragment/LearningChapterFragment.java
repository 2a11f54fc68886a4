/*
 * Shows one chapter's progress. newInstance turns the chapter into a JSON string with Gson and
 * stores it in the arguments, and onCreateView parses that string back with org.json. onCreateView
 * sets the chapter name, then adds one plain TextView per summary line to the counts container. A
 * missing key falls back to 0 or an empty name through the opt calls. A parse failure leaves the
 * page inflated but without the name or counts.
 */
package com.dalbenia.vikas.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalbenia.vikas.R;
import com.dalbenia.vikas.model.LearningChapterModelClass;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.text.DecimalFormat;

/**
 * One chapter page of LearningActivity: topics read of total, files, links, videos, notes and the
 * percentage read. The chapter travels in the arguments as its JSON (server key names).
 */
public class LearningChapterFragment extends Fragment {

    /**
     * The chapter is kept in the arguments instead of a field, so the framework restores it when
     * it recreates the fragment with its no-argument constructor.
     */
    public static LearningChapterFragment newInstance(LearningChapterModelClass chapter) {
        Bundle args = new Bundle();
        args.putString("Chapter", new Gson().toJson(chapter));
        LearningChapterFragment fragment = new LearningChapterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_learning_chapter, container, false);
        LinearLayout counts = view.findViewById(R.id.chapter_counts);
        try {
            // requireArguments throws if the fragment was built without newInstance. The "{}"
            // default parses to an empty object, so every opt call returns its fallback.
            JSONObject chapter = new JSONObject(requireArguments().getString("Chapter", "{}"));
            ((TextView) view.findViewById(R.id.chapter_name)).setText(chapter.optString("Chapters"));
            // With the "0.##" pattern, a percentage of 66.666 shows as "66.67% read" and 50.0 as
            // "50% read", because trailing zeros are dropped.
            String[] lines = {
                    "Topics read: " + chapter.optInt("ReadTopics") + " of " + chapter.optInt("TotalTopics"),
                    "Files: " + chapter.optInt("TotFiles"),
                    "Links: " + chapter.optInt("TotLinks"),
                    "Videos: " + chapter.optInt("TotVideos"),
                    "Notes: " + chapter.optInt("Notes"),
                    new DecimalFormat("0.##").format(chapter.optDouble("TopicReadPercentage", 0)) + "% read"};
            // Views are appended in array order, so reordering the array reorders the screen.
            for (String line : lines) {
                TextView text = new TextView(inflater.getContext());
                text.setText(line);
                text.setPadding(0, 12, 0, 0);
                counts.addView(text);
            }
        } catch (Exception e) {
            // Catching here means a malformed JSON string still returns the inflated view, with
            // the lines that had been added before the failure.
            e.printStackTrace();
        }
        return view;
    }
}
