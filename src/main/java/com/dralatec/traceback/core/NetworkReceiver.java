package com.dralatec.traceback.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that hands each received intent to AdUtils.handleIntent. onReceive reads
 * neither the context nor the stored manager.
 */
final class NetworkReceiver extends BroadcastReceiver {
    private AdManager manager;

    NetworkReceiver(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        AdUtils.handleIntent(intent);
    }
}
