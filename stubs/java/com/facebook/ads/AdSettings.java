/* Stand-in for Facebook Audience Network, com.facebook.ads (public types): only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.facebook.ads;

import android.content.Context;

/** Process-wide ad settings. The placeholder ads are the same whatever they say, and none is a test ad. */
public class AdSettings {
    public static void setMediationService(String service) {
    }

    public static boolean isTestMode(Context context) {
        return false;
    }

    public static void addTestDevice(String deviceIdHash) {
    }

    public static void setIsChildDirected(boolean isChildDirected) {
    }
}
