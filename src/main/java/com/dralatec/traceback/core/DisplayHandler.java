/*
 * Counts one display for the hash and flags it so RedirectCountHandler does not count it again.
 * The count is attached from the second display on, then display time is added and the event is
 * sent.
 */
package com.dralatec.traceback.core;

import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;

import org.json.JSONObject;

final class DisplayHandler
        extends LocalEvent {
    private AdEventTracker tracker;

    DisplayHandler(AdEventTracker tracker) { this.tracker = tracker; }


    @Override
    public final void onEvent(JSONObject message, Object... args) {
        String hash = message.optString(LocalEventConsts.EVENT_KEY_AD_HASH, "");

        AdEventTracker tracker = this.tracker;
        tracker.redirectFlags.put(hash, Boolean.valueOf(true));
        tracker.displayCounts.put(hash, Integer.valueOf(((Integer) tracker.displayCounts.get(hash) != null ? ((Integer) tracker.displayCounts.get(hash))
                .intValue() :
                 0) + 1));
        int counter = ((Integer) tracker.displayCounts.get(hash) != null ? ((Integer) tracker.displayCounts.get(hash))
                .intValue() :
                 0);
        // The first display gives 1 and nothing is attached; the second gives 2, which
        // putDisplayCount writes.
        if (counter > 1) {

            tracker.putDisplayCount(message);
        }

        tracker.putDisplayTime(message);

        tracker.sendEvent(AdEventTracker.decryptString('\0', 613, 13).intern(), message);
    }
}
