/*
 * Defines the contract for an interstitial adapter, which the manager creates by class name and
 * drives through its load, show and invalidate calls. The adapter reports progress through the
 * listener it is given, and the manager passes each callback's string on to its own listener as
 * the tag.
 */
package com.galtalin.base.ads.internal.interstitial;

import android.content.Context;

import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.utils.ProguardTarget;

import java.util.Map;

@ProguardTarget
public abstract class CustomEventInterstitial {
    @ProguardTarget
    public abstract void loadInterstitial(Context context, CustomEventInterstitialListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings adSettings);

    @ProguardTarget
    public abstract void showInterstitial();

    @ProguardTarget
    public abstract void onInvalidate();

    @ProguardTarget
    public interface CustomEventInterstitialListener {
        void onInterstitialLoaded(final String tag);

        /**
         * Reporting NETWORK_NO_FILL makes the manager try its next network. Any other code, or
         * null, ends the request.
         */
        void onInterstitialFailedToLoad(final String tag, final XmErrorCode errorCode);

        void onInterstitialShown(final String tag);

        void onInterstitialClicked(final String tag);

        void onInterstitialDismissed(final String tag);

        void onInterstitialLeaveApplication(final String tag);

        void onInterstitialExpiring(final String tag);

    }
}
