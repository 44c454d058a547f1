/*
 * Runs one video ad from server response to playback. onSuccess checks that the parsed response is
 * a video response with at least one network, then has VideoAdFactory build a VideoAdController
 * for the sorted networks. That controller's callbacks update the adLoading, ready and showing
 * flags and post each event to the public XmVideoAdListener through a main-looper handler. showAd
 * passes to the controller only when the flags allow it, and destroy tears down the request queue,
 * the view and the controller. eventLogger has no null check, so it must be set before a response,
 * a show or an open.
 */
package com.galtalin.base.ads.internal;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.galtalin.base.ads.XmAdSize;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.XmVideoAd;
import com.galtalin.base.ads.XmVideoAdListener;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.request.AdRequest;
import com.galtalin.base.ads.internal.request.AdDetails;
import com.galtalin.base.ads.internal.response.AdNetwork;
import com.galtalin.base.ads.internal.response.AdResponse;
import com.galtalin.base.ads.internal.response.TrackerSet;
import com.galtalin.base.ads.internal.network2.DefaultNetworkManager;
import com.galtalin.base.ads.internal.network2.NetworkRequestHandler;
import com.galtalin.base.ads.internal.video.VideoAdController;
import com.galtalin.base.ads.internal.video.VideoAdController.AdListener;
import com.galtalin.base.ads.internal.video.VideoAdFactory;
import com.galtalin.base.ads.internal.utils.Logger;
import com.galtalin.base.ads.internal.utils.WatermarkOverlay;

import java.util.List;

/**
 * This class manages generic events like server connection and the state of the ad
 */
public class VideoAdManager extends AdViewBase implements NetworkRequestHandler.ResponseListener, AdListener {
    /**
     * Listener events are posted only while this and listener are both non-null; destroy clears
     * it, which silences later callbacks.
     */
    public XmVideoAd videoAd;
    public XmVideoAdListener listener;

    /**
     * Collects timing splits across load and show; its dumpAndReset runs when the ad opens.
     */
    public AdTimer eventLogger;

    public Context context;
    /**
     * Replaced by the size in a video response when one is present.
     */
    public XmAdSize adSize;
    public XmAdSettings adSettings;
    public NetworkRequestHandler requestQueue;
    public AdRequest serverConfig;
    /**
     * Main-looper handler; every listener call and the watermark step run through it, so the app
     * sees events on the UI thread.
     */
    private Handler mainHandler;
    protected VideoAdController adapter;

    /**
     * State gate for showAd. onAdLoaded is the only setter of ready and onAdOpened the only setter
     * of showing, while failure, close and expiry clear all three.
     */
    public boolean adLoading = false;
    public boolean ready = false;
    public boolean showing = false;

    private final String tag = VideoAdManager.class.getSimpleName();

    public VideoAdManager(Context context, XmVideoAd videoAd) {
        super(context);
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
        requestQueue = new NetworkRequestHandler(new DefaultNetworkManager());
        this.videoAd = videoAd;

    }

    /**
     * Used to check for a valid ad response from the server.
     */
    public static boolean isValidResponse(AdDetails serverResponse) {
        // Same rule as the rewarded check: false when the details, their adSize or their adFormat
        // is null.
        return !(serverResponse == null || serverResponse.adSize == null || (serverResponse.adFormat == null));
    }

    /**
     * Listener called when a request completes and the server responds
     */
    @Override
    public final void onSuccess(AdResponse ServerResponse) {

        // Recorded before validation, so the split also covers rejected responses.
        eventLogger.addSplit("AdHub Server Response + Response parse Time (Success)");

        // A null response fails the load with SERVER_NO_DATA, resetting the flags through
        // onAdFailedToLoad.
        if (ServerResponse == null) {
            String message = "AdHub server responds with no data.";
            XmErrorCode errorCode = XmErrorCode.SERVER_NO_DATA;

            onAdFailedToLoad(message, errorCode);
            return;
        }

        // Check the response format.
        if (ServerResponse.adFormat.adFormat != AdFormat.VIDEO) {

            // Any non-video format is reported exactly like an empty response.
            String message;
            XmErrorCode errorCode;

            message = "AdHub server responds with no data.";
            errorCode = XmErrorCode.SERVER_NO_DATA;

            onAdFailedToLoad(message, errorCode);
            return;
        }

        // Without a size in the response, the earlier adSize stays.
        if (ServerResponse.adFormat != null && ServerResponse.adFormat.adSize != null) {
            adSize = ServerResponse.adFormat.adSize;
        }

        List<AdNetwork> networks = ServerResponse.getSortedNetworks();
        // With no networks to try, the load fails before any controller exists.
        if (networks == null || networks.size() == 0) {

            String message = "AdHub server responds with no data.";
            XmErrorCode errorCode = XmErrorCode.SERVER_NO_DATA;

            onAdFailedToLoad(message, errorCode);
            return;
        }
        TrackerSet trackerSet = ServerResponse.trackers;
        // The old controller is invalidated before its reference is replaced by the new one.
        if (adapter != null) {
            adapter.invalidate();
        }
        Logger.info("Loading custom event video adapter.");
        // This manager is the AdListener for the new controller, so load results come back
        // through onAdLoaded and onAdFailedToLoad.
        adapter = VideoAdFactory.createVideoAd(context, networks, trackerSet, adSettings, this);
        eventLogger.addSplit("Custom Event Video Adapter Creation Time");
        adapter.loadVideo();

    }

