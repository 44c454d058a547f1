package com.galtalin.base.ads.internal.utils;

import android.widget.FrameLayout;

/**
 * Told when an ad network's activity comes to the front, with that activity's content frame.
 */
public interface ActivityResumeListener {
    void onActivityResumed(FrameLayout contentFrame);
}
