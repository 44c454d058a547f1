/*
 * Loads one Facebook Audience Network banner view for the mediation layer and reports the outcome
 * through the CustomEventBanner listener. loadBanner stores the caller's listener and maps, builds
 * an AdView sized from the local extras and placed by the server extras, applies the shared ad
 * settings and starts the request. The inner BannerAdListener then forwards the SDK's load, error
 * and click callbacks using the stored listener and view. onInvalidate tears down the view created
 * by the latest load.
 */
package com.galtalin.facebook.internal.customevents;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.banner.CustomEventBanner;
import com.galtalin.base.ads.internal.utils.ProguardTarget;
import com.galtalin.facebook.internal.settings.AdSettingsHelper;

import java.util.Map;

public final class CustomEventBannerFacebook extends CustomEventBanner {

    private final String TAG = CustomEventBannerFacebook.class.getSimpleName();
    private int width, height;
    private CustomEventBannerListener listener;
    private String placementId;
    private AdView adView;
    private Map<String, Object> extras;
    private Map<String, String> serverExtras;

    @Override
    @ProguardTarget
    public final void loadBanner(Context context, CustomEventBannerListener listener, Map<String, Object> extras,
                                 Map<String, String> serverExtras, XmAdSettings xmAdSettings) {

        this.listener = listener;
        this.extras = extras;
        this.serverExtras = serverExtras;

        // Only the key's presence is checked. Without it no view is built, and the failure is
        // reported at once as no fill.
        if(this.serverExtras.containsKey("banner_placement_id")){

            placementId = serverExtras.get("banner_placement_id");

            // Both sizes must be present in the local extras and hold decimal integer text, such
            // as "320" and "50", which gives a 320 by 50 AdSize. Otherwise toString or parseInt
            // throws out of this method before any listener call.
            width = Integer.parseInt(extras.get("ad_width").toString());
            height = Integer.parseInt(extras.get("ad_height").toString());
            AdSize adSize = new AdSize(width, height);

            Log.d(TAG, "Create Facebook Ad View of size : width = " + width + " and height = " + height);
            adView = new AdView(context, placementId, adSize);
            adView.setAdListener(new BannerAdListener());

            // Settings are applied before loadAd so that test devices and the child-directed flag
            // are in place for this request.
            AdSettingsHelper settingsHelper = new AdSettingsHelper();
            settingsHelper.applyAdSettings(context, xmAdSettings);
            // An exception thrown synchronously by loadAd is reported as no fill, the same code
            // the SDK error callback uses.
            try {
                adView.loadAd();
            } catch (Exception e) {
                Log.e(TAG, "Facebook Ad Failed with exception "+e.getMessage());
                this.listener.onBannerFailedToLoad(TAG, XmErrorCode.NETWORK_NO_FILL);
            }
        } else {
            Log.e(TAG, "Facebook Ad Failed. Invalid Extra");
            this.listener.onBannerFailedToLoad(TAG, XmErrorCode.NETWORK_NO_FILL);
        }
    }


    @Override
    public final void onInvalidate() {
        if (adView != null)
            adView.destroy();
    }

    /**
     * This is an inner class so its callbacks reach the enclosing listener and adView fields as
     * they stand when the SDK calls back.
     */
    private final class BannerAdListener implements AdListener {

        @Override
        public final void onAdLoaded(Ad place) {
            Log.d(TAG, "Facebook Audience Network banner ad loaded successfully.");
            // The view handed on is the field set by the latest load, which the mediation layer
            // then displays.
            if (listener != null)
                listener.onBannerLoaded(TAG, adView);
        }

        @Override
        public final void onError(Ad place, AdError error) {

            Log.e(TAG, "Facebook Audience Network banner ad failed to load.");
            Log.e(TAG, "error code = "+error.getErrorCode() + " message = "+error.getErrorMessage());
            // The failed ad is destroyed before the failure is reported.
            if (place != null)
                place.destroy();
            listener.onBannerFailedToLoad(TAG, XmErrorCode.NETWORK_NO_FILL);
        }

        @Override
        public final void onAdClicked(Ad place) {
            Log.d(TAG, "Facebook Audience Network banner ad clicked.");
            if (listener != null)
                listener.onBannerClicked(TAG);
        }

        @Override
        public final void onLoggingImpression(Ad ad) {
            Log.d(TAG, "Facebook Audience Network Banner : onLoggingImpression.");
        }
    }
}
