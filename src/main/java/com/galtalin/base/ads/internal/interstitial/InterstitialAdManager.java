/*
 * Runs one interstitial request through a prioritized list of ad networks, trying each network's
 * adapter in list order until one loads or the list runs out. loadInterstitial picks the next
 * network, resolves an adapter class name, creates the adapter by reflection and starts its load
 * with this manager as the callback. A NETWORK_NO_FILL failure calls loadInterstitial again, and
 * any other failure ends the chain. Adapter callbacks update adState, fire tracking URLs from the
 * TrackerSet and go to the InterstitialListener until invalidate runs. networkIndex is shared by
 * the load chain and the tracking methods, which look up the current network by it.
 */
package com.galtalin.base.ads.internal.interstitial;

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

public class InterstitialAdManager implements CustomEventInterstitial.CustomEventInterstitialListener, ActivityResumeListener {

    private final String logTag = InterstitialAdManager.class.getSimpleName();
    private InterstitialListener listener;

    @NonNull
    public volatile int adState;
    private Context context;
    private TrackerSet trackers;
    private XmAdSettings adSettings;
    private List<AdNetwork> networks;
    private Application application;
    private Map<String, String> networkParams;
    private Map<String, Object> customParams;
    private String networkId;
    /**
     * Index of the network now being tried. It starts at -1 so the first load uses index 0. Each
     * later call, including one after a success, moves to the next network instead of starting
     * over.
     */
    private int networkIndex = -1;

    private CustomEventInterstitial customEvent;
    private ActivityLifecycleTracker lifecycleCallbacks;
    /**
     * Set only by invalidate and never cleared. Once it is true, no listener call is made and a
     * failure no longer moves on to another network. State updates and tracker dispatches inside
     * the callbacks still happen.
     */
    private boolean invalidated;

