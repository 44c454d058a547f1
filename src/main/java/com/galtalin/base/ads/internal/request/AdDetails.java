package com.galtalin.base.ads.internal.request;

import com.galtalin.base.ads.XmAdSize;
import com.galtalin.base.ads.internal.AdFormat;
import com.galtalin.base.ads.internal.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requested ad format and size. Both are set together by AdRequest.Builder.withAdSize.
 */
public final class AdDetails {
    public AdFormat adFormat;

    public XmAdSize adSize;

    /**
     * Get the ad details as a Json Object
     * @return the ad details object in json format
     */
    public final JSONObject toJson() {
        JSONObject jsonObject =  new JSONObject();
        try {
            jsonObject.put("avType", adFormat != null ?
                    String.valueOf(this.adFormat.mValue) : "")
                    .put("avSize", adSize != null ?
                    adSize.toString() : "");
            return jsonObject;
        } catch (JSONException e) {
            Logger.error("AdRequest - AdDetails json formatting error ::", e);
        }
        return null;
    }
}
