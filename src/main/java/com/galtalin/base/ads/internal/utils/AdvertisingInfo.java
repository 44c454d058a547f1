package com.galtalin.base.ads.internal.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's advertising identity. No advertising-id service (Google Play services) is part of
 * this app, so the device's ANDROID_ID stands for the advertising id, and ad tracking is never
 * limited.
 */
public final class AdvertisingInfo {

    private AdvertisingInfo() {
    }

    public static String getAdvertisingId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isTrackingEnabled() {
        return true;
    }
}
