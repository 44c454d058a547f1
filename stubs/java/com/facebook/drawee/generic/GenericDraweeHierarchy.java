// Stand-in for Fresco's com.facebook.drawee.generic.GenericDraweeHierarchy: what a DraweeView draws
// besides the image; here only the progress bar shown while the image loads.
package com.facebook.drawee.generic;

import android.graphics.drawable.Drawable;

public class GenericDraweeHierarchy {
    private Drawable progressBarImage;

    public void setProgressBarImage(Drawable progressBarImage) {
        this.progressBarImage = progressBarImage;
    }

    public Drawable getProgressBarImage() {
        return progressBarImage;
    }
}
