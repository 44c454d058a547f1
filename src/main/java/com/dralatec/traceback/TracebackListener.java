package com.dralatec.traceback;

import android.content.Context;

/** An integration with an ad SDK, loaded by name when the library starts. */
public interface TracebackListener {
    void initialize(Context context);

    String getListenerName();

    String getListenerVersion();

    String getSdkVersion();

    String getMinSdkVersion();

    String getMaxSdkVersion();

    void shutdown();
}
