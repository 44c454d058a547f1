/*
 * Checks how the coin screen rewards a video ad and how coins are spent. Each test starts with a
 * balance of 4 and a fresh stub server that the ad network code is pointed at. A watched ad adds
 * the reward only after the ad screen is closed. An ad request the server refuses leaves the
 * balance unchanged and shows a toast. Spending is refused when the amount is larger than the
 * balance.
 */
package com.beltebex.two.view.coin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.facebook.ads.StandInAdActivity;
import com.galtalin.base.ads.internal.network2.DefaultNetworkManager;
import com.galtalin.base.ads.internal.utils.DeviceIdProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GetCoinActivityTest {

    private StubServer server;

    /** The bundled ad SDK started against the replacement server, as the app's start does. */
    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // Ad requests made during the test go to this server's base URL instead of the default
        // one.
        DefaultNetworkManager.serverBase = server.baseUrl();
        // commit() writes synchronously, so the app and publisher ids are stored before any
        // activity asks for them.
        DeviceIdProvider.prefs(RuntimeEnvironment.getApplication()).edit()
                .putString(DeviceIdProvider.KEY_APP_ID, "app1").putString(DeviceIdProvider.KEY_PUB_ID, "pub1").commit();
        // Every assertion in this class compares against this starting balance of 4.
        CustomSharedPreferences.getInstance().putIntValue(Constants.KEY_OF_COIN, 4);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static int coins() {
        return CustomSharedPreferences.getInstance().getIntValue(Constants.KEY_OF_COIN);
    }

    @Test
    public void aWatchedVideoEarnsCoins() {
        try (ActivityController<GetCoinActivity> controller = Robolectric.buildActivity(GetCoinActivity.class).setup()) {
            GetCoinActivity activity = controller.get();
            activity.findViewById(R.id.watch_video).performClick();
            ActivityController<StandInAdActivity> video = TestSupport.adScreen();
            // The ad screen is still open, so nothing has been credited yet: the reward arrives
            // only when the ad is closed.
            assertEquals(4, coins());

            TestSupport.closeAd(video);
            // The credit comes asynchronously, so the test polls. For example, with a reward of n
            // the balance must reach 4 + n.
            TestSupport.waitUntil(() -> coins() == 4 + CoinUnit.REWARD_COIN_COUNT);
            // The label is built from the same format string and the new balance, which shows that
            // the screen refreshed its count after the reward.
            assertEquals(activity.getString(R.string.me_coin_num, coins()),
                    ((TextView) activity.findViewById(R.id.coin_count)).getText().toString());
        }
    }

    @Test
    public void withoutAVideoNoCoinsAreGiven() {
        // This must be set before the activity is built, so the first ad request already gets no
        // fill.
        server.settings().getAsJsonObject("ads").addProperty("no_fill", true);
        try (ActivityController<GetCoinActivity> controller = Robolectric.buildActivity(GetCoinActivity.class).setup()) {
            GetCoinActivity activity = controller.get();
            activity.findViewById(R.id.watch_video).performClick();
            TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(activity.getString(R.string.get_coin_no_video), ShadowToast.getTextOfLatestToast());
            assertEquals(4, coins());
        }
    }

    @Test
    public void coinsAreSpentOnlyWhenTheBalanceCoversThem() {
        // Asking for 5 against a balance of 4 fails and leaves the balance at 4. Asking for
        // exactly 4 succeeds and leaves 0, so an amount equal to the balance is allowed.
        assertFalse(CoinUnit.subCoins(5));
        assertEquals(4, coins());
        assertTrue(CoinUnit.subCoins(4));
        assertEquals(0, coins());
    }
}
