/*
 * Builds CustomEventVideo adapters from a class name given at runtime, using reflection.
 */
package com.galtalin.base.ads.internal.video;

import java.lang.reflect.Constructor;

public final class CustomEventVideoFactory {
    private static CustomEventVideoFactory instance = new CustomEventVideoFactory();

    public static CustomEventVideo createCustomEvent(String className) throws Exception {
        // Throws if the class is absent or doesn't extend CustomEventVideo. A missing no-arg
        // constructor also throws; setAccessible lets a non-public one work.
        Class<? extends CustomEventVideo> customEventClass = Class.forName(className).asSubclass(CustomEventVideo.class);
        Constructor<? extends CustomEventVideo> customEventConstructor = customEventClass.getDeclaredConstructor((Class[])null);
        customEventConstructor.setAccessible(true);
        return (CustomEventVideo)customEventConstructor.newInstance(new Object[0]);
    }
}
