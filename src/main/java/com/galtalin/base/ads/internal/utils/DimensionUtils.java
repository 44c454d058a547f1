/*
 * Converts density-independent pixels to whole pixels for the current display.
 */
package com.galtalin.base.ads.internal.utils;

import android.content.Context;
import android.util.TypedValue;

public final class DimensionUtils {

    private DimensionUtils() {
    }

    public static int dipToPixels(int dip, Context context) {
        // At density 1.5, 8 dip gives 12.0, so 12 pixels.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics()));
    }
}
