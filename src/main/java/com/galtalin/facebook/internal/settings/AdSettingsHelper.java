/*
 * Pushes the mediation layer's XmAdSettings into the Facebook SDK's global AdSettings before an ad
 * request. It names the mediation service, registers test devices when testing is on, and sets the
 * child-directed flag from the targeting parameters.
 */
package com.galtalin.facebook.internal.settings;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.AdSettings;
import com.galtalin.base.ads.adsettings.XmAdSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class AdSettingsHelper {

    public static final String TAG = AdSettingsHelper.class.getSimpleName();

    public static AdSettings applyAdSettings(final Context context, XmAdSettings xmAdSettings) {
        AdSettings adSettings = new AdSettings();
        AdSettings.setMediationService("x-mediate");
        // Test devices are added when either the app-level settings or the SDK's own test mode
        // asks for testing. getDevices must return an array here.
        if (xmAdSettings.isTesting() || AdSettings.isTestMode(context)) {
            String[] testDevices = xmAdSettings.getDevices();
            for (String testDevice : testDevices)
                AdSettings.addTestDevice(testDevice);
        }

        // The extra_params value must be a JSONObject for the child-directed lookup.
        if (xmAdSettings.getTargetingParams().has("extra_params")) {
            JSONObject extra_params = null;
            try {
                extra_params = (JSONObject) xmAdSettings.getTargetingParams().get("extra_params");
                // The flag is only ever set to true. A value such as "YES" matches because case is
                // ignored, while "no" or any other text leaves the SDK setting unchanged. A
                // JSONException from reading the value is logged and skipped.
                if (extra_params != null && extra_params.has("is_child_directed")) {
                    String is_child_directed = extra_params.getString("is_child_directed");
                    if (is_child_directed.equalsIgnoreCase("yes")) {
                        AdSettings.setIsChildDirected(true);
                    }
                }
            } catch (JSONException e) {
                Log.d(TAG, "Facebook JSONException for child directed flag - "+e.toString());
            }
        }

        return adSettings;
    }

}
