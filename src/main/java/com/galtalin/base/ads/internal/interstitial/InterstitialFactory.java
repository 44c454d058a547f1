/*
 * Creates an interstitial manager for a network list, tracker set, settings and listener. Building
 * the manager registers activity lifecycle callbacks on the application, so each returned manager
 * needs invalidate once it is no longer used.
 */
package com.galtalin.base.ads.internal.interstitial;

import android.content.Context;

import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.response.AdNetwork;
import com.galtalin.base.ads.internal.response.TrackerSet;

import java.util.List;

public final class InterstitialFactory {
    protected static InterstitialFactory instance = new InterstitialFactory();

    public static InterstitialAdManager createInterstitial(Context context, List<AdNetwork> networks, TrackerSet trackers, XmAdSettings adSettings, InterstitialAdManager.InterstitialListener listener) {
        return new InterstitialAdManager(context, networks, trackers, adSettings, listener);
    }
}
