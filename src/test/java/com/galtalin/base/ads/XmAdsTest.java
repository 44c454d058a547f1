package com.galtalin.base.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.network2.DefaultNetworkManager;
import com.galtalin.base.ads.internal.utils.DeviceIdProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The bundled ad SDK through its public API, as the app uses it, against a local server standing
 * for the ad endpoints and the stand-in ad networks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XmAdsTest {
    private HttpServer server;
    private volatile String adResponse;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) body.write(b);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString("UTF-8"));
            String answer = exchange.getRequestURI().getPath().equals("/api/v2/networks") ? adResponse : "{}";
            byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        DefaultNetworkManager.serverBase = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceIdProvider.prefs(activity).edit().putString(DeviceIdProvider.KEY_APP_ID, "app1")
                .putString(DeviceIdProvider.KEY_PUB_ID, "pub1").commit();
    }

    @After
    public void tearDown() {
        DefaultNetworkManager.serverBase = null;
        server.stop(0);
    }

    private static String network(int id, String name, String tag, String param, String value) {
        return "{\"aNId\":" + id + ",\"aUId\":" + (10 + id) + ",\"aNName\":\"" + name + "\",\"priority\":" + id
                + ",\"tag\":\"" + tag + "\",\"aNUsrInfo\":{\"aNParams\":[{\"param\":\"" + param + "\",\"value\":\"" + value + "\"}]}}";
    }

    private String response(int avType, String size, String... networks) {
        String t = DefaultNetworkManager.serverBase + "t?e=";
        return "{\"avDtls\":{\"avType\":" + avType + ",\"avSize\":\"" + size + "\"},\"aNetwrks\":[" + String.join(",", networks)
                + "],\"trckrs\":{\"imprs\":[\"" + t + "imp&aNId=\"],\"clcks\":[\"" + t + "clk&aNId=\"],\"aNReqs\":[\"" + t + "req&aNId=&fANIds=&ver=\"]}}";
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out; events " + events + ", requests " + requests, condition.call());
    }

    private boolean requested(String prefix) {
        synchronized (requests) {
            for (String request : requests) if (request.startsWith(prefix)) return true;
        }
        return false;
    }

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

    private void trackInterstitial(XmInterstitial interstitial) {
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
    public void bannerShowsTheFirstNetworkThatFills() throws Exception {
        // No banner adapter exists for admob, so the waterfall moves on to tappx.
        adResponse = response(1, "320X50", network(1, "admob", "#00FF00", "x", "y"), network(2, "tappx", "#FF0000", "aNAppId", "tappx-app"));
        final XmAdView banner = new XmAdView(activity);
        activity.setContentView(banner);
        banner.setXmBannerType(XmBannerType.MEDIUM_RECTANGLE);
        banner.loadAd(new XmAdSettings());

        waitFor(() -> findAd(banner) != null && requested("GET /t?e=imp"));
        String adRequest = requests.get(0);
        assertTrue(adRequest, adRequest.startsWith("POST /api/v2/networks ")
                && adRequest.contains("\"pubId\":\"pub1\"") && adRequest.contains("\"avSize\":\"300X250\""));
        assertTrue(requests.toString(), requested("GET /t?e=req&aNId=12:2&fANIds=11:1&ver=1.3.0 "));
        assertEquals(activity.getResources().getDisplayMetrics().density * 50, banner.getChildAt(0).getLayoutParams().height, 1);
        waitFor(() -> requested("POST /tracking/api/v1/review"));
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        adResponse = response(2, "0X0", network(1, "facebook", "#FF0000", "interstitial_placement_id", "p1"));
        final XmInterstitial interstitial = new XmInterstitial(activity);
        trackInterstitial(interstitial);
        interstitial.load(new XmAdSettings());
        waitFor(() -> events.contains("loaded"));
        assertTrue(interstitial.isReady());

        interstitial.show();
        waitFor(() -> events.contains("shown") && requested("GET /t?e=imp&aNId=11:1"));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        findAd(ad.getWindow().getDecorView()).performClick();
        ad.dismiss();
        waitFor(() -> events.contains("dismissed") && requested("GET /t?e=clk"));
        assertEquals("[loaded, shown, clicked, left, dismissed]", events.toString());
        assertTrue(!interstitial.isReady());
    }

    @Test
    public void noFillIsReportedToTheListener() throws Exception {
        adResponse = "{\"avDtls\":{\"avType\":2,\"avSize\":\"0X0\"},\"aNetwrks\":[]}";
        XmInterstitial interstitial = new XmInterstitial(activity);
        trackInterstitial(interstitial);
        interstitial.load(new XmAdSettings());
        waitFor(() -> !events.isEmpty());
        assertEquals("[failed SERVER_NO_DATA]", events.toString());

        // A server error is the same no-fill for the app; a later load runs again.
        adResponse = null;
        events.clear();
        interstitial.load(new XmAdSettings());
        waitFor(() -> !events.isEmpty());
        assertEquals("[failed SERVER_NO_DATA]", events.toString());
    }

    @Test
    public void rewardedVideoLoadsOnceThroughTheWaterfall() throws Exception {
        // The admob adapter is absent: the next network loads, and only once.
        adResponse = response(5, "0X0", network(1, "admob", "t", "x", "y"), network(2, "facebook", "t", "instream_video_placement_id", "p2"));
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
        waitFor(() -> events.contains("loaded"));
        ad.show();
        waitFor(() -> events.contains("opened") && requested("GET /t?e=imp&aNId=2:12"));
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(() -> events.contains("closed"));
        assertEquals("[loaded, opened, complete, closed]", events.toString());
    }

    @Test
    public void videoLoadsOnceThroughTheWaterfall() throws Exception {
        adResponse = response(3, "0X0", network(1, "admob", "t", "x", "y"), network(2, "facebook", "t", "interstitial_video_placement_id", "p3"));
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
        waitFor(() -> events.contains("loaded"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded]", events.toString());
        assertTrue(ad.isReady());
    }
}
