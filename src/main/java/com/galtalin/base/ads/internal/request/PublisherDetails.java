package com.galtalin.base.ads.internal.request;

import com.galtalin.base.ads.internal.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Publisher identity. Both fields are public and set by the caller, and a null field is omitted
 * from the JSON.
 */
public final class PublisherDetails {
    public String publisherId;
    public String appId;

    /**
     * Get the publisher details as a Json Object
     * @return the publisher details object in json format
     */
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("pubId", this.publisherId)
                    .put("appId", this.appId);
            return json;
        } catch (JSONException e) {
            Logger.error("AdRequest - PublisherDetails json formatting error ::", e);
        }
        return null;
    }
}
