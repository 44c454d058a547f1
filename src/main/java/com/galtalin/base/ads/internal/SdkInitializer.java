/*
 * Starts the SDK and handles its init response. start saves the app and publisher ids, sends the
 * init request with a new instance's initCallback, and schedules one DeviceTrackingTask run five
 * seconds later on a daemon timer. On success, initCallback starts a background thread that reads
 * the advertising id and, when the response carries a non-empty stb key, initializes
 * DralatecTraceback. It then goes through the returned network list by name. The instance's
 * context must be set before the request, since the callback's thread reads it.
 */
package com.galtalin.base.ads.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.dralatec.traceback.DralatecTraceback;
import com.galtalin.base.ads.internal.network.InitListener;
import com.galtalin.base.ads.internal.network.AdNetworkList;
import com.galtalin.base.ads.internal.network.ServerResponse;
import com.galtalin.base.ads.internal.network.StbInfo;
import com.galtalin.base.ads.internal.network.StringPair;
import com.galtalin.base.ads.internal.network2.DefaultNetworkManager;
import com.galtalin.base.ads.internal.response.AdNetwork;
import com.galtalin.base.ads.internal.response.NetworkParam;
import com.galtalin.base.ads.internal.utils.AdvertisingInfo;
import com.galtalin.base.ads.internal.utils.DeviceIdProvider;
import com.galtalin.base.ads.internal.utils.Logger;
import com.galtalin.base.ads.internal.utils.TracebackTag;
import com.galtalin.base.ads.XmErrorCode;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class SdkInitializer {

    /**
     * Starts the SDK: stores the publisher and app ids that ad requests carry, fetches the init
     * configuration, and five seconds later reports the device once.
     */
    public static void start(Context context, String appId, String pubId) {
        // The ids are written to DeviceIdProvider's preferences before any request; apply updates
        // memory at once and writes to disk in the background.
        DeviceIdProvider.prefs(context).edit().putString(DeviceIdProvider.KEY_APP_ID, appId)
                .putString(DeviceIdProvider.KEY_PUB_ID, pubId).apply();
        SdkInitializer sdk = new SdkInitializer();
        // Set before fetchAds so the init callback's thread finds a context.
        sdk.context = context;
        StringPair.Builder ids = new StringPair.Builder();
        // The pair carries the app id first and the publisher id second.
        ids.first = appId;
        ids.second = pubId;
        new DefaultNetworkManager().fetchAds(new StringPair(ids, (byte) 0), sdk.initCallback);
        // A daemon timer, so its thread does not keep the process alive.
        final Timer timer = new Timer(true);
        final TimerTask trackingTask = new DeviceTrackingTask(sdk, context, pubId, appId);
        // The wrapper runs the tracking task once after 5000 ms and cancels the timer in finally,
        // so the timer thread ends even if tracking throws.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    trackingTask.run();
                } finally {
                    timer.cancel();
                }
            }
        }, 5000);
    }

    public Context context;
    public InitListener initCallback = new InitListener() {
        @Override
        public void onSuccess(ServerResponse initResponse) {
            Logger.info("Init :: success");
            // A null response only logs a warning; nothing else is started.
            if (initResponse != null) {
                final StbInfo stbInfo = initResponse.stbInfo;

                //initialize Dralatec Traceback
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The advertising id is read inside this thread rather than on the thread
                        // running onSuccess.
                        String userId = AdvertisingInfo.getAdvertisingId(context);
                        // Traceback is started only when stbInfo and a non-empty stbKey are
                        // present; otherwise the thread ends after reading the id.
                        if (stbInfo != null && stbInfo.stbKey != null && !stbInfo.stbKey.isEmpty()) {
                            TracebackTag traceback = new TracebackTag();
                            Context appContext = context;
                            String stbKey = stbInfo.stbKey;


                            Logger.info(traceback.tag + " : stb =" + stbKey + " user id = " + userId);
                            // The context's runtime type picks the initialize overload. Any other
                            // Context type is logged at debug level and skipped.
                            if (appContext instanceof Application) {
                                DralatecTraceback.getInstance()
                                        .initialize((Application) appContext, stbKey, userId);
                            } else if (appContext instanceof Activity) {
                                DralatecTraceback.getInstance()
                                        .initialize((Activity) appContext, stbKey, userId);
                            } else {
                                Log.d(traceback.tag, " : invalid instantiation, pass activity or application context");
                            }
                        }
                    }
                }).start();


                AdNetworkList networkList = initResponse.networkList;
                if (networkList != null) {
                    if (networkList.networks != null) {
                        for (AdNetwork adNetwork : networkList.networks) {
                            List<NetworkParam> userInfoParams = adNetwork.userInfo.params;

                            // Names other than the three cases fall to the empty default.
                            switch (adNetwork.name) {
                                case "inmobi":
                                    break;

                                case "applovin":
                                    Logger.info("Initializing AppLovin SDK");
                                    // Look for the SDK key among the network params
                                    final Iterator<NetworkParam> iterator2 = userInfoParams.iterator();

                                    // The loop stops at the first param named aNAppId or at the
                                    // end of the list.
                                    while (true) {
                                        if (iterator2.hasNext()) {
                                            if (iterator2.next().param.equals("aNAppId")) {
                                                break;
                                            }
                                            continue;
                                        } else {
                                            break;
                                        }
                                    }
                                    break;

                                case "adcolony":
                                    // Each param is matched by name against the three keys; any
                                    // other name hits the empty default.
                                    for (NetworkParam param : userInfoParams) {
                                        switch (param.param) {
                                            case "aNAppId":
                                                break;
                                            case "video_zone_id":
                                                break;
                                            case "rewarded_video_zone_id":
                                                break;
                                            default:
                                        }
                                    }
                                    break;

                                default:
                            }
                        }
                    }
                }
            } else {
                Logger.warning("init response is null");
            }
        }

        @Override
        public void onError(XmErrorCode error) {
            // Failure only logs the error code; no retry is made.
            Logger.warning("Init :: failure - " + error.toString());

        }
    };

    /**
     * Reads the advertising id on a new thread into a one-slot array, then returns the slot's
     * current value without waiting for that thread.
     */
    public final String getUserId(final Context context) {
        final String[] userId = new String[1];

        new Thread(new Runnable() {
            @Override
            public void run() {
                userId[0] = AdvertisingInfo.getAdvertisingId(context);
            }
        }).start();

        return userId[0];
    }
}
