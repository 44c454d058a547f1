/*
 * Reports each shown Audience Network banner as a general ad-displayed event. The constructor
 * gives IntegrationUtils.setupViewListeners the banner view's class name and this integration's
 * id. It then listens for the integration's displayed event, whose name ends in "/" plus that id,
 * and reposts its data, filled in as a banner display, under the general event.
 */
package com.dralatec.traceback.integrations.facebookan;

import com.facebook.ads.AdView;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.IntegrationUtils;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * See {@link FacebookAnListener}: watches the activities for Audience Network banners and reports
 * each one shown.
 */
final class AdEventSender extends FacebookAnListener {
    /** The id of the banner events that IntegrationUtils posts for this integration. */
    static final String ID = "facebookan.banner";

    AdEventSender() {
        JSONObject descriptor = new JSONObject();
        try {
            // put returns the same object, so the view class and the id go into one descriptor in
            // a single chain.
            descriptor.put("view", AdView.class.getName()).put("id", ID);
        } catch (JSONException e) {
            LogUtils.LogError(ID, "cannot describe the banner view", e);
        }
        IntegrationUtils.setupViewListeners(descriptor);
        // AdClickTracker registers for this same event name, so one banner display is both
        // reported here and has its listener wrapped there.
        LocalEventManager.register(LocalEventConsts.EVENT_INTG_AD_DISPLAYED + "/" + ID, new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... args) {
                LocalEventManager.post(LocalEventConsts.EVENT_AD_DISPLAYED,
                        fillEventData(eventData, Advertising.AdType.BANNER, LocalEventConsts.EVENT_AD_DISPLAYED));
            }
        });
    }
}
