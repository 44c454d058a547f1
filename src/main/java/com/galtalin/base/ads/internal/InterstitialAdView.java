/*
 * Runs one interstitial ad through load, show and dismissal. A server response naming INTERSTITIAL
 * with a sorted network list goes to InterstitialFactory, whose InterstitialAdManager loads and
 * shows the ad and reports back through the InterstitialListener methods here. The loading, ready
 * and showing flags gate showAd: a successful load sets ready, onAdShown sets showing, and
 * dismissal, destroy or any failure other than AD_SHOWING or AD_LOADING clears all three. Events
 * reach the public listener through the main-thread handler, except dismissal, which is called
 * directly. timer and listener are set from outside and must be assigned before a load.
 */
package com.galtalin.base.ads.internal;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.galtalin.base.ads.XmAdSize;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.XmInterstitial;
import com.galtalin.base.ads.XmInterstitialAdListener;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.interstitial.InterstitialAdManager;
import com.galtalin.base.ads.internal.interstitial.InterstitialFactory;
import com.galtalin.base.ads.internal.network2.DefaultNetworkManager;
import com.galtalin.base.ads.internal.network2.NetworkRequestHandler;
import com.galtalin.base.ads.internal.request.AdRequest;
import com.galtalin.base.ads.internal.request.PublisherDetails;
import com.galtalin.base.ads.internal.response.AdNetwork;
import com.galtalin.base.ads.internal.response.AdResponse;
import com.galtalin.base.ads.internal.response.TrackerSet;
import com.galtalin.base.ads.internal.utils.Logger;
import com.galtalin.base.ads.internal.utils.WatermarkOverlay;

import java.util.List;

public class InterstitialAdView extends AdViewBase implements NetworkRequestHandler.ResponseListener,InterstitialAdManager.InterstitialListener {

    /**
     * No code here sets loading to true; showAd still refuses while it is set.
     */
    public boolean loading, ready, showing;
    public Context context3;
    public AdRequest adRequestBody;
    public AdTimer timer;
    public NetworkRequestHandler requestManager;
    public XmInterstitial interstitialView;
    private final String tag = InterstitialAdView.class.getSimpleName();
    public XmAdSettings settings;
    public XmAdSize adSize;
    public XmInterstitialAdListener listener;
    protected InterstitialAdManager adapter;
    /**
     * Main-looper handler, so most listener calls run on the UI thread whatever thread the manager
     * calls from.
     */
    private Handler handler;

    public InterstitialAdView(Context context, XmInterstitial interstitialAd) {
        super(context);
        this.loading = false;
        this.ready=false;
        this.showing = false;
        this.context3 = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.requestManager = new NetworkRequestHandler(new DefaultNetworkManager());
        this.interstitialView = interstitialAd;
    }

    /**
     * Check whether passed input is valid to make an network call.
     * @param publisherDetails Publisher meta details ( pubid and xmedia app id )
     * @return returns if input is valid as boolean
     */
    public static boolean isValidAdResponse(PublisherDetails publisherDetails) {
        // True only when details exist and both appId and publisherId are non-null.
        return !(publisherDetails==null || publisherDetails.appId==null || publisherDetails.publisherId==null);
    }

    @Override
    public final void onSuccess(AdResponse adResponse) {
        timer.addSplit("GaltaLin Server Response + Response parse Time (Success)");
        if(adResponse==null) {
            onAdFailedToLoad("GaltaLin server responds with no data.",XmErrorCode.SERVER_NO_DATA);
        }else if( adResponse.adFormat.adFormat != AdFormat.INTERSTITIAL ) {
            onAdFailedToLoad("GaltaLin server responds with no data.",XmErrorCode.SERVER_NO_DATA);
        } else {
            if(adResponse.adFormat!=null && adResponse.adFormat.adSize != null)
                this.adSize = adResponse.adFormat.adSize;
            List<AdNetwork> adAdNetworkList = adResponse.getSortedNetworks();
            if(adAdNetworkList==null || adAdNetworkList.size()==0){
                onAdFailedToLoad("GaltaLin server responds with no data.", XmErrorCode.SERVER_NO_DATA);
            }
            else{
                TrackerSet trackerSet = adResponse.trackers;
                // The previous manager is invalidated before a new one replaces it.
                if (this.adapter != null) {
                    this.adapter.invalidate();
                }
                Logger.debug("Loading custom event interstitial adapter.");
                // This view is passed as the listener, so the load result returns through
                // onAdLoaded or onAdFailedToLoad.
                this.adapter = InterstitialFactory.createInterstitial(this.context3,adAdNetworkList,trackerSet,this.settings,InterstitialAdView.this);
                timer.addSplit("Custom Event Interstitial Adapter Creation Time");
                this.adapter.loadInterstitial();
            }
        }
    }

    @Override
    public final void onServerFailure(XmErrorCode errorCode) {
        // loading is cleared here too, though onAdFailedToLoad also resets it for any code other
        // than AD_SHOWING or AD_LOADING.
        this.loading = false;
        timer.addSplit("GaltaLin Server Response + Response parse Time (Failed)");
        onAdFailedToLoad("GaltaLin Server Response Failed - " + errorCode.toString(), errorCode);
    }

