/*
 * Static wrapper over android.util.Log with one fixed tag. d, debug and log all write at debug
 * level, w, warn and warning at warn, e and error at error, and info at info. A caller may use any
 * of the names for a level with the same result.
 */
package com.galtalin.base.ads.internal.utils;

import android.util.Log;

/**
 * The SDK's log, under the tag "galtalin". The short and long names of each level are the same.
 */
public final class Logger {
    /**
     * Filtering the log by this tag shows all of the SDK's output.
     */
    private static final String TAG = "galtalin";

    private Logger() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String message, Throwable throwable) {
        Log.d(TAG, message, throwable);
    }

    /**
     * Despite the name this is debug level, so it is hidden wherever debug output is filtered out.
     */
    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String message, Throwable throwable) {
        Log.d(TAG, message, throwable);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void w(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void warning(String message) {
        Log.w(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
