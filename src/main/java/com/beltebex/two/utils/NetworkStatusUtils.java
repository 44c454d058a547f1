/*
 * A singleton for network checks. It reports the type of the active network from
 * ConnectivityManager, and whether a tun0 or ppp0 interface is up with an address.
 */
package com.beltebex.two.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beltebex.two.base.BaseApplication;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

//   Network Status, 1:WIFI 0:MOBILE -1:NO NETWORK
public class NetworkStatusUtils {

    private static volatile NetworkStatusUtils networkStatusUtils;

    /**
     * Both fields are overwritten by every getNetworkStatus call and hold only the latest lookup.
     */
    private ConnectivityManager connectivityManager;

    private NetworkInfo networkInfo;

    public static NetworkStatusUtils getInstance() {
        if (networkStatusUtils == null) {
            synchronized (NetworkStatusUtils.class) {
                if (networkStatusUtils == null) {
                    networkStatusUtils = new NetworkStatusUtils();
                }
            }
        }
        return networkStatusUtils;
    }

    private NetworkStatusUtils() {
    }

    // 始终视为有网络连接
    public boolean isNetworkConnected() {
        return true;
    }

    // 获取网络连接的类型
    public int getNetworkStatus() {
        connectivityManager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
        // getType gives the ConnectivityManager type constant, e.g. 1 for TYPE_WIFI and 0 for
        // TYPE_MOBILE. Other network types come through as their own constant values.
        return networkInfo == null ? -1 : networkInfo.getType();
    }

    /**
     * Returns the string "yes" or "no", not a boolean. Interfaces that are down or have no
     * addresses are skipped, and any error while listing interfaces gives "no".
     */
    public String isVpnUsed() {
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if (niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {
                    if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
                        // The VPN is up
                        return "yes";
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "no";
    }
}
