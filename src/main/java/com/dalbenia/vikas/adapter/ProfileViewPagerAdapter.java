/*
 * Supplies the profile tab pages and creates a new fragment each time the pager asks for one; the
 * page count comes from the caller, not from the two fragment kinds.
 */
package com.dalbenia.vikas.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dalbenia.vikas.fragment.ParentFragment;
import com.dalbenia.vikas.fragment.PersonalDetailsFragment;

/**
 * The profile tabs: page 0 "Personal Details", page 1 "Parent Details".
 */
public class ProfileViewPagerAdapter extends FragmentStatePagerAdapter {
    private int numberOfTabs;

    public ProfileViewPagerAdapter(FragmentManager fm, int numberOfTabs) {
        // Only the visible page is resumed; the others are held at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.numberOfTabs = numberOfTabs;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Every position other than 0 gives ParentFragment, so a count above 2 repeats it.
        return position == 0 ? new PersonalDetailsFragment() : new ParentFragment();
    }

    @Override
    public int getCount() {
        return numberOfTabs;
    }
}
