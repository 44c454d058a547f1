package com.galtalin.base.ads.internal.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Marks a shown ad as served by this SDK: a small square in the network's colour in the top
 * right corner of the ad's frame. Adding it again replaces the earlier mark.
 */
public final class WatermarkOverlay {
    private static final String TAG = "galtalin_watermark";

    public void addWatermark(Context context, FrameLayout frame, int color) {
        View old = frame.findViewWithTag(TAG);
        if (old != null) {
            frame.removeView(old);
        }
        int size = DimensionUtils.dipToPixels(8, context);
        View mark = new View(context);
        mark.setTag(TAG);
        mark.setBackgroundColor(color);
        frame.addView(mark, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }
}
