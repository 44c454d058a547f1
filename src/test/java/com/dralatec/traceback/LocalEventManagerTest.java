/*
 * Checks how LocalEventManager delivers events. Every handler registered under a name is called,
 * one that throws does not stop the others, and a post from a background thread is queued on the
 * main looper rather than run on the posting thread.
 */
package com.dralatec.traceback;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalEventManagerTest {

    @Test
    public void deliversToEveryHandlerEvenAfterOneThrows() {
        final List<Object> seen = new ArrayList<>();
        // Registered first, so its exception must not keep the second handler from running.
        LocalEventManager.register("test.delivery", new LocalEvent() {
            @Override
            public void onEvent(JSONObject data, Object... args) {
                throw new IllegalStateException("broken handler");
            }
        });
        LocalEventManager.register("test.delivery", new LocalEvent() {
            @Override
            public void onEvent(JSONObject data, Object... args) {
                seen.add(data);
                seen.add(getParam(0, args));
                // Only one extra argument is posted, so index 1 is past the end and getParam
                // returns null, as the last assertion expects.
                seen.add(getParam(1, args));
            }
        });
        JSONObject data = new JSONObject();
        LocalEventManager.post("test.delivery", data, "arg");

        assertEquals(3, seen.size());
        assertSame(data, seen.get(0));
        assertEquals("arg", seen.get(1));
        assertEquals(null, seen.get(2));
    }

    @Test
    public void aPostFromAnotherThreadIsDeliveredOnTheMainThread() throws Exception {
        final List<Thread> threads = new ArrayList<>();
        LocalEventManager.register("test.thread", new LocalEvent() {
            @Override
            public void onEvent(JSONObject data, Object... args) {
                threads.add(Thread.currentThread());
            }
        });
        Thread poster = new Thread(new Runnable() {
            @Override
            public void run() {
                LocalEventManager.post("test.thread", new JSONObject());
            }
        });
        poster.start();
        // join guarantees post has returned; the empty list then shows the handler was queued, not
        // called on the poster thread.
        poster.join();
        assertEquals(0, threads.size());

        // Running the paused main looper's queue delivers the event once, on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, threads.size());
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
    }
}
