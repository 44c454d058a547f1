/*
 * Video ad view backed by a VideoAdManager from AdViewFactory. load gives the manager a new
 * AdTimer and its settings and builds the request body into serverConfig. A null body is reported
 * at once as invalid data. Otherwise adLoading is set and requestQueue sends the body with the
 * manager as the receiver. isReady, show and destroy pass through to the manager.
 */
package com.galtalin.base.ads;

import android.content.Context;

import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.AdFormat;
import com.galtalin.base.ads.internal.AdTimer;
import com.galtalin.base.ads.internal.AdViewFactory;
import com.galtalin.base.ads.internal.VideoAdManager;

/**
 * Video ad, loaded and shown like XmInterstitial.
 */
public class XmVideoAd extends XmBaseAdView {

    private final VideoAdManager core;

    public XmVideoAd(Context context) {
        super(context);
        core = (VideoAdManager) AdViewFactory.create(context, this);
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.VIDEO;
    }

    public void setVideoAdListener(XmVideoAdListener listener) {
        core.listener = listener;
    }

    public void load(XmAdSettings settings) {
        core.eventLogger = new AdTimer(AdFormat.VIDEO);
        // Null settings fall back to the manager's createAdSettings.
        core.adSettings = settings != null ? settings : VideoAdManager.createAdSettings();
        core.serverConfig = buildRequest(core.adSize, core.adSettings);
        // Null means no valid publisher details, so no request is sent.
        if (core.serverConfig == null) {
            core.onAdFailedToLoad("GaltaLin SDK not started: no publisher id.", XmErrorCode.INVALID_DATA);
            return;
        }
        core.adLoading = true;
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
