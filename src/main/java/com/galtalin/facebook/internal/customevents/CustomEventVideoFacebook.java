/*
 * Serves a video placement through a Facebook Audience Network InterstitialAd and relays its
 * events to a CustomEventVideo listener. load stores the listener and, when the server extras name
 * a placement, applies the shared settings and requests the ad with this class as the SDK
 * listener. show displays the ad once it is loaded, and the SDK callbacks map to loaded, opened,
 * clicked, closed and failed. onInvalidate detaches the SDK listener, and destroy releases both
 * the ad and the listener reference.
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
import com.galtalin.base.ads.internal.utils.ProguardTarget;
import com.galtalin.base.ads.internal.video.CustomEventVideo;
import com.galtalin.facebook.internal.settings.AdSettingsHelper;

import java.util.Map;

final public class CustomEventVideoFacebook extends CustomEventVideo implements InterstitialAdListener{

    private final String TAG = CustomEventVideoFacebook.class.getSimpleName();
    private InterstitialAd interstitialAd;
    private CustomEventVideoListener listener;

    @Override
    @ProguardTarget
    protected final void load(Context context, CustomEventVideoListener listener,
                              Map<String, Object> extras, Map<String, String> serverExtras, XmAdSettings xmAdSettings) {

        this.listener = listener;

        // A missing placement key fails at once as no fill and creates no ad.
        if(!serverExtras.containsKey("interstitial_video_placement_id")) {
            Log.d(TAG, "invalid extras");
            this.listener.onVideoAdFailedToLoad(TAG, XmErrorCode.NETWORK_NO_FILL);
        } else {
            String placementId = serverExtras.get("interstitial_video_placement_id");
            interstitialAd = new InterstitialAd(context, placementId);
            interstitialAd.setAdListener(this);

            AdSettingsHelper settingsHelper = new AdSettingsHelper();
            // Settings are applied before loadAd so that test devices and the child-directed flag
            // cover this request.
            settingsHelper.applyAdSettings(context, xmAdSettings);

            interstitialAd.loadAd();
        }
    }

    @Override
    protected final void show() {
        if ((interstitialAd != null) && (interstitialAd.isAdLoaded())) {
            interstitialAd.show();
        } else {
            Log.d(TAG, "Tried to show a Facebook video interstitial ad before it finished loading. Please try again.");
            // When an ad object exists but is not ready, the premature show goes through onError
            // with an internal SDK error, which destroys that ad and reports a load failure. When
            // no ad object exists, the call is only logged.
            if (interstitialAd != null)
                onError(interstitialAd, AdError.INTERNAL_ERROR);
            else
                Log.d(TAG, "video listener not instantiated. Please load interstitial again.");
        }
    }

    @Override
    protected final void pause(Context context) {
        // Callers must not invoke pause or resume on this adapter, because both always throw.
        throw new UnsupportedOperationException("Facebook video ad does not provide pause method.");
    }

    @Override
    protected final void resume(Context context) {
        throw new UnsupportedOperationException("Facebook video ad does not provide resume method.");
    }

    @Override
    protected final void destroy(Context context) {
        if (interstitialAd != null)
            interstitialAd.destroy();
        interstitialAd = null;
        // Both references are cleared, so after destroy the adapter must be loaded again before
        // use.
        listener = null;
    }

    @Override
    protected final void onInvalidate() {
        if (interstitialAd != null) {
            // Detaching stops SDK callbacks for this ad, while the object itself is left for
            // destroy to release.
            interstitialAd.setAdListener(null);
        }
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        Log.d(TAG, "Facebook video interstitial ad loaded");
        listener.onVideoAdLoaded(TAG);
    }

    @Override
    public final void onError(Ad ad, AdError error) {
        Log.d(TAG, "Facebook video interstitial ad failed to load.");
        Log.e(TAG, "error code = "+error.getErrorCode() + " message = "+error.getErrorMessage());
        if (ad != null)
            ad.destroy();
        // All SDK errors collapse to no fill; the specific code appears only in the log.
        listener.onVideoAdFailedToLoad(TAG, XmErrorCode.NETWORK_NO_FILL);
    }

    @Override
    public final void onInterstitialDisplayed(Ad ad) {
        Log.d(TAG, "Facebook video interstitial ad displayed");
        // Opened is signalled from the display callback, which is why the impression callback
        // below forwards nothing.
        listener.onVideoAdOpened(TAG);
    }

    @Override
    public final void onInterstitialDismissed(Ad ad) {
        Log.d(TAG, "Facebook video interstitial ad dismissed");
        listener.onVideoAdClosed(TAG);
    }

    @Override
    public final void onLoggingImpression(Ad ad) {}

    @Override
    public final void onAdClicked(Ad ad) {
        Log.d(TAG, "Facebook video interstitial ad clicked");
        listener.onVideoAdClicked(TAG);
    }
}
