/*
 * Gathers what the ad server needs for one request and turns it into the JSON string that
 * DefaultNetworkManager posts. When the Builder is created, it reads from a Context the carrier,
 * user agent, country code, tracking state and the app, SDK and device details. withAdSize and
 * withSettings add format, size, location and targeting, and build copies every field into a new
 * AdRequest. Location is flattened into a latitude/longitude map at build time, and toJson nests
 * each part's own toJson output under short keys.
 */
package com.galtalin.base.ads.internal.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.galtalin.base.ads.XmAdSize;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.adsettings.XmLocation;
import com.galtalin.base.ads.internal.AdFormat;
import com.galtalin.base.ads.internal.utils.AdvertisingInfo;
import com.galtalin.base.ads.internal.utils.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdRequest {
    private PublisherDetails publisherDetails;
    private AdDetails adDetails;
    private boolean trackingEnabled;
    private String carrier;
    private String userAgent;
    private String resType;
    private HashMap<String, Double> location;
    private String countryCode;
    private ApplicationDetails applicationDetails;
    private SdkDetails sdkDetails;
    private DeviceDetails deviceDetails;
    private JSONObject targetingParams;

    private AdRequest(@NonNull Builder builder) {
        this.publisherDetails = builder.publisherDetails;
        this.adDetails = builder.adDetails;
        this.applicationDetails = builder.applicationDetails;
        this.sdkDetails = builder.sdkDetails;
        this.deviceDetails = builder.deviceDetails;
        this.targetingParams = builder.targetingParams;
        this.trackingEnabled = builder.trackingEnabled;
        this.carrier = builder.carrier;
        this.userAgent = builder.userAgent;
        this.resType = builder.resType;
        XmLocation locObj = builder.location;
        // A missing location still yields an empty map, so "loc" is written as {} rather than left
        // out.
        HashMap<String, Double> locationMap = new HashMap<String, Double>();
        if(locObj != null) {
            locationMap.put("locationLatitude", locObj.getLatitude());
            locationMap.put("locationLongitude", locObj.getLongitude());
        }
        this.location = locationMap;
        this.countryCode = builder.countryCode;
    }

    public final String toJson() {
        JSONObject jsonObject = new JSONObject();
        // Stays "" if a JSONException is thrown, and the caller then posts an empty string.
        String json = "";
        try {
            // A null field such as carrier or targetingParams, or a part whose toJson returned
            // null, is left out, since JSONObject.put with a null value removes the key.
            jsonObject.put("pubDtls", this.publisherDetails.toJson())
                    .put("avDtls", this.adDetails.toJson())
                    .put("avTrckEnabled", this.trackingEnabled)
                    .put("carrier", this.carrier)
                    .put("ua", this.userAgent)
                    .put("resType", this.resType)
                    .put("loc", new JSONObject(this.location))
                    .put("cntryCode", this.countryCode)
                    .put("app", this.applicationDetails.toJson())
                    .put("sdk", this.sdkDetails.toJson())
                    .put("dev", this.deviceDetails.toJson())
                    .put("trgting", this.targetingParams);

            json = jsonObject.toString();
        } catch (JSONException e) {
            Logger.error("AdRequest json formatting error ::", e);
        }
        return json;
    }

    public static final class Builder {
        /**
         * Public so callers can set publisherId and appId directly; no builder method sets them.
         */
        public PublisherDetails publisherDetails = new PublisherDetails();
        AdDetails adDetails = new AdDetails();
        boolean trackingEnabled;
        String carrier;
        String userAgent;
        String resType;
        XmLocation location;
        String countryCode;
        JSONObject targetingParams;
        ApplicationDetails applicationDetails;
        SdkDetails sdkDetails;
        DeviceDetails deviceDetails;

        /**
         * A WebView is created only to read the default user agent and is destroyed at once, so
         * this must run where a WebView may be built. Constructing DeviceDetails here can also
         * block while a device id is fetched.
         */
        public Builder(Context context) {
            this.carrier = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
            WebView webView = new WebView(context);
            this.userAgent = webView.getSettings().getUserAgentString();
            webView.destroy();
            // resType is always "JSON"; no builder method changes it.
            resType = "JSON";
            this.countryCode = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
            applicationDetails = new ApplicationDetails(context);
            sdkDetails = new SdkDetails();
            deviceDetails = new DeviceDetails(context);
            trackingEnabled = AdvertisingInfo.isTrackingEnabled();
        }

        /**
         * Writes into the AdDetails the builder created; a later call overwrites both values.
         */
        public final Builder withAdSize(AdFormat format, XmAdSize size) {
            this.adDetails.adFormat = format;
            this.adDetails.adSize = size;
            return this;
        }

        /**
         * Overwrites any earlier location and targeting; a null location leaves "loc" empty in the
         * JSON.
         */
        public final Builder withSettings(XmAdSettings xmAdSettings) {
            this.location = xmAdSettings.getLocation();
            this.targetingParams = xmAdSettings.getTargetingParams();
            return this;
        }

        public final AdRequest build() {
            // build copies references, so requests built from one builder share the same detail
            // objects and later builder calls change them too.
            return new AdRequest(this);
        }
    }
}
