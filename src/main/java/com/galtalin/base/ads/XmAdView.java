package com.galtalin.base.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.AdFormat;
import com.galtalin.base.ads.internal.AdTimer;
import com.galtalin.base.ads.internal.AdViewFactory;
import com.galtalin.base.ads.internal.BannerAdView;
import com.galtalin.base.ads.internal.banner.BannerAdapterView;

/**
 * Banner view. loadAd asks the server for the networks to try, and the banner waterfall puts the
 * first network ad that loads into this view.
 */
public class XmAdView extends XmBaseAdView {

    private final BannerAdView core;
    private XmBannerType bannerType = XmBannerType.BANNER;

    public XmAdView(Context context) {
        this(context, null);
    }

    public XmAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        core = (BannerAdView) AdViewFactory.create(context, this);
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.BANNER;
    }

    /**
     * Size asked for on the next load; BANNER (320x50) until set. A size sent by the server
     * replaces it.
     */
    public void setXmBannerType(XmBannerType bannerType) {
        this.bannerType = bannerType;
    }

    public void loadAd(XmAdSettings settings) {
        core.timer = new AdTimer(AdFormat.BANNER);
        core.settings = settings != null ? settings : BannerAdView.createDefaultSettings();
        core.adSize = bannerType.adSize;
        core.adRequestBody = buildRequest(core.adSize, core.settings);
        if (core.adRequestBody == null) {
            core.onBannerFailedToLoad("GaltaLin SDK not started: no publisher id.", XmErrorCode.INVALID_DATA);
            return;
        }
        core.loading = true;
        core.requestManager.requestAd(core.adRequestBody, core);
    }

    /**
     * Shows a network's ad view; BannerAdView has removed the earlier one.
     */
    public void setAdContentView(View adContent, FrameLayout.LayoutParams layoutParams, BannerAdapterView adapterView) {
        addView(adContent, layoutParams);
    }
}
