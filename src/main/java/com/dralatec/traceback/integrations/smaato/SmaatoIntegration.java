/*
 * Reports ad clicks from the Smaato SDK to the local event manager. wrapBannerStateListener puts a
 * BannerStateProxy in front of a banner view's state listener. The proxy forwards each callback to
 * the original listener, and when a landing page is about to open it posts a click event through
 * onAdClicked and postAdEvent. Ad details are read by reflection from the SDK's CustomWebView,
 * which holds the ReceivedBanner and BaseView. fillBannerDetails or fillVastDetails then add
 * publisher, ad space, type and version fields. Every key and label is rebuilt at run time by
 * decodeString from the shared encodedStrings table, so any field that calls it must be
 * initialized after that table.
 */
package com.dralatec.traceback.integrations.smaato;

import android.content.Context;
import android.text.TextUtils;

import com.smaato.soma.AdType;
import com.smaato.soma.BannerStateListener;
import com.smaato.soma.BaseView;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.bannerutilities.constant.Values;
import com.smaato.soma.exception.ClosingLandingPageFailed;
import com.smaato.soma.internal.ReceivedBanner;
import com.smaato.soma.internal.views.CustomWebView;
import com.smaato.soma.interstitial.InterstitialBannerView;
import com.smaato.soma.video.VASTView;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.IntegrationUtils;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.TracebackListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle side of TracebackListener: initialize builds the helper objects, the name and version
 * getters return fixed decoded strings, and getSdkVersion reads the version from the SDK itself.
 */
class SmaatoIntegration implements TracebackListener {
    // Encoded string table read by decodeString; must be initialized before TAG
    private static final byte[] encodedStrings = {35, -58, -38, 5, -46, -1, 2, -4, 81, -72, 1, -16, -1, 10, -6, 6, 70, -81, -6, 18,
            -11, 2, -11, 10, 2, -14, 81, -74, 4, 7, -4, 2, -4, -27, 11, -1, -20, 4, -13, -1, 3, -4, 56, 10, -1, -69, 13,
            1, -19, 2, 12, 55, -55, -10, 2, 5, -9, 60, -54, -16, 2, -5, -1, 9, -6, -6, -2, 18, -12, -1, 61, -54, -13, 1,
            -46, -1, 2, -4, 81, -68, -16, 12, 3, -20, 10, -6, 6, 70, -74, -5, -4, 79, -38, -52, 3, 1, 16, 13, -8, 5, 28,
            -38, 18, -11, 2, -11, 10, 2, -14, 40, 4, -13, -1, 3, -4, 56, 10, -1, -73, -1, -1, 72, -58, -9, -1, 7, -6, 6,
            -16, 18, -7, -13, 13, -14, -5, 12, 5, -3, -15, 68, -54, -13, 1, -10, 2, 5, -9, 21, -30, 5, 73, -25, 25, -3,
            -4, 4, -5, -10, 2, 5, -9, 11, -6, -2, -15, -2, 83, -30, 28, -3, 3, -1, 1, 0, 10, 32, -52, -27, 11, -1, -20,
            4, 45, -36, 23, -30, -11, -2, 14, -10, 8, -14, -13, -1, 3, -4, 56, 10, -1, -53, -13, 0, -7, 1, 2, 2, 61,
            -62, -5, 11, -6, 6, -22, 20, 50, -54, -13, 1, 5, 43, -36, 16, -30, 14, -3, -3, -11, 12, -2, 40, 26, -11, 12,
            -2, 40, 21, -46, -1, 2, -4, 81, -72, 1, -16, -1, 10, -6, 6, 70, -69, -2, -15, -2, 83, -86, 2, 5, 75, -71,
            -13, 2, 1, 76, -67, 0, -14, -1, 8, -14, 81, -73, -13, 6, 0, 11, -18, 6, 5, -16, 57, 10, -1, -46, -1, 2, -4,
            81, -72, 1, -16, -1, 10, -6, 6, 70, -67, 0, -19, 13, 14, -20, 3, -19, 86, -71, -13, 2, 1, 76, -36, -51, 1,
            -2, 4, 1, 21, -15, 2, 11, -20, 3, -19, -13, -1, 3, -4, 56, 10, -1, -57, -9, -1, 7, -6, 6, 3, -4, -16, 68,
            -58, 56, -55, -12, -7, 18, -11, 6, 1, -10, 2, 5, -9, 60, -65, 8, -16, -13, -1, 3, -4, 56, 10, -1, -53, -10,
            0, 61, -72, 1, 6, 60, -70, 9, -12, 4, 1, -3, 12, -8, -4, 6, 54, -54, -13, 1, -13, -1, 3, 53, 10, -1, -13, 0,
            -7, 14, -10, -7, 48, -42, 2, 5, -9, 22, -21, -11, 2, -7, 13, -2, 45, 25, -8, 5, 43, -36, 15, -38, 8, 10, 2,
            -4, 2, -3, -46, -1, 2, -4, 81, -66, -4, -1, -6, -6, 6, 70, -68, -10, 2, 5, -9, 74, -86, 2, 5, -46, -1, 2,
            -4, 81, -72, 1, -16, -1, 10, -6, 6, 70, -51, -20, 1, -3, -5, -14, 16, 34, -32, -14, -1, 8, -14, 81, -71,
            -13, 2, 1, 76, -36, -51, 1, -2, 4, 1, 21, -15, 2, 11, -20, 3, -19, -10, 2, 5, -9, -10, 11, -11, 2, -7, 13,
            -2, 45, 23, -13, -1, 3, -4, 56, 10, -1, 1, -9, 56, -3, -48, -9, 56, -3, -48, -9, 56, 6, 5, 11, -1, -20, 4,
            5, 22, -20, 3, -19, 51, -42, 10, -19, -1, -10, 2, 5, -9, 21, -30, 5, 49, 25, -3, -10, 2, 5, -9, 21, -30, 5,
            49, 25, -8, 0, 14, 37, 21, 0, 14, 37, 26, -13, -1, 3, -4, 56, 10, -1, -56, -10, 0, -7, 0, 68, -58, -9, -1,
            7, -6, 6, 3, -16, 6, -11, 68, -54, -13, 1, -46, -1, 2, -4, 81, -68, -16, 12, 3, -20, 10, -6, 6, 70, -70,
            -18, 16, -10, -7, 83, -75, -10, 3, 0};
    /**
     * Read only in masked form as a decodeString argument: keySeed & 0x1a is 24 and keySeed |
     * 0x101 is 381 for the value 124, so changing it changes what those calls return.
     */
    private static int keySeed = 124;

