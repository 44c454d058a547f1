/*
 * Takes a snapshot of the device at construction, used as the "dev" part of an ad request. It
 * holds an identifier, the identifier type saved in the XM_PREF preferences, network type, model,
 * OS version, orientation, screen size, density and time zone. The id comes from DeviceIdProvider
 * and, when that gives null, from the advertising id read on a separate thread the constructor
 * waits for. toJson writes each field under a short key and drops any that are null.
 */
package com.galtalin.base.ads.internal.request;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Display;
import android.view.WindowManager;

import com.galtalin.base.ads.internal.utils.AdvertisingInfo;
import com.galtalin.base.ads.internal.utils.DeviceIdProvider;
import com.galtalin.base.ads.internal.utils.Logger;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceDetails {
    private String deviceId;
    private String deviceIdType;
    private String connectivity;
    private String model;
    private String os;
    private String osVersion;
    private String orientation;
    private String screenDimension;
    private String scaleFactor;
    private String timeZone;


    DeviceDetails(final Context context) {
        String deviceID = DeviceIdProvider.getDeviceId(context);
        if(deviceID == null) {
            // A one-element array lets the anonymous Runnable hand its result back, since a
            // captured local must be effectively final.
            final String[] devId = new String[1];
            // the advertising id is fetched off the calling thread and awaited
            Thread idThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    devId[0] = AdvertisingInfo.getAdvertisingId(context);
                }
            });
            idThread.start();
            try {
                // join makes devId[0] visible to this thread once the worker ends; if interrupted,
                // the interrupt flag is restored and devId[0] may still be null.
                idThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Logger.debug("devId[0]" + devId[0]);
            deviceID = devId[0];
        }
        this.deviceId = deviceID;
        // Null when nothing is stored under XM_IDENTIFIER_TYPE, which leaves devIdType out of the
        // JSON.
        String deviceIdentifierType = context.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE)
                .getString("XM_IDENTIFIER_TYPE", null);
        Logger.debug("XmSharedPref GET : deviceIdentifierType = " + deviceIdentifierType);
        this.deviceIdType = deviceIdentifierType;
        NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // Null when there is no active network; otherwise a type name such as "WIFI" or "MOBILE".
        this.connectivity = activeNetwork != null ? activeNetwork.getTypeName() : null;
        this.model = android.os.Build.MODEL;
        this.os = "Android ";
        this.osVersion = android.os.Build.VERSION.RELEASE;
        // Every orientation other than portrait, including undefined, is reported as "L".
        this.orientation = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT ? "P" : "L";
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Height comes first: a portrait screen 1080 wide and 1920 tall gives "1920x1080".
        this.screenDimension = point.y + "x" + point.x;
        // density is the scale relative to 160 dpi, e.g. a 320 dpi screen gives "2.0".
        this.scaleFactor = String.valueOf(context.getResources().getDisplayMetrics().density);

        TimeZone tz = TimeZone.getDefault();
        // Short standard-time name, then the zone id, e.g. "EST America/New_York".
        this.timeZone = tz.getDisplayName(false, TimeZone.SHORT) + " " + tz.getID();
    }

    /**
     * Get the Device details as a Json Object
     * @return the Device details object in json format
     */
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // put with a null value removes the key, so null fields such as connectivity or
            // devIdType are absent from the output.
            json.put("devId", this.deviceId)
                    .put("devIdType", this.deviceIdType)
                    .put("connectivity", this.connectivity)
                    .put("model", this.model)
                    .put("os", this.os)
                    .put("osVer", this.osVersion)
                    .put("orientation", this.orientation)
                    .put("scrnDim", this.screenDimension)
                    .put("scaleFactor", this.scaleFactor)
                    .put("tz", this.timeZone);
            return json;
        } catch (JSONException e) {
            Logger.error("AdRequest - DeviceDetails json formatting error ::", e);
        }
        return null;
    }
}
