/*
 * For a close event, adds display time and the advertiser id, moves the timestamp 5 ms later, and
 * sends the event through DelayedSendRunnable on a Handler 5 ms later. The delay lets work posted
 * to the same thread run before this send.
 */
package com.dralatec.traceback.core;

import android.os.Handler;

import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONException;
import org.json.JSONObject;

final class CloseDelayHandler
        extends LocalEvent {
    private AdEventTracker tracker;

    CloseDelayHandler(AdEventTracker tracker) { this.tracker = tracker; }


    @Override
    public final void onEvent(JSONObject message, Object... args) {
        AdEventTracker tracker = this.tracker;
        tracker.putDisplayTime(message);

        AdEventTracker.fillAdvertiserId(message);

        try {
            if (message.has(LocalEventConsts.EVENT_KEY_TIMESTAMP)) {

                long time = message.optLong(LocalEventConsts.EVENT_KEY_TIMESTAMP);
                // The timestamp moves forward by the same 5 ms as the posting delay. An event
                // without a timestamp is left as it is.
                time += 5L;
                message.put(LocalEventConsts.EVENT_KEY_TIMESTAMP, time);
            }

        }
        catch (JSONException e) {
            LogUtils.LogError(AdEventTracker.decryptString('\0', 0, 15).intern(), AdEventTracker.decryptString('\u3d55', 85, 23).intern(), e);
        }

        // new Handler() binds to the calling thread's Looper, so onEvent must run on a thread that
        // has one, and the send runs on that same thread.
        Handler handler = new Handler();
        // The same message object is handed over, so any change made to it before the runnable
        // runs is sent as well.
        handler.postDelayed(new DelayedSendRunnable(tracker, message), 5L);
    }

    // Sends the event under a name decoded at run time.
    static final class DelayedSendRunnable
            extends SafeRunnable {
        private static long seed = 5870853805209141765L;

        private final AdEventTracker owner;
        private final JSONObject event;

        DelayedSendRunnable(AdEventTracker owner, JSONObject event) {
            this.owner = owner;
            this.event = event;
        }

        @Override
        public final void safeRun() {
            char[] jv_input = ""
                    .toCharArray();
            // Permutes the input with seed. Each character from index 4 onward is then XORed with
            // one of the first four characters (index mod 4) and with (index - 4) * seed, and the
            // first four characters are dropped.
            char[] jv_output = CharPermuter.permute(seed, jv_input);
            int jv_i = 4;
            for (; jv_i < jv_output.length; jv_i++) {
                jv_output[jv_i] = (char) (
                        jv_output[jv_i] ^ jv_output[jv_i % 4] ^ (jv_i - 4) * seed);
            }
            String jv_trimmed = new String(jv_output, 4, jv_output.length - 4);
            this.owner.sendEvent(jv_trimmed.intern(), this.event);
        }
    }
}
