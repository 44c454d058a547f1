/*
 * Runs one rewarded video ad from server response to playback. onSuccess validates the parsed
 * response and builds a RewardedVideoAdapter for its sorted networks, with this controller as the
 * adapter's listener. The adapter then reports through the listener callbacks below, which update
 * the loading, ready and showing flags and post the matching event to the public listener on the
 * main thread. showAd hands off to the adapter only when those flags allow it. destroy cancels the
 * request queue, clears the view and invalidates the adapter. eventLogger is used without a null
 * check, so it must be assigned before a response, a show or an open arrives.
 */
package com.galtalin.base.ads.internal;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.galtalin.base.ads.XmAdSize;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.XmRewardItem;
import com.galtalin.base.ads.XmRewardedVideoAd;
import com.galtalin.base.ads.XmRewardedVideoAdListener;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.request.AdRequest;
import com.galtalin.base.ads.internal.request.AdDetails;
import com.galtalin.base.ads.internal.response.AdNetwork;
import com.galtalin.base.ads.internal.response.AdResponse;
import com.galtalin.base.ads.internal.response.TrackerSet;
import com.galtalin.base.ads.internal.network2.DefaultNetworkManager;
import com.galtalin.base.ads.internal.network2.NetworkRequestHandler;
import com.galtalin.base.ads.internal.rwdvideo.RewardedVideoAdapter;
import com.galtalin.base.ads.internal.rwdvideo.RewardedVideoAdapterFactory;
import com.galtalin.base.ads.internal.utils.Logger;
import com.galtalin.base.ads.internal.utils.WatermarkOverlay;

import java.util.List;

/**
 * This class manages generic events like server connection and the state of the ad
 */
public class RewardedVideoAdController extends AdViewBase implements NetworkRequestHandler.ResponseListener, RewardedVideoAdapter.RewardedVideoAdapterListener {
    /**
     * Callbacks are forwarded to listener only while both this wrapper and listener are non-null;
     * destroy nulls the wrapper, so any event after it is dropped.
     */
    public XmRewardedVideoAd rewardedVideoAd;
    public XmRewardedVideoAdListener listener;

    public AdTimer eventLogger;

    public Context context;
    public XmAdSize adSize;
    public XmAdSettings adSettings;
    public NetworkRequestHandler requestQueue;
    public AdRequest serverConfig;
    /**
     * Bound to the main looper; every listener call and the watermark work are posted through it,
     * so app code runs on the UI thread whatever thread the adapter calls back on.
     */
    private Handler mainHandler;
    protected RewardedVideoAdapter adapter;

    /**
     * loading, ready and showing gate showAd. Load outcomes, close and expiry reset them;
     * onAdLoaded alone sets ready and onAdOpened alone sets showing.
     */
    public boolean loading = false;
    public boolean ready = false;
    public boolean showing = false;

    private final String tag = RewardedVideoAdController.class.getSimpleName();

    public RewardedVideoAdController(Context context, XmRewardedVideoAd rewardedVideoAd) {
        super(context);
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
        requestQueue = new NetworkRequestHandler(new DefaultNetworkManager());
        this.rewardedVideoAd = rewardedVideoAd;
    }

    /**
     * Used to check for a valid ad response from the server.
     */
    public static boolean isValidResponse(AdDetails serverResponse) {
        // True only when the details, their adSize and their adFormat are all non-null; details
        // that have a format but no size give false.
        return !(serverResponse == null || serverResponse.adSize == null || (serverResponse.adFormat == null));
    }

