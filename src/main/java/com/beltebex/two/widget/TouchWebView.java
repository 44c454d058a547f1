package com.beltebex.two.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView for the reader's web pages (item_web) and the article body (activity_article_info).
 */
public class TouchWebView extends WebView {

    public TouchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