    /**
     * Shared tag passed to every error report and log call in this class.
     */
    public static String TAG = decodeString((short) 166, (byte) encodedStrings[175], (byte) encodedStrings[402]);
    /**
     * These three stay null until initialize runs.
     */
    private InterstitialIntegration bannerLogger;
    private LandingPageHandler landingPageHandler;
    private BannerIntegration webViewBridge;

    @Override
    public void initialize(Context context) {
        // A second call to initialize replaces the earlier instances with new ones.
        bannerLogger = new InterstitialIntegration();
        landingPageHandler = new LandingPageHandler();
        webViewBridge = new BannerIntegration();
    }

    @Override
    public String getListenerName() {
        // Uses the same arguments as the integration name written into each event by
        // fillBannerDetails and fillVastDetails, so the two values always match.
        return decodeString((short) 517, (byte) encodedStrings[173], (byte) encodedStrings[3]);
    }

    @Override
    public String getListenerVersion() {
        // Same arguments as the EVENT_KEY_IV value in the event builders, so the reported listener
        // version equals the one put in events.
        return decodeString((short) 415, (byte) -encodedStrings[428], (byte) encodedStrings[28]);
    }

    @Override
    public String getSdkVersion() {
        String readSdkVersion = readSdkVersion();
        // Rewrites one decoded substring of the raw SDK version into another; a null from
        // readSdkVersion is passed through as null.
        return (readSdkVersion != null ? readSdkVersion.replace(
                decodeString((short) 517, (byte) encodedStrings[16], (byte) encodedStrings[173]),
                decodeString((short) 505, (byte) -encodedStrings[45], (byte) encodedStrings[173])) : null);
    }

    /**
     * Catching Throwable also covers errors such as the SDK's Values class being absent at run
     * time, in which case the result is null rather than a crash.
     */
    private static String readSdkVersion() {
        String sdkVersion = null;
        try {
            sdkVersion = IntegrationUtils.getFirstString(Values.class,
                    decodeString((short) 505, (byte) encodedStrings[147], (byte) encodedStrings[50]));
        } catch (Throwable ignored) {
        }
        return sdkVersion;
    }

