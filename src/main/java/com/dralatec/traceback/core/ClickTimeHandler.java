package com.dralatec.traceback.core;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a click through handleClick, stamps time displayed on full-screen ads that have none,
 * and always sends the event.
 */
final class ClickTimeHandler
        extends LocalEvent {
    private AdEventTracker tracker;

    ClickTimeHandler(AdEventTracker tracker) { this.tracker = tracker; }


    @Override
    public final void onEvent(JSONObject message, Object... args) {
        AdEventTracker tracker = this.tracker;
        AdEventTracker.handleClick(message);
        try {
            // If the ad type is missing or not numeric, getInt throws and the time stamp is
            // skipped, but the event is still sent below.
            int adType = message.getInt(LocalEventConsts.EVENT_KEY_AD_TYPE);
            boolean notApplicable = (Advertising.AdType.fromInt(adType) == Advertising.AdType.BANNER || Advertising.AdType.fromInt(adType) == Advertising.AdType.NATIVE || Advertising.AdType.fromInt(adType) == Advertising.AdType.NATIVE_HTML);

            boolean hasTimeDisplayed = message.has(LocalEventConsts.EVENT_KEY_TIME_DISPLAYED);
            if (!hasTimeDisplayed) {

                if (!notApplicable) {

                    AdEventTracker.guardB = (AdEventTracker.guardA + 59) % 128;
                    // Example: startTime 20000 and an event timestamp of 26500 give 6500.
                    message.put(LocalEventConsts.EVENT_KEY_TIME_DISPLAYED, message.optLong(LocalEventConsts.EVENT_KEY_TIMESTAMP, System.currentTimeMillis()) - tracker.startTime);
                }

            }

        }
        catch (JSONException e) {
            LogUtils.LogError(AdEventTracker.decryptString('\0', 0, 15).intern(), AdEventTracker.decryptString('\0', 130, 50).intern());
        }
        // Uses the same origin entry as the redirect branch of RedirectHandler.
        tracker.sendEvent(AdEventTracker.decryptString('\u6c4b', 180, 11).intern(), message);
    }
}
