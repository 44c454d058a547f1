package com.dralatec.traceback;

import android.app.Activity;
import android.app.Application;

import com.dralatec.traceback.core.AdManager;

/**
 * The library's entry point, started by the ad SDK with its key and the user's id. A failure while
 * starting is logged and never thrown into the caller.
 */
public final class DralatecTraceback {
    private static final DralatecTraceback instance = new DralatecTraceback();

    private DralatecTraceback() {
    }

    public static DralatecTraceback getInstance() {
        return instance;
    }

    public void initialize(Application application, String key, String userId) {
        start(application, null, key, userId);
    }

    public void initialize(Activity activity, String key, String userId) {
        start(null, activity, key, userId);
    }

    private void start(final Application application, final Activity activity, final String key, final String userId) {
        new SafeRunnable() {
            @Override
            public void safeRun() {
                AdManager.getInstance().start(application != null ? application : activity.getApplication(), activity, key, userId);
            }
        }.run();
    }
}