    @Override
    public String getMinSdkVersion() {
        // getMaxSdkVersion passes identical arguments, so both methods return the same string.
        return decodeString((short) encodedStrings[152], (byte) encodedStrings[70], (byte) encodedStrings[28]);
    }

    @Override
    public String getMaxSdkVersion() {
        return decodeString((short) encodedStrings[152], (byte) encodedStrings[70], (byte) encodedStrings[28]);
    }

    @Override
    public void shutdown() {

    }

    /**
     * Wraps the SDK's own listener so that landing-page callbacks still reach it while this
     * integration observes them.
     */
    class BannerStateProxy implements BannerStateListener {

        private BannerStateListener delegate;
        /**
         * Held weakly so the proxy, which lives on the BaseView, does not keep the web view
         * reachable; getWebView returns null once it has been collected.
         */
        private WeakReference<CustomWebView> webViewRef;
        JSONObject adData;

        public final CustomWebView getWebView() {
            return webViewRef.get();
        }

        BannerStateProxy(BannerStateListener delegate, JSONObject adData, CustomWebView webView) {
            this.delegate = delegate;
            webViewRef = new WeakReference<CustomWebView>(webView);
            this.adData = adData;
        }

        @Override
        public void onWillOpenLandingPage(BaseView baseView) {
            // delegate is null when the BaseView had no listener before wrapping, so the call is
            // skipped.
            if (delegate != null) {
                delegate.onWillOpenLandingPage(baseView);
            }
        }

        @Override
        public void onWillCloseLandingPage(BaseView baseView) throws ClosingLandingPageFailed {
            if (delegate != null) {
                delegate.onWillCloseLandingPage(baseView);
            }
        }
    }

    /**
     * Finds the banner by the type of the field rather than by its name, searching the runtime
     * class of the web view.
     */
    static ReceivedBanner getReceivedBanner(CustomWebView webView) {
        ReceivedBanner banner = null;
        try {
            Class clazz = webView.getClass();
            Field field = IntegrationUtils.getFirstFieldOfType(clazz, ReceivedBannerInterface.class);
            // A null webView, a missing field or a field value that is not a ReceivedBanner all
            // throw here; the catch reports the error and null is returned.
            banner = (ReceivedBanner) field.get(webView);
        } catch (Exception e) {
            IntegrationUtils.sendErrorForIntegration(TAG,
                    decodeString((short) 440, (byte) -encodedStrings[4], (byte) encodedStrings[182]),
                    decodeString((short) (encodedStrings[100] + 1), (byte) encodedStrings[175], (byte) encodedStrings[3]), e);
        }

        return banner;
    }

    static BaseView getBaseView(CustomWebView webView) {
        BaseView baseView = null;
        try {
            Class clazz = webView.getClass();
            Field field = IntegrationUtils.getFirstFieldOfType(clazz, BaseView.class);
            // Same reflective lookup as getReceivedBanner, but for the first BaseView-typed field;
            // any failure gives null.
            baseView = (BaseView) field.get(webView);
        } catch (Exception e) {
            IntegrationUtils.sendErrorForIntegration(TAG,
                    decodeString((short) 278, (byte) -encodedStrings[4], (byte) encodedStrings[109]),
                    decodeString((short) (encodedStrings[100] + 1), (byte) encodedStrings[175], (byte) encodedStrings[3]), e);
        }

        return baseView;
    }

    static void postAdEvent(String eventName, JSONObject data, Advertising.AdType adType, CustomWebView webView) {
        // Both reflective lookups run on each post, and their results, null included, go straight
        // into fillBannerDetails.
        LocalEventManager.post(eventName, fillBannerDetails(data, adType, getReceivedBanner(webView), getBaseView(webView)));
    }

