package com.dralatec.traceback.integrations.facebookan;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.IntegrationUtils;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;
import com.dralatec.traceback.LogUtils;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * See {@link FacebookAnListener}: wraps the listener of each Audience Network banner shown, found
 * by type, so that its clicks are reported.
 */
final class AdClickTracker extends FacebookAnListener {

    AdClickTracker() {
        LocalEventManager.register(LocalEventConsts.EVENT_INTG_AD_DISPLAYED + "/" + AdEventSender.ID, new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... args) {
                AdView adView = (AdView) getParam(1, args);
                try {
                    Field field = IntegrationUtils.getFirstFieldOfType(adView.getClass(), AdListener.class);
                    AdListener listener = (AdListener) field.get(adView);
                    // wrapped once, so that a click is reported once
                    if (!(listener instanceof ClickForwarder)) field.set(adView, new ClickForwarder(listener, adView));
                } catch (Exception e) {
                    IntegrationUtils.sendErrorForIntegration(AdEventSender.ID, "cannot wrap the banner's listener",
                            AdClickTracker.class.getSimpleName(), e);
                }
            }
        });
    }

    /** Forwards every callback to the app's listener, which may be null, and reports clicks. */
    private final class ClickForwarder implements AdListener {
        private final AdListener delegate;
        private final AdView adView;

        ClickForwarder(AdListener delegate, AdView adView) {
            this.delegate = delegate;
            this.adView = adView;
        }

        @Override
        public void onError(Ad ad, AdError error) {
            if (delegate != null) delegate.onError(ad, error);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (delegate != null) delegate.onAdLoaded(ad);
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (delegate != null) delegate.onAdClicked(ad);
            JSONObject data = fillEventData(new JSONObject(), Advertising.AdType.BANNER, LocalEventConsts.EVENT_AD_CLICKED);
            try {
                // null when the ad holds no controller with a URL: then no click URL is put
                data.put(LocalEventConsts.EVENT_KEY_CLICK_URL, extractUrl(adView));
            } catch (JSONException e) {
                LogUtils.LogError(AdEventSender.ID, "cannot put the click URL", e);
            }
            LocalEventManager.post(LocalEventConsts.EVENT_AD_CLICKED, data);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            if (delegate != null) delegate.onLoggingImpression(ad);
        }
    }
}
