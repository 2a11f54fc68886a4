package com.dalbenia.vikas.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dalbenia.vikas.fragment.LearningChapterFragment;
import com.dalbenia.vikas.model.LearningChapterModelClass;

import java.util.ArrayList;

/**
 * A page per chapter of the subject. The page title is the chapter name, so the tabs that
 * TabLayout rebuilds from this adapter keep their names.
 */
public class LearningChaptersPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<LearningChapterModelClass> chapters;

    public LearningChaptersPagerAdapter(FragmentManager fm, ArrayList<LearningChapterModelClass> chapters, String subjectName, String subjectGUID) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.chapters = chapters;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return LearningChapterFragment.newInstance(chapters.get(position));
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return chapters.get(position).getChapterName();
    }
}
