/*
 * Runs a banner waterfall over the server's network list. loadBanner advances networkIndex, builds
 * the named CustomEventBanner subclass by reflection and passes itself as that adapter's listener.
 * The adapter's callbacks come back here: NETWORK_NO_FILL calls loadBanner again for the next
 * entry, and any other outcome ends the load. networkIndex is the shared state that every tracker
 * call reads, and once invalidate has run, every later load or callback is dropped.
 */
package com.galtalin.base.ads.internal.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.response.AdNetwork;
import com.galtalin.base.ads.internal.response.NetworkParam;
import com.galtalin.base.ads.internal.response.TrackerSet;
import com.galtalin.base.ads.internal.tracker.RemoteTrackerClient;
import com.galtalin.base.ads.internal.tracker.TrackerDispatcher;
import com.galtalin.base.ads.internal.utils.Logger;
import com.galtalin.base.ads.internal.utils.ProguardTarget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The banner waterfall, which BannerAdView creates by this name through reflection. It tries each
 * network in list order until one fills (a NETWORK_NO_FILL moves on to the next), sends the
 * tracker pings, and hands the network's view to the banner.
 */
@ProguardTarget
public final class c implements BannerAdapter, BannerAdapterView, CustomEventBanner.CustomEventBannerListener {

    /**
     * Prefixes the message for an exhausted list and the log line written for every failure.
     */
    private final String logTag = "BannerAdapter";
    /**
     * Not final because invalidate drops it.
     */
    private Context context;
    /**
     * List order is the waterfall order. The list is held as given and indexed by networkIndex.
     */
    private final List<AdNetwork> networks;
    private final TrackerSet trackers;
    /**
     * Handed to every adapter and read back for the beacon's ad_width and ad_height.
     */
    private final Map<String, Object> localExtras;
    private final XmAdSettings adSettings;
    /**
     * Cleared by invalidate. Each callback checks invalidated before it uses the listener.
     */
    private BannerAdapterListener listener;
    /**
     * Index of the network last tried. Starts at -1 so the first load uses entry 0.
     */
    private int networkIndex = -1;
    /**
     * At most one adapter lives at a time, because loadBanner tears down the previous one before
     * it creates the next.
     */
    private CustomEventBanner customEvent;
    /**
     * One-way flag: nothing sets it back to false.
     */
    private boolean invalidated;

    private c(Context context, List<AdNetwork> networks, TrackerSet trackers, Map<String, Integer> sizeParams,
              XmAdSettings adSettings, BannerAdapterListener listener) {
        this.context = context;
        this.networks = networks;
        this.trackers = trackers;
        // Copied into a HashMap so the adapters get an Object-valued map of their own.
        this.localExtras = new HashMap<String, Object>(sizeParams);
        this.adSettings = adSettings;
        this.listener = listener;
    }

    @ProguardTarget
    public static c create(Context context, List<AdNetwork> networks, TrackerSet trackers, Map<String, Integer> sizeParams,
                           XmAdSettings adSettings, BannerAdapterListener listener) {
        return new c(context, networks, trackers, sizeParams, adSettings, listener);
    }

    @ProguardTarget
    @Override
    public void loadBanner() {
        if (invalidated) {
            return;
        }
        // With three networks the first call tries index 0. After two no-fills it is at 2, and a
        // fourth call reaches 3, which is past the end.
        networkIndex++;
        if (networkIndex >= networks.size()) {
            // Stays on the last entry tried, which the final failure tracking reads.
            networkIndex--;
            onBannerFailedToLoad(logTag + " No Ad network data found.", XmErrorCode.NO_FILL);
            return;
        }
        AdNetwork adNetwork = networks.get(networkIndex);
        // An explicit label is used as the class name. Otherwise the name is looked up in the
        // bundled table, which gives null for unknown networks.
        String className = adNetwork.label != null ? adNetwork.label : getClassNameByNetwork(adNetwork.name);
        // A missing class name counts as a no-fill, so the waterfall moves on instead of stopping.
        if (TextUtils.isEmpty(className)) {
            onBannerFailedToLoad("Couldn't invoke custom event because the server did not specify one.", XmErrorCode.NETWORK_NO_FILL);
            return;
        }
        // Runs before each new adapter is created, including on a retry after a network fails.
        invalidateCustomEvent();
        try {
            // If the class is missing, is not a CustomEventBanner or has no usable no-argument
            // constructor, the exception is caught below and treated as a no-fill.
            customEvent = Class.forName(className).asSubclass(CustomEventBanner.class).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            onBannerFailedToLoad("Couldn't locate or instantiate custom event: " + className + ".", XmErrorCode.NETWORK_NO_FILL);
            return;
        }
        Map<String, String> serverParams = new HashMap<>();
        // Flattened to a string map. A repeated param name keeps its last value.
        for (NetworkParam param : adNetwork.userInfo.params) {
            serverParams.put(param.param, param.value);
        }
        try {
            // The adapter may call back into this object before this call returns. An exception
            // thrown here is treated like a no-fill.
            customEvent.loadBanner(context, this, localExtras, serverParams, adSettings);
        } catch (Exception e) {
            Logger.log("Loading a custom event banner threw an exception.", e);
            onBannerFailedToLoad("Loading a custom event banner threw an exception.", XmErrorCode.NETWORK_NO_FILL);
        }
    }

