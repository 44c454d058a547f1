package com.galtalin.base.ads.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtalin.base.ads.internal.request.PublisherDetails;

/**
 * Ids the SDK sends with its requests, kept in the SDK's preferences "XM_PREF": the publisher and
 * app ids stored by the SDK's start, and the device id with its type.
 */
public final class DeviceIdProvider {
    public static final String PREFS = "XM_PREF";
    public static final String KEY_PUB_ID = "XM_PUB_ID";
    public static final String KEY_APP_ID = "XM_APP_ID";

    private DeviceIdProvider() {
    }

    public static String getDeviceId(Context context) {
        String deviceId = AdvertisingInfo.getAdvertisingId(context);
        if (deviceId != null) {
            prefs(context).edit().putString("XM_IDENTIFIER_TYPE", "ANDROID_ID").apply();
        }
        return deviceId;
    }

    public static PublisherDetails getPublisherDetails(Context context) {
        PublisherDetails details = new PublisherDetails();
        details.publisherId = prefs(context).getString(KEY_PUB_ID, null);
        details.appId = prefs(context).getString(KEY_APP_ID, null);
        return details;
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
