/*
 * Has effect only once registered with Application.registerActivityLifecycleCallbacks. Every
 * callback except onActivityResumed is empty, so nothing is remembered between events. Each resume
 * of a qualifying activity reaches the listener again, including returns to the same activity.
 */
package com.galtalin.base.ads.internal.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Watches the app's activities. When an activity that is not the app's own (a network's ad
 * activity) resumes, its content frame goes to the listener.
 */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private final ActivityResumeListener listener;

    public ActivityLifecycleTracker(ActivityResumeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The frame that holds whatever the activity set as its content.
        View content = activity.findViewById(android.R.id.content);
        // This is a plain prefix test. With package com.example.app, com.example.app.Main is
        // skipped, but so is com.example.application.Main, while org.other.AdActivity passes.
        if (!activity.getClass().getName().startsWith(activity.getPackageName()) && content instanceof FrameLayout) {
            listener.onActivityResumed((FrameLayout) content);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
