package com.beltebex.two.view.coin;

import com.beltebex.two.constants.Constants;
import com.beltebex.two.utils.CustomSharedPreferences;

/**
 * The coin balance, kept in the int preference Constants.KEY_OF_COIN. Downloading a chapter costs
 * one coin; a watched reward video earns REWARD_COIN_COUNT.
 */
public class CoinUnit {

    // 初始金币数（余额为0时启动也补到这个数）
    public static final int DEFAULT_COIN_COUNT = 50;
    // 看完一个奖励视频得到的金币
    public static final int REWARD_COIN_COUNT = 10;

    /**
     * Takes count coins from the balance. Returns false and takes nothing when the balance is
     * smaller.
     */
    public static boolean subCoins(int count) {
        int coins = CustomSharedPreferences.getInstance().getIntValue(Constants.KEY_OF_COIN);
        if (coins < count) {
            return false;
        }
        CustomSharedPreferences.getInstance().putIntValue(Constants.KEY_OF_COIN, coins - count);
        return true;
    }

    public static void addCoins(int count) {
        int coins = CustomSharedPreferences.getInstance().getIntValue(Constants.KEY_OF_COIN);
        CustomSharedPreferences.getInstance().putIntValue(Constants.KEY_OF_COIN, coins + count);
    }
}
