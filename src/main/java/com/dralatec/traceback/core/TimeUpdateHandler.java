/*
 * Sets time displayed on full-screen messages that lack it, measured from the shared startTime,
 * and sends every event.
 */
package com.dralatec.traceback.core;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class TimeUpdateHandler
        extends LocalEvent {
    private AdEventTracker tracker;

    TimeUpdateHandler(AdEventTracker tracker) { this.tracker = tracker; }


    @Override
    public final void onEvent(JSONObject message, Object... args) {
        AdEventTracker tracker = this.tracker;
        try {
            // A bad or missing ad type throws here. The error is logged and the message goes out
            // without a time value.
            int adType = message.getInt(LocalEventConsts.EVENT_KEY_AD_TYPE);
            boolean notApplicable = (Advertising.AdType.fromInt(adType) == Advertising.AdType.BANNER || Advertising.AdType.fromInt(adType) == Advertising.AdType.NATIVE || Advertising.AdType.fromInt(adType) == Advertising.AdType.NATIVE_HTML);

            boolean hasTimeDisplayed = message.has(LocalEventConsts.EVENT_KEY_TIME_DISPLAYED);
            if (!hasTimeDisplayed) {

                AdEventTracker.guardA = (AdEventTracker.guardB + 5) % 128;
                if (!notApplicable) {

                    // Example: a show at 2000 and an update at 7500 give 5500. Without a
                    // timestamp, the current time is used.
                    message.put(LocalEventConsts.EVENT_KEY_TIME_DISPLAYED, message.optLong(LocalEventConsts.EVENT_KEY_TIMESTAMP, System.currentTimeMillis()) - tracker.startTime);
                }

            }

        }
        catch (JSONException e) {
            LogUtils.LogError(AdEventTracker.decryptString('\0', 0, 15).intern(), AdEventTracker.decryptString('\ued53', 258, 51).intern());
        }
        tracker.sendEvent(AdEventTracker.decryptString('\0', 309, 12).intern(), message);
    }
}
