// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.Fresco (the real initialize fails under
// Robolectric in SoLoader): sets up the shared image pipeline that SimpleDraweeView loads through.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

public class Fresco {
    private static ImagePipelineFactory imagePipelineFactory;

    private Fresco() {
    }

    public static void initialize(Context context) {
        imagePipelineFactory = new ImagePipelineFactory(ImagePipelineConfig.newBuilder(context).build());
    }

    public static ImagePipelineFactory getImagePipelineFactory() {
        if (imagePipelineFactory == null) {
            throw new NullPointerException("Fresco was not initialized");
        }
        return imagePipelineFactory;
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder(getImagePipelineFactory());
    }
}
