/*
 * Reports banner, toaster and full-screen Smaato ads to the local event system and ignores
 * mediated ads. The constructor first hands a JSON description built by readSdkVersion to
 * IntegrationUtils.setupViewListeners. It then registers two LocalEvent handlers, one for display
 * and one for click, each under a base event constant plus suffixes produced by
 * byteToStringIntern. On display the handler copies click-destination fields into the event data
 * and wraps the listeners of the web view's parent. For full-screen banners it also installs an
 * AlertBannerForwarder, so leaving the activity is reported as a click. Every key, log tag and
 * event-name suffix is built at run time from ENCODED and seed, so both must stay unchanged for
 * names to match.
 */
package com.dralatec.traceback.integrations.smaato;

import com.smaato.soma.AdType;
import com.smaato.soma.AlertBannerStateListener;
import com.smaato.soma.BannerView;
import com.smaato.soma.BaseView;
import com.smaato.soma.FullScreenBanner;
import com.smaato.soma.internal.views.CustomWebView;
import com.smaato.soma.toaster.ToasterLayout;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.IntegrationUtils;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;
import com.dralatec.traceback.LogUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * See {@link SmaatoIntegration}
 *
 */
final class BannerIntegration extends SmaatoIntegration {

    /**
     * ENCODED is read only through byteToStringIntern, which sums runs of it. Editing, reordering
     * or shortening it changes every string built here and can push reads out of bounds.
     */
    private static final byte[] ENCODED = {88, -91, -9, -91, -4, 0, -2, -1, -11, -33, 51, 26, -12, 0, 19, -5, -45, 31, 13, 0,
            -9, 13, -38, 29, 10, 1, -15, 9, -9, 13, 3, -14, 19, -4, 18, -52, 41, -11, 18, 0, -37, 19, 12, -8, 26, -12,
            0, 19, -5, 26, -12, 0, 19, -5, -45, 31, 13, 0, -9, 13, 45, 0, -3, 3, -82, 71, -2, 15, 0, -11, 5, -7, -71,
            70, 15, -9, 0, 7, -16, 15, -13, 0, 9, -78, 66, -1, 13, 0, -9, 13, -82, 70, 12, -3, -2, -77, 87, -18, -3, 20,
            -13, -4, 18, -87, 80, -15, 17, -13, 9, 6, 3, -14, 19, -4, 18, -39, 17, 2, 8, -10, 6, -2, -2, -14, -14, 14,
            -3, -12, 19, -4, 18, -52, 41, -3, -4, 9, 6, 5, 6, -15, 2, 11, -17, 19, -11, 6, -1, -35, 26, 20, 45, 0, -3,
            3, -82, 67, 15, -13, -4, 19, -11, 5, -7, -71, 83, -14, 15, 1, -5, -80, 80, -15, 17, -17, 12, 6};
    /**
     * seed enters argument expressions through bitwise masks, so a different value changes which
     * bytes are read and which strings result.
     */
    private static int seed = 187;
    private static int branchFlag = 1;
    /**
     * Computed once at class initialization from BaseView, so it follows the package of the linked
     * SDK; readSdkVersion stores it as one value.
     */
    private static final String smaatoPackageName = BaseView.class.getPackage().getName();

    /**
     * Builds four entries, each under a key produced by byteToStringIntern: BaseView's class name,
     * its package, another produced string, and a flag set to true.
     */
    private static JSONObject readSdkVersion() {
        // this is the knowledge of what to look for in the Smaato SDK
        JSONObject sdkVersionJSONObject = new JSONObject();
        try {
            sdkVersionJSONObject.put(byteToStringIntern((byte) -ENCODED[115], ENCODED[125], 120), BaseView.class.getName());
            sdkVersionJSONObject.put(byteToStringIntern((byte) -ENCODED[115], ENCODED[42], (short) (seed & 0x6c)), smaatoPackageName);
            sdkVersionJSONObject.put(byteToStringIntern((short) 47, ENCODED[18], ENCODED[18]), byteToStringIntern((byte) (seed & 0x5d), ENCODED[141], 101));
            sdkVersionJSONObject.put(byteToStringIntern((byte) (seed & 0x7f), ENCODED[67], (short) (ENCODED[23] - 1)), true);
        } catch (JSONException e) {
            // On JSONException the error is logged and the object is returned with only the
            // entries put before the failure, so the receiver must accept a partial description.
            LogUtils.LogError(byteToStringIntern((byte) (seed & 0x5d), ENCODED[11], (short) (seed & 0x3d6)),
                    byteToStringIntern(ENCODED[141], ENCODED[11], ENCODED[5]), e);
            return sdkVersionJSONObject;
        }
        if ((branchFlag + 19) % 2 != 0) {
        }
        return sdkVersionJSONObject;
    }

