/*
 * Drives one rewarded-video request through an ordered list of ad networks and relays the chosen
 * network's events. loadVideo advances networkIndex, resolves an implementation class from the
 * network's label or a name table, builds it with CustomEventFactory and calls load with this
 * adapter as the listener. A load failure re-enters loadVideo for the next network unless the code
 * is NO_FILL; success or a final failure fires the network-request tracking URLs, and opens,
 * clicks and completions fire their own URL sets. Callbacks are forwarded to
 * RewardedVideoAdapterListener until invalidate, which also unregisters the lifecycle callbacks
 * added in the constructor.
 */
package com.galtalin.base.ads.internal.rwdvideo;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.XmRewardItem;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.response.AdNetwork;
import com.galtalin.base.ads.internal.response.NetworkParam;
import com.galtalin.base.ads.internal.response.TrackerSet;
import com.galtalin.base.ads.internal.tracker.RemoteTrackerClient;
import com.galtalin.base.ads.internal.tracker.TrackerDispatcher;
import com.galtalin.base.ads.internal.utils.ActivityLifecycleTracker;
import com.galtalin.base.ads.internal.utils.ActivityResumeListener;
import com.galtalin.base.ads.internal.utils.Logger;
import com.galtalin.base.ads.internal.utils.ProguardTarget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardedVideoAdapter implements CustomEventRewardedVideo.CustomEventRewardedVideoListener, ActivityResumeListener {

    private final String logTag = RewardedVideoAdapter.class.getSimpleName();

    /**
     * Starts at -1 so the first loadVideo increment selects entry 0; afterwards it marks the
     * network whose callbacks are arriving and indexes adNetworks in every tracking method.
     */
    private int networkIndex = -1;

    private Context context;
    private List<AdNetwork> adNetworks;
    private TrackerSet trackingUrls;
    private Map<String, Object> customParams;
    private RewardedVideoAdapterListener listener;
    private ActivityLifecycleTracker lifecycleCallbacks;
    private Application application;
    private String adUnitId;

    private Map<String, String> serverParams;
    private CustomEventRewardedVideo customEvent;
    /**
     * Set only by invalidate; once true, loadVideo and showVideo stop calling the custom event and
     * callbacks stop reaching the listener.
     */
    private boolean destroyed;
    private XmAdSettings adSettings;
    /**
     * Volatile so a read on another thread sees the latest AdState constant; during a waterfall it
     * goes to FAILED and back to LOADING for each network that fails.
     */
    @NonNull
    public volatile int adState;

    public static final class AdState {
        public static final int STATE_FAILED = 1;
        public static final int STATE_LOADING = 2;
        public static final int STATE_LOADED = 3;
        public static final int STATE_SHOWING = 4;
        public static final int STATE_CLOSED = 5;
        private static final int[] VALUES = { STATE_FAILED, STATE_LOADING, STATE_LOADED, STATE_SHOWING, STATE_CLOSED};
        protected AdState() {
        }
    }

    public RewardedVideoAdapter(Context context,
                                List<AdNetwork> adNetworks, TrackerSet trackingUrls,
                                XmAdSettings settings, RewardedVideoAdapterListener listener
                                ) {

        this.context = context;
        this.adNetworks = adNetworks;
        this.trackingUrls = trackingUrls;
        // Never assigned elsewhere, so every load receives null local extras.
        this.customParams = null;
        this.adSettings = settings;
        this.listener = listener;

        // Requires the application context to be an Application, since that is where the lifecycle
        // callbacks are registered.
        this.application = (Application) context.getApplicationContext();
        this.lifecycleCallbacks = new ActivityLifecycleTracker(this);
        // Registration stays in place until invalidate unregisters it, so invalidate is needed
        // once the adapter is no longer used.
        this.application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Each call moves on to the next network, so the first call tries entry 0 and each later
     * non-NO_FILL failure calls it again.
     */
    @ProguardTarget
    public void loadVideo() {
        adState = AdState.STATE_LOADING;

        networkIndex++;
        Logger.debug(logTag + " mAdNetworkPriorityCounter = " + String.valueOf(networkIndex));

        AdNetwork adNetwork = null;
        // With two networks, calls take index 0 and then 1. A failure on entry 1 still finds
        // networks left (1 < 2), so loadVideo runs again. The index reaches 2 and is stepped back
        // to 1, and the NO_FILL report below ends the waterfall with the final failure.
        if (hasNoMoreNetworks()) {
            Logger.warn(logTag + " priority counter (" + String.valueOf(networkIndex) + ") is greater than network size ("+String.valueOf(adNetworks.size())+")");
            // Stepping back keeps networkIndex on the last network tried, so
            // adNetworks.get(networkIndex) in trackAdNetworkRequests reads a real entry.
            --networkIndex;
        } else {
            adNetwork = adNetworks.get(networkIndex);
            Logger.debug(logTag + " adNetwork = " + String.valueOf(adNetwork.name));
            if (adNetwork == null) {
                Logger.warn(logTag + " adNetwork is null");
            }
        }

        if (adNetwork == null) {
            Logger.warn(" No Ad network data found.");
            onRwdVideoAdFailedToLoad(logTag + " No Ad network data found.", XmErrorCode.NO_FILL);
            return;
        }

        serverParams = extractServerParams(adNetwork);
        // The network's tag becomes the adUnitId later handed to onContainerReady.
        this.adUnitId = adNetwork.tag;

        final String networkName = adNetwork.name;
        // A non-null label overrides the built-in name table, so the server data can name any
        // implementation class.
        final String className = adNetwork.label != null ? adNetwork.label : getClassNameByNetwork(networkName);

        // Also covers networks the table does not know, since getClassNameByNetwork returns null
        // for them; NETWORK_NO_FILL lets the waterfall move on.
        if (TextUtils.isEmpty(className)) {
            final String errorMessage = "Couldn't invoke custom event because the server did not "
                + "specify one.";
            Logger.debug(errorMessage);
            onRwdVideoAdFailedToLoad(errorMessage, XmErrorCode.NETWORK_NO_FILL);
            return;
        } else {
            Logger.debug("Attempting to invoke custom event: " + className);
        }

        // The previous network's custom event gets onInvalidate before the field is overwritten.
        invalidateCustomEvent();
        try {
            customEvent = CustomEventFactory.createCustomEvent(className);
        } catch (Exception exception) {
            final String errorMessage =
                "Couldn't locate or instantiate custom event: " + className + ".";

            Logger.debug(errorMessage);
            onRwdVideoAdFailedToLoad(errorMessage, XmErrorCode.NETWORK_NO_FILL);
            return;
        }

        // Attempt to load the video.
        if (!destroyed && customEvent != null) {
            try {
                customEvent.load(context, this, customParams, serverParams, adSettings);
            } catch (Exception exception) {
                // An exception thrown by load counts as that network failing, so the next network
                // is tried.
                Logger.debug("Loading a custom event video threw an exception.", exception);
                onRwdVideoAdFailedToLoad("Loading a custom event video threw an exception.", XmErrorCode.NETWORK_NO_FILL);
            }
        }
    }

    private boolean hasNoMoreNetworks() {
        return (adNetworks == null || networkIndex >= adNetworks.size());
    }

    /**
     * Matching ignores case via toLowerCase; any name outside the table yields null, which
     * loadVideo reports as a missing custom event.
     */
    private String getClassNameByNetwork(String network) {
        switch (network.toLowerCase()) {
            case "admob":
                return "com.galtalin.admob.internal.customevents.CustomEventRewardedVideoAdmob";
            case "facebook":
                return "com.galtalin.facebook.internal.customevents.CustomEventRewardedVideoFacebook";
            case "smaato":
                return "com.galtalin.smaato.internal.customevents.CustomEventRewardedVideoSmaato";
            case "unity":
                return "com.galtalin.unity.internal.customevents.CustomEventRewardedVideoUnity";
            case "adcolony":
                return "com.galtalin.adcolony.internal.customevents.CustomEventRewardedVideoAdColony";
            case "applovin":
                return "com.galtalin.applovin.internal.customevents.CustomEventRewardedVideoAppLovin";
            case "inmobi":
                return "com.galtalin.inmobi.internal.customevents.CustomEventRewardedVideoInMobi";
            case "startapp":
                return "com.galtalin.startapp.internal.customevents.CustomEventRewardedVideoStartApp";
            case "chartboost":
                return "com.galtalin.chartboost.internal.customevents.CustomEventRewardedVideoChartboost";
        }

        return null;
    }

    /**
     * Turns the network's param list into a map; if a param name repeats, the later value wins,
     * e.g. [(k,a),(k,b)] gives {k=b}.
     */
    private static Map<String, String> extractServerParams(final AdNetwork adNetwork) {
        List<NetworkParam> params = adNetwork.userInfo.params;
        Map<String, String> mapParams = new HashMap<>();
        for(int z = 0; z < params.size(); z++){
            mapParams.put(params.get(z).param,params.get(z).value);
        }

        return mapParams;
    }

    /**
     * Does nothing before a custom event exists or after invalidate; adState becomes SHOWING
     * before show is called, and an exception from show goes through the load-failure path with
     * NETWORK_NO_FILL.
     */
    @ProguardTarget
    public void showVideo() {
        if (!destroyed && customEvent != null) {
            try {
                adState = AdState.STATE_SHOWING;
                customEvent.show();
            } catch (Exception exception) {
                Logger.debug("Showing a custom event video threw an exception.", exception);
                onRwdVideoAdFailedToLoad("Showing a custom event video threw an exception.", XmErrorCode.NETWORK_NO_FILL);
            }
        }
    }

    /**
     * Called through the ActivityLifecycleTracker registered in the constructor; passes the frame
     * with the current adUnitId, which is null until loadVideo has selected a network.
     */
    @Override
    public final void onActivityResumed(FrameLayout adFrame) {

        Logger.debug("Rewarded Video Adapter - onActivityResumed");
        if (listener != null) {
            listener.onContainerReady(adFrame, adUnitId);
        }
    }

    /**
     * Exceptions from onInvalidate are logged and swallowed, so the field is still cleared and
     * loading or teardown carries on.
     */
    private void invalidateCustomEvent() {
        if (customEvent != null) {
            try {
                customEvent.onInvalidate();
            } catch (Exception exception) {
                Logger.debug("Invalidating a custom event Video threw an exception", exception);
            }
        }
        customEvent = null;
    }

    /**
     * Invalidates the custom event and unregisters the lifecycle callbacks.
     */
    @ProguardTarget
    public void invalidate() {
        invalidateCustomEvent();

        context = null;
        destroyed = true;
        listener = null;

        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        adState = AdState.STATE_CLOSED;
    }

    /**
     * Fires the success form of the network-request tracking before telling the listener.
     */
    @Override
    public void onRwdVideoAdLoaded(final String adUnitId) {
        adState = AdState.STATE_LOADED;

        trackAdNetworkRequests(false);

        if (!destroyed && listener != null) {
            listener.onAdLoaded(adUnitId);
        }
    }

    /**
     * A null errorCode becomes UNSPECIFIED, which is not NO_FILL and so still lets the waterfall
     * continue; after invalidate nothing is tracked or forwarded.
     */
    @Override
    public void onRwdVideoAdFailedToLoad(final String  message, final XmErrorCode errorCode) {

        Logger.debug(logTag + " : " + message + " : " + errorCode);
        adState = AdState.STATE_FAILED;

        if (!destroyed) {
            XmErrorCode receivedCode = XmErrorCode.UNSPECIFIED;
            if (errorCode != null ) {
                receivedCode = errorCode;
            }

            // NO_FILL ends the waterfall; other errors move on to the next network in the list
            if (receivedCode != XmErrorCode.NO_FILL && !hasNoMoreNetworks()) {
                Logger.debug(logTag + " : request from next network in the list");
                loadVideo();
            } else {
                trackAdNetworkRequests(true);
                if (listener != null) {
                    listener.onAdFailedToLoad(message + " Rewarded Video ad failed.", receivedCode);
                }
            }
        }
    }

    /**
     * Each impression URL gets the current network's networkId:userId after &aNId= (for networkId
     * 7 and userId 42, &aNId= becomes &aNId=7:42) plus the SDK version, and is sent by its own
     * TrackerDispatcher.
     */
    @Override
    public void onRwdVideoAdOpened(final String adUnitId) {
        adState = AdState.STATE_SHOWING;
        AdNetwork network = adNetworks.get(networkIndex);
        String networkInfo = describeNetwork(network);

        for (String impressionUrl : trackingUrls.impressions.urls) {
            impressionUrl =  impressionUrl.replaceAll("&aNId=", "&aNId="+networkInfo);
            impressionUrl = appendSdkVersion(impressionUrl);
            Logger.debug("trackImpression::" + impressionUrl);
            new TrackerDispatcher(new RemoteTrackerClient()).dispatch(impressionUrl);
        }
        if (!destroyed && listener != null) {
            listener.onAdOpened(adUnitId);
        }
    }

    @Override
    public void onRwdVideoAdStartedPlaying(final String adUnitId) {
        if (!destroyed && listener != null) {
            listener.onAdStartedPlaying(adUnitId);
        }
    }

    @Override
    public void onRwdVideoAdFailedToPlay(final String adUnitId, final XmErrorCode errorCode) {
        if (!destroyed && listener != null) {
            listener.onAdFailedToPlay(adUnitId, errorCode);
        }
    }

    /**
     * Click tracking uses the same substitution as impressions, over the click URL set, and runs
     * even after invalidate.
     */
    @Override
    public void onRwdVideoAdClicked(final String adUnitId) {

        AdNetwork network = adNetworks.get(networkIndex);
        String networkInfo = describeNetwork(network);

        for (String clickUrl : trackingUrls.clicks.urls) {
            clickUrl =  clickUrl.replaceAll("&aNId=", "&aNId="+networkInfo);
            clickUrl = appendSdkVersion(clickUrl);

            Logger.debug("trackClick::" + clickUrl);
            new TrackerDispatcher(new RemoteTrackerClient()).dispatch(clickUrl);
        }
        if (!destroyed && listener != null) {
            listener.onAdClicked(adUnitId);
        }
    }

    /**
     * Completion URLs are tracked the same way before the reward item is passed on unchanged.
     */
    @Override
    public void onRwdVideoAdComplete(final String adUnitId, XmRewardItem xmReward) {

        AdNetwork network = adNetworks.get(networkIndex);
        String networkInfo = describeNetwork(network);

        for (String videoCompletionUrl : trackingUrls.videoCompletions.urls) {
            videoCompletionUrl =  videoCompletionUrl.replaceAll("&aNId=", "&aNId="+networkInfo);
            videoCompletionUrl = appendSdkVersion(videoCompletionUrl);

            Logger.debug("trackVidComplete::" + videoCompletionUrl);
            new TrackerDispatcher(new RemoteTrackerClient()).dispatch(videoCompletionUrl);
        }
        if (!destroyed && listener != null) {
            listener.onAdComplete(adUnitId, xmReward);
        }
    }

    @Override
    public void onRwdVideoAdClosed(final String adUnitId) {
        adState = AdState.STATE_CLOSED;
        if (!destroyed && listener != null) {
            listener.onAdClosed(adUnitId);
        }
    }

    @Override
    public void onRwdVideoAdLeftApplication(final String adUnitId) {
        if (!destroyed && listener != null) {
            listener.onAdLeftApplication(adUnitId);
        }
    }

    /**
     * Expiry is recorded as CLOSED, the same state as a closed ad.
     */
    @Override
    public void onRwdVideoAdExpiring(final String adUnitId) {
        adState = AdState.STATE_CLOSED;
        if (!destroyed && listener != null) {
            listener.onAdExpiring(adUnitId);
        }
    }

    /**
     * On success, &aNId= gets the current network and &fANIds= the comma-joined networks listed
     * before it; on failure &aNId= stays empty and &fANIds= lists every network. For example, with
     * A(1:10), B(2:20) and C(3:30) succeeding on C, this gives &aNId=3:30 and &fANIds=1:10,2:20.
     */
    private void trackAdNetworkRequests(final boolean isFailTracking) {
        AdNetwork currentNetwork = adNetworks.get(networkIndex);
        if (currentNetwork != null) {
            String currentNetworkInfo = "";
            StringBuilder fanInfo = new StringBuilder();

            if (!isFailTracking) {
                currentNetworkInfo = describeNetwork(currentNetwork);
                for (AdNetwork network : adNetworks) {
                    // Stops at the current entry.
                    if (network == currentNetwork) {
                        break;
                    } else {
                        if (!fanInfo.toString().isEmpty()) {
                            fanInfo.append(",");
                        }
                        fanInfo.append(describeNetwork(network));
                    }
                }
            } else {
                for (AdNetwork network : adNetworks) {
                    if (!fanInfo.toString().isEmpty()) {
                        fanInfo.append(",");
                    }
                    fanInfo.append(describeNetwork(network));
                }
            }

            Logger.debug(currentNetworkInfo);
            Logger.debug(fanInfo.toString());


            for (String url : trackingUrls.networkRequests.urls) {
                url =  url.replaceAll("&fANIds=", "&fANIds="+fanInfo.toString());
                url =  url.replaceAll("&aNId=", "&aNId="+currentNetworkInfo);
                url = appendSdkVersion(url);

                Logger.debug("trackAdNetworksRequests::" + url);
                new TrackerDispatcher(new RemoteTrackerClient()).dispatch(url);
            }
        }
    }

    /**
     * Formats a network as networkId:userId, or an empty string for null, for the tracking URL
     * parameters.
     */
    private static String describeNetwork(AdNetwork network) {
        String info = "";
        if(network != null){
            info = network.networkId + ":" + network.userId;
        }
        return info;
    }

    /**
     * Inserts 1.3.0 right after every &ver=, so &ver=&x=1 becomes &ver=1.3.0&x=1; URLs without
     * that marker are returned unchanged.
     */
    private static String appendSdkVersion(String url) {

        if (url.contains("&ver=")) {
            url = url.replace("&ver=", "&ver=1.3.0");
        }
        return url;
    }

    /**
     * Receives the adapter's events: onAdFailedToLoad when the waterfall ends, and the rest as the
     * active network reports them.
     */
    public interface RewardedVideoAdapterListener {

        void onContainerReady(FrameLayout container, String adUnitId);

        void onAdLoaded(final String adUnitId);

        void onAdFailedToLoad(final String  message, final XmErrorCode errorCode);

        void onAdComplete(final String adUnitId, final XmRewardItem xmReward);

        void onAdOpened(final String adUnitId);
        void onAdStartedPlaying(final String adUnitId);
        void onAdFailedToPlay(final String adUnitId, final XmErrorCode errorCode);

        void onAdClicked(final String adUnitId);

        void onAdClosed(final String adUnitId);

        void onAdLeftApplication(final String adUnitId);

        void onAdExpiring(final String adUnitId);
    }
}
