/*
 * Runs Smaato ads through the Traceback integration by sending the activity lifecycle broadcasts
 * by hand and recording what LocalEventManager reports. The interstitial test follows the ad
 * through showing, a repeated resume, a tap and closing. The banner test loads an ad into an
 * activity that is already resumed, then sends a raw touch and a click. Both tests share handlers
 * registered once into static lists that are cleared before each test, and both idle the main
 * looper so loads finish.
 */
package com.dralatec.traceback.core;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;
import com.dralatec.traceback.integrations.smaato.TracebackSmaato;
import com.smaato.soma.BannerView;
import com.smaato.soma.internal.views.CustomWebView;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialActivity;
import com.smaato.soma.interstitial.InterstitialAdListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The Smaato integration, loaded as the library loads it, fed with the activity broadcasts that
 * the library's activity tracker sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmaatoTrackingTest {
    private static final List<String> events = new ArrayList<>();
    private static final List<JSONObject> eventData = new ArrayList<>();
    /**
     * Set after the first registration, so later tests in the class reuse the same handlers.
     */
    private static boolean loaded;

    @Before
    public void loadIntegration() {
        events.clear();
        eventData.clear();
        // Every handler registered under a name is called on each post, so registering again would
        // record each event twice; the lists are still cleared each time while the first handlers
        // keep filling them.
        if (loaded) return;
        loaded = true;
        // Hands the integration's class name, with a null second argument, to the shared
        // AdManager, as the Facebook test does.
        AdManager.access$5000(AdManager.getInstance(), TracebackSmaato.class.getName(), null);
        for (final String name : new String[]{LocalEventConsts.EVENT_AD_DISPLAYED, LocalEventConsts.EVENT_AD_CLICKED,
                LocalEventConsts.EVENT_AD_CLOSED, LocalEventConsts.EVENT_CLICK_EXTRA, LocalEventConsts.EVENT_IMP_EXTRA}) {
            LocalEventManager.register(name, new LocalEvent() {
                @Override
                public void onEvent(JSONObject data, Object... args) {
                    events.add(name);
                    eventData.add(data);
                }
            });
        }
    }

    /**
     * Builds the intent the activity tracker would send for event on activity: the class name goes
     * in user info and the uuid comes from AdUtils.objectUuid. It then delivers it synchronously
     * through a new NetworkReceiver.
     */
    private static void broadcast(String event, Activity activity) throws Exception {
        Intent intent = new Intent(event)
                .putExtra(LocalEventConsts.EVENT_KEY_USER_INFO,
                        new JSONObject().put(LocalEventConsts.EVENT_KEY_ACTIVITY, activity.getClass().getName()).toString())
                .putExtra(LocalEventConsts.EVENT_KEY_OBJECT_UUID, AdUtils.objectUuid(activity, event));
        new NetworkReceiver(AdManager.getInstance()).onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    /**
     * Depth-first search of the view tree, returning the first CustomWebView found or null when
     * there is none.
     */
    private static CustomWebView findWebView(View view) {
        if (view instanceof CustomWebView) return (CustomWebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CustomWebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Runs every task due on the paused main looper, which is where the ad loads complete.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialShownClickedAndClosedIsReported() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final Interstitial interstitial = new Interstitial(host);
        final boolean[] landingPage = {false};
        interstitial.setInterstitialAdListener(new InterstitialAdListener() {
            // Showing as soon as the ad is ready makes the load end by starting the interstitial
            // screen, whose intent is taken from the host below.
            @Override public void onReadyToShow() { interstitial.show(); }
            @Override public void onWillShow() { }
            @Override public void onWillOpenLandingPage() { landingPage[0] = true; }
            @Override public void onWillClose() { }
            @Override public void onFailedToLoadAd() { }
        });
        interstitial.asyncLoadNewBanner();
        idle();
        Intent shown = shadowOf(host).getNextStartedActivity();
        // The started intent is used by hand to build and resume the ad screen, since the test
        // itself must create the activity.
        ActivityController<InterstitialActivity> controller = Robolectric.buildActivity(InterstitialActivity.class, shown).setup();
        InterstitialActivity activity = controller.get();

        // Resuming the ad screen is what gets the display reported, typed as interstitial and
        // tagged with the integration's listener name.
        broadcast(LocalEventConsts.EVENT_ACTIVITY_RESUMED, activity);
        assertEquals(1, events.size());
        assertEquals(LocalEventConsts.EVENT_AD_DISPLAYED, events.get(0));
        assertEquals(Advertising.AdType.INTERSTITIAL.getValue(), eventData.get(0).getInt(LocalEventConsts.EVENT_KEY_AD_TYPE));
        assertEquals(new TracebackSmaato().getListenerName(), eventData.get(0).getString(LocalEventConsts.EVENT_KEY_INTEGRATION));

        // a second resume of the same ad reports nothing new
        broadcast(LocalEventConsts.EVENT_ACTIVITY_RESUMED, activity);
        assertEquals(1, events.size());

        // the tap on the ad reaches the app's listener and is reported as a click
        findWebView(activity.getWindow().getDecorView()).performClick();
        // landingPage is set only by onWillOpenLandingPage, so this shows the app's listener still
        // received the tap.
        assertTrue(landingPage[0]);
        assertEquals(LocalEventConsts.EVENT_AD_CLICKED, events.get(1));
        assertEquals(Advertising.AdType.INTERSTITIAL.getValue(), eventData.get(1).getInt(LocalEventConsts.EVENT_KEY_AD_TYPE));

        activity.finish();
        controller.pause().stop().destroy();
        // The destroy broadcast, sent after the screen is finished and torn down, is reported as
        // the close.
        broadcast(LocalEventConsts.EVENT_ACTIVITY_DESTROYED, activity);
        assertEquals(LocalEventConsts.EVENT_AD_CLOSED, events.get(2));
        assertEquals(3, events.size());
    }

    @Test
    public void bannerLoadedAfterResumeIsReportedWithItsTouchAndClick() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BannerView banner = new BannerView(host);
        host.setContentView(banner);
        // The host resumes while the banner is still empty, so there is nothing to report yet.
        broadcast(LocalEventConsts.EVENT_ACTIVITY_RESUMED, host);
        assertEquals(0, events.size());

        banner.asyncLoadNewBanner();
        idle();
        // A banner loaded after the resume is still reported as displayed, once, with the banner
        // type.
        assertEquals(1, events.size());
        assertEquals(LocalEventConsts.EVENT_AD_DISPLAYED, events.get(0));
        assertEquals(Advertising.AdType.BANNER.getValue(), eventData.get(0).getInt(LocalEventConsts.EVENT_KEY_AD_TYPE));

        CustomWebView webView = findWebView(banner);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same moment at point (5, 5) form a bare touch, reported as the
        // extra click event rather than as a click.
        webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(LocalEventConsts.EVENT_CLICK_EXTRA, events.get(1));

        // performClick is what produces the real click report, again typed as banner.
        webView.performClick();
        assertEquals(LocalEventConsts.EVENT_AD_CLICKED, events.get(2));
        assertEquals(Advertising.AdType.BANNER.getValue(), eventData.get(2).getInt(LocalEventConsts.EVENT_KEY_AD_TYPE));
    }
}
