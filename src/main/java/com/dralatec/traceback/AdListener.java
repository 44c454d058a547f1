package com.dralatec.traceback;

/** The app's callback for tracked ads shown and closed. */
public interface AdListener {
    void adDisplayed(String integration, Advertising.AdType type);

    void adClosed(String integration, Advertising.AdType type);
}
