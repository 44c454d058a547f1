/*
 * Writes time displayed for full-screen ads that have none, then sends the event whether or not
 * the write happened.
 */
package com.dralatec.traceback.core;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class TimeSetHandler
        extends LocalEvent {
    private AdEventTracker tracker;

    TimeSetHandler(AdEventTracker tracker) { this.tracker = tracker; }


    @Override
    public final void onEvent(JSONObject message, Object... args) {
        AdEventTracker tracker = this.tracker;
        try {
            // A missing or non-numeric ad type throws here and skips the time value, but the send
            // below still runs.
            int adType = message.getInt(LocalEventConsts.EVENT_KEY_AD_TYPE);
            boolean notApplicable = (Advertising.AdType.fromInt(adType) == Advertising.AdType.BANNER || Advertising.AdType.fromInt(adType) == Advertising.AdType.NATIVE || Advertising.AdType.fromInt(adType) == Advertising.AdType.NATIVE_HTML);

            if (!message.has(LocalEventConsts.EVENT_KEY_TIME_DISPLAYED)) {

                if (!notApplicable) {

                    // A value that is already present is never replaced. Example: startTime 1000
                    // and timestamp 4000 give 3000.
                    message.put(LocalEventConsts.EVENT_KEY_TIME_DISPLAYED, message.optLong(LocalEventConsts.EVENT_KEY_TIMESTAMP, System.currentTimeMillis()) - tracker.startTime);
                }

            }

        }
        catch (JSONException e) {
            LogUtils.LogError(AdEventTracker.decryptString('\0', 0, 15).intern(), AdEventTracker.decryptString('\0', 382, 48).intern());
        }
        tracker.sendEvent(AdEventTracker.decryptString('\ua3fd', 430, 9).intern(), message);
    }
}
