/* Stand-in for Google Mobile Ads (AdMob), com.google.android.gms.ads: only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.google.android.gms.ads.formats;

import android.content.Context;

/** A placeholder content ad: headline "Ad" and one image. */
public class NativeContentAd extends NativeAd {
    public NativeContentAd(Context context) {
    }

    public CharSequence getHeadline() {
        return "Ad";
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
