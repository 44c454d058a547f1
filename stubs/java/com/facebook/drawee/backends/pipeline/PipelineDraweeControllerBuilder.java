// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder:
// builds a DraweeController that loads through the given image pipeline.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {
    private final ImagePipelineFactory factory;
    private BaseControllerListener<? super ImageInfo> controllerListener;
    private boolean tapToRetryEnabled;
    private ImageRequest[] requests = new ImageRequest[0];

    PipelineDraweeControllerBuilder(ImagePipelineFactory factory) {
        this.factory = factory;
    }

    public PipelineDraweeControllerBuilder setControllerListener(BaseControllerListener<? super ImageInfo> controllerListener) {
        this.controllerListener = controllerListener;
        return this;
    }

    /** Fresco reuses the old controller object to save an allocation; a new one behaves the same. */
    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        return this;
    }

    public PipelineDraweeControllerBuilder setTapToRetryEnabled(boolean tapToRetryEnabled) {
        this.tapToRetryEnabled = tapToRetryEnabled;
        return this;
    }

    /** The first of these requests that loads is shown. */
    public PipelineDraweeControllerBuilder setFirstAvailableImageRequests(ImageRequest[] requests) {
        this.requests = requests;
        return this;
    }

    public DraweeController build() {
        return new DraweeController(factory, requests, controllerListener, tapToRetryEnabled);
    }
}
