/*
 * Reports clicks on Smaato video ads, which open their landing pages. The constructor gives
 * IntegrationUtils.setupViewListeners the video view's class name and the id "vast". It then
 * listens for the integration click event named with that id and reposts it as the general
 * ad-clicked event, marked as an interstitial and filled with the video view's click-through
 * details.
 */
package com.dralatec.traceback.integrations.smaato;

import com.smaato.soma.video.VASTView;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.IntegrationUtils;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * See {@link SmaatoIntegration}: reports a click on a video ad, which opens its landing page, with
 * the video's click-through details.
 */
final class LandingPageHandler extends SmaatoIntegration {
    private static final String ID = "vast";

    LandingPageHandler() {
        JSONObject descriptor = new JSONObject();
        try {
            descriptor.put("view", VASTView.class.getName()).put("id", ID);
        } catch (JSONException e) {
            LogUtils.LogError(TAG, "cannot describe the video view", e);
        }
        IntegrationUtils.setupViewListeners(descriptor);
        LocalEventManager.register(LocalEventConsts.EVENT_INTG_AD_CLICKED + "/" + ID, new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... args) {
                // The event argument at index 1 is cast to the video view whose details go into
                // the reposted data.
                VASTView vastView = (VASTView) getParam(1, args);
                LocalEventManager.post(LocalEventConsts.EVENT_AD_CLICKED,
                        fillVastDetails(eventData, Advertising.AdType.INTERSTITIAL, vastView));
            }
        });
    }
}
