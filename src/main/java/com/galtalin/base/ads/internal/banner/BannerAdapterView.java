package com.galtalin.base.ads.internal.banner;

/**
 * The adapter whose network view a banner is showing.
 */
public interface BannerAdapterView {
}
