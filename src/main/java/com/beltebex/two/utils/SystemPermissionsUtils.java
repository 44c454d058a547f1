/*
 * Finds which runtime permissions an activity still lacks, asks for them, and checks the grant
 * results. checkPermission returns the missing ones, or null. requestPermissions passes a
 * non-empty array to ActivityCompat, whose results reach the activity's
 * onRequestPermissionsResult, where verifyPermissions can test them.
 */
package com.beltebex.two.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SystemPermissionsUtils {

    private static volatile SystemPermissionsUtils systemPermissionsUtil;

    /**
     * A scratch list shared by every checkPermission call and cleared at the start of each one.
     */
    private static List<String> permissionArray = new ArrayList<>();

    private SystemPermissionsUtils() {

    }

    public static SystemPermissionsUtils getInstance() {
        if (systemPermissionsUtil == null) {
            synchronized (SystemPermissionsUtils.class) {
                if (systemPermissionsUtil == null) {
                    systemPermissionsUtil = new SystemPermissionsUtils();
                }
            }
        }
        return systemPermissionsUtil;
    }

    public String[] checkPermission(Activity mContext, String[] permissionArr) {
        // 0 is the value of PackageManager.PERMISSION_GRANTED.
        int PERMISSION_GRANTED = 0;
        String[] request_permission = null;
        if (permissionArr == null || permissionArr.length == 0) {
            return request_permission;
        }
        // Below API 23, permissions are granted at install time, so null is returned as if nothing
        // were missing.
        if (Build.VERSION.SDK_INT < 23) {
            return request_permission;
        }
        permissionArray.clear();
        permissionArray.addAll(Arrays.asList(permissionArr));
        for (String permission : permissionArr) {
            if (ContextCompat.checkSelfPermission(mContext, permission)
                    == PERMISSION_GRANTED) {
                // remove drops one matching entry for each granted name. A name listed twice is
                // visited twice, so both copies go. Example: with CAMERA granted and LOCATION
                // denied, the result is an array holding LOCATION only.
                permissionArray.remove(permission);
            }
        }
        // The result is null, not an empty array, when every permission is granted.
        if (permissionArray.size() > 0) {
            request_permission = new String[permissionArray.size()];
            permissionArray.toArray(request_permission);
        }
        return request_permission;
    }

    public void requestPermissions(Activity mContext, String[] permissionArr, int requestCode) {
        if (permissionArr == null || permissionArr.length <= 0) {
            return;
        }
        ActivityCompat.requestPermissions(mContext, permissionArr, requestCode);
    }

    /**
     * Check all permissions are granted
     *
     * @param grantResults the results of the permission request
     * @return returns true if all permissions have been granted
     */
    public boolean verifyPermissions(int[] grantResults) {
        int PERMISSION_GRANTED = 0;
        // An empty results array returns true.
        for (int result : grantResults) {
            if (result != PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
