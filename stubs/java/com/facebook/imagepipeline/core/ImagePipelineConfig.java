// Stand-in for Fresco's com.facebook.imagepipeline.core.ImagePipelineConfig (Fresco's native pipeline
// cannot run here): the decoding settings that an ImagePipelineFactory loads with.
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;

public class ImagePipelineConfig {
    final boolean downsampleEnabled;
    final Bitmap.Config bitmapsConfig;

    private ImagePipelineConfig(Builder builder) {
        downsampleEnabled = builder.downsampleEnabled;
        bitmapsConfig = builder.bitmapsConfig;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private boolean downsampleEnabled;
        private Bitmap.Config bitmapsConfig = Bitmap.Config.ARGB_8888;

        /** Decodes large images at a reduced size (halving) until they fit a bitmap's usual maximum. */
        public Builder setDownsampleEnabled(boolean downsampleEnabled) {
            this.downsampleEnabled = downsampleEnabled;
            return this;
        }

        public Builder setBitmapsConfig(Bitmap.Config bitmapsConfig) {
            this.bitmapsConfig = bitmapsConfig;
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(this);
        }
    }
}
