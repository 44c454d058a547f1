/*
 * Full-screen ad view whose work is done by an InterstitialAdView core from AdViewFactory. load
 * gives the core a new timer and its settings, then builds the request body. It either reports an
 * invalid-data failure at once or marks the core as loading and hands the body to the core's
 * request manager, with the core as the receiver. isReady, show and destroy pass straight through
 * to the core.
 */
package com.galtalin.base.ads;

import android.content.Context;

import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.AdFormat;
import com.galtalin.base.ads.internal.AdTimer;
import com.galtalin.base.ads.internal.AdViewFactory;
import com.galtalin.base.ads.internal.InterstitialAdView;

/**
 * Full-screen ad. load asks the server for the networks to try; once the listener hears
 * onInterstitialLoaded, isReady is true and show displays the ad.
 */
public class XmInterstitial extends XmBaseAdView {

    private final InterstitialAdView core;

    public XmInterstitial(Context context) {
        super(context);
        core = (InterstitialAdView) AdViewFactory.create(context, this);
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.INTERSTITIAL;
    }

    public void setInterstitialAdListener(XmInterstitialAdListener listener) {
        core.listener = listener;
    }

    public void load(XmAdSettings settings) {
        core.timer = new AdTimer(AdFormat.INTERSTITIAL);
        // Null settings fall back to the core's default settings.
        core.settings = settings != null ? settings : InterstitialAdView.createDefaultSettings();
        // No size is set here, so the request uses whatever adSize the core already holds.
        core.adRequestBody = buildRequest(core.adSize, core.settings);
        // A null body means there are no valid publisher details, so the failure goes to the core
        // and no request is sent.
        if (core.adRequestBody == null) {
            core.onAdFailedToLoad("GaltaLin SDK not started: no publisher id.", XmErrorCode.INVALID_DATA);
            return;
        }
        // This class sets loading just before the request and never clears it.
        core.loading = true;
        core.requestManager.requestAd(core.adRequestBody, core);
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
