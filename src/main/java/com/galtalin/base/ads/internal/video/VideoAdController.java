/*
 * Runs a prioritized waterfall of video ad networks: each loadVideo call advances to the next
 * entry in the network list, maps it to an adapter class name, creates that CustomEventVideo
 * reflectively and starts its load with this object as the callback. Adapter callbacks update the
 * shared state field, fire tracking beacons built from the TrackerSet URL templates, and are
 * forwarded to the AdListener unless invalidate has run. A load failure other than NO_FILL
 * re-enters loadVideo for the next network, and the listener hears of failure only once that
 * stops. The constructor registers activity lifecycle callbacks that invalidate removes.
 */
package com.galtalin.base.ads.internal.video;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.galtalin.base.ads.XmErrorCode;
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

/**
 * The Class VideoAdController.
 */
public class VideoAdController implements ActivityResumeListener, CustomEventVideo.CustomEventVideoListener {
    /**
     * The listener.
     */
    private AdListener listener;
    private Context context;
    /**
     * Holds the adapter of the network currently being tried or shown; it is replaced on every
     * attempt and cleared by invalidateCustomEvent.
     */
    private CustomEventVideo customEvent;
    private final String logTag = VideoAdController.class.getSimpleName();
    /**
     * Set only by invalidate and never reset. Once true, new adapters are not loaded and no
     * callback reaches the listener.
     */
    private boolean destroyed;

    /**
     * The network id.
     */
    private String networkId;

    /**
     * The params for the loaded network.
     */
    private Map<String, String> networkParams;

    /**
     * The network ads index.
     */
    private int networkIndex = -1;

    /**
     * Kept so invalidate can unregister the same callbacks object on the same Application it was
     * registered with.
     */
    private Application application;

    /**
     * The state.
     */
    @NonNull
    public volatile int state;

    /**
     * The network list.
     */
    private List<AdNetwork> networkList;

    /**
     * Supplies the URL templates for impressions, clicks, video completions and network-request
     * beacons.
     */
    private TrackerSet trackingConfig;

    private XmAdSettings adSettings;

    /**
     * Null from the constructor on, so every adapter load receives null localExtras.
     */
    private Map<String, Object> customEventParams;

    /**
     * Forwards activity resumes to onActivityResumed; it is registered in the constructor and
     * removed in invalidate.
     */
    private ActivityLifecycleTracker lifecycleCallbacks;

    public interface AdListener {

        /**
         * Triggered when ad gets loaded
         *
         * @param class_name
         */
        void onAdLoaded(String class_name);

        /**
         * Triggered when ad failed to load
         *
         * @param class_name
         */
        void onAdFailedToLoad(String class_name, XmErrorCode error);

        /**
         * Triggered when ad will be displayed over main screen
         *
         * @param class_name
         */
        void onAdOpened(String class_name);

        /**
         * Triggered when ad failed to play video
         *
         * @param class_name
         */
        void onAdFailedToPlay(String class_name, XmErrorCode error);

        /**
         * Triggered when ad started to play video
         *
         * @param class_name
         */
        void onAdStartedPlaying(String class_name);

        /**
         * Triggered when ad got clicked
         *
         * @param class_name
         */
        void onAdClicked(String class_name);

        /**
         * Triggered when video ad finished playing entirely
         *
         * @param class_name
         */
        void onAdCompleted(String class_name);

        /**
         * Triggered when ad window closes
         *
         * @param class_name
         */
        void onAdClosed(String class_name);

        /**
         * Triggered when application gets hidden because of displaying ad
         *
         * @param class_name
         */
        void onAdLeftApplication(String class_name);

        /**
         * Triggered when ad expires
         *
         * @param class_name
         */
        void onAdExpiring(String class_name);

        /**
         * Called on each activity resume while the controller is registered, with the current
         * network's tag, which is null until a network has been picked.
         */
        void onAdResumed(FrameLayout frame, String network_id);
    }

