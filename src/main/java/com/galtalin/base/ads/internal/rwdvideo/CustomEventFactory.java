/*
 * Creates a rewarded-video custom event by reflection from a fully qualified class name, so the
 * concrete network implementation is resolved at runtime.
 */
package com.galtalin.base.ads.internal.rwdvideo;

import java.lang.reflect.Constructor;

public final class CustomEventFactory {

    private static CustomEventFactory instance = new CustomEventFactory();

    /**
     * Attempts to create a custom event from a given class path string.
     */
    public static CustomEventRewardedVideo createCustomEvent(final String className)
        throws Exception {

        // A missing class, a class that is not a CustomEventRewardedVideo subclass, or one without
        // a no-argument constructor each surface as an exception, which RewardedVideoAdapter
        // treats as a failed load.
        final Class<? extends CustomEventRewardedVideo> clazz =
            Class.forName(className).asSubclass(CustomEventRewardedVideo.class);
        final Constructor<? extends CustomEventRewardedVideo> constructor =
            clazz.getDeclaredConstructor();
        constructor.setAccessible(true);

        return constructor.newInstance();
    }

}
