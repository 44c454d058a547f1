package com.galtalin.base.ads.internal;

import android.content.Context;

import com.galtalin.base.ads.XmAdView;
import com.galtalin.base.ads.XmBaseAdView;
import com.galtalin.base.ads.XmInterstitial;
import com.galtalin.base.ads.XmRewardedVideoAd;
import com.galtalin.base.ads.XmVideoAd;

/**
 * This Base Ad Factory creates views based on ad type.
 */
public final class AdViewFactory {

  protected static AdViewFactory instance = new AdViewFactory();

  /**
   * @param context
   * @param baseAd GaltalinBaseAdView object.
   * @return adview base class, or null for an unsupported ad format
   */
    public static AdViewBase create(Context context, XmBaseAdView baseAd) {
      // Returns null for NATIVE, which has no view type here.
      AdViewBase adViewCore = null;

      // baseAd must be the subclass that matches its format; otherwise the cast throws
      // ClassCastException.
      if (baseAd.getAdFormat().equals(AdFormat.BANNER)) {
        adViewCore = new BannerAdView(context, (XmAdView) baseAd);
      } else if (baseAd.getAdFormat().equals(AdFormat.INTERSTITIAL)) {
        adViewCore = new InterstitialAdView(context, (XmInterstitial) baseAd);
      } else if (baseAd.getAdFormat().equals(AdFormat.VIDEO)) {
        adViewCore = new VideoAdManager(context, (XmVideoAd) baseAd);
      } else if (baseAd.getAdFormat().equals(AdFormat.REWARDED_VIDEO)) {
        adViewCore = new RewardedVideoAdController(context, (XmRewardedVideoAd) baseAd);
      }
      return adViewCore;
    }
}
