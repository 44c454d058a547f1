/*
 * Reads the display count without changing it and attaches it only when it is above 1, then adds
 * display time and sends the event.
 */
package com.dralatec.traceback.core;

import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;

import org.json.JSONObject;

final class ViewCountHandler
        extends LocalEvent {
    private AdEventTracker tracker;

    ViewCountHandler(AdEventTracker tracker) { this.tracker = tracker; }


    @Override
    public final void onEvent(JSONObject message, Object... args) {
        AdEventTracker tracker = this.tracker;
        String hash = message.optString(LocalEventConsts.EVENT_KEY_AD_HASH, "");

        int displayCount = ((Integer) tracker.displayCounts.get(hash) != null ? ((Integer) tracker.displayCounts.get(hash))
                .intValue() :
                 0);
        // Example: a count of 1 or a missing count adds nothing; 3 is attached.
        if (displayCount > 1) {

            AdEventTracker.guardA = (AdEventTracker.guardB + 121) % 128;
            tracker.putDisplayCount(message);
        }

        tracker.putDisplayTime(message);
        tracker.sendEvent(AdEventTracker.decryptString('\u2648', 626, 13).intern(), message);
    }
}
