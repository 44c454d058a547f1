/*
 * Holds one report of ad network details plus a string map, and turns it into a flat JSON object
 * that BrInfoTask posts.
 */
package com.galtalin.base.ads.internal.brinfo;

import com.galtalin.base.ads.internal.utils.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class BrInfoRequest {

    String pubId;
    String appId;
    int adType;
    int adNetworkId;
    String adNetworkName;

    /**
     * Sent as reqType on every request; the constructor never changes it.
     */
    int reqType = 8;
    private Map<String, String> brInfo;

    public BrInfoRequest(String pubId, String appId, int adType, int adNetworkId, String adNetworkName, Map<String, String> brInfo) {
        this.pubId = pubId;
        this.appId = appId;
        this.adType = adType;
        this.adNetworkId = adNetworkId;
        this.adNetworkName = adNetworkName;
        this.brInfo = brInfo;
    }

    /**
     * Uses short wire keys (aType, aNId, aNName) and nests the map as a JSON object under brInfo;
     * on JSONException it logs and returns an empty string instead of throwing.
     */
    public final String toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("reqType", this.reqType)
                    .put("pubId", this.pubId)
                    .put("appId", this.appId)
                    .put("aType", this.adType)
                    .put("aNId", this.adNetworkId)
                    .put("aNName", this.adNetworkName)
                    .put("brInfo", new JSONObject(this.brInfo));

        } catch (JSONException e) {
            Logger.error("BRInfoRequest json formatting error ::", e);
            return "";
        }

        return jsonObject.toString();
    }

}
