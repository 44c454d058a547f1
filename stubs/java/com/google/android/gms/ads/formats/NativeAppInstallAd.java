/* Stand-in for Google Mobile Ads (AdMob), com.google.android.gms.ads: only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.google.android.gms.ads.formats;

import android.content.Context;

import com.google.android.gms.ads.VideoController;

/** A placeholder app-install ad: headline "Ad", no price, store or rating. */
public class NativeAppInstallAd extends NativeAd {
    private final VideoController videoController = new VideoController();

    public NativeAppInstallAd(Context context) {
    }

    public VideoController getVideoController() { return videoController; }
    public CharSequence getHeadline() { return "Ad"; }
    public CharSequence getBody() { return "Placeholder ad"; }
    public CharSequence getCallToAction() { return "Open"; }
    public CharSequence getPrice() { return null; }
    public CharSequence getStore() { return null; }
    public Double getStarRating() { return null; }
    public Image getIcon() { return image; }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
