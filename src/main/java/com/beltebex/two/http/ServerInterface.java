/*
 * Builds a full API URL by putting the stored server address, or SERVER_URL_NI when none is
 * stored, in front of the given path.
 */
package com.beltebex.two.http;

import com.beltebex.two.utils.CustomSharedPreferences;

/**
 * 获取服务器域名
 */
public class ServerInterface {

    /**
     * An exception while reading preferences leaves the primary address in place, so
     * getServerApi("book/info/") then returns SERVER_URL_NI + "book/info/".
     */
    public static String getServerApi(String url) {
        String _temp = APIConstants.SERVER_URL_NI;
        try {
            if (CustomSharedPreferences.getInstance().getStringValue(APIConstants.KEY_OF_SERVER_URL) == null) {
                _temp = APIConstants.SERVER_URL_NI;
            } else {
                _temp = CustomSharedPreferences.getInstance().getStringValue(APIConstants.KEY_OF_SERVER_URL);
            }
        } catch (Exception e) {
        }
        return _temp + url;
    }
}
