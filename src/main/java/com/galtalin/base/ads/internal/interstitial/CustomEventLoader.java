/*
 * Creates an adapter by reflection from a fully qualified class name, using its no-argument
 * constructor. The constructor is made accessible, so it need not be public. A missing class, a
 * class that is not a subclass, or a failing constructor throws.
 */
package com.galtalin.base.ads.internal.interstitial;

import java.lang.reflect.Constructor;

public final class CustomEventLoader {
    private static CustomEventLoader instance = new CustomEventLoader();

    public static CustomEventInterstitial instantiate(String className) throws Exception {
        Class<? extends CustomEventInterstitial> clazz = Class.forName(className).asSubclass(CustomEventInterstitial.class);
        Constructor constructor = clazz.getDeclaredConstructor((Class[]) null);
        constructor.setAccessible(true);
        CustomEventInterstitial customEvent = (CustomEventInterstitial) constructor.newInstance(new Object[0]);
        return customEvent;
    }
}
