/*
 * Holds the stbk value from the optional stb object.
 */
package com.galtalin.base.ads.internal.network;

public final class StbInfo {
    public String stbKey;
}
