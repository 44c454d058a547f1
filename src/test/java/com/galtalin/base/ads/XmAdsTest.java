/*
 * Runs the bundled ad SDK through its public classes against a StubServer, whose recorded requests
 * and live settings the tests read and change. Setup points DefaultNetworkManager at the server
 * before starting the SDK, so the init fetch goes there. Each test then loads an ad, waits on
 * listener callbacks and on request lines, and checks the order of both. Changing the settings
 * before a load can add a network that has no adapter, or ask the server for no fill.
 */
package com.galtalin.base.ads;

import static com.beltebex.two.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltebex.two.TestSupport;
import com.facebook.ads.StandInAdActivity;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.SdkInitializer;
import com.galtalin.base.ads.internal.network2.DefaultNetworkManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The bundled ad SDK through its public API, as the app uses it, against the replacement server's
 * ad endpoints and the stand-in ad networks (facebook, then tappx, in the server's settings).
 */
@RunWith(RobolectricTestRunner.class)
public class XmAdsTest {
    private StubServer server;
    /**
     * Listener callbacks in arrival order, each failure written as "failed" plus its error code,
     * so a whole run can be compared as one string.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        // Set before SdkInitializer.start so the first configuration request already goes here;
        // tearDown clears it so no later test keeps the address.
        DefaultNetworkManager.serverBase = server.baseUrl();
        // As BaseApplication starts it, with the server set first.
        SdkInitializer.start(RuntimeEnvironment.getApplication(), "app1", "pub1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        DefaultNetworkManager.serverBase = null;
        server.stop();
    }

    /** Puts a network first that has no adapter in the SDK (admob), for the waterfall to pass over. */
    private void putAdapterlessNetworkFirst() {
        // Edits the server's live settings object, so only loads made after this call see the
        // extra network.
        JsonObject ads = server.settings().getAsJsonObject("ads");
        JsonArray networks = new JsonArray();
        // An admob entry with aNId 3 and aUId 103 for ad types 1, 3 and 5, placed before the
        // server's own networks.
        networks.add(new JsonParser().parse("{\"aNId\":3,\"aUId\":103,\"aNName\":\"admob\",\"tag\":\"am\","
                + "\"avTypes\":[\"1\",\"3\",\"5\"],\"params\":{}}"));
        networks.addAll(ads.getAsJsonArray("networks"));
        ads.add("networks", networks);
    }

    /**
     * Matches by prefix against recorded lines of method, path and query, followed by any body, so
     * callers can leave out parts that vary, such as the device id.
     */
    private boolean requested(String prefix) {
        for (String request : server.requests()) {
            if (request.startsWith(prefix)) return true;
        }
        return false;
    }

    /**
     * Depth-first search for the first TextView whose text is exactly "Ad", or null; the tests tap
     * it as the ad.
     */
    private static TextView findAd(View view) {
        if (view instanceof TextView && "Ad".contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findAd(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void listen(XmInterstitial interstitial) {
        interstitial.setInterstitialAdListener(new XmInterstitialAdListener() {
            public void onInterstitialLoaded(String id) { events.add("loaded"); }
            public void onInterstitialFailedToLoad(String id, XmErrorCode code) { events.add("failed " + code); }
            public void onInterstitialShown(String id) { events.add("shown"); }
            public void onInterstitialClicked(String id) { events.add("clicked"); }
            public void onInterstitialDismissed(String id) { events.add("dismissed"); }
            public void onInterstitialLeaveApplication(String id) { events.add("left"); }
            public void onInterstitialExpiring(String id) { events.add("expiring"); }
        });
    }

    @Test
    public void startFetchesTheConfigurationAndReportsTheDevice() {
        // The init request carries both ids passed in setUp as query values.
        waitUntil(() -> requested("GET mediation/api/v2/mediate/init?appId=app1&pubId=pub1"));
        // The device report follows five seconds later.
        waitUntil(() -> requested("GET tracking/api/v1/trck?reqType=6&pubId=pub1&appId=app1&devId="));
    }

    @Test
    public void bannerShowsTheFirstNetworkThatFills() {
        putAdapterlessNetworkFirst();
        final XmAdView banner = new XmAdView(activity);
        activity.setContentView(banner);
        banner.setXmBannerType(XmBannerType.MEDIUM_RECTANGLE);
        banner.loadAd(new XmAdSettings());

        waitUntil(() -> findAd(banner) != null && requested("GET tracking/api/v1/trck?ev=imprs")
                && requested("POST tracking/api/v1/review"));
        // MEDIUM_RECTANGLE is requested as avType "1" with size "300X250"; the recorded requests
        // are shown as the message if this fails.
        assertTrue(server.requests().toString(), requested("POST api/v2/networks {\"pubDtls\":{\"pubId\":\"pub1\",\"appId\":\"app1\"},"
                + "\"avDtls\":{\"avType\":\"1\",\"avSize\":\"300X250\"}"));
        // The report names the network that filled as 101:1 and the passed-over admob entry as
        // 103:3, its aUId then its aNId.
        assertTrue(requested("GET tracking/api/v1/trck?ev=aNReqs&pubId=pub1&appId=app1&aType=1&aNId=101:1&fANIds=103:3&ver=1.3.0"));
        // The ad view is 250 dp high, so its pixel height is density times 250, within one pixel.
        assertEquals(activity.getResources().getDisplayMetrics().density * 250, banner.getChildAt(0).getLayoutParams().height, 1);
        assertNotNull(banner.findViewWithTag("galtalin_watermark"));
    }

    @Test
    public void interstitialLoadsAndShows() {
        final XmInterstitial interstitial = new XmInterstitial(activity);
        listen(interstitial);
        interstitial.load(new XmAdSettings());
        // a show during the load is refused each time, and the load goes on
        assertFalse(interstitial.show());
        assertFalse(interstitial.show());
        waitUntil(() -> events.contains("loaded"));
        assertTrue(interstitial.isReady());

        interstitial.show();
        // The ad activity opened by the network, where the tap and the close are performed.
        ActivityController<StandInAdActivity> ad = TestSupport.adScreen();
        waitUntil(() -> events.contains("shown") && requested("GET tracking/api/v1/trck?ev=imprs"));
        // the SDK's watermark, in the network's colour, on the network's ad screen
        assertNotNull(ad.get().getWindow().getDecorView().findViewWithTag("galtalin_watermark"));
        // Tapping the "Ad" text gives "clicked" and then "left"; the click tracking request is
        // only checked after the close.
        findAd(ad.get().getWindow().getDecorView()).performClick();
        waitUntil(() -> events.contains("left"));
        TestSupport.closeAd(ad);
        waitUntil(() -> events.contains("dismissed") && requested("GET tracking/api/v1/trck?ev=clcks"));
        assertEquals("[failed AD_LOADING, failed AD_LOADING, loaded, shown, clicked, left, dismissed]", events.toString());
        // A shown interstitial is used up: once dismissed it is not ready again until a new load.
        assertFalse(interstitial.isReady());
    }

    @Test
    public void noFillIsReportedToTheListener() {
        // no_fill in the ad settings makes the server return no ad, which the listener receives as
        // SERVER_NO_DATA.
        server.settings().getAsJsonObject("ads").addProperty("no_fill", true);
        XmInterstitial interstitial = new XmInterstitial(activity);
        listen(interstitial);
        interstitial.load(new XmAdSettings());
        waitUntil(() -> !events.isEmpty());
        assertEquals("[failed SERVER_NO_DATA]", events.toString());

        // An unreachable server is the same no-fill for the app, and a later load runs again.
        server.stop();
        events.clear();
        // The list was cleared, so the single entry expected below comes from this second load
        // alone.
        interstitial.load(new XmAdSettings());
        waitUntil(() -> !events.isEmpty());
        assertEquals("[failed SERVER_NO_DATA]", events.toString());
    }

    @Test
    public void rewardedVideoLoadsOnceThroughTheWaterfall() {
        putAdapterlessNetworkFirst();
        XmRewardedVideoAd ad = new XmRewardedVideoAd(activity);
        ad.setRewardedVideoAdListener(new XmRewardedVideoAdListener() {
            public void onRwdVideoLoaded(String id) { events.add("loaded"); }
            public void onRwdVideoFailedToLoad(String id, XmErrorCode code) { events.add("failed " + code); }
            public void onRwdVideoOpened(String id) { events.add("opened"); }
            public void onRwdVideoStartedPlaying(String id) { events.add("playing"); }
            public void onRwdVideoFailedToPlay(String id, XmErrorCode code) { events.add("failed to play"); }
            public void onRwdVideoClicked(String id) { events.add("clicked"); }
            public void onRwdVideoComplete(String id, XmRewardItem reward) { events.add("complete"); }
            public void onRwdVideoClosed(String id) { events.add("closed"); }
            public void onRwdVideoLeftApplication(String id) { events.add("left"); }
            public void onRwdVideoExpiring(String id) { events.add("expiring"); }
        });
        ad.load(new XmAdSettings());
        waitUntil(() -> events.contains("loaded"));
        ad.show();
        ActivityController<StandInAdActivity> screen = TestSupport.adScreen();
        // The impression is for ad type 5 and names the filling network; the admob entry before it
        // was passed over.
        waitUntil(() -> events.contains("opened") && requested("GET tracking/api/v1/trck?ev=imprs&pubId=pub1&appId=app1&aType=5&aNId=1:101"));
        TestSupport.closeAd(screen);
        waitUntil(() -> events.contains("closed"));
        // No "playing" or "clicked" occurs in this run, and "complete" is delivered before
        // "closed".
        assertEquals("[loaded, opened, complete, closed]", events.toString());
    }

    @Test
    public void videoLoadsOnceThroughTheWaterfall() {
        putAdapterlessNetworkFirst();
        XmVideoAd ad = new XmVideoAd(activity);
        ad.setVideoAdListener(new XmVideoAdListener() {
            public void onVideoLoaded(String id) { events.add("loaded"); }
            public void onVideoFailedToLoad(String id, XmErrorCode code) { events.add("failed " + code); }
            public void onVideoOpened(String id) { events.add("opened"); }
            public void onVideoStartedPlaying(String id) { events.add("playing"); }
            public void onVideoFailedToPlay(String id, XmErrorCode code) { events.add("failed to play"); }
            public void onVideoClicked(String id) { events.add("clicked"); }
            public void onVideoComplete(String id) { events.add("complete"); }
            public void onVideoClosed(String id) { events.add("closed"); }
            public void onVideoLeftApplication(String id) { events.add("left"); }
            public void onVideoExpiring(String id) { events.add("expiring"); }
        });
        ad.load(new XmAdSettings());
        waitUntil(() -> events.contains("loaded"));
        // Waiting for the network request report gives any further load time to run; the single
        // "loaded" then shows the waterfall stopped at the first fill.
        waitUntil(() -> requested("GET tracking/api/v1/trck?ev=aNReqs"));
        assertEquals("[loaded]", events.toString());
        assertTrue(ad.isReady());
    }
}
