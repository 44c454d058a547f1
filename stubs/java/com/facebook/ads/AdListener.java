/* Stand-in for Facebook Audience Network, com.facebook.ads (public types): only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);
    void onAdLoaded(Ad ad);
    void onAdClicked(Ad ad);
    void onLoggingImpression(Ad ad);
}