    /**
     * Instantiates a new video ad controller.
     */
    public VideoAdController(Context context, List<AdNetwork> network_list, TrackerSet tracking_config, XmAdSettings ad_settings, AdListener listener) {
        this.context = context;
        this.networkList = network_list;
        this.trackingConfig = tracking_config;
        customEventParams = null;
        adSettings = ad_settings;
        this.listener = listener;
        // The cast requires the application context to be an Application. Registration happens
        // here, so the controller stays registered until invalidate is called.
        application = (Application) context.getApplicationContext();
        lifecycleCallbacks = new ActivityLifecycleTracker(this);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Values for the state field. LOADING marks each attempt, LOADED a success, and FAILED every
     * failure, including each failover step. SHOWING marks show or open, and CLOSED marks close,
     * expiry or invalidate.
     */
    public static final class AdState {
        public static final int FAILED = 1;
        public static final int LOADING = 2;
        public static final int LOADED = 3;
        public static final int SHOWING = 4;
        public static final int CLOSED = 5;
        private static final int[] ALL_STATES = {FAILED, LOADING, LOADED, SHOWING, CLOSED};
    }

    /**
     * Load the video.
     */
    @ProguardTarget
    public void loadVideo() {
        state = AdState.LOADING;

        // The index starts at -1, so the first call reads entry 0, and each failover step moves
        // one entry down the list.
        networkIndex++;
        Logger.log(logTag + " get network = " + networkIndex);
        AdNetwork adNetwork = null;
        if (isNetworkListExhausted()) {
            Logger.warn(logTag + " priority counter (" + networkIndex + ") is greater than network size (" + networkList.size() + ")");
            // Stepping back keeps the index on the last real entry, so the tracking code that
            // later reads networkList.get(networkIndex) stays in range.
            networkIndex--;
        } else {
            adNetwork = networkList.get(networkIndex);
            if (adNetwork == null) {
                Logger.warn(logTag + " adNetwork is null");
            }
        }
        if (adNetwork == null) {
            Logger.warn(" No Ad network data found.");
            // NO_FILL is the one error that ends the failover, so reaching the end of the list
            // stops retries and reports to the listener.
            onVideoAdFailedToLoad(logTag + " No Ad network data found.", XmErrorCode.NO_FILL);
        } else {
            // These server-provided params reach the adapter as serverExtras.
            networkParams = buildNetworkParams(adNetwork);
            networkId = adNetwork.tag;
            String name = adNetwork.name;
            String className = adNetwork.label;
            // Without a class from the server, derive the adapter class from the network name
            if (className == null) {
                // Matching ignores case, so "AdMob" and "admob" choose the same adapter; any other
                // name leaves className null.
                switch (name.toLowerCase()) {
                    case "admob":
                        className = "com.galtalin.admob.internal.customevents.CustomEventVideoAdmob";
                        break;
                    case "facebook":
                        className = "com.galtalin.facebook.internal.customevents.CustomEventVideoFacebook";
                        break;
                    case "chartboost":
                        className = "com.galtalin.chartboost.internal.customevents.CustomEventVideoChartboost";
                        break;
                    case "mobfox":
                        className = "com.galtalin.mobfox.internal.customevents.CustomEventVideoMobfox";
                        break;
                    case "inmobi":
                        className = "com.galtalin.inmobi.internal.customevents.CustomEventVideoInMobi";
                        break;
                    case "smaato":
                        className = "com.galtalin.smaato.internal.customevents.CustomEventVideoSmaato";
                        break;
                    case "startapp":
                        className = "com.galtalin.startapp.internal.customevents.CustomEventVideoStartApp";
                        break;
                    case "adcolony":
                        className = "com.galtalin.adcolony.internal.customevents.CustomEventVideoAdColony";
                        break;
                    case "unity":
                        className = "com.galtalin.unity.internal.customevents.CustomEventVideoUnity";
                        break;
                    case "applovin":
                        className = "com.galtalin.applovin.internal.customevents.CustomEventVideoAppLovin";
                        break;
                    default:
                        className = null;
                        break;
                }
            }
            // Catches both null and an empty label. NETWORK_NO_FILL is not NO_FILL, so the failure
            // moves on to the next network rather than stopping.
            if (TextUtils.isEmpty(className)) {
                Logger.log("Couldn't invoke custom event because the server did not specify one.");
                onVideoAdFailedToLoad("Couldn't invoke custom event because the server did not specify one.", XmErrorCode.NETWORK_NO_FILL);
            } else {
                Logger.log("Attempting to invoke custom event: " + className);
                // Drops the previous attempt's adapter first, so only one adapter is held at a
                // time.
                invalidateCustomEvent();
                try {
                    customEvent = CustomEventVideoFactory.createCustomEvent(className);
                } catch (Exception e) {
                    String logThis = "Couldn't locate or instantiate custom event: " + className + ".";
                    Logger.log(logThis);
                    onVideoAdFailedToLoad(logThis, XmErrorCode.NETWORK_NO_FILL);
                    // Returns because the failover has already run inside onVideoAdFailedToLoad,
                    // and customEvent is null here.
                    return;
                }
                if (!destroyed && (customEvent != null)) {
                    try {
                        // Passing this routes the adapter's callbacks to the methods below. A
                        // synchronous failure callback re-enters loadVideo recursively before this
                        // call returns.
                        customEvent.load(context, this, customEventParams, networkParams, adSettings);
                    } catch (Exception e) {
                        Logger.log("Loading a custom event video threw an exception.", e);
                        // An exception thrown from load counts as a network-level failure, so the
                        // next network is tried.
                        onVideoAdFailedToLoad("Loading a custom event video threw an exception.", XmErrorCode.NETWORK_NO_FILL);
                    }
                }
            }
        }
    }

    /**
     * True when the list is null or the index is at or past its size. With two networks, two
     * NETWORK_NO_FILL failures run indices 0, 1 and then 2; index 2 is exhausted, so it steps back
     * to 1 and reports NO_FILL, ending the loop.
     */
    private boolean isNetworkListExhausted() {
        boolean returnValue = true;
        if (networkList == null) {
            Logger.warn("Network list is null");
        } else {
            if (networkIndex < networkList.size()) {
                returnValue = false;
            }
        }

        return returnValue;
    }

    /**
     * Turns the network's param list into a name-to-value map; if a name repeats, the later value
     * replaces the earlier one.
     */
    private static Map<String, String> buildNetworkParams(AdNetwork adNetwork) {
        List<NetworkParam> network_params = adNetwork.userInfo.params;
        Map<String, String> networkParams = new HashMap<>();
        for (int i = 0; i < network_params.size(); i++) {
            networkParams.put(network_params.get(i).param, network_params.get(i).value);
        }
        return networkParams;
    }

    @ProguardTarget
    public void showVideo() {
        // Does nothing before a load or after invalidate. An exception from show takes the
        // load-failure path, so with networks left it starts loading the next one.
        if (!destroyed && (customEvent != null)) {
            try {
                state = AdState.SHOWING;
                customEvent.show();
            } catch (Exception e) {
                Logger.log("Showing a custom event video threw an exception.", e);
                onVideoAdFailedToLoad("Showing a custom event video threw an exception.", XmErrorCode.NETWORK_NO_FILL);
            }
        }
    }

    @Override
    public final void onActivityResumed(FrameLayout frameLayout) {
        Logger.log("Video Adapter - onActivityResumed");
        if (listener != null) {
            listener.onAdResumed(frameLayout, this.networkId);
        }
    }

    /**
     * Exceptions from the adapter are logged and swallowed, so the reference is cleared even when
     * onInvalidate throws.
     */
    private void invalidateCustomEvent() {
        if (customEvent != null) {
            try {
                customEvent.onInvalidate();
            } catch (Exception e) {
                Logger.log("Invalidating a custom event Video threw an exception", e);
            }
        }
        customEvent = null;
    }

    @ProguardTarget
    public void invalidate() {
        // After this the controller is finished: the adapter is released, the context and listener
        // are dropped, and resumes are no longer delivered.
        invalidateCustomEvent();
        context = null;
        destroyed = true;
        listener = null;
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        state = AdState.CLOSED;
    }


    @Override
    public void onVideoAdLoaded(String class_name) {
        state = AdState.LOADED;
        // On success the network-request beacon names this network as the winner and lists the
        // ones tried before it.
        trackNetworkRequests(false);
        if (!destroyed && (listener != null)) {
            listener.onAdLoaded(class_name);
        }
    }

    @Override
    public void onVideoAdFailedToLoad(String class_name, XmErrorCode error) {
        // Any failure, whether from loading, creating the adapter or showing, comes through here.
        Logger.log(logTag + " : " + class_name + " : " + String.valueOf(error));
        // The state is updated even after invalidate, though nothing else runs then.
        state = AdState.FAILED;
        if (!destroyed) {
            if (error == null) {
                // A missing error becomes UNSPECIFIED, which is not NO_FILL, so it still lets the
                // failover continue.
                error = XmErrorCode.UNSPECIFIED;
            }
            if (error != XmErrorCode.NO_FILL && !isNetworkListExhausted()) {
                Logger.log(logTag + " : request from next network in the list");
                loadVideo();
            } else {
                //stop trying to load ads
                trackNetworkRequests(true);
                if (listener != null) {
                    listener.onAdFailedToLoad(class_name + " Video ad failed.", error);
                }
            }
        }
    }

    @Override
    public void onVideoAdOpened(String class_name) {
        state = AdState.SHOWING;
        //Track impression URLs
        String aNId = describeNetwork(networkList.get(networkIndex));
        for (String url : trackingConfig.impressions.urls) {
            String beacon_url = url.replaceAll("&aNId=", "&aNId=" + aNId);
            beacon_url = appendSdkVersion(beacon_url);
            Logger.log("trackImpression::" + beacon_url);
            // Uses a new dispatcher for each URL, and sends beacons even after invalidate, since
            // only the listener call below is guarded.
            new TrackerDispatcher(new RemoteTrackerClient()).dispatch(beacon_url);
        }
        if (!destroyed && (listener != null)) {
            listener.onAdOpened(class_name);
        }
    }

    @Override
    public void onVideoAdStartedPlaying(String class_name) {
        // Starting to play changes no state and fires no beacon; it is only forwarded.
        if (!destroyed && (listener != null)) {
            listener.onAdStartedPlaying(class_name);
        }
    }

    @Override
    public void onVideoAdFailedToPlay(String class_name, XmErrorCode error) {
        // A play failure is forwarded as is and, unlike a load failure, does not move on to
        // another network.
        if (!destroyed && (listener != null)) {
            listener.onAdFailedToPlay(class_name, error);
        }
    }

    @Override
    public void onVideoAdClicked(String class_name) {
        // Track Click URLs
        String aNId = describeNetwork(networkList.get(networkIndex));
        for (String url : trackingConfig.clicks.urls) {
            String beacon_url = url.replaceAll("&aNId=", "&aNId=" + aNId);
            beacon_url = appendSdkVersion(beacon_url);
            Logger.log("trackClick::" + beacon_url);
            new TrackerDispatcher(new RemoteTrackerClient()).dispatch(beacon_url);
        }
        if (!destroyed && (listener != null)) {
            listener.onAdClicked(class_name);
        }
    }

    @Override
    public void onVideoAdComplete(String class_name) {
        // Track Video Completions URLs
        String aNId = describeNetwork(networkList.get(networkIndex));
        for (String url : trackingConfig.videoCompletions.urls) {
            String beacon_url = url.replaceAll("&aNId=", "&aNId=" + aNId);
            beacon_url = appendSdkVersion(beacon_url);
            Logger.log("trackVidComplete::" + beacon_url);
            new TrackerDispatcher(new RemoteTrackerClient()).dispatch(beacon_url);
        }
        if (!destroyed && (listener != null)) {
            listener.onAdCompleted(class_name);
        }
    }

    @Override
    public void onVideoAdClosed(String class_name) {
        // Closing leaves the adapter in place; only invalidate releases it.
        state = AdState.CLOSED;
        if (!destroyed && listener != null) {
            listener.onAdClosed(class_name);
        }
    }

    @Override
    public void onVideoAdLeftApplication(String class_name) {
        if (!destroyed && (listener != null)) {
            listener.onAdLeftApplication(class_name);
        }
    }

    @Override
    public void onVideoAdExpiring(String class_name) {
        // Expiry also sets CLOSED, so the state cannot tell an expired ad from one the user
        // closed.
        state = AdState.CLOSED;
        if (!destroyed && (listener != null)) {
            listener.onAdExpiring(class_name);
        }
    }

    private void trackNetworkRequests(boolean isFailingOverAll) {
        // Reads the entry at the current index; if that entry is null, no beacon is sent.
        AdNetwork failedNetwork = networkList.get(networkIndex);
        if (failedNetwork != null) {
            String aNId = "";
            StringBuilder fANIds = new StringBuilder();
            // For the list [A, B, C] with C winning, aNId is C and fANIds is "A,B". When all
            // networks failed, aNId stays empty and fANIds is "A,B,C".
            if (!isFailingOverAll) {
                aNId = describeNetwork(failedNetwork);
                for (AdNetwork nextNetwork : networkList) {
                    // Stops at the winner, so only networks ahead of it are listed.
                    if (nextNetwork == failedNetwork) {
                        break;
                    }
                    if (!fANIds.toString().isEmpty()) {
                        fANIds.append(",");
                    }
                    fANIds.append(describeNetwork(nextNetwork));
                }
            } else {
                for (AdNetwork nextNetwork : networkList) {
                    if (!fANIds.toString().isEmpty()) {
                        fANIds.append(",");
                    }
                    fANIds.append(describeNetwork(nextNetwork));
                }
            }
            Logger.log(aNId);
            Logger.log(fANIds.toString());
            for (String url : trackingConfig.networkRequests.urls) {
                // Fills fANIds first and then aNId in each URL template, then adds the version.
                String beacon_url = url.replaceAll("&fANIds=", "&fANIds=" + fANIds.toString());
                beacon_url = beacon_url.replaceAll("&aNId=", "&aNId=" + aNId);
                beacon_url = appendSdkVersion(beacon_url);
                Logger.log("trackAdNetworksRequests::" + beacon_url);
                new TrackerDispatcher(new RemoteTrackerClient()).dispatch(beacon_url);
            }
        }
    }

    private static String describeNetwork(AdNetwork adNetwork) {
        // A null entry becomes an empty string instead of throwing.
        return adNetwork != null ? (adNetwork.networkId + ":" + adNetwork.userId) : "";
    }

    private static String appendSdkVersion(String beaconUrl) {
        // Fills every empty "&ver=" parameter with the SDK version by literal replacement; a URL
        // without that parameter is returned unchanged.
        return beaconUrl.contains("&ver=") ? beaconUrl.replace("&ver=", "&ver=1.3.0") : beaconUrl;
    }
}
