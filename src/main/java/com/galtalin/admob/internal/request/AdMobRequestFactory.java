/*
 * Turns ad settings into an AdMob AdRequest. It sets a fixed request agent, adds test devices in
 * testing mode and copies the location, then reads the optional keywords, gender, dob and
 * extra_params keys from the targeting JSON. A JSONException on one key is logged and skips only
 * that key; the rest of the request is still built.
 */
package com.galtalin.admob.internal.request;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.adsettings.XmGender;

import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AdMobRequestFactory {

    private static final String TAG = AdMobRequestFactory.class.getSimpleName();

    /**
     * Uses a new builder on each call and keeps no state between calls. getTargetingParams() is
     * called again for every key, so it must return a non-null object or this method throws
     * NullPointerException.
     */
    public static AdRequest buildAdRequest(final XmAdSettings xmAdSettings) {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.setRequestAgent("x-mediate");

        // Test devices are added only when testing is on, and each entry from getDevices() is
        // passed through unchanged.
        if (xmAdSettings.isTesting()) {
            String[] devices = xmAdSettings.getDevices();
            for (String device : devices) {
                builder.addTestDevice(device);
            }
        }

        if (xmAdSettings.getLocation() != null) {
            Location loc = new Location("");
            loc.setLatitude(xmAdSettings.getLocation().getLatitude());
            loc.setLongitude(xmAdSettings.getLocation().getLongitude());
            // The accuracy is unboxed with floatValue(), so a location whose accuracy is null
            // throws NullPointerException here.
            loc.setAccuracy(xmAdSettings.getLocation().getAccuracy().floatValue());
            builder.setLocation(loc);
        }

        if (xmAdSettings.getTargetingParams().has("keywords")) {
            String keywords = null;
            try {
                keywords = xmAdSettings.getTargetingParams().getString("keywords");
            } catch (JSONException e) {
                Log.d(TAG, "Admob" + " JSONException for keywords - " + e.toString());
            }
            if (keywords != null) {
                // Splits on bare commas and does not trim, so "sports, music" gives the keywords
                // "sports" and " music". An empty string gives one empty keyword.
                String[] words = keywords.split(",");
                for (String keyword : words) {
                    builder.addKeyword(keyword);
                }
            }
        }

        if (xmAdSettings.getTargetingParams().has("gender")) {
            try {
                // Maps the gender string to AdRequest's male (1), female (2) and unknown (0)
                // codes. Any string that matches neither XmGender value, such as "other", falls
                // through to 0.
                if (xmAdSettings.getTargetingParams().getString("gender").equals(XmGender.MALE.getValue())) {
                    builder.setGender(1);
                } else if (xmAdSettings.getTargetingParams().getString("gender").equals(XmGender.FEMALE.getValue())) {
                    builder.setGender(2);
                } else {
                    builder.setGender(0);
                }
            } catch (JSONException e) {
                Log.d(TAG, "Admob" + " JSONException for Gender - " + e.toString());
            }
        }

        if (xmAdSettings.getTargetingParams().has("dob")) {
            try {
                String dobstr = xmAdSettings.getTargetingParams().getString("dob");
                // Year-month-day, as XmAdSettings.setDateOfBirth writes it. For example, "1990-7-4"
                // gives year 1990, month index 6 and day 4. Only JSONException is caught here, so a
                // non-numeric part or fewer than three parts throws out of this method.
                String[] dobsplit = dobstr.split("-");
                int year = Integer.parseInt(dobsplit[0]);
                int month = Integer.parseInt(dobsplit[1]);
                int date = Integer.parseInt(dobsplit[2]);
                // GregorianCalendar months are zero-based
                builder.setBirthday(new GregorianCalendar(year, month - 1, date).getTime());
            } catch (JSONException e) {
                Log.d(TAG, "Admob" + " JSONException for DOB - " + e.toString());
            }
        }

        if (xmAdSettings.getTargetingParams().has("extra_params")) {
            try {
                // The cast expects a JSON object under extra_params. Any other value type throws
                // ClassCastException, which this catch does not handle.
                JSONObject extra_params = (JSONObject) xmAdSettings.getTargetingParams().get("extra_params");
                if (extra_params != null && extra_params.has("is_designed_for_families")) {
                    // The check ignores case, so "YES" also works. The flag goes onto the builder
                    // and, under the same key, into an AdMobAdapter extras bundle. Any value other
                    // than "yes" leaves the request unchanged.
                    if (extra_params.getString("is_designed_for_families").equalsIgnoreCase("yes")) {
                        builder.setIsDesignedForFamilies(true);
                        Bundle extrasBundle = new Bundle();
                        extrasBundle.putBoolean("is_designed_for_families", true);
                        builder.addNetworkExtrasBundle(AdMobAdapter.class, extrasBundle);
                    }
                }
            } catch (JSONException e) {
                Log.d(TAG, "ADmob" + " JSONException for is_designed_for_families - " + e.toString());
            }
        }

        return builder.build();
    }
}
