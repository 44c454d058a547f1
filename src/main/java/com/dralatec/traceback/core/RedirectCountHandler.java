/*
 * Counts a display only when DisplayHandler has not flagged the hash. The count is attached once
 * it is above 1, then display time and the advertiser id are added and the event is sent.
 */
package com.dralatec.traceback.core;

import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;

import org.json.JSONObject;

final class RedirectCountHandler
        extends LocalEvent {
    private AdEventTracker tracker;

    RedirectCountHandler(AdEventTracker tracker) { this.tracker = tracker; }


    @Override
    public final void onEvent(JSONObject message, Object... args) {
        AdEventTracker tracker = this.tracker;
        String hash = message.optString(LocalEventConsts.EVENT_KEY_AD_HASH, "");

        // A missing flag counts as false. Example: with no earlier display the count goes from 0
        // to 1 and nothing is attached; after DisplayHandler ran, the count stays unchanged.
        if (tracker.redirectFlags.get(hash) == null ||
            !((Boolean) tracker.redirectFlags.get(hash)).booleanValue()) {

            tracker.displayCounts.put(hash, Integer.valueOf(((Integer) tracker.displayCounts.get(hash) != null ? ((Integer) tracker.displayCounts.get(hash))
                    .intValue() :
                     0) + 1));
        }

        int count = ((Integer) tracker.displayCounts.get(hash) != null ? ((Integer) tracker.displayCounts.get(hash))
                .intValue() :
                 0);

        if (count > 1) {

            AdEventTracker.guardA = (AdEventTracker.guardB + 125) % 128;
            tracker.putDisplayCount(message);
        }

        tracker.putDisplayTime(message);
        AdEventTracker.fillAdvertiserId(message);

        tracker.sendEvent(AdEventTracker.decryptString('\ub0ba', 639, 15).intern(), message);
    }
}