    // Decodes a string of len + 1 characters from ENCODED, starting at the given offset
    private static String byteToStringIntern(short start, byte len, int offset) {
        byte[] data = ENCODED;
        // The result has len + 1 bytes. A len of -1 gives an empty array whose first store throws,
        // and a smaller len makes the allocation itself throw.
        byte[] chars = new byte[len + 1];
        // The first byte is start + 58 alone, and each later byte adds the next ENCODED entry to
        // the running value, starting at index 150 - offset. For len 2 the bytes are start+58,
        // then plus ENCODED[150-offset], then plus ENCODED[151-offset], so 150 - offset + len - 1
        // must be a valid index.
        int value = start + 58;
        int index = 150 - offset;
        int i = 0;
        while (true) {
            // The cast keeps only the low eight bits, so the running sum may leave byte range and
            // still yield one byte.
            chars[i] = (byte) value;
            if (i == len) {
                // String(byte[], int) with high byte 0 maps each byte to the char of its unsigned
                // value, 0 to 255. intern returns the pooled instance, so equal arguments give the
                // identical String object.
                return new String(chars, 0).intern();
            }
            value += data[index];
            i++;
            index++;
        }
    }

    BannerIntegration() {
        IntegrationUtils.setupViewListeners(readSdkVersion());

        // Whatever posts the displayed event must build the same name, the constant plus both
        // suffixes, or this handler never runs.
        LocalEventManager.register(LocalEventConsts.EVENT_INTG_AD_DISPLAYED + byteToStringIntern(ENCODED[5], ENCODED[5], ENCODED[5]) + byteToStringIntern((byte) (seed & 0x5d), ENCODED[141], 101), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... args) {
                CustomWebView webView = (CustomWebView) getParam(0, args);
                // Web views for which getReceivedBanner yields null, or whose banner has type
                // MEDIATION, are ignored entirely.
                if (getReceivedBanner(webView) != null && getReceivedBanner(webView).getAdType() != AdType.MEDIATION) {
                    BaseView baseView = getBaseView(webView);
                    // Only these three container types are reported as banners, and any other base
                    // view is skipped with nothing posted.
                    if (baseView instanceof BannerView || baseView instanceof ToasterLayout
                            || baseView instanceof FullScreenBanner.FullScreenView) {

                        // click destination
                        JSONObject clickDestination = buildClickDestination(getReceivedBanner(webView));
                        // The destination fields go into eventData itself, which is then handed to
                        // the wrapped listeners and posted with the displayed event.
                        IntegrationUtils.copyJSONEntries(eventData, clickDestination);

                        // Wrap the listeners depending on the web view's parent
                        if (webView != null) {
                            // A full-screen parent gets two wrappers: its banner state listener,
                            // and the alert listener of the FullScreenBanner found by reflection.
                            // Any other BaseView parent gets only the state listener.
                            if (webView.getParent() instanceof FullScreenBanner.FullScreenView) {
                                final FullScreenBanner.FullScreenView fullScreenView = (FullScreenBanner.FullScreenView) webView.getParent();
                                wrapBannerStateListener(eventData, webView, fullScreenView);

                                FullScreenBanner fullScreenBanner = getFullScreenBanner(fullScreenView);
                                if (fullScreenBanner != null) {
                                    AlertBannerStateListener alertBannerStateListener = fullScreenBanner.getAlertBannerStateListener();
                                    // An existing forwarder is left in place, because chaining a
                                    // new one on each redisplay would report a single leave
                                    // several times. The first forwarder therefore keeps the
                                    // eventData of the display that installed it.
                                    if (!(alertBannerStateListener instanceof AlertBannerForwarder)) {
                                        fullScreenBanner.setAlertBannerStateListener(new AlertBannerForwarder(alertBannerStateListener, eventData, webView) {
                                            @Override
                                            public void onWillLeaveActivity() {
                                                // The replaced listener is called before the click
                                                // is reported.
                                                super.onWillLeaveActivity();

                                                // The web view may have been collected since
                                                // display. A null reference, or a banner now missing
                                                // or mediated, suppresses the click report.
                                                CustomWebView webView = viewRef.get();
                                                if (webView != null && getReceivedBanner(webView) != null && getReceivedBanner(webView).getAdType() != AdType.MEDIATION) {
                                                    onAdClicked(eventData, Advertising.AdType.BANNER, webView);
                                                }
                                            }
                                        });
                                    }
                                }
                            } else if (webView.getParent() instanceof BaseView) {
                                wrapBannerStateListener(eventData, webView, getBaseView(webView));
                            }
                        }
                        // Posted after any wrapping, so a web view whose parent is neither kind
                        // still gets this event, just unwrapped.
                        postAdEvent(LocalEventConsts.EVENT_AD_DISPLAYED, eventData, Advertising.AdType.BANNER, webView);
                    }
                }
            }
        });
        // Applies the same mediation and container filters as the display handler but installs no
        // listeners; it only attaches click-destination fields and posts EVENT_CLICK_EXTRA.
        LocalEventManager.register(LocalEventConsts.EVENT_INTG_AD_CLICKED + byteToStringIntern(ENCODED[5], ENCODED[5], ENCODED[5]) + byteToStringIntern((byte) (seed & 0x5d), ENCODED[141], 101), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... args) {
                CustomWebView webView = (CustomWebView) getParam(0, args);
                if (getReceivedBanner(webView) != null && getReceivedBanner(webView).getAdType() != AdType.MEDIATION) {
                    BaseView baseView = getBaseView(webView);
                    if (baseView instanceof BannerView || baseView instanceof ToasterLayout
                            || baseView instanceof FullScreenBanner.FullScreenView) {

                        JSONObject clickDestination = buildClickDestination(getReceivedBanner(webView));
                        IntegrationUtils.copyJSONEntries(eventData, clickDestination);
                        postAdEvent(LocalEventConsts.EVENT_CLICK_EXTRA, eventData, Advertising.AdType.BANNER, webView);
                    }
                }
            }
        });
    }

    /**
     * Passes each AlertBannerStateListener callback to the listener it replaced and does nothing
     * when that listener was null. The display handler subclasses it to report a click on
     * onWillLeaveActivity. viewRef and eventData are package-visible so that subclass can read
     * them.
     */
    class AlertBannerForwarder implements AlertBannerStateListener {

        private AlertBannerStateListener delegate;
        /**
         * Held weakly so an installed forwarder does not keep the web view alive after the ad is
         * gone.
         */
        WeakReference<CustomWebView> viewRef;
        JSONObject eventData;

        AlertBannerForwarder(AlertBannerStateListener delegate, JSONObject eventData, CustomWebView webView) {
            this.delegate = delegate;
            this.viewRef = new WeakReference<>(webView);
            this.eventData = eventData;
        }

        @Override
        public void onWillLeaveActivity() {
            if (delegate != null) {
                delegate.onWillLeaveActivity();
            }
        }

        @Override
        public void onWillCancelAlert() {
            if (delegate != null) {
                delegate.onWillCancelAlert();
            }
        }

        @Override
        public void onWillShowBanner() {
            if (delegate != null) {
                delegate.onWillShowBanner();
            }
        }
    }

    /**
     * Reads the FullScreenBanner held by the view through reflection on the first field of that
     * type in the view's class.
     */
    private static FullScreenBanner getFullScreenBanner(FullScreenBanner.FullScreenView fullScreenView) {
        FullScreenBanner fullScreenBanner;
        try {
            fullScreenBanner = (FullScreenBanner) IntegrationUtils.getFirstFieldOfType(fullScreenView.getClass(), FullScreenBanner.class)
                    .get(fullScreenView);
        } catch (Exception e) {
            // Any exception, from the lookup or from reading the field, is reported through
            // sendErrorForIntegration and yields null, which the display handler checks before
            // touching the alert listener.
            IntegrationUtils.sendErrorForIntegration(byteToStringIntern((byte) (seed & 0x5d), ENCODED[11], (short) (seed & 0x3d6)),
                    byteToStringIntern(ENCODED[141], (byte) (seed & 0x76), 90),
                    byteToStringIntern((byte) (seed & 0x5d), ENCODED[70], 106),
                    e);
            fullScreenBanner = null;
        }
        return fullScreenBanner;
    }

}
