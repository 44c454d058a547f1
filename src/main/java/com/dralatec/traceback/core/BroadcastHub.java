/*
 * Keeps one process-wide wrapper around LocalBroadcastManager, so the intents the library sends
 * and the receivers it registers share one in-app channel. getInstance creates it lazily on first
 * call, and sendBroadcast and registerReceiver pass straight through to the manager.
 */
package com.dralatec.traceback.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/** The library's in-app broadcasts, carried by the support library's LocalBroadcastManager. */
final class BroadcastHub {
    private static BroadcastHub instance;
    private final LocalBroadcastManager manager;

    private BroadcastHub(Context context) {
        manager = LocalBroadcastManager.getInstance(context);
    }

    static synchronized BroadcastHub getInstance(Context context) {
        // The application context is used, not the caller's, so the static instance does not keep
        // an activity alive.
        if (instance == null) instance = new BroadcastHub(context.getApplicationContext());
        return instance;
    }

    void sendBroadcast(Intent intent) {
        manager.sendBroadcast(intent);
    }

    void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }
}
