package com.dalbenia.vikas.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

// The WebView whose videos VideoEnabledWebChromeClient shows full screen.
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