    public InterstitialAdManager(Context context, List<AdNetwork> networks, TrackerSet trackers, XmAdSettings adSettings, InterstitialListener listener) {
        this.context = context;
        this.networks = networks;
        this.trackers = trackers;
        this.customParams = null;
        this.adSettings = adSettings;
        this.listener = listener;

        // The callbacks are registered on the Application, so they outlive the passed context.
        // invalidate is the only place that unregisters them.
        application = (Application) context.getApplicationContext();
        lifecycleCallbacks = new ActivityLifecycleTracker(this);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Each call uses up one network. Take three networks whose adapters all report
     * NETWORK_NO_FILL: the calls use indexes 0, 1 and 2. The fourth call gets index 3, which is
     * out of range, so the index steps back to 2 and the chain ends with NO_FILL. That code is
     * reported to the listener and not retried.
     */
    @ProguardTarget
    public void loadInterstitial() {
        adState = AdState.loading;
        AdNetwork adNetwork = null;

        networkIndex++;
        Logger.log(logTag + " get network = " + networkIndex);

        if (networkIndex >= networks.size()) {
            Logger.warn(logTag + " priority counter (" + networkIndex + ") is greater than network size (" + networks.size() + ")");
            // Stepping back keeps networkIndex valid for the networks.get lookups in the tracking
            // that the failure below triggers.
            networkIndex--;
        } else {
            adNetwork = networks.get(networkIndex);
            if (adNetwork == null) {
                Logger.warn(logTag + " : ad network is null");
            }
        }

        if (adNetwork == null) {
            Logger.warn(" No Ad network data found.");
            this.onInterstitialFailedToLoad(logTag + " No Ad network data found.", XmErrorCode.NO_FILL);
        } else {
            networkParams = buildNetworkParams(adNetwork);
            networkId = adNetwork.tag;

            String networkName = adNetwork.name;
            String eventClassName = adNetwork.label;

            // Only a null label triggers the fallback. An empty label skips it and then fails at
            // the emptiness check below.
            if (eventClassName == null) {
                // Fall back to the bundled adapter class for known network names
                switch (networkName.toLowerCase()) {
                    case "mopub":
                        eventClassName = "com.galtalin.base.ads.internal.adnetworks.mopub.CustomEventInterstitialMopub";
                        break;
                    case "admob":
                        eventClassName = "com.galtalin.admob.internal.customevents.CustomEventInterstitialAdmob";
                        break;
                    case "facebook":
                        eventClassName = "com.galtalin.facebook.internal.customevents.CustomEventInterstitialFacebook";
                        break;
                    case "chartboost":
                        eventClassName = "com.galtalin.chartboost.internal.customevents.CustomEventInterstitialChartboost";
                        break;
                    case "axonix":
                        eventClassName = "com.galtalin.axonix.internal.customevents.CustomEventInterstitialAxonix";
                        break;
                    case "startapp":
                        eventClassName = "com.galtalin.startapp.internal.customevents.CustomEventInterstitialStartApp";
                        break;
                    case "smaato":
                        eventClassName = "com.galtalin.smaato.internal.customevents.CustomEventInterstitialSmaato";
                        break;
                    case "mobfox":
                        eventClassName = "com.galtalin.mobfox.internal.customevents.CustomEventInterstitialMobfox";
                        break;
                    case "applovin":
                        eventClassName = "com.galtalin.applovin.internal.customevents.CustomEventInterstitialAppLovin";
                        break;
                    case "tappx":
                        eventClassName = "com.galtalin.tappx.internal.customevents.CustomEventInterstitialTappx";
                        break;
                    case "inmobi":
                        eventClassName = "com.galtalin.inmobi.internal.customevents.CustomEventInterstitialInMobi";
                        break;
                    // These two names, like any name not listed, leave the class name null. The
                    // network then fails with NETWORK_NO_FILL and the next one is tried.
                    case "unity":
                        break;
                    case "adcolony":
                        break;
                }
            }

            if (TextUtils.isEmpty(eventClassName)) {
                Logger.log("Couldn't invoke custom event because the server did not specify one.");
                this.onInterstitialFailedToLoad("Couldn't invoke custom event because the server did not specify one.", XmErrorCode.NETWORK_NO_FILL);
            } else {
                Logger.log("Attempting to invoke custom event: " + eventClassName);

                // Releases the previous network's adapter first, so the manager holds at most one
                // adapter at a time.
                invalidateCustomEvent();
                try {
                    customEvent = CustomEventLoader.instantiate(eventClassName);
                } catch (Exception e) {
                    Logger.log("Couldn't locate or instantiate custom event: " + eventClassName + ".");
                    this.onInterstitialFailedToLoad("Couldn't locate or instantiate custom event: " + eventClassName + ".", XmErrorCode.NETWORK_NO_FILL);
                    // The failure callback may already have loaded the next network's adapter.
                    // Without this return, that newer adapter would be loaded a second time below.
                    return;
                }

                if (!invalidated && customEvent != null) {
                    try {
                        // Adapters get null local extras, since customParams is never set to
                        // anything else, and they get the network's params as server extras. A
                        // thrown exception counts as a network no-fill, so the next network is
                        // tried.
                        customEvent.loadInterstitial(context, this, customParams, networkParams, adSettings);
                    } catch (Exception e) {
                        Logger.log("Loading a custom event interstitial threw an exception.", e);
                        this.onInterstitialFailedToLoad("Loading a custom event interstitial threw an exception.", XmErrorCode.NETWORK_NO_FILL);
                    }
                }
            }
        }
    }

    /**
     * Flattens the network's name/value list into a map. A repeated name keeps the value listed
     * last.
     */
    private static Map<String, String> buildNetworkParams(AdNetwork network) {
        List<NetworkParam> params = network.userInfo.params;

        Map<String, String> networkParams = new HashMap<>();
        for (int i = 0; i < params.size(); i++) {
            networkParams.put(params.get(i).param, params.get(i).value);
        }
        return networkParams;
    }

    /**
     * Does nothing after invalidate or before an adapter exists. adState becomes showing before
     * the adapter is asked. An exception is reported as NETWORK_NO_FILL, which starts loading the
     * next network.
     */
    @ProguardTarget
    public void showInterstitial() {
        if (!invalidated && customEvent != null) {
            try {
                adState = AdState.showing;
                customEvent.showInterstitial();
            } catch (Exception e) {
                Logger.log("Showing a custom event interstitial threw an exception.", e);
                this.onInterstitialFailedToLoad("Showing a custom event interstitial threw an exception.", XmErrorCode.NETWORK_NO_FILL);
            }
        }
    }

    @Override
    public final void onActivityResumed(FrameLayout view) {
        Logger.log("Interstitial Adapter - onActivityResumed");
        if (listener != null) {
            listener.onAdResumed(view, networkId);
        }
    }

    /**
     * Errors from the adapter's own cleanup are logged and swallowed, so the reference is cleared
     * either way.
     */
    private void invalidateCustomEvent() {
        if (customEvent != null) {
            try {
                customEvent.onInvalidate();
            } catch (Exception e) {
                Logger.log("Invalidating a custom event interstitial threw an exception", e);
            }
        }
        customEvent = null;
    }

    /**
     * Releases the adapter, drops the context and listener, and unregisters the lifecycle
     * callbacks. Any callbacks the adapter still delivers afterwards are filtered by the
     * invalidated flag.
     */
    @ProguardTarget
    public void invalidate() {
        invalidateCustomEvent();

        context = null;
        invalidated = true;
        listener = null;

        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);

        adState = AdState.dismissed;
    }

