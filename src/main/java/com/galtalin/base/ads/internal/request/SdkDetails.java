package com.galtalin.base.ads.internal.request;

import com.galtalin.base.ads.internal.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkDetails {
    private String version;
    private String language;

    /**
     * Fixed values, so every request reports the same SDK version and language regardless of the
     * caller.
     */
    SdkDetails() {
        this.version = "1.3.0";
        this.language = "Java";
    }

    /**
     * Get the SDK details as a Json Object
     * @return the SDK details object in json format
     */
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("version", this.version)
                    .put("lang", this.language);
            return json;
        } catch (JSONException e) {
            Logger.error("AdRequest - SDKDetails json formatting error ::", e);
        }
        return null;
    }
}
