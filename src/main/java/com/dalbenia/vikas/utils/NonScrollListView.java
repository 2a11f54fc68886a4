package com.dalbenia.vikas.utils;

import android.content.Context;
import android.util.AttributeSet;

// A ListView that is as tall as all its rows, for use inside a ScrollView.
public class NonScrollListView extends ExpandedListViewCustom {

    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
