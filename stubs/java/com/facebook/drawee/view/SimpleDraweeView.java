// Stand-in for Fresco's com.facebook.drawee.view.SimpleDraweeView: a DraweeView that loads an image
// from its address through the pipeline that Fresco.initialize set up.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class SimpleDraweeView extends DraweeView {

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURI(String uriString) {
        setImageURI(uriString != null ? Uri.parse(uriString) : null);
    }

    @Override
    public void setImageURI(Uri uri) {
        // A null address drops the controller here, where Fresco sets a controller that has no
        // image request.
        if (uri == null) {
            setController(null);
            return;
        }
        setController(Fresco.newDraweeControllerBuilder()
                .setOldController(getController())
                .setFirstAvailableImageRequests(new ImageRequest[]{ImageRequestBuilder.newBuilderWithSource(uri).build()})
                .build());
    }
}
