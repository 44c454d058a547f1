/*
 * Checks Tab 1's banner ad slot in two hosts built one after the other. With ads turned on, the
 * slot is visible and an ad view eventually loads into it. With show_ads set to 0, a fresh
 * fragment hides the slot and holds no ad view. The first host is destroyed before the second is
 * made, and tearDown destroys the one left, so each test must assign host.
 */
package com.beltebex.two.view.tab1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.utils.CustomSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import stubserver.StubServer;

/** Tab 1's banner under its pages. */
@RunWith(RobolectricTestRunner.class)
public class Tab1FragmentTest {

    private StubServer server;
    private ActivityController<AppCompatActivity> host;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Only the host still held is torn down here.
        host.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void theBannerShowsTheNetworksAdWhenAdsAreOnAndIsGoneOtherwise() {
        // Sets show_ads to 5 and stores the ad SDK's app and publisher ids before the fragment
        // reads them.
        Tab1TestSupport.adsOn();
        Tab1Fragment tab1 = Tab1Fragment.newInstance();
        host = Tab1TestSupport.host(tab1);
        View banner = tab1.getView().findViewById(R.id.xm_banner_ad_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
        TestSupport.waitUntil(() -> Tab1TestSupport.findAd(banner) != null);

        // Destroys the first host before the setting changes, so only the new fragment reads
        // show_ads 0.
        host.pause().stop().destroy();
        CustomSharedPreferences.getInstance().putIntValue(Constants.KEY_OF_SHOW_ADS, 0);
        tab1 = Tab1Fragment.newInstance();
        host = Tab1TestSupport.host(tab1);
        assertEquals(View.GONE, tab1.getView().findViewById(R.id.xm_banner_ad_view).getVisibility());
        // Beyond being hidden, the slot must hold no view showing "Ad".
        assertNull(Tab1TestSupport.findAd(tab1.getView().findViewById(R.id.xm_banner_ad_view)));
    }
}
