/*
 * Stamps time displayed (timestamp minus startTime) on full-screen ads that lack it, then always
 * sends the event.
 */
package com.dralatec.traceback.core;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class TimeDisplayedHandler
        extends LocalEvent {
    private AdEventTracker tracker;

    TimeDisplayedHandler(AdEventTracker tracker) { this.tracker = tracker; }


    @Override
    public final void onEvent(JSONObject message, Object... args) {
        AdEventTracker tracker = this.tracker;
        try {
            // If the ad type is missing or not numeric, getInt throws; the error is logged with no
            // value added, and the event is still sent.
            int adType = message.getInt(LocalEventConsts.EVENT_KEY_AD_TYPE);
            boolean notApplicable = (Advertising.AdType.fromInt(adType) == Advertising.AdType.BANNER || Advertising.AdType.fromInt(adType) == Advertising.AdType.NATIVE || Advertising.AdType.fromInt(adType) == Advertising.AdType.NATIVE_HTML);

            if (!message.has(LocalEventConsts.EVENT_KEY_TIME_DISPLAYED)) {

                AdEventTracker.guardA = (AdEventTracker.guardB + 109) % 128;
                if (!notApplicable) {

                    AdEventTracker.guardA = (AdEventTracker.guardB + 61) % 128;
                    // Example: startTime 5000 and an event timestamp of 9200 give 4200. A missing
                    // timestamp falls back to now.
                    message.put(LocalEventConsts.EVENT_KEY_TIME_DISPLAYED, message.optLong(LocalEventConsts.EVENT_KEY_TIMESTAMP, System.currentTimeMillis()) - tracker.startTime);
                }

            }

        }
        catch (JSONException e) {
            LogUtils.LogError(AdEventTracker.decryptString('\0', 0, 15).intern(), AdEventTracker.decryptString('\u1923', 321, 50).intern());
        }
        tracker.sendEvent(AdEventTracker.decryptString('\0', 371, 11).intern(), message);
    }
}
