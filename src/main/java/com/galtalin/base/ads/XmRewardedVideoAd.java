/*
 * Rewarded video view backed by a RewardedVideoAdController from AdViewFactory. load follows the
 * same steps as XmInterstitial under the controller's own field names. The AdTimer goes into
 * eventLogger and the request body into serverConfig, and requestQueue sends it with the
 * controller as the receiver. isReady, show and destroy pass through to the controller.
 */
package com.galtalin.base.ads;

import android.content.Context;

import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.AdFormat;
import com.galtalin.base.ads.internal.AdTimer;
import com.galtalin.base.ads.internal.AdViewFactory;
import com.galtalin.base.ads.internal.RewardedVideoAdController;

/**
 * Rewarded video ad, loaded and shown like XmInterstitial; the listener hears the reward.
 */
public class XmRewardedVideoAd extends XmBaseAdView {

    private final RewardedVideoAdController core;

    public XmRewardedVideoAd(Context context) {
        super(context);
        core = (RewardedVideoAdController) AdViewFactory.create(context, this);
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.REWARDED_VIDEO;
    }

    public void setRewardedVideoAdListener(XmRewardedVideoAdListener listener) {
        core.listener = listener;
    }

    public void load(XmAdSettings settings) {
        core.eventLogger = new AdTimer(AdFormat.REWARDED_VIDEO);
        // Null settings fall back to the controller's createAdSettings.
        core.adSettings = settings != null ? settings : RewardedVideoAdController.createAdSettings();
        // The request uses the size the controller already holds, because load sets none.
        core.serverConfig = buildRequest(core.adSize, core.adSettings);
        // Null here means no valid publisher details, so the controller gets an invalid-data
        // failure and nothing is requested.
        if (core.serverConfig == null) {
            core.onAdFailedToLoad("GaltaLin SDK not started: no publisher id.", XmErrorCode.INVALID_DATA);
            return;
        }
        core.loading = true;
        core.requestQueue.requestAd(core.serverConfig, core);
    }

    public boolean isReady() {
        return core.ready;
    }

    public boolean show() {
        return core.showAd();
    }

    public void destroy() {
        core.destroy();
    }
}
