/* Stand-in for the Tappx SDK: only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.tappx.sdk.android;

public interface TappxBannerListener {
    void onBannerLoaded(TappxBanner banner);
    void onBannerLoadFailed(TappxBanner banner, TappxAdError error);
    void onBannerClicked(TappxBanner banner);
    void onBannerExpanded(TappxBanner banner);
    void onBannerCollapsed(TappxBanner banner);
}
