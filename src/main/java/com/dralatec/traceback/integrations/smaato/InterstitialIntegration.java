/*
 * Reports non-mediated Smaato interstitials shown in an InterstitialBannerView to the local event
 * system. The constructor hands the description from readSdkVersion to
 * IntegrationUtils.setupActivityListener. It then registers three LocalEvent handlers, for
 * display, click and close, each keyed by a base constant plus suffixes from byteToStringIntern.
 * Display posts the displayed event, optionally an impression extra with click-destination fields,
 * and wraps the base view's state listener. Click and close attach the destination and post their
 * own events.
 */
package com.dralatec.traceback.integrations.smaato;

import com.smaato.soma.AdType;
import com.smaato.soma.internal.views.CustomWebView;
import com.smaato.soma.interstitial.InterstitialActivity;
import com.smaato.soma.interstitial.InterstitialBannerView;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.IntegrationUtils;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * See {@link SmaatoIntegration}
 */
final class InterstitialIntegration extends SmaatoIntegration {
    /**
     * Every string here comes from running differences over ENCODED, so its contents and length
     * must stay as they are for keys and event names to match.
     */
    private static final byte[] ENCODED = {35, 122, 109, 26, 4, 0, 2, 1, 11, 33, -51, -26, 12, 0, -19, 5, 38, -37, -6, 15,
            -13, -1, -1, 11, -11, 11, 8, -11, 32, -29, -10, -1, 15, -9, 9, -13, -26, 12, 0, -19, 5, 38, -37, -6, 15,
            -13, -1, -1, 11, -11, 11, 8, -11, -3, 35, -34, -17, 11, -13, 13, -11, -5, 43, -19, -12, 8, 2, 14, 14, -14,
            3, 12, -19, 4, -18, 52, -41, 3, 4, -9, -6, -5, -6, 15, -2, -11, 17, -19, 11, -6, 1, 35, -26, -20, -45, 0, 3,
            -3, 82, -67, -15, 13, 4, -19, 11, -5, 7, 71, -83, 14, -15, -1, 5, 80, -80, 15, -17, 17, -12, -6};
    /**
     * Feeds only one readSdkVersion key through (seed | 0x18), and changing it changes that key.
     */
    private static int seed = 35;

    InterstitialIntegration() {
        IntegrationUtils.setupActivityListener(readSdkVersion());

        // The suffix built from ENCODED[86] is also stored as a value by readSdkVersion, so the
        // event names and that description share one string.
        LocalEventManager.register(LocalEventConsts.EVENT_INTG_AD_DISPLAYED + byteToStringIntern(ENCODED[5], ENCODED[5], ENCODED[5]) + byteToStringIntern(ENCODED[86], 58, (byte) (ENCODED[3] - 1)), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... args) {
                CustomWebView webView = (CustomWebView) getParam(0, args);
                if (getReceivedBanner(webView) != null && getReceivedBanner(webView).getAdType() != AdType.MEDIATION
                        && getBaseView(webView) instanceof InterstitialBannerView) {
                    // The displayed event is posted before any destination fields are copied in.
                    // EVENT_IMP_EXTRA follows only when buildClickDestination returns non-null.
                    postAdEvent(LocalEventConsts.EVENT_AD_DISPLAYED, eventData, Advertising.AdType.INTERSTITIAL, webView);
                    JSONObject clickDestination = buildClickDestination(getReceivedBanner(webView));
                    if (clickDestination != null) {
                        IntegrationUtils.copyJSONEntries(eventData, clickDestination);
                        postAdEvent(LocalEventConsts.EVENT_IMP_EXTRA, eventData, Advertising.AdType.INTERSTITIAL, webView);
                    }
                    // Wrapped last, so eventData already holds the destination fields when there
                    // were any.
                    wrapBannerStateListener(eventData, webView, getBaseView(webView));
                }
            }
        });
        LocalEventManager.register(LocalEventConsts.EVENT_INTG_AD_CLICKED + byteToStringIntern(ENCODED[5], ENCODED[5], ENCODED[5]) + byteToStringIntern(ENCODED[86], 58, (byte) (ENCODED[3] - 1)), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... args) {
                CustomWebView webView = (CustomWebView) getParam(0, args);
                if (getReceivedBanner(webView) != null && getReceivedBanner(webView).getAdType() != AdType.MEDIATION
                        && getBaseView(webView) instanceof InterstitialBannerView) {
                    // Destination fields are attached before EVENT_CLICK_EXTRA is posted, as in
                    // the banner click handler.
                    IntegrationUtils.copyJSONEntries(eventData, buildClickDestination(getReceivedBanner(webView)));
                    postAdEvent(LocalEventConsts.EVENT_CLICK_EXTRA, eventData, Advertising.AdType.INTERSTITIAL, webView);
                }
            }
        });
        LocalEventManager.register(LocalEventConsts.EVENT_INTG_AD_CLOSED + byteToStringIntern(ENCODED[5], ENCODED[5], ENCODED[5]) + byteToStringIntern(ENCODED[86], 58, (byte) (ENCODED[3] - 1)), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... args) {
                CustomWebView webView = (CustomWebView) getParam(0, args);
                // Checks only the received banner and its mediation type, not the base view type,
                // so any non-mediated ad whose close reaches this key is posted as INTERSTITIAL.
                if (getReceivedBanner(webView) != null && getReceivedBanner(webView).getAdType() != AdType.MEDIATION) {
                    IntegrationUtils.copyJSONEntries(eventData, buildClickDestination(getReceivedBanner(webView)));
                    postAdEvent(LocalEventConsts.EVENT_AD_CLOSED, eventData, Advertising.AdType.INTERSTITIAL, webView);
                }
            }
        });
    }

    /**
     * Builds three entries: InterstitialActivity's class name, the suffix used in the event keys,
     * and a true flag. On JSONException it logs and returns what was put so far.
     */
    private static JSONObject readSdkVersion() {
        // this is the knowledge of what to look for in the Smaato SDK
        JSONObject sdkVersionJSONObject = new JSONObject();
        try {
            sdkVersionJSONObject.put(byteToStringIntern(ENCODED[59], (byte) -ENCODED[76], (byte) ((byte) -ENCODED[76] - 2)), InterstitialActivity.class.getName());
            sdkVersionJSONObject.put(byteToStringIntern(ENCODED[59], ENCODED[59], (byte) (ENCODED[59] | 0x22)), byteToStringIntern(ENCODED[86], 58, (byte) (ENCODED[3] - 1)));
            sdkVersionJSONObject.put(byteToStringIntern(ENCODED[19], 28, (byte) (seed | 0x18)), true);
        } catch (JSONException e) {
            LogUtils.LogError(byteToStringIntern(ENCODED[28], 90, (byte) (ENCODED[3] - 1)),
                    byteToStringIntern(ENCODED[3], ENCODED[5], ENCODED[8]), e);
        }
        return sdkVersionJSONObject;
    }

    // Decodes a string of len + 1 characters from ENCODED, starting at the given offset
    private static String byteToStringIntern(byte len, int offset, byte start) {
        byte[] data = ENCODED;
        byte[] chars = new byte[len + 1];
        int value = start + 58;
        int index = 94 - offset;
        int i = 0;
        chars[i] = (byte) value;
        // With len 0 the loop is skipped and one character results. With len 2 the bytes are
        // start+58, minus ENCODED[94-offset], then minus ENCODED[95-offset].
        while (i != len) {
            value -= data[index];
            index++;
            i++;
            chars[i] = (byte) value;
        }
        return new String(chars, 0).intern();
    }

}
