package com.galtalin.base.ads.internal.banner;

import android.view.View;

import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.internal.utils.ProguardTarget;

import java.util.Map;

/**
 * The banner waterfall that BannerAdView creates by reflection (class c, in the optional banner
 * module) and reports back to through BannerAdapterListener.
 */
@ProguardTarget
public interface BannerAdapter {

    void loadBanner();

    void invalidate();

    interface BannerAdapterListener {
        void onBannerLoaded(String adId);

        void onBannerFailedToLoad(String adId, XmErrorCode errorCode);

        void onBannerExpanded(String adId);

        void onBannerCollapsed(String adId);

        void onBannerClicked(String adId);

        void onBannerLeaveApplication(String adId);

        /** Shows the network's view in the banner, with a watermark in the given colour. */
        void setAdContent(View adView, String watermarkColor, BannerAdapterView adapterView);

        /** Sends a beacon about a network: its id, its name and what it reported. */
        void requestAd(int adNetworkId, String adNetworkName, Map<String, String> brInfo);
    }
}
