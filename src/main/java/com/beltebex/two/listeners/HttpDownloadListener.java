/*
 * Callbacks for a download: response stream, failure message, or no network.
 */
package com.beltebex.two.listeners;

import java.io.InputStream;

public interface HttpDownloadListener {

    void onResponse(InputStream inputStream);

    void onFailure(String errStr);

    void noNetwork(String errStr);
}
