/* Stand-in for the Tappx SDK: only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.tappx.network;

import adstandin.AdPlaceholder;

/** Runs each added request later on the main thread. */
public class RequestQueue {
    public <T> Request2<T> add(final Request2<T> request) {
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCancelled()) request.deliver();
            }
        });
        return request;
    }
}
