package com.beltebex.two.view.coin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.utils.CustomSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GetCoinActivityTest {

    private static int coins() {
        return CustomSharedPreferences.getInstance().getIntValue(Constants.KEY_OF_COIN);
    }

    @Test
    public void aWatchedVideoEarnsCoinsAndNoVideoEarnsNone() {
        CustomSharedPreferences.getInstance().putIntValue(Constants.KEY_OF_COIN, 4);
        try (ActivityController<GetCoinActivity> controller = Robolectric.buildActivity(GetCoinActivity.class).setup()) {
            GetCoinActivity activity = controller.get();
            TextView count = (TextView) activity.findViewById(R.id.coin_count);
            assertEquals(activity.getString(R.string.me_coin_num, 4), count.getText().toString());

            // The bundled ad SDK has no video to give here.
            activity.findViewById(R.id.watch_video).performClick();
            TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(activity.getString(R.string.get_coin_no_video), ShadowToast.getTextOfLatestToast());
            assertEquals(4, coins());

            activity.onRwdVideoComplete("video", null);
            assertEquals(4 + CoinUnit.REWARD_COIN_COUNT, coins());
            assertEquals(activity.getString(R.string.me_coin_num, coins()), count.getText().toString());
        }
    }

    @Test
    public void coinsAreSpentOnlyWhenTheBalanceCoversThem() {
        CustomSharedPreferences.getInstance().putIntValue(Constants.KEY_OF_COIN, 3);
        assertFalse(CoinUnit.subCoins(4));
        assertEquals(3, coins());
        assertTrue(CoinUnit.subCoins(3));
        assertEquals(0, coins());
    }
}