    /**
     * Mutates and returns the json passed in. Keys are added in order, so if a put fails the error
     * is reported and the object is returned with only the keys added before it.
     */
    private static JSONObject fillBannerDetails(JSONObject json, Advertising.AdType adType,
                                                ReceivedBanner banner, BaseView baseView) {
        try {
            json.put(decodeString((short) 95, (byte) encodedStrings[173], (byte) encodedStrings[50]),
                    baseView.getAdSettings().getPublisherId());
            json.put(decodeString((short) 214, (byte) encodedStrings[173], (byte) encodedStrings[190]),
                    baseView.getAdSettings().getAdspaceId());
            json.put(decodeString((short) 408, (byte) encodedStrings[173], (byte) encodedStrings[29]),
                    banner.getAdType());
            json.put(decodeString((short) 522, (byte) encodedStrings[173], (byte) encodedStrings[13]),
                    baseView.getClass().getName());
            json.put(LocalEventConsts.EVENT_KEY_AD_TYPE, adType != null ? adType.getValue() : null);
            json.put(LocalEventConsts.EVENT_KEY_INTEGRATION,
                    decodeString((short) 517, (byte) encodedStrings[173], (byte) encodedStrings[3]));
            json.put(LocalEventConsts.EVENT_KEY_IV,
                    decodeString((short) 415, (byte) -encodedStrings[428], (byte) encodedStrings[28]));
            json.put(LocalEventConsts.EVENT_KEY_SIV, readSdkVersion());
        } catch (JSONException e) {
            // The third decode argument here is keySeed & 0x1a, which is 24 for a seed of 124.
            IntegrationUtils.sendErrorForIntegration(TAG,
                    decodeString((short) 587, (byte) -encodedStrings[4], (byte) (keySeed & 0x1a)),
                    decodeString((short) (encodedStrings[100] + 1), (byte) encodedStrings[175], (byte) encodedStrings[3]), e);
        }

        return json;
    }

    /**
     * VAST counterpart of fillBannerDetails that needs no reflection; the caller supplies the
     * VASTView.
     */
    static JSONObject fillVastDetails(JSONObject json, Advertising.AdType adType, VASTView vastView) {
        try {
            // Same decode arguments as the publisher key in fillBannerDetails, so a VAST event
            // carries the click URL's query parameter under that same key.
            json.put(decodeString((short) 95, (byte) encodedStrings[173], (byte) encodedStrings[50]),
                    getVastClickUrl(vastView));
            json.put(LocalEventConsts.EVENT_KEY_AD_TYPE, adType != null ? adType.getValue() : null);
            json.put(LocalEventConsts.EVENT_KEY_INTEGRATION,
                    decodeString((short) 517, (byte) encodedStrings[173], (byte) encodedStrings[3]));
            json.put(LocalEventConsts.EVENT_KEY_IV,
                    decodeString((short) 415, (byte) -encodedStrings[428], (byte) encodedStrings[28]));
            json.put(LocalEventConsts.EVENT_KEY_SIV, readSdkVersion());
        } catch (JSONException e) {
            IntegrationUtils.sendErrorForIntegration(TAG,
                    decodeString((short) 587, (byte) -encodedStrings[4], (byte) (keySeed & 0x1a)),
                    decodeString((short) (encodedStrings[100] + 1), (byte) encodedStrings[175], (byte) encodedStrings[3]), e);
        }
        return json;
    }

    private static String getVastClickUrl(VASTView vastView) {
        // Starts as an empty string, so a missing view or ad, or a failure in the lookup, yields
        // "" rather than null.
        String clickURL = "";
        try {
            if (vastView != null && vastView.getVastAd() != null) {
                // Takes one query parameter from the ad's video click-through URL rather than the
                // whole URL.
                clickURL = IntegrationUtils.getQueryParameter(vastView.getVastAd().getVideoClickThrough(),
                        decodeString((short) 93, (byte) encodedStrings[40], (byte) encodedStrings[6]));
            }
        } catch (Exception e) {
            IntegrationUtils.sendErrorForIntegration(TAG,
                    decodeString((short) encodedStrings[173], (byte) -encodedStrings[4], (byte) encodedStrings[152]),
                    decodeString((short) (encodedStrings[100] + 1), (byte) encodedStrings[175], (byte) encodedStrings[3]), e);
        }
        return clickURL;
    }

