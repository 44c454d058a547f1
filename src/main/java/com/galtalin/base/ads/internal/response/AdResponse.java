package com.galtalin.base.ads.internal.response;

import com.galtalin.base.ads.internal.request.AdDetails;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Provides meta information about the Ad,
 * parsed from the server response
 */
public final class AdResponse implements Serializable {

    List<AdNetwork> networks;
    public AdDetails adFormat = new AdDetails();
    public TrackerSet trackers;

    public AdResponse() {
        networks = new ArrayList<>();
    }

    /**
     * Get network adapters in prioritized list
     *
     * @return Networks with first priority network at index = 0
     */

    public final List<AdNetwork> getSortedNetworks() {
        // Sorts the stored list in place by ascending priority, so the lowest value comes first,
        // and returns that same list. Collections.sort is stable, so equal priorities keep server
        // order.
        Collections.sort(networks, new Comparator() {
            public final int compare(Object o1, Object o2) {
                AdNetwork Network1 = (AdNetwork) o1;
                AdNetwork Network2 = (AdNetwork) o2;
                return Network1.priority < Network2.priority ?
                        -1
                        : (Network1.priority > Network2.priority ? 1 : 0);
            }
        });
        return networks;
    }
}
