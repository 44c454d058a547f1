package com.beltebex.two.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.DraweeView;

/**
 * Drawee for one reader page, inflated from item_picture_stream; its controller is built with
 * tap-to-retry, so a tap on a page that failed to load loads it again.
 */
public class RetryDraweeView extends DraweeView {

    public RetryDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
