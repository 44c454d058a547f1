/*
 * Collects a network's configuration parameters in the order they are added, keeping duplicate
 * names.
 */
package com.galtalin.base.ads.internal.response;

import java.util.ArrayList;
import java.util.List;

/** Holds Network line item params **/
public final class UserInfo {

    public List<NetworkParam> params = new ArrayList<>();

    public final void addParam(NetworkParam param) {
        params.add(param);
    }

}
