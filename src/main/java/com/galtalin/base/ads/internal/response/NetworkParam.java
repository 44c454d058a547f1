/*
 * Holds one name and value pair read from a network's aNParams list.
 */
package com.galtalin.base.ads.internal.response;

/** Holds Network line item param **/
public final class NetworkParam {
    public String param;
    public String value;

    public NetworkParam(String param, String value) {
        this.param = param;
        this.value = value;
    }
}
