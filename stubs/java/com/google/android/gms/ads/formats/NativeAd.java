/* Stand-in for Google Mobile Ads (AdMob), com.google.android.gms.ads: only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.List;

import adstandin.AdPlaceholder;

/** Base of the native ads: each carries one placeholder image in the placeholder colour. */
public abstract class NativeAd {
    final Image image = new Image();

    public List<Image> getImages() {
        return Collections.singletonList(image);
    }

    public static class Image {
        public Drawable getDrawable() {
            return new ColorDrawable(AdPlaceholder.COLOR);
        }
    }
}
