/*
 * Result of parsing the init body; networkList refers to the shared AdNetworkList instance, not a
 * per-response copy.
 */
package com.galtalin.base.ads.internal.network;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class ServerResponse implements Serializable {
    String message;
    String countryCode;
    public StbInfo stbInfo;
    public AdNetworkList networkList;
    HashMap<String, ArrayList<String>> paramsByNetwork;
}
