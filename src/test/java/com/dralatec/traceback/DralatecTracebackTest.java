/*
 * Starts the ad SDK the way the app does, against a StubServer, and waits until the
 * DralatecTraceback library logs a failed task. It then checks the log shows the init key from the
 * server. Finally it shows that an activity can still complete its full lifecycle afterwards.
 */
package com.dralatec.traceback;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.galtalin.base.ads.internal.SdkInitializer;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DralatecTracebackTest {

    @Test
    public void theSdkStartHandsTheInitKeyToTheLibraryWhoseFailureNeverReachesTheApp() {
        StubServer server = TestSupport.startServer();
        try {
            // as BaseApplication starts the SDK; the server's init answer carries "stb": {"stbk": "stb-key-1"}
            Application app = RuntimeEnvironment.getApplication();
            SdkInitializer.start(app, app.getString(R.string.xm_app_id), app.getString(R.string.xm_pub_id));
            // Polls the captured log until an entry whose tag starts with the DralatecTraceback
            // class name has a message starting with "task failed".
            TestSupport.waitUntil(() -> logged(DralatecTraceback.class.getName(), "task failed"));
            assertTrue(logged("galtalin", "GaltalinTraceback : stb =stb-key-1"));
        } finally {
            server.stop();
        }

        // the library stayed idle: an activity still runs its whole lifecycle
        Activity activity = Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy().get();
        assertTrue(activity.isDestroyed());
    }

    /**
     * True when any captured log entry has a tag starting with tag and a message starting with
     * text, so "galtalin" matches every tag with that prefix.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith(tag) && item.msg.startsWith(text)) return true;
        }
        return false;
    }
}
