/*
 * Checks how AdEventTracker.fillAdvertiserId writes an advertiser id and its type into an ad
 * event's JSON, choosing between a store link and a final web URL.
 */
package com.dralatec.traceback.core;

import android.app.Application;
import static org.junit.Assert.assertEquals;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEventConsts;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdEventTrackerTest {

    @Test
    public void advertiserIdIsTheStorePackageOrElseTheDomainOfTheFinalUrl() throws Exception {
        JSONObject storeAd = new JSONObject()
                .put(LocalEventConsts.EVENT_KEY_DESTINATION_URL, "market://details?id=com.example.game");
        AdEventTracker.fillAdvertiserId(storeAd);
        assertEquals("com.example.game", storeAd.getString(LocalEventConsts.EVENT_KEY_ADVERTISER_ID));
        assertEquals(Advertising.AdvertiserIdType.PACKAGE_NAME.getValue(), storeAd.getInt(LocalEventConsts.EVENT_KEY_ADVERTISER_ID_TYPE));

        JSONObject webAd = new JSONObject()
                .put(LocalEventConsts.EVENT_KEY_FINAL_URL, "https://shop.example.com/offer?x=1")
                .put(LocalEventConsts.EVENT_KEY_DESTINATION_URL, "market://details?id=com.example.other");
        AdEventTracker.fillAdvertiserId(webAd);
        assertEquals("shop.example.com", webAd.getString(LocalEventConsts.EVENT_KEY_ADVERTISER_ID));
        assertEquals(Advertising.AdvertiserIdType.DOMAIN.getValue(), webAd.getInt(LocalEventConsts.EVENT_KEY_ADVERTISER_ID_TYPE));
    }
}
