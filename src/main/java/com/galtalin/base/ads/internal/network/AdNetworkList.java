/*
 * Process-wide holder for the parsed ad network list; getInstance creates it lazily under a class
 * lock, so concurrent first calls share one instance.
 */
package com.galtalin.base.ads.internal.network;

import com.galtalin.base.ads.internal.response.AdNetwork;

import java.util.List;

public class AdNetworkList {
    private static AdNetworkList instance;
    public List<AdNetwork> networks;

    public static AdNetworkList getInstance() {

        synchronized(AdNetworkList.class) {

            if(instance == null) {
                instance = new AdNetworkList();
            }
        }

        return instance;
    }
}
