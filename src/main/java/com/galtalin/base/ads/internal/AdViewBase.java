package com.galtalin.base.ads.internal;

import android.content.Context;

/**
 * Core Ad view core super type.
 */
public abstract class AdViewBase {

    private Context context;
    private boolean initialized;

    /**
     * Subclasses also keep their own reference to this context.
     */
    public AdViewBase(Context context) {
      initialized = true;
      this.context = context;
    }

}
