/* Stand-in for the Tappx SDK: only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.tappx.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tappx.network.Request2;
import com.tappx.network.Response;

import adstandin.AdPlaceholder;

/** An image request: nothing is fetched; the image is a placeholder in the placeholder colour, of the largest size asked for. */
public class ImageRequest2 extends Request2<Bitmap> {
    private final Response.SuccessListener<Bitmap> listener;
    private final int maxWidth;
    private final int maxHeight;
    private final Bitmap.Config config;

    public ImageRequest2(String url, Response.SuccessListener<Bitmap> listener, int maxWidth, int maxHeight,
                         ImageView.ScaleType scaleType, Bitmap.Config config, Response.ErrorListener errorListener) {
        this.listener = listener;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.config = config;
    }

    @Override
    protected void deliver() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(maxWidth, 1), Math.max(maxHeight, 1), config);
        bitmap.eraseColor(AdPlaceholder.COLOR);
        listener.onResponse(bitmap);
    }
}