    @Override
    public void onInterstitialLoaded(String id) {
        adState = AdState.loaded;
        trackNetworkRequests(false);
        if (!invalidated && listener != null) {
            listener.onAdLoaded(id);
        }
    }

    @Override
    public void onInterstitialFailedToLoad(String tag, XmErrorCode errorCode) {
        Logger.log(logTag + " : " + tag + " : " + errorCode);
        adState = AdState.failed;
        if (!invalidated) {
            // A null code is treated as UNSPECIFIED, which ends the chain instead of trying
            // another network.
            if (errorCode == null) {
                errorCode = XmErrorCode.UNSPECIFIED;
            }

            // A network-level no-fill moves on to the next network in priority order
            if (errorCode.equals(XmErrorCode.NETWORK_NO_FILL)) {
                loadInterstitial();
            } else {
                // Only a final failure sends this report. Passing true lists every network and
                // leaves the filled-network id empty.
                trackNetworkRequests(true);
                if (listener != null) {
                    listener.onAdFailedToLoad(tag + " Interstitial ad refersh failed.", errorCode);
                }
            }
        }
    }

    @Override
    public void onInterstitialShown(String tag) {
        adState = AdState.showing;
        AdNetwork adNetwork = networks.get(networkIndex);
        String adNetworkId = describeNetwork(adNetwork);
        for (String trackerUrl : trackers.impressions.urls) {
            // The pattern holds no regex metacharacters, so each literal key gets the id appended.
            // For example, with userId 7 and networkId 42, &aNId= becomes &aNId=7:42.
            String url = trackerUrl.replaceAll("&aNId=", "&aNId=" + adNetworkId);
            url = appendVersion(url);
            Logger.log("trackImpression::" + url);
            TrackerDispatcher dispatcher = new TrackerDispatcher(new RemoteTrackerClient());
            dispatcher.dispatch(url);
        }

        if (!invalidated && listener != null) {
            listener.onAdShown(tag);
        }
    }

    @Override
    public void onInterstitialClicked(String tag) {
        AdNetwork adNetwork = networks.get(networkIndex);
        String adNetworkId = describeNetwork(adNetwork);
        for (String trackerUrl : trackers.clicks.urls) {
            String url = trackerUrl.replaceAll("&aNId=", "&aNId=" + adNetworkId);
            url = appendVersion(url);
            Logger.log("trackClick::" + url);
            TrackerDispatcher dispatcher = new TrackerDispatcher(new RemoteTrackerClient());
            dispatcher.dispatch(url);
        }

        if (!invalidated && listener != null) {
            listener.onAdClicked(tag);
        }
    }

