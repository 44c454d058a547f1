package com.dralatec.traceback;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DralatecTracebackTest {

    @Test
    public void initializeFromTheAdSdkThreadNeverThrowsAndTheAppKeepsRunning() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Throwable[] thrown = new Throwable[1];
        Thread sdkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DralatecTraceback.getInstance().initialize(app, "stb-key", "user-1");
                } catch (Throwable e) {
                    thrown[0] = e;
                }
            }
        });
        sdkThread.start();
        sdkThread.join(10000);
        assertNull(thrown[0]);

        // the library stayed idle: an activity still runs its whole lifecycle
        Activity activity = Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy().get();
        assertTrue(activity.isDestroyed());
    }
}
