package com.galtalin.base.ads.internal.utils;

/**
 * Marks classes and methods that are reached by name (reflection), so a shrinker must keep them.
 */
public @interface ProguardTarget {
}
