// Stand-in for Fresco's com.facebook.drawee.interfaces.DraweeController: loads the first available
// of its image requests for the DraweeView it is set on, shows it there on the main thread, reports
// its size to the listener, and after a failure reloads on a tap when tap-to-retry is on.
package com.facebook.drawee.interfaces;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.IOException;

public class DraweeController {
    private static int lastId;

    private final String id = "controller_" + (++lastId);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ImagePipelineFactory factory;
    private final ImageRequest[] requests;
    private final BaseControllerListener<? super ImageInfo> listener;
    private final boolean tapToRetryEnabled;
    private DraweeView view;
    private Bitmap image;
    private boolean loading;
    private boolean failed;

    public DraweeController(ImagePipelineFactory factory, ImageRequest[] requests,
                            BaseControllerListener<? super ImageInfo> listener, boolean tapToRetryEnabled) {
        this.factory = factory;
        this.requests = requests;
        this.listener = listener;
        this.tapToRetryEnabled = tapToRetryEnabled;
    }

    /** Called by the view this controller is set on. */
    public void onAttach(DraweeView view) {
        this.view = view;
        if (image != null) {
            show(image);
            return;
        }
        for (ImageRequest request : requests) {
            Bitmap cached = factory.getCachedImage(request.getSourceUri());
            if (cached != null) {
                show(cached);
                return;
            }
        }
        if (!loading) {
            load();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isRetryable() {
        // Taps can retry without limit here, whereas Fresco's retry manager stops after a set
        // number of attempts.
        return failed && tapToRetryEnabled;
    }

    public void retry() {
        if (isRetryable()) {
            load();
        }
    }

    private void load() {
        loading = true;
        failed = false;
        setProgress(0);
        factory.execute(() -> {
            Bitmap result = null;
            for (ImageRequest request : requests) {
                try {
                    result = factory.fetchDecodedImage(request.getSourceUri(), level -> mainHandler.post(() -> setProgress(level)));
                    break;
                } catch (IOException | RuntimeException e) {
                    // A failed request is only logged; unlike Fresco, the listener never hears of
                    // failures.
                    Log.w("DraweeController", "image failed: " + request.getSourceUri(), e);
                }
            }
            final Bitmap loaded = result;
            mainHandler.post(() -> {
                loading = false;
                failed = loaded == null;
                if (loaded != null) {
                    show(loaded);
                } else if (isCurrent()) {
                    view.invalidate();
                }
            });
        });
    }

    private void setProgress(int level) {
        Drawable progressBar = isCurrent() ? view.getHierarchy().getProgressBarImage() : null;
        if (progressBar != null) {
            progressBar.setLevel(level);
            view.invalidate();
        }
    }

    private boolean isCurrent() {
        return view != null && view.getController() == this;
    }

    private void show(Bitmap bitmap) {
        image = bitmap;
        if (isCurrent()) {
            view.showImage(bitmap);
            if (listener != null) {
                // The Animatable is always null because only still bitmaps are decoded here;
                // Fresco passes one for animated images.
                listener.onFinalImageSet(id, new ImageInfo(bitmap.getWidth(), bitmap.getHeight()), null);
            }
        }
    }
}
