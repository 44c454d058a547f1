package com.galtalin.base.ads.internal.request;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.galtalin.base.ads.internal.utils.Logger;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App identity section of the request.
 */
public final class ApplicationDetails {
    private String name;
    private String bundleId;
    private String version;
    private String supportedOrientations;

    /**
     * Reads the app level details: name, package name, version
     * and the declared configuration preferences
     */
    ApplicationDetails(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        // The user visible application label.
        this.name = appInfo.loadLabel(context.getPackageManager()).toString();
        this.bundleId = appInfo.packageName;
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(bundleId, 0);
            // Joined with no separator. For example, versionName "1.2.0" and versionCode 15 give
            // "1.2.015".
            this.version = packInfo.versionName + packInfo.versionCode;
            // Arrays.toString yields the string "null" when configPreferences is null.
            this.supportedOrientations = Arrays.toString(packInfo.configPreferences);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the application details as a Json Object
     * @return the application details object in json format
     */
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", this.name)
                    .put("bundleId", this.bundleId)
                    .put("version", this.version)
                    .put("supportedOrientations", this.supportedOrientations);
            return json;
        } catch (JSONException e) {
            Logger.error("AdRequest - ApplicationDetails json formatting error ::", e);
        }
        return null;
    }
}
