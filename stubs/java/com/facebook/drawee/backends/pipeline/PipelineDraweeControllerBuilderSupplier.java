// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier:
// hands out controller builders bound to one image pipeline.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineFactory;

public class PipelineDraweeControllerBuilderSupplier {
    private final ImagePipelineFactory imagePipelineFactory;

    /** draweeConfig: Fresco's optional drawee settings; callers here pass null. */
    public PipelineDraweeControllerBuilderSupplier(Context context, ImagePipelineFactory imagePipelineFactory,
                                                   Object draweeConfig) {
        this.imagePipelineFactory = imagePipelineFactory;
    }

    public PipelineDraweeControllerBuilder get() {
        return new PipelineDraweeControllerBuilder(imagePipelineFactory);
    }
}
