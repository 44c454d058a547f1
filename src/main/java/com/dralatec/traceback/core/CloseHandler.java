/*
 * In safe mode, a close for a hash that is not marked shown first builds a show, unless the
 * previous close came within 2000 ms. The handler then adds display time and the advertiser id,
 * tells the listener, sends the event, and clears the shown state.
 */
package com.dralatec.traceback.core;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;

import org.json.JSONObject;

final class CloseHandler
        extends LocalEvent {
    private AdEventTracker tracker;

    CloseHandler(AdEventTracker tracker) { this.tracker = tracker; }


    @Override
    public final void onEvent(JSONObject message, Object... args) {
        AdEventTracker tracker = this.tracker;
        String hash = message.optString(LocalEventConsts.EVENT_KEY_AD_HASH, "");

        if (message.optBoolean(LocalEventConsts.EVENT_KEY_USE_SAFE_MODE)) {

            if (!tracker.shownHashes.contains(hash)) {

                long timestamp = message.optLong(LocalEventConsts.EVENT_KEY_TIMESTAMP, System.currentTimeMillis());
                // Example: lastClosedTime 10000 and a close at 11500 give 1500, which is not above
                // 2000, so no show is built.
                if (timestamp - tracker.lastClosedTime > 2000L) {

                    tracker.onAdShown(AdUtils.toRecord(message));
                }

            }

        }

        tracker.putDisplayTime(message);
        AdEventTracker.fillAdvertiserId(message);

        if (tracker.listener != null) {

            tracker.listener.adClosed(message.optString(LocalEventConsts.EVENT_KEY_INTEGRATION),
                    Advertising.AdType.fromInt(message.optInt(LocalEventConsts.EVENT_KEY_AD_TYPE)));
        }

        tracker.sendEvent(AdEventTracker.decryptString('\u5f8b', 604, 9).intern(), message);

        // Removing the hash only after sending lets the next show of the same ad be recorded. The
        // close time saved below gates the next safe-mode show.
        tracker.shownHashes.remove(hash);
        tracker.lastClosedTime = message.optLong(LocalEventConsts.EVENT_KEY_TIMESTAMP, System.currentTimeMillis());
    }
}