    /**
     * Scans the banner's rich-media markup for a click URL, trying markers in array order and each
     * occurrence of a marker in turn; the first accepted value wins and null means none matched.
     */
    private String findRichMediaClickUrl(ReceivedBanner banner) {
        if (banner == null) {
            return null;
        }
        try {
            String data = banner.getRichMediaData();
            if (data != null) {
                for (String marker : richMediaMarkers) {
                    if (data.contains(marker)) {
                        int start = data.indexOf(marker);
                        while (start >= 0) {
                            int clickStart = start + marker.length();

                            // The end of a URL is one decoded delimiter by default, but a marker
                            // that itself contains the quote string ends at the next quote
                            // instead.
                            String quote = decodeString((short) 485, (byte) encodedStrings[262], (byte) encodedStrings[173]);
                            String clickEndMarker = decodeString((short) 415, (byte) encodedStrings[8], (byte) encodedStrings[173]);
                            if (marker.contains(quote)) {
                                clickEndMarker = quote;
                            }

                            // Get index where URL ends:
                            int localClickEnd = data.indexOf(clickEndMarker, clickStart);

                            // If no end delimiter follows, indexOf returns -1 and substring
                            // throws; the catch below reports it and the method returns null.
                            String value = data.substring(clickStart, localClickEnd);

                            // Values with these prefixes are skipped
                            boolean excluded = value.startsWith(decodeString((short) 188, (byte) encodedStrings[34], (byte) encodedStrings[230])) ||
                                    value.startsWith(decodeString((short) 352, (byte) encodedStrings[34], (byte) (encodedStrings[100] + 1))) ||
                                    value.startsWith(decodeString((short) encodedStrings[464], (byte) encodedStrings[34], (byte) -encodedStrings[183])) ||
                                    value.startsWith(decodeString((short) 318, (byte) encodedStrings[34], (byte) encodedStrings[464])) ||
                                    value.startsWith(decodeString((short) 107, (byte) encodedStrings[34], (byte) encodedStrings[175])) ||
                                    value.startsWith(decodeString((short) 560, (byte) encodedStrings[34], (byte) -encodedStrings[33]));

                            // A value is accepted only if it also starts with one of three decoded
                            // prefixes.
                            boolean checks = !excluded &&
                                    (value.startsWith(decodeString((short) 498, (byte) encodedStrings[34], (byte) encodedStrings[29])) ||
                                    value.startsWith(decodeString((short) (keySeed | 0x101), (byte) encodedStrings[34], (byte) encodedStrings[15])) ||
                                    value.startsWith(decodeString((short) 270, (byte) encodedStrings[15], (byte) encodedStrings[190])));

                            if (checks) {
                                return value;
                            }

                            // Searching from clickStart, which lies past the current match,
                            // guarantees the loop advances and ends when indexOf returns -1.
                            start = data.indexOf(marker, clickStart);
                        }
                    }
                }
            }
        } catch (Exception e) {
            IntegrationUtils.sendErrorForIntegration(TAG,
                    decodeString((short) 232, (byte) -encodedStrings[4], (byte) -encodedStrings[2]),
                    decodeString((short) (encodedStrings[100] + 1), (byte) encodedStrings[175], (byte) encodedStrings[3]), e);
        }

        return null;
    }

    /**
     * Returns a JSON object holding only the destination URL, or null when there is no banner or
     * no URL could be found.
     */
    final JSONObject buildClickDestination(ReceivedBanner banner) {
        JSONObject adData = null;
        try {
            if (banner != null) {
                String clickURL = banner.getClickUrl();
                // TextUtils.isEmpty treats both null and "" as missing, so either falls back to
                // scanning the rich-media data.
                if (TextUtils.isEmpty(clickURL)) {
                    clickURL = findRichMediaClickUrl(banner);
                }

                if (clickURL != null) {
                    adData = new JSONObject().put(LocalEventConsts.EVENT_KEY_DESTINATION_URL, clickURL);
                }
            }
        } catch (JSONException e) {
            /* Should not happen */
            LogUtils.LogError(TAG,
                    decodeString((short) encodedStrings[16], (byte) -encodedStrings[4], (byte) encodedStrings[184]), e);
        }

        return adData;
    }