    @Override
    public void onInterstitialDismissed(String tag) {
        adState = AdState.dismissed;
        if (!invalidated && listener != null) {
            listener.onAdDismissed(tag);
        }
    }

    @Override
    public void onInterstitialLeaveApplication(String tag) {
        if (!invalidated && listener != null) {
            listener.onAdLeftApplication(tag);
        }
    }

    @Override
    public void onInterstitialExpiring(String tag) {
        if (!invalidated && listener != null) {
            listener.onAdExpiring(tag);
        }
    }

    /**
     * With allNetworks false, aNId gets the current network and fANIds gets the networks listed
     * before it. With true, aNId stays empty and fANIds lists every network. For example, with
     * networks u1:n1, u2:n2 and u3:n3 where the third fills, the result is aNId=u3:n3 and
     * fANIds=u1:n1,u2:n2.
     */
    private void trackNetworkRequests(boolean allNetworks) {
        AdNetwork mainNetwork = networks.get(networkIndex);
        if (mainNetwork != null) {
            StringBuilder builder = new StringBuilder();
            String adNetworkId = "";
            if (!allNetworks) {
                adNetworkId = describeNetwork(mainNetwork);

                // Networks tried before the one that filled
                for (AdNetwork adNetwork : networks) {
                    // The scan stops at the first network whose userId compares == to the current
                    // one's, so an earlier network sharing that userId cuts the list short.
                    if (adNetwork.userId == mainNetwork.userId) {
                        break;
                    }
                    // Commas go only between entries, so an empty list gives an empty value.
                    if (!builder.toString().isEmpty()) {
                        builder.append(",");
                    }
                    builder.append(describeNetwork(adNetwork));
                }
            } else {
                for (AdNetwork adNetwork : networks) {
                    if (!builder.toString().isEmpty()) {
                        builder.append(",");
                    }
                    builder.append(describeNetwork(adNetwork));
                }
            }
            Logger.log(adNetworkId);
            Logger.log(builder.toString());

            for (String trackerUrl : trackers.networkRequests.urls) {
                String url = trackerUrl.replaceAll("&fANIds=", "&fANIds=" + builder.toString())
                        .replaceAll("&aNId=", "&aNId=" + adNetworkId);

                url = appendVersion(url);
                Logger.log("trackAdNetworksRequests::" + url);
                TrackerDispatcher dispatcher = new TrackerDispatcher(new RemoteTrackerClient());
                dispatcher.dispatch(url);
            }
        }
    }

    /**
     * Formats a network as userId:networkId. A null network gives an empty string.
     */
    private static String describeNetwork(AdNetwork network) {
        return network != null ? (network.userId + ":" + network.networkId) : "";
    }

    /**
     * Fills every &ver= key with the fixed version value. URLs without that key are returned
     * unchanged.
     */
    private static String appendVersion(String url) {
        return url.contains("&ver=") ? url.replace("&ver=", "&ver=1.3.0") : url;
    }

    public interface InterstitialListener {
        void onAdLoaded(String tag);

        void onAdFailedToLoad(String tag, XmErrorCode errorCode);

        void onAdShown(String tag);

        void onAdClicked(String tag);

        void onAdDismissed(String tag);

        void onAdLeftApplication(String tag);

        void onAdExpiring(String tag);

        void onAdResumed(FrameLayout view, String adNetworkId);
    }

    /**
     * Int values for adState. loading is set on each load attempt, loaded on success, showing on a
     * show request or shown callback, dismissed on dismiss or invalidate, and failed on any
     * failure report.
     */
    public static final class AdState {
        protected AdState() {
        }

        public static final int failed = 1;
        public static final int loading = 2;
        public static final int loaded = 3;
        public static final int showing = 4;
        public static final int dismissed = 5;
        private static final int[] values = {failed, loading, loaded, showing, dismissed};
    }
}
