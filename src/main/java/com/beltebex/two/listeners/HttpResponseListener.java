/*
 * Callbacks for a request: response text, failure message, or no network.
 */
package com.beltebex.two.listeners;

public interface HttpResponseListener {

    void onResponse(String sResponse);

    void onFailure(String errStr);

    void noNetwork(String errStr);
}
