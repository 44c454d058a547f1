/*
 * Loads and shows a full-screen Facebook Audience Network interstitial and relays its lifecycle to
 * a CustomEventInterstitial listener. The class is itself the SDK listener. loadInterstitial
 * stores the listener and starts a request, the SDK callbacks become listener events, and
 * showInterstitial can only display the ad once onAdLoaded has fired. onInvalidate destroys and
 * drops the ad, after which a show call takes its not-loaded path.
 */
package com.galtalin.facebook.internal.customevents;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.interstitial.CustomEventInterstitial;
import com.galtalin.base.ads.internal.utils.ProguardTarget;
import com.galtalin.facebook.internal.settings.AdSettingsHelper;

import java.util.Map;

final public class CustomEventInterstitialFacebook extends CustomEventInterstitial implements InterstitialAdListener{

    private final String TAG = CustomEventInterstitialFacebook.class.getSimpleName();
    private InterstitialAd interstitialAd;
    private CustomEventInterstitialListener listener;

    @Override
    @ProguardTarget
    public final void loadInterstitial(Context context, CustomEventInterstitialListener listener,
                                       Map<String, Object> extras, Map<String, String> serverExtras, XmAdSettings xmAdSettings) {

        this.listener = listener;

        // The placement id must be present and non-empty. A null or zero-length value fails
        // immediately as no fill, without creating an ad.
        boolean extrasAreValid = serverExtras.get("interstitial_placement_id") != null && serverExtras.get("interstitial_placement_id").length() > 0;

        if (extrasAreValid) {
            String placementId = serverExtras.get("interstitial_placement_id");
            interstitialAd = new InterstitialAd(context, placementId);
            interstitialAd.setAdListener(this);

            AdSettingsHelper settingsHelper = new AdSettingsHelper();
            // These settings are applied before loadAd so the request carries the current test and
            // child-directed settings.
            settingsHelper.applyAdSettings(context, xmAdSettings);

            interstitialAd.loadAd();
        } else {
            this.listener.onInterstitialFailedToLoad(TAG, XmErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    public final void showInterstitial() {
        // isAdLoaded prevents showing an ad that is still in flight or has already been
        // invalidated.
        if ((interstitialAd != null) && (interstitialAd.isAdLoaded()))
            interstitialAd.show();
        else {
            Log.d(TAG, "Tried to show a Facebook interstitial ad before it finished loading. Please try again.");
            // A premature show is reported through onError with an internal SDK error. That call
            // destroys the ad and tells the listener the load failed. With no listener yet, only a
            // log line results.
            if (listener != null)
                onError(interstitialAd, AdError.INTERNAL_ERROR);
            else
                Log.d(TAG, "Interstitial listener not instantiated. Please load interstitial again.");
        }
    }

    @Override
    public final void onInvalidate() {

        if (interstitialAd != null) {
            interstitialAd.destroy();
            // Nulling the field makes a later showInterstitial take the not-loaded path rather
            // than touch a destroyed ad.
            interstitialAd = null;
        }
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        Log.d(TAG, "Facebook interstitial ad loaded successfully.");
        listener.onInterstitialLoaded(TAG);
    }

    @Override
    public final void onError(Ad ad, AdError error) {
        Log.d(TAG, "Facebook interstitial ad failed to load.");
        Log.e(TAG, "error code = "+error.getErrorCode() + " message = "+error.getErrorMessage());
        if (ad != null)
            ad.destroy();
        // Every SDK error maps to the single no-fill code. The detailed code and message survive
        // only in the log.
        listener.onInterstitialFailedToLoad(TAG, XmErrorCode.NETWORK_NO_FILL);
    }

    @Override
    public final void onInterstitialDisplayed(Ad ad) {
        Log.d(TAG, "Showing Facebook interstitial ad.");
        listener.onInterstitialShown(TAG);
    }

    @Override
    public final void onAdClicked(Ad ad) {
        Log.d(TAG, "Facebook interstitial ad clicked.");
        // A click is reported as both a click and a departure from the app, in that order.
        listener.onInterstitialClicked(TAG);
        listener.onInterstitialLeaveApplication(TAG);
    }

    @Override
    public final void onLoggingImpression(Ad ad) {
        Log.d(TAG, "Facebook Audience Network Interstitial : onLoggingImpression.");
    }

    @Override
    public final void onInterstitialDismissed(Ad ad) {
        Log.d(TAG, "Facebook interstitial ad dismissed.");
        listener.onInterstitialDismissed(TAG);
    }
}
