/*
 * Handles redirects and click-throughs. A non-redirect increments the hash's click count. Every
 * event gets the advertiser id and the click package, and full-screen ads get time displayed. A
 * click count above 1 is attached. In safe mode, a full-screen ad that is not marked shown gets a
 * show built from the message as it arrived. isRedirect selects which of two origins is used for
 * sending.
 */
package com.dralatec.traceback.core;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class RedirectHandler
    extends LocalEvent {
    private AdEventTracker tracker;

    RedirectHandler(AdEventTracker tracker) { this.tracker = tracker; }


    @Override
    public final void onEvent(JSONObject message, Object... args) {
        AdEventTracker tracker = this.tracker;
        String origin;

        // Built before the fields below are added, so any show built from it rests on the message
        // as it arrived.
        JSONObject eventEvent = AdUtils.toRecord(message);
        String hash = message.optString(LocalEventConsts.EVENT_KEY_AD_HASH, "");
        boolean isRedirect = message.optBoolean(LocalEventConsts.EVENT_KEY_IS_REDIRECT);

        if (!isRedirect) {

            AdEventTracker.guardB = (AdEventTracker.guardA + 33) % 128;
            // A missing count is treated as 0. onAdShown sets it back to 0 on each accepted show.
            int count = (tracker.clickCounts.get(hash) != null ? ((Integer) tracker.clickCounts.get(hash))
                    .intValue() :
                     0);
            tracker.clickCounts.put(hash, Integer.valueOf(count + 1));
        }

        AdEventTracker.fillAdvertiserId(message);

        AdEventTracker.handleClick(message);

        // Stays false when getInt throws, so the safe-mode show below is skipped as well.
        boolean fullScreen = false;
        try {
            int adType = message.getInt(LocalEventConsts.EVENT_KEY_AD_TYPE);
            fullScreen = (Advertising.AdType.fromInt(adType) != Advertising.AdType.BANNER && Advertising.AdType.fromInt(adType) != Advertising.AdType.NATIVE && Advertising.AdType.fromInt(adType) != Advertising.AdType.NATIVE_HTML);
            if (!message.has(LocalEventConsts.EVENT_KEY_TIME_DISPLAYED) && fullScreen) {

                AdEventTracker.guardA = (AdEventTracker.guardB + 77) % 128;
                message.put(LocalEventConsts.EVENT_KEY_TIME_DISPLAYED, message.optLong(LocalEventConsts.EVENT_KEY_TIMESTAMP, System.currentTimeMillis()) - tracker.startTime);
            }

            if (!isRedirect) {

                AdEventTracker.guardB = (AdEventTracker.guardA + 37) % 128;
                // The count was just stored for non-redirects, so the unboxing has a value.
                // Example: the first click gives 1 and nothing is attached; the third attaches 3.
                if (((Integer) tracker.clickCounts.get(hash)).intValue() > 1) {

                    message.put(AdEventTracker.decryptString('\0', 191, 8).intern(), tracker.clickCounts.get(hash));
                }
            }
        }
        catch (JSONException e) {
            LogUtils.LogError(AdEventTracker.decryptString('\0', 0, 15).intern(), AdEventTracker.decryptString('\u3670', 199, 49).intern());
        }

        if (message.optBoolean(LocalEventConsts.EVENT_KEY_USE_SAFE_MODE)) {

            AdEventTracker.guardB = (AdEventTracker.guardA + 55) % 128;
            if (fullScreen) {

                AdEventTracker.guardA = (AdEventTracker.guardB + 79) % 128;
                if (!tracker.shownHashes.contains(hash)) {

                    tracker.onAdShown(eventEvent);
                }

            }

        }

        if (isRedirect) {
            AdEventTracker.guardB = (AdEventTracker.guardA + 5) % 128;
            // This origin entry is shared with ClickTimeHandler.
            origin = AdEventTracker.decryptString('\u6c4b', 180, 11).intern();
        }
        else {
            origin = AdEventTracker.decryptString('\0', 248, 10).intern();
        }


        tracker.sendEvent(origin, message);
    }
}