    /**
     * The bundled banner adapters, by network name.
     */
    private static String getClassNameByNetwork(String network) {
        // Lower-cased so the match ignores case: "Tappx" and "tappx" both map.
        switch (network.toLowerCase()) {
            case "facebook":
                return "com.galtalin.facebook.internal.customevents.CustomEventBannerFacebook";
            case "tappx":
                return "com.galtalin.tappx.internal.customevents.CustomEventBannerTappx";
        }
        return null;
    }

    private void invalidateCustomEvent() {
        // Exceptions from onInvalidate are logged and swallowed, so customEvent always ends up
        // null.
        if (customEvent != null) {
            try {
                customEvent.onInvalidate();
            } catch (Exception e) {
                Logger.log("Invalidating a custom event banner threw an exception", e);
            }
        }
        customEvent = null;
    }

    @ProguardTarget
    @Override
    public void invalidate() {
        invalidateCustomEvent();
        context = null;
        listener = null;
        invalidated = true;
    }

    @Override
    public void onBannerLoaded(String tag, View bannerView) {
        if (invalidated) {
            return;
        }
        AdNetwork adNetwork = networks.get(networkIndex);
        // The success beacon is sent first, from the index of the network that filled.
        trackNetworkRequests(false);
        // The network's tag is the watermark colour, as for interstitials.
        listener.setAdContent(bannerView, adNetwork.tag, this);
        listener.onBannerLoaded(tag);
        // Impression trackers fire after the listener has been given the view.
        track(trackers.impressions.urls, "trackImpression::");
        Map<String, String> brInfo = new HashMap<>();
        brInfo.put("tag", tag);
        // String.valueOf of a missing key gives the text "null".
        brInfo.put("ad_width", String.valueOf(localExtras.get("ad_width")));
        brInfo.put("ad_height", String.valueOf(localExtras.get("ad_height")));
        listener.requestAd(adNetwork.networkId, adNetwork.name, brInfo);
    }

    @Override
    public void onBannerFailedToLoad(String tag, XmErrorCode errorCode) {
        // Logged even after invalidate, before the check.
        Logger.log(logTag + " : " + tag + " : " + errorCode);
        if (invalidated) {
            return;
        }
        // A null code becomes UNSPECIFIED, which ends the load rather than moving on.
        if (errorCode == null) {
            errorCode = XmErrorCode.UNSPECIFIED;
        }
        if (errorCode.equals(XmErrorCode.NETWORK_NO_FILL)) {
            // When adapters fail synchronously, each no-fill nests one more loadBanner call on the
            // stack.
            loadBanner();
        } else {
            // Final failure: trackers report every network before the listener is told.
            trackNetworkRequests(true);
            listener.onBannerFailedToLoad(tag + " Banner ad refresh failed.", errorCode);
        }
    }

    @Override
    public void onBannerClicked(String tag) {
        if (!invalidated) {
            // Click trackers fire before the listener hears of the click.
            track(trackers.clicks.urls, "trackClick::");
            listener.onBannerClicked(tag);
        }
    }

    @Override
    public void onBannerExpanded(String tag) {
        if (!invalidated) {
            listener.onBannerExpanded(tag);
        }
    }

    @Override
    public void onBannerCollapsed(String tag) {
        if (!invalidated) {
            listener.onBannerCollapsed(tag);
        }
    }

    private void track(List<String> urls, String logText) {
        String adNetworkId = describeNetwork(networks.get(networkIndex));
        for (String trackerUrl : urls) {
            // Every "&aNId=" marker gets the id put after its "=". With userId 7 and networkId 3,
            // "&aNId=&x" becomes "&aNId=7:3&x".
            String url = appendVersion(trackerUrl.replaceAll("&aNId=", "&aNId=" + adNetworkId));
            Logger.log(logText + url);
            // Each url gets its own dispatcher and client.
            new TrackerDispatcher(new RemoteTrackerClient()).dispatch(url);
        }
    }

    /**
     * On success aNId is the network that filled and fANIds the networks before it; on final
     * failure aNId stays empty and fANIds lists every network.
     */
    private void trackNetworkRequests(boolean allNetworks) {
        AdNetwork mainNetwork = networks.get(networkIndex);
        StringBuilder builder = new StringBuilder();
        for (AdNetwork adNetwork : networks) {
            // The loop stops at the first network sharing the current one's userId. If A(1:10),
            // B(2:20), C(3:30) are tried and C fills, fANIds is "1:10,2:20" and aNId is "3:30". On
            // final failure all three are listed and aNId is "".
            if (!allNetworks && adNetwork.userId == mainNetwork.userId) {
                break;
            }
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(describeNetwork(adNetwork));
        }
        String adNetworkId = allNetworks ? "" : describeNetwork(mainNetwork);
        for (String trackerUrl : trackers.networkRequests.urls) {
            String url = trackerUrl.replaceAll("&fANIds=", "&fANIds=" + builder)
                    .replaceAll("&aNId=", "&aNId=" + adNetworkId);
            url = appendVersion(url);
            Logger.log("trackAdNetworksRequests::" + url);
            new TrackerDispatcher(new RemoteTrackerClient()).dispatch(url);
        }
    }

    private static String describeNetwork(AdNetwork network) {
        // A null network gives "", which leaves the marker empty.
        return network != null ? (network.userId + ":" + network.networkId) : "";
    }

    private static String appendVersion(String url) {
        // Fills in the value after every "&ver=" marker. Urls without the marker pass through
        // unchanged.
        return url.contains("&ver=") ? url.replace("&ver=", "&ver=1.3.0") : url;
    }
}