    /**
     * Listener called when a request completes and the server responds
     */
    @Override
    public final void onSuccess(AdResponse ServerResponse) {

        // The split is recorded before any check, so an empty or rejected response still closes
        // this timing step.
        eventLogger.addSplit("AdHub Server Response + Response parse Time (Success)");

        // Each rejection goes through onAdFailedToLoad, which clears all three flags and notifies
        // the listener with SERVER_NO_DATA.
        if (ServerResponse == null) {
            String message = "AdHub server responds with no data.";
            XmErrorCode errorCode = XmErrorCode.SERVER_NO_DATA;

            onAdFailedToLoad(message, errorCode);
            return;
        }

        // Check the response format.
        if (ServerResponse.adFormat.adFormat != AdFormat.REWARDED_VIDEO) {

            // A response for any format other than rewarded video is reported with the same
            // message and code as an empty one.
            String message;
            XmErrorCode errorCode;

            message = "AdHub server responds with no data.";
            errorCode = XmErrorCode.SERVER_NO_DATA;

            onAdFailedToLoad(message, errorCode);
            return;
        }
        // When the response carries no size, the previous adSize is kept.
        if (ServerResponse.adFormat != null && ServerResponse.adFormat.adSize != null) {
            adSize = ServerResponse.adFormat.adSize;
        }

        List<AdNetwork> networks = ServerResponse.getSortedNetworks();
        // A null or empty network list fails the load here, before any adapter is created.
        if (networks == null || networks.size() == 0) {
            String message = "AdHub server responds with no data.";
            XmErrorCode errorCode = XmErrorCode.SERVER_NO_DATA;

            onAdFailedToLoad(message, errorCode);
            return;
        }
        TrackerSet trackerSet = ServerResponse.trackers;
        // The previous adapter is invalidated before its reference is replaced, so the old one is
        // released before this field stops pointing to it.
        if (adapter != null) {
            adapter.invalidate();
        }
        Logger.info("Loading custom event rewarded video adapter.");
        // Passing this as the listener routes the adapter's load, show and reward events back into
        // the callbacks below.
        adapter = RewardedVideoAdapterFactory.create(context, networks, trackerSet, adSettings, this);
        eventLogger.addSplit("Custom Event Rewarded Video Adapter Creation Time");
        adapter.loadVideo();

    }

    /**
     * Listener called when a request completes and the server returns an error
     */
    @Override
    public final void onServerFailure(XmErrorCode error) {
        // loading is cleared before the failure is forwarded; onAdFailedToLoad then also clears
        // ready and showing.
        loading = false;
        eventLogger.addSplit("AdHub Server Response + Response parse Time (Failed)");
        String message = "AdHub Server Response Failed - " + error.toString();
        onAdFailedToLoad(message, error);
    }

    /*
     * method to show rewarded video ad. this method needs to be called once 'onAdLoaded' is called
     */
    public final boolean showAd() {
        // The checks run in order: showing, loading, not ready, missing adapter. The first two
        // also notify the listener through onAdFailedToPlay, while the last two only log. For
        // example, with ready and showing both true, the call reports AD_SHOWING and returns
        // false.
        if (showing) {
            onAdFailedToPlay("Ad already showing up.Please wait..", XmErrorCode.AD_SHOWING);
            return false;
        } else if (loading) {
            onAdFailedToPlay("Ad loading in progress.Please wait..", XmErrorCode.AD_LOADING);
            return false;
        } else if (!ready) {
            Logger.warning("Ad is not ready. Please load ad before show.");
            return false;
        } else if (adapter != null) {
            eventLogger.addSplit("Rewarded Video ad show begin");
            // Returns true only when the adapter is already in STATE_SHOWING once showVideo
            // returns; any other state gives false.
            RewardedVideoAdapter videoAdapter = adapter;
            videoAdapter.showVideo();
            if (videoAdapter.adState == RewardedVideoAdapter.AdState.STATE_SHOWING)
                return true;
            else
                return false;

        } else {
            Logger.warning("RewardedVideoAdManager :: Show CustomEventRewardedVideoAdapter is null");
            return false;
        }
    }

    /**
     * returns the ad setting bundle
     */
    public static XmAdSettings createAdSettings() {
        // Gives a fresh settings object with testing turned off.
        final XmAdSettings settings = new XmAdSettings();
        settings.setTesting(false);
        return settings;
    }

