/* Stand-in for Google Mobile Ads (AdMob), com.google.android.gms.ads: only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import adstandin.AdPlaceholder;

/** Loads one native placeholder ad: an app-install ad when that listener is set, else a content ad. */
public final class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                // The real SDK may deliver either format when both listeners are set, and may fail
                // to load.
                if (builder.appInstallListener != null) {
                    builder.appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd(builder.context));
                } else if (builder.contentListener != null) {
                    builder.contentListener.onContentAdLoaded(new NativeContentAd(builder.context));
                }
            }
        });
    }

    public static final class Builder {
        final Context context;
        NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        NativeContentAd.OnContentAdLoadedListener contentListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        /**
         * The listener is dropped, so no AdListener callback ever fires here, unlike the SDK.
         */
        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
