// Stand-in for me.relex.photodraweeview.PhotoDraweeView (library not served): a drawee that shows one
// whole photo (fit to the view) and reports single taps on it. Pinch and double-tap zoom are left out.
package me.relex.photodraweeview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDraweeView extends SimpleDraweeView {
    private OnPhotoTapListener onPhotoTapListener;
    private final GestureDetector gestureDetector;

    public PhotoDraweeView(Context context) {
        this(context, null);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Drawable photo = getDrawable();
                if (onPhotoTapListener == null || photo == null) {
                    return false;
                }
                RectF shown = new RectF(0, 0, photo.getIntrinsicWidth(), photo.getIntrinsicHeight());
                getImageMatrix().mapRect(shown);
                shown.offset(getPaddingLeft(), getPaddingTop());
                if (!shown.contains(e.getX(), e.getY())) {
                    return false;
                }
                onPhotoTapListener.onPhotoTap(PhotoDraweeView.this,
                        (e.getX() - shown.left) / shown.width(), (e.getY() - shown.top) / shown.height());
                return true;
            }
        });
    }

    /**
     * This stub's setPhotoUri only passes the URI to setImageURI. The library's version builds a
     * Fresco controller whose final-image callback gives the image size to its zoom handler.
     */
    public void setPhotoUri(Uri uri) {
        setImageURI(uri);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        super.onTouchEvent(event);
        return true;
    }
}