    /**
     * Checks run in order showing, loading, ready; for example loading and ready both true gives
     * an AD_LOADING failure and false. true is returned only when the manager's adState is showing
     * right after showInterstitial.
     */
    public final boolean showAd() {
        boolean canShow = false;
        // Refusals are reported through onAdFailedToLoad, which leaves the ad's ready,
        // loading and showing flags as they are for these two codes.
        if (this.showing) {
            onAdFailedToLoad("Ad already showing up.Please wait..",XmErrorCode.AD_SHOWING);
        } else if (this.loading) {
            onAdFailedToLoad("Ad loading in progress.Please wait..",XmErrorCode.AD_LOADING);
        } else if(this.ready){
            InterstitialAdManager t = this.adapter;
            if (t != null) {
                timer.addSplit("Interstitial ad show begin idle time ..");
                t.showInterstitial();
                // showing itself is not set here; only onAdShown sets it.
                canShow = t.adState == InterstitialAdManager.AdState.showing;
            } else
                Logger.warn("InterstitialAdManager :: Show CustomEventInterstitialAdapter is null");
        }else{
            // Not ready and not busy: only a warning is logged, with no listener callback.
            Logger.warn("Ad is not ready. Please load ad before show.");
        }
        return canShow;
    }

    /**
     * Returns new settings with testing off; the settings field is not changed.
     */
    public static XmAdSettings createDefaultSettings() {
        XmAdSettings settings = new XmAdSettings();
        settings.setTesting(false);
        return settings;
    }

    @Override
    public final void onAdLoaded(final String adId) {
        timer.addSplit("Third party Interstitial view load time ( ad load success )");
        // ready is set and the other flags cleared, the state in which showAd calls the manager.
        this.ready = true;
        this.loading = false;
        this.showing = false;
        if (this.interstitialView != null) {
            if (this.listener != null)
                handler.post(new Runnable() {
                    public void run() { listener.onInterstitialLoaded(adId); }
                });
        }
    }

    @Override
    public final void onAdFailedToLoad(final String adId, final XmErrorCode error) {
        // The split is recorded even for showAd refusals, so they appear in the next timing dump.
        timer.addSplit("Third party Interstitial view load time ( ad failed to load )");
        // Any other code clears all flags, so after SERVER_NO_DATA a later showAd only logs that
        // the ad is not ready.
        if (error != XmErrorCode.AD_SHOWING && error != XmErrorCode.AD_LOADING) {
            this.ready = false;
            this.loading = false;
            this.showing = false;
        }
        if (this.interstitialView != null) {
            if (this.listener != null)
                handler.post(new Runnable() {
                    public void run() { listener.onInterstitialFailedToLoad(adId, error); }
                });
        }
    }

    @Override
    public final void onAdShown(final String adId) {
        // showing is set before the listener hears of it, so showAd refuses a second show at once;
        // the dump ends the timing for this ad and restarts it.
        this.showing = true;
        timer.addSplit("Interstitial ad view show time.");
        timer.dumpAndReset(AdFormat.INTERSTITIAL);
        if (this.interstitialView != null) {
            if (this.listener != null)
                handler.post(new Runnable() {
                    public void run() { listener.onInterstitialShown(adId); }
                });
        }
    }

    @Override
    public final void onAdClicked(final String adId) {
        // Click, leave and expiring events change no flags and are only relayed.
        if (this.interstitialView != null)
            if (this.listener != null)
                handler.post(new Runnable() {
                    public void run() { listener.onInterstitialClicked(adId); }
                });
    }

    @Override
    public final void onAdLeftApplication(final String adId) {
        if (this.interstitialView != null){
            if (this.listener != null)
                handler.post(new Runnable() {
                    public void run() { listener.onInterstitialLeaveApplication(adId); }
                });
        }
    }

    @Override
    public final void onAdExpiring(final String adId) {
        if (this.interstitialView != null) {
          if (this.listener != null)
              handler.post(new Runnable() {
                  public void run() { listener.onInterstitialExpiring(adId); }
              });
        }
    }

    @Override
    public final void onAdDismissed(final String adId) {
        // All flags clear so a new load is needed before the next show; unlike other events, the
        // listener is called directly on the calling thread rather than posted.
        this.loading = false;
        this.ready = false;
        this.showing = false;
        if (this.interstitialView != null) {
            if (this.listener != null){
                listener.onInterstitialDismissed(adId);
            }
        }
    }

    @Override
    public final void onAdResumed(final FrameLayout fl, final String color) {
        // Only interstitialView is checked, not listener; the watermark is redrawn on the given
        // frame each time the ad resumes.
        if (this.interstitialView != null) {
            handler.post(new Runnable() {
                public void run() {
                    Logger.debug("Interstitial - overlayAdWithWaterMark" + color);
                    try {
                        WatermarkOverlay watermarkOverlay = new WatermarkOverlay();
                        // A color string Color.parseColor cannot parse throws; it is caught and
                        // logged so resuming goes on.
                        watermarkOverlay.addWatermark(context3,fl,Color.parseColor(color));
                    } catch (Exception e) {
                        Logger.warn("Interstitial - overlayAdWithWaterMark exception :: "+e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Clears the flags, cancels network work, detaches and drops the view, then invalidates and
     * drops the manager; errors from invalidate are logged so destroy finishes.
     */
    public final void destroy() {

        this.ready = false;
        this.loading = false;
        this.showing = false;

        if (requestManager != null) {
            requestManager.cancel();
            requestManager = null;
        }

        if (interstitialView != null) {
            interstitialView.removeAllViews();
            interstitialView = null;
        }

        if (adapter != null) {
            this.ready = false;
            this.loading = false;
            this.showing = false;
            if (adapter != null) {
                try {
                    adapter.invalidate();
                } catch (Exception e) {
                    Logger.error("Error invalidating adapter",e);
                }
            }
            adapter = null;
        }
    }

}
