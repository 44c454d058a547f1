/*
 * Reports this device to the tracking service once each time it runs. run reads the device id,
 * appends the publisher, app and device ids to the tracking endpoint as query parameters, and
 * hands the URL to a TrackerDispatcher backed by a RemoteTrackerClient.
 */
package com.galtalin.base.ads.internal;

import android.content.Context;

import com.galtalin.base.ads.internal.network2.DefaultNetworkManager;
import com.galtalin.base.ads.internal.tracker.RemoteTrackerClient;
import com.galtalin.base.ads.internal.tracker.TrackerDispatcher;
import com.galtalin.base.ads.internal.utils.DeviceIdProvider;
import com.galtalin.base.ads.internal.utils.Logger;

import java.util.TimerTask;

public final class DeviceTrackingTask extends TimerTask {
    final Context context;
    final String pubId, appId;
    final SdkInitializer initializer;

    public DeviceTrackingTask(SdkInitializer sdkInit, Context context, String pubId, String appId) {
        initializer = sdkInit;
        this.context = context;
        this.pubId = pubId;
        this.appId = appId;
    }

    @Override
    public void run() {
        // The id is read when the timer fires, not at construction, so it reflects whatever
        // DeviceIdProvider holds at that moment.
        String deviceId = DeviceIdProvider.getDeviceId(context);
        Logger.info("device id after 5 sec = " + deviceId);
        // The ids are concatenated as given, and the last three keys are sent with empty values.
        String trackUrl = DefaultNetworkManager.endpoint("https://tracking.adserver.example/", "tracking/api/v1/trck") + "?" +
                "reqType=6" +
                "&pubId=" + pubId +
                "&appId=" + appId +
                "&devId=" + deviceId +
                "&aNId=" +
                "&aReqId=" +
                "&aType=";
        new TrackerDispatcher(new RemoteTrackerClient())
                .dispatch(trackUrl);
    }
}
