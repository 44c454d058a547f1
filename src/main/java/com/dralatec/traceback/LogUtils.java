package com.dralatec.traceback;

import android.util.Log;

/** The library's logging. */
public final class LogUtils {
    private static final String TAG = "DralatecTraceback";

    private LogUtils() {
    }

    public static void LogDebug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void LogError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void LogError(String tag, String message, Throwable e) {
        Log.e(tag, String.valueOf(message), e);
    }

    public static void ExtLogError(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