    /**
     * Listener called when a request completes and the server returns an error
     */
    @Override
    public final void onServerFailure(XmErrorCode error) {
        // adLoading is cleared here and again inside onAdFailedToLoad, which also clears ready and
        // showing.
        adLoading = false;
        eventLogger.addSplit("AdHub Server Response + Response parse Time (Failed)");
        String message = "AdHub Server Response Failed - " + error.toString();
        onAdFailedToLoad(message, error);
    }

    /*
     * method to show video ad. this method needs to be called once 'onAdLoaded' is called
     */
    public final boolean showAd() {
        // Refusals come in this order: already showing (AD_SHOWING via onAdFailedToPlay), still
        // loading (AD_LOADING), not ready (log only), no controller (log only). Only a ready, idle
        // manager with a controller reaches showVideo.
        if (showing) {
            onAdFailedToPlay("Ad already showing up.Please wait..", XmErrorCode.AD_SHOWING);
            return false;
        } else if (adLoading) {
            onAdFailedToPlay("Ad loading in progress.Please wait..", XmErrorCode.AD_LOADING);
            return false;
        } else if (!ready) {
            Logger.warning("Ad is not ready. Please load ad before show.");
            return false;
        } else if (adapter != null) {
            eventLogger.addSplit("Video ad show begin");
            VideoAdController videoAdapter = adapter;
            videoAdapter.showVideo();
            // True only if the controller is in SHOWING as soon as showVideo returns.
            if (videoAdapter.state == VideoAdController.AdState.SHOWING)
                return true;
            else
                return false;
        } else {
            Logger.warning("VideoAdManager :: Show CustomEventVideoAdapter is null");
            return false;
        }
    }

    /**
     * returns the ad setting bundle
     */
    public static XmAdSettings createAdSettings() {
        // A new settings bundle with testing off.
        final XmAdSettings settings = new XmAdSettings();
        settings.setTesting(false);
        return settings;
    }

    @Override
    public final void onAdLoaded(final String adId) {
        // Marks the ad ready and clears the other two flags, which lets showAd proceed.
        ready = true;
        adLoading = false;
        showing = false;
        if (videoAd != null && listener != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoLoaded(adId);
                }
            });
    }

    @Override
    public final void onAdFailedToLoad(final String adId, final XmErrorCode errorCode) {
        ready = false;
        adLoading = false;
        showing = false;
        if (videoAd != null && listener != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoFailedToLoad(adId, errorCode);
                }
            });
    }

    @Override
    public final void onAdOpened(final String adId) {
        // ready is left as is; only showing is set before dumpAndReset is called with the video
        // format.
        showing = true;
        eventLogger.addSplit("AdHub Server Video view shown.");
        eventLogger.dumpAndReset(AdFormat.VIDEO);
        if (videoAd != null && listener != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoOpened(adId);
                }
            });

    }

    @Override
    public final void onAdStartedPlaying(final String adId) {
        if (videoAd != null && listener != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoStartedPlaying(adId);
                }
            });
    }

    @Override
    public final void onAdFailedToPlay(final String adId, final XmErrorCode errorCode){
        // No flag changes; this carries showAd's own refusals as well as failures the controller
        // reports.
        if (videoAd != null && listener != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoFailedToPlay(adId, errorCode);
                }
            }
        );
    }

    @Override
    public final void onAdClicked(final String adId) {
        if (videoAd != null && listener != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoClicked(adId);
                }
            });
    }

    @Override
    public final void onAdCompleted(final String adId) {
        // Unlike the rewarded flow, completion carries no reward item, and it changes no flags.
        if (videoAd != null && listener != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoComplete(adId);
                }
            });
    }

    @Override
    public final void onAdClosed(final String adId) {
        // A close clears all flags, so a new load is needed before showAd can succeed.
        adLoading = false;
        ready = false;
        showing = false;
        if (videoAd != null && listener != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoClosed(adId);
                }
            });
    }

    @Override
    public final void onAdLeftApplication(final String adId) {
        if (videoAd != null && listener != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoLeftApplication(adId);
                }
            });
    }

    @Override
    public final void onAdResumed(final FrameLayout container, final String color) {
        // Only the wrapper must be present. A color string that Color.parseColor cannot read
        // throws IllegalArgumentException, which is caught and logged, so the overlay is just
        // skipped.
        if (videoAd != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.info("Video - overlayAdWithWaterMark" + color);
                    try {
                        WatermarkOverlay watermarkOverlay = new WatermarkOverlay();
                        watermarkOverlay.addWatermark(context, container, Color.parseColor(color));
                    } catch (Exception e) {
                        Logger.warning("Video - overlayAdWithWaterMark exception :: " + e.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public final void onAdExpiring(final String adId) {
        // Expiry clears the flags like a close, ending the chance to show this ad.
        adLoading = false;
        ready = false;
        showing = false;
        if (videoAd != null && listener != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoExpiring(adId);
                }
            });
    }

    /*
     * destroy the ad
     */
    public final void destroy() {
        // Teardown order: flags first, then the request queue is cancelled and dropped, then the
        // wrapper's views are removed and it is released, then the controller is invalidated with
        // any exception logged.
        adLoading = false;
        ready = false;
        showing = false;
        if (requestQueue != null) {
            requestQueue.cancel();
            requestQueue = null;
        }
        if (videoAd != null) {
            videoAd.removeAllViews();
            videoAd = null;
        }
        if (adapter != null) {
            ready = false;
            adLoading = false;
            showing = false;
            if (adapter != null) {
                try {
                    adapter.invalidate();
                } catch (Exception e) {
                    Logger.error("Error invalidating adapter", e);
                }
            }
            adapter = null;
        }
    }

}
