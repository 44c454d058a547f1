/*
 * Follows one Audience Network banner through the Traceback integration. The integration is handed
 * to the AdManager singleton, and one handler per event name records the reports. A resume
 * broadcast is then fed straight into a NetworkReceiver. The test checks the banner is reported as
 * displayed after that broadcast, and that a tap is reported as a click while the app's own
 * listener still receives it.
 */
package com.dralatec.traceback.core;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;
import com.dralatec.traceback.integrations.facebookan.TracebackFacebookAN;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The Audience Network integration, loaded as the library loads it, on a stand-in banner. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FacebookTrackingTest {

    @Test
    public void bannerShownAndClickedIsReportedAndTheAppStillGetsTheClick() throws Exception {
        // Passes the integration's class name, with a null second argument, to the shared
        // AdManager before any ad exists, so the banner built below is seen.
        AdManager.access$5000(AdManager.getInstance(), TracebackFacebookAN.class.getName(), null);
        final List<String> events = new ArrayList<>();
        final List<JSONObject> eventData = new ArrayList<>();
        for (final String name : new String[]{LocalEventConsts.EVENT_AD_DISPLAYED, LocalEventConsts.EVENT_AD_CLICKED}) {
            LocalEventManager.register(name, new LocalEvent() {
                @Override
                public void onEvent(JSONObject data, Object... args) {
                    events.add(name);
                    eventData.add(data);
                }
            });
        }
        // A one-element array because the anonymous listener can only capture effectively final
        // locals, yet must record the click.
        final boolean[] appClick = {false};
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdView adView = new AdView(host, "placement", new AdSize(320, 50));
        adView.setAdListener(new AdListener() {
            @Override public void onError(Ad ad, AdError error) { }
            @Override public void onAdLoaded(Ad ad) { }
            @Override public void onAdClicked(Ad ad) { appClick[0] = true; }
            @Override public void onLoggingImpression(Ad ad) { }
        });
        adView.loadAd();
        // Running the main looper lets the load finish before the banner is placed in the host's
        // content.
        shadowOf(Looper.getMainLooper()).idle();
        host.setContentView(adView);

        // Carries the same fields as the library's activity broadcast: user info JSON naming the
        // activity class, and a uuid from AdUtils.objectUuid for this activity and event.
        Intent resumed = new Intent(LocalEventConsts.EVENT_ACTIVITY_RESUMED)
                .putExtra(LocalEventConsts.EVENT_KEY_USER_INFO,
                        new JSONObject().put(LocalEventConsts.EVENT_KEY_ACTIVITY, host.getClass().getName()).toString())
                .putExtra(LocalEventConsts.EVENT_KEY_OBJECT_UUID, AdUtils.objectUuid(host, LocalEventConsts.EVENT_ACTIVITY_RESUMED));
        // onReceive is called directly, so the display report is recorded synchronously and can be
        // asserted without idling.
        new NetworkReceiver(AdManager.getInstance()).onReceive(RuntimeEnvironment.getApplication(), resumed);
        assertEquals(1, events.size());
        assertEquals(LocalEventConsts.EVENT_AD_DISPLAYED, events.get(0));
        assertEquals(Advertising.AdType.BANNER.getValue(), eventData.get(0).getInt(LocalEventConsts.EVENT_KEY_AD_TYPE));
        assertEquals(new TracebackFacebookAN().getListenerName(), eventData.get(0).getString(LocalEventConsts.EVENT_KEY_INTEGRATION));

        // Checked first so that the true value afterwards can only come from the tap.
        assertFalse(appClick[0]);
        adView.getChildAt(0).performClick();
        assertTrue(appClick[0]);
        assertEquals(LocalEventConsts.EVENT_AD_CLICKED, events.get(1));
        assertEquals(Advertising.AdType.BANNER.getValue(), eventData.get(1).getInt(LocalEventConsts.EVENT_KEY_AD_TYPE));
        // Exactly two reports: displayed and clicked, nothing extra from the load or the resume.
        assertEquals(2, events.size());
    }
}