    /**
     * Installs the click-reporting proxy on the BaseView; a null BaseView leaves everything
     * unchanged.
     */
    final void wrapBannerStateListener(JSONObject adData, final CustomWebView webView,
                                       final BaseView baseView) {
        if (baseView != null) {
            BannerStateListener bannerStateListener = baseView.getBannerStateListener();
            // Skips views already holding a proxy, so repeated calls never stack proxies or post
            // duplicate clicks.
            if (!(bannerStateListener instanceof BannerStateProxy)) {
                baseView.setBannerStateListener(new BannerStateProxy(bannerStateListener, adData, webView) {
                    @Override
                    public final void onWillOpenLandingPage(BaseView baseView) {
                        // The original listener is notified first, before any reporting work.
                        super.onWillOpenLandingPage(baseView);
                        // The web view may have been collected by now; then the click is not
                        // reported.
                        CustomWebView webView = getWebView();
                        if (webView != null) {
                            ReceivedBanner banner = getReceivedBanner(webView);
                            // Mediation ads are skipped, so clicks are reported only for ads whose
                            // banner type is not MEDIATION.
                            if (banner != null && banner.getAdType() != AdType.MEDIATION) {
                                // An InterstitialBannerView host means an interstitial; any other
                                // BaseView counts as a banner.
                                Advertising.AdType adType =
                                        (getBaseView(getWebView()) instanceof InterstitialBannerView)
                                                ? Advertising.AdType.INTERSTITIAL
                                                : Advertising.AdType.BANNER;
                                onAdClicked(adData, adType, webView);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds a fresh event object so the stored adData is never changed by later event fields.
     */
    static void onAdClicked(JSONObject adData, Advertising.AdType adType, CustomWebView webView) {
        JSONObject clickData = new JSONObject();
        try {
            IntegrationUtils.copyJSONEntries(clickData, adData, true);
            // The destination URL is copied into the click URL key; when it is absent, optString
            // returns null and org.json's put with a null value removes the key instead of storing
            // null.
            clickData.put(LocalEventConsts.EVENT_KEY_CLICK_URL,
                    adData.optString(LocalEventConsts.EVENT_KEY_DESTINATION_URL, null));
        } catch (JSONException e) {
            LogUtils.LogError(TAG,
                    decodeString((short) 419, (byte) -encodedStrings[4], (byte) encodedStrings[147]), e);
        }
        postAdEvent(LocalEventConsts.EVENT_AD_CLICKED, clickData, adType, webView);
    }

    /**
     * Instance field filled at construction, after the static table exists. Array order sets
     * search priority in findRichMediaClickUrl.
     */
    private String[] richMediaMarkers = new String[]{
            // Helps to determine where the url starts
            decodeString((short) 150, (byte) encodedStrings[19], (byte) encodedStrings[96]),
            decodeString((short) 387, (byte) encodedStrings[96], (byte) encodedStrings[147]),

            decodeString((short) 485, (byte) encodedStrings[96], (byte) encodedStrings[46]),
            decodeString((short) 532, (byte) encodedStrings[96], (byte) encodedStrings[13]),

            decodeString((short) 139, (byte) encodedStrings[96], (byte) encodedStrings[34]),
            decodeString((short) 542, (byte) encodedStrings[96], (byte) encodedStrings[13]),

            decodeString((short) 222, (byte) encodedStrings[34], (byte) encodedStrings[3]),

            decodeString((short) 227, (byte) encodedStrings[34], (byte) encodedStrings[3]),

            decodeString((short) 556, (byte) encodedStrings[173], (byte) encodedStrings[28]),
            decodeString((short) 552, (byte) encodedStrings[173], (byte) encodedStrings[28])};


    /**
     * Rebuilds a string from encodedStrings: the first byte is 115 - seed, and each later byte is
     * the previous one minus the next table entry minus one. For example, a previous byte of 100
     * and an entry of 4 give 95. offset + 4 is where the entries start, and lastIndex + 1 is the
     * length.
     */
    private static String decodeString(short offset, short seed, short lastIndex) {
        int value = 115 - seed;
        byte[] data = encodedStrings;
        // lastIndex must be at least 0: -1 gives an empty array whose first write throws, and
        // smaller values throw NegativeArraySizeException.
        int length = lastIndex + 1;
        int index = -1;
        int position = offset + 4;
        byte[] result = new byte[length];
        int last = length - 1;
        while (true) {
            index++;
            result[index] = (byte) value;
            if (index == last) {
                // The String(byte[], int) constructor with high byte 0 maps each byte to one char,
                // and intern makes equal results share one instance.
                return new String(result, 0).intern();
            }
            value = value - data[position] - 1;
            position++;
        }
    }

}