    @Override
    public final void onAdLoaded(final String adId) {
        // The only place ready becomes true, which showAd requires.
        ready = true;
        loading = false;
        showing = false;
        if (rewardedVideoAd != null && listener != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRwdVideoLoaded(adId);
                }
            });
    }

    @Override
    public final void onAdFailedToLoad(final String adId, final XmErrorCode errorCode) {
        ready = false;
        loading = false;
        showing = false;
        if (rewardedVideoAd != null && listener != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRwdVideoFailedToLoad(adId, errorCode);
                }
            });
    }

    @Override
    public final void onAdOpened(final String adId) {
        // Only showing changes here, and ready stays true. A last split is added, then
        // dumpAndReset runs for the rewarded video format.
        showing = true;
        eventLogger.addSplit("AdHub Server Rewarded Video view shown.");
        eventLogger.dumpAndReset(AdFormat.REWARDED_VIDEO);
        if (rewardedVideoAd != null && listener != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRwdVideoOpened(adId);
                }
            });

    }

    @Override
    public final void onAdStartedPlaying(final String adId) {
        if (rewardedVideoAd != null && listener != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRwdVideoStartedPlaying(adId);
                }
            });
    }

    /**
     * Leaves the flags unchanged. showAd also uses this to report its own refusals while an ad is
     * showing or loading.
     */
    @Override
    public final void onAdFailedToPlay(final String adId, final XmErrorCode errorCode){
        if (rewardedVideoAd != null && listener != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRwdVideoFailedToPlay(adId, errorCode);
                }
            }
        );
    }

    @Override
    public final void onAdClicked(final String adId) {
        if (rewardedVideoAd != null && listener != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRwdVideoClicked(adId);
                }
            });
    }

    @Override
    public final void onAdComplete(final String adId, final XmRewardItem rewardItem) {
        // The reward item from the adapter is passed on as received; no flag changes here.
        if (rewardedVideoAd != null && listener != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRwdVideoComplete(adId, rewardItem);
                }
            });
    }

    @Override
    public final void onAdClosed(final String adId) {
        // Closing clears all flags, so showAd returns false until another onAdLoaded.
        loading = false;
        ready = false;
        showing = false;
        if (rewardedVideoAd != null && listener != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRwdVideoClosed(adId);
                }
            });
    }

    @Override
    public final void onAdLeftApplication(final String adId) {
        if (rewardedVideoAd != null && listener != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRwdVideoLeftApplication(adId);
                }
            });
    }

    @Override
    public final void onContainerReady(final FrameLayout container, final String color) {
        // Needs only the wrapper, not the listener. Color.parseColor throws
        // IllegalArgumentException on an unknown color string; the catch logs it, so a bad color
        // only skips the watermark.
        if (rewardedVideoAd != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.info("Rewarded Video - overlayAdWithWaterMark" + color);
                    try {
                        WatermarkOverlay watermarkOverlay = new WatermarkOverlay();
                        watermarkOverlay.addWatermark(context, container, Color.parseColor(color));
                    } catch (Exception e) {
                        Logger.warning("Rewarded Video - overlayAdWithWaterMark exception :: " + e.getMessage());
                    }
                }
            });
        }
    }
    @Override
    public final void onAdExpiring(final String adId) {
        // Expiry resets the flags like a close, so the expired ad cannot be shown.
        loading = false;
        ready = false;
        showing = false;
        if (rewardedVideoAd != null && listener != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRwdVideoExpiring(adId);
                }
            });
    }

    /*
     * destroy the ad
     */
    public final void destroy() {
        // The flags reset first. Then the request queue is cancelled and dropped, the wrapper's
        // views are removed and its reference cleared, and the adapter is invalidated with any
        // exception logged rather than thrown.
        loading = false;
        ready = false;
        showing = false;
        if (requestQueue != null) {
            requestQueue.cancel();
            requestQueue = null;
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.removeAllViews();
            rewardedVideoAd = null;
        }
        if (adapter != null) {
            ready = false;
            loading = false;
            showing = false;
            if (adapter != null) {
                try {
                    adapter.invalidate();
                } catch (Exception e) {
                    Logger.error("Error invalidating adapter", e);
                }
            }
            // After destroy, requestQueue, rewardedVideoAd and adapter are all null.
            adapter = null;
        }
    }
}
