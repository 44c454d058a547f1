/*
 * Drives one banner ad: a server response supplies an ad size and a sorted network list, which go
 * to an adapter created by reflection that reports back through the BannerAdapterListener methods
 * here. Event callbacks clear the loading flag and relay to the public banner listener on the main
 * thread, while setAdContent places the adapter's view into the XmAdView with a watermark. The
 * constructor leaves timer, settings and bannerListener unset, so they must be assigned before a
 * load; timer is used without a null check. destroy cancels network work, detaches views and
 * invalidates the adapter.
 */
package com.galtalin.base.ads.internal;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.galtalin.base.ads.XmAdSize;
import com.galtalin.base.ads.XmAdView;
import com.galtalin.base.ads.XmBannerAdListener;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.banner.BannerAdapterView;
import com.galtalin.base.ads.internal.banner.BannerAdapter.BannerAdapterListener;
import com.galtalin.base.ads.internal.brinfo.BrInfoRequest;
import com.galtalin.base.ads.internal.network2.DefaultNetworkManager;
import com.galtalin.base.ads.internal.network2.NetworkRequestHandler;
import com.galtalin.base.ads.internal.request.AdRequest;
import com.galtalin.base.ads.internal.request.PublisherDetails;
import com.galtalin.base.ads.internal.response.AdNetwork;
import com.galtalin.base.ads.internal.response.AdResponse;
import com.galtalin.base.ads.internal.response.TrackerSet;
import com.galtalin.base.ads.internal.utils.DeviceIdProvider;
import com.galtalin.base.ads.internal.utils.DimensionUtils;
import com.galtalin.base.ads.internal.utils.Logger;
import com.galtalin.base.ads.internal.utils.ProguardTarget;
import com.galtalin.base.ads.internal.utils.ReflectionHelper;
import com.galtalin.base.ads.internal.utils.WatermarkOverlay;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BannerAdView extends AdViewBase implements NetworkRequestHandler.ResponseListener,BannerAdapterListener {

    /**
     * Every event callback except setAdContent sets this to false; no code here sets it to true.
     */
    public boolean loading;
    public AdRequest adRequestBody;
    public AdTimer timer;
    public NetworkRequestHandler requestManager;
    public XmAdSettings settings;
    public XmAdSize adSize;
    public XmBannerAdListener bannerListener;
    public XmAdView adView;
    protected Object adapter;
    public Context context2;

    /**
     * Shared fallback used by setAdContent when the ad size lacks a positive width and height:
     * wrap content, centered.
     */
    private static final FrameLayout.LayoutParams defaultLayoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER);
    /**
     * Looked up at run time; loadCustomEventAdapter takes the reflective path only when this class
     * is present.
     */
    private final String adapterClassName = "com.galtalin.base.ads.internal.banner.c";
    private Handler handler;
    private BrInfoRequest request;

    public BannerAdView(Context context, XmAdView baseAd) {
        super(context);

        this.context2 =  context;
        this.adView = baseAd;
        // Bound to the main looper, so listener calls and view changes run on the UI thread
        // whichever thread the network or adapter calls from.
        this.handler = new Handler(Looper.getMainLooper());
        this.requestManager = new NetworkRequestHandler(new DefaultNetworkManager());
    }

    /**
     * Check whether passed input is valid to make an network call.
     * @param publisherDetails Publisher meta details ( pubid and xmedia app id )
     * @return returns if input is valid as boolean
     */
    public static boolean isValidAdResponse(PublisherDetails publisherDetails) {
        // True only when details exist and both appId and publisherId are non-null; details with
        // an appId but a null publisherId give false.
        return !(publisherDetails==null || publisherDetails.appId==null || publisherDetails.publisherId==null);
    }


    // region implements NetworkRequestHandler.ResponseListener
    @Override
    public final void onSuccess(AdResponse adResponse) {
        // The split is taken before the null check, so even an empty response is timed.
        timer.addSplit("GaltaLin Server Response + Response parse Time (Success)");
        if(adResponse==null) {
            onBannerFailedToLoad("GaltaLin server responds with no data.",XmErrorCode.SERVER_NO_DATA);
        } else {
            // A size sent by the server replaces adSize; otherwise the size already held is kept
            // and later used for the size map and the layout.
            if(adResponse.adFormat!=null && adResponse.adFormat.adSize != null)
              this.adSize = adResponse.adFormat.adSize;
            List<AdNetwork> adAdNetworkList = adResponse.getSortedNetworks();
            // A null or empty network list is reported exactly like a null response.
            if(adAdNetworkList==null || adAdNetworkList.size()==0){
                onBannerFailedToLoad("GaltaLin server responds with no data.", XmErrorCode.SERVER_NO_DATA);
            }else{
                loadCustomEventAdapter(adAdNetworkList, adResponse.trackers);
            }
        }
    }

    @Override
    public final void onServerFailure(XmErrorCode errorCode) {
        timer.addSplit("GaltaLin Server Response + Response parse Time (Failed)");
        onBannerFailedToLoad("GaltaLin Server Response Failed - " + errorCode.toString(), errorCode);
    }
    // endregion

    @ProguardTarget
    public final void loadCustomEventAdapter(List<AdNetwork> adNetwork, TrackerSet trackerSet) {

        // Any adapter from an earlier load is invalidated before a new one is created, though the
        // field keeps it until reassigned.
        if(adapter!=null){
            invalidateAdapter();
        }

        // If the class is absent, only a warning is logged: neither the listener nor the timer
        // hears of it, and loading is not cleared.
        if(ReflectionHelper.classFound(adapterClassName)){
            try {
                Class<?> xmedBannerClassRef = Class.forName(adapterClassName);
                // static factory call on the banner module's adapter class
                ReflectionHelper.MethodInvoker createInvoker = new ReflectionHelper.MethodInvoker(null, "create");
                createInvoker.isStatic = true;
                createInvoker.targetClass = xmedBannerClassRef;
                // Arguments go in the order Context, network list, trackers, size map, settings,
                // listener; each addParam class is the declared type for its value.
                ReflectionHelper.MethodInvoker paramInvoker = createInvoker
                          .addParam(Context.class, context2)
                          .addParam(List.class, adNetwork)
                          .addParam(TrackerSet.class, trackerSet);
                // Width and height go in only for BANNER format, otherwise the map stays empty; a
                // null adSize here throws, which the catch below turns into a failed load.
                Map<String, Integer> sizeParams = new HashMap<String, Integer>();
                if(adView.getAdFormat().equals(AdFormat.BANNER)) {
                    sizeParams.put("ad_width", adSize.getWidth());
                    sizeParams.put("ad_height", adSize.getHeight());
                }
                adapter = paramInvoker
                          .addParam(Map.class, sizeParams)
                          .addParam(XmAdSettings.class, settings)
                          .addParam(BannerAdapterListener.class, this)
                          .execute();

                timer.addSplit("Custom Event Banner Adapter Creation Time");
                // loadBanner starts the third-party load; its outcome comes back through
                // onBannerLoaded or onBannerFailedToLoad.
                ReflectionHelper.MethodInvoker loadInvoker = new ReflectionHelper.MethodInvoker(adapter, "loadBanner");
                loadInvoker.accessible = true;
                loadInvoker.execute();
            } catch (Exception e) {
                // Any reflection failure is logged and reported to the listener as a failed load.
                Logger.error("Error loading custom event",e);
                onBannerFailedToLoad("Error loading custom event", XmErrorCode.SERVER_NO_DATA);
            }
        }else{
            Logger.warn("Could not load custom event -- missing banner module");
        }
    }

    /**
     * Reflectively calls invalidate on the current adapter and logs any failure, so replacement
     * and destroy carry on; it does not clear the field itself.
     */
    private void invalidateAdapter(){
        try {
            if(adapter!=null) {
                ReflectionHelper.MethodInvoker invalidateInvoker = new ReflectionHelper.MethodInvoker(adapter, "invalidate");
                invalidateInvoker.accessible = true;
                invalidateInvoker.execute();
            }
        } catch (Exception e) {
            Logger.error("Error invalidating adapter",e);
        }
    }

    /**
     * Returns new settings with testing off and no targeting parameters; it does not touch this
     * view's settings field.
     */
    public static XmAdSettings createDefaultSettings() {
        XmAdSettings settings = new XmAdSettings();
        settings.setTesting(false);
        return settings;
    }

    @Override
    public final void onBannerLoaded(final String adId) {
        // Events are relayed only while adView is non-null, so anything arriving after destroy
        // reaches no listener and is not dumped.
        timer.addSplit("Third party Banner view load time ( ad load success )");
        loading=false;
        if (this.adView != null) {
            if (bannerListener != null) {
                handler.post(new Runnable() {
                    public void run() {bannerListener.onBannerLoaded(adId);
                    }
                });
            }
            // This split and the dump happen here in the callback, not inside the posted runnable,
            // so they never wait for the listener.
            timer.addSplit("Third party Banner view add to GaltaLin Banner view time.");
            timer.dumpAndReset(AdFormat.BANNER);
        }
    }

    @Override
    public final void onBannerFailedToLoad(final String adId, final XmErrorCode error) {

        // A failure is not dumped, so its splits stay and appear in the next successful load's
        // dump.
        timer.addSplit("Third party Banner view load time ( ad failed to load )");
        loading=false;
        if (this.adView != null) {
            if (bannerListener != null){
                handler.post(new Runnable() {
                    public void run() { bannerListener.onBannerFailedToLoad(adId, error); }
                });
            }
        }
    }

    @Override
    public final void onBannerExpanded(final String adId) {
        // Expand, collapse, click and leave events likewise clear loading and are relayed on the
        // main thread only when adView and bannerListener both exist.
        loading=false;
        if (this.adView != null) {
            if (bannerListener != null)
                handler.post(new Runnable() {
                    public void run() { bannerListener.onBannerExpanded(adId); }
                });
        }
    }

    @Override
    public final void onBannerCollapsed(final String adId) {
        loading=false;
        if (this.adView != null) {
            if (bannerListener != null)
                handler.post(new Runnable() {
                    public void run() { bannerListener.onBannerCollapsed( adId); }
                });
        }
    }

    @Override
    public final void onBannerClicked(final String adId) {
        loading=false;
        if (this.adView != null) {
            if (bannerListener != null)
                handler.post(new Runnable() {
                    public void run() { bannerListener.onBannerClicked(adId); }
                });
        }
    }

    @Override
    public final void onBannerLeaveApplication(final String adId) {
        loading=false;
        if (this.adView != null) {
            if (bannerListener != null)
                handler.post(new Runnable() {
                    public void run() { bannerListener.onLeaveApplication(adId); }
                });
        }
    }

    @Override
    public final void setAdContent(final View adView, final String waterMarkColor,final BannerAdapterView handlerView) {
        // The adView parameter shadows the field, hence BannerAdView.this.adView; the field is
        // rechecked inside the runnable because destroy may clear it before the post runs.
        handler.post(new Runnable() {
            public void run() {

                if (BannerAdView.this.adView != null) {
                    BannerAdView.this.adView.removeAllViews();

                    FrameLayout.LayoutParams layoutParams;
                    Integer width = adSize.getWidth();
                    Integer height = adSize.getHeight();

                    // Width and height are dp values; if either is null or not positive, for
                    // example 320 by 0, the centered wrap-content layout is used instead.
                    if (width != null && height != null && width.intValue() > 0 && height.intValue() > 0) {
                        int mpxWidth = DimensionUtils.dipToPixels(width.intValue(), context2);
                        int mpxHeight = DimensionUtils.dipToPixels(height.intValue(), context2);
                        layoutParams = new FrameLayout.LayoutParams(mpxWidth, mpxHeight);
                    } else {
                        layoutParams = defaultLayoutParams;
                    }

                    BannerAdView.this.adView.setAdContentView(adView, layoutParams, handlerView);

                    Logger.debug("Banner - overlayAdWithWaterMark" + waterMarkColor);
                    try {
                        WatermarkOverlay watermarkOverlay = new WatermarkOverlay();
                        // Color.parseColor throws on a string it cannot parse; the catch keeps a
                        // bad watermark color from propagating after the ad is already placed.
                        watermarkOverlay.addWatermark(context2,BannerAdView.this.adView,Color.parseColor(waterMarkColor));
                    } catch (Exception e) {
                        Logger.warn("Banner - overlayAdWithWaterMark exception :: "+e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public final void requestAd(int beaconType,String  beaconSubType, Map<String, String> updatedInfo) {
        // Sends a BANNER beacon built from the publisher ids and the caller's info without
        // awaiting a reply; details must be non-null since both ids are read directly.
        PublisherDetails details = DeviceIdProvider.getPublisherDetails(context2);

        String pubId = details.publisherId;
        String appId = details.appId;

        request = new BrInfoRequest(pubId,appId,AdFormat.BANNER.mValue,beaconType, beaconSubType, updatedInfo);
        requestManager.networkManager.sendEvent(request);
    }

    /**
     * Cancels network work, detaches and forgets the ad view, then invalidates and drops the
     * adapter; with adView null, later adapter callbacks reach no listener.
     */
    public final void destroy() {
        if (requestManager != null) {
            requestManager.cancel();
            requestManager = null;
        }

        if (adView != null) {
            adView.removeAllViews();
            adView = null;
        }

        if (adapter != null) {
            invalidateAdapter();
            adapter = null;
        }
    }

}
