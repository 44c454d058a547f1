// Stand-in for Fresco's com.facebook.drawee.view.DraweeView (Fresco's native pipeline cannot run
// here): an ImageView that shows what its DraweeController loads, draws the hierarchy's progress bar
// while loading, keeps a set aspect ratio, and passes a tap to the controller for tap-to-retry.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;

public class DraweeView extends ImageView {
    private GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchy();
    private DraweeController controller;
    private float aspectRatio;

    public DraweeView(Context context) {
        this(context, null);
    }

    public DraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public GenericDraweeHierarchy getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(GenericDraweeHierarchy hierarchy) {
        this.hierarchy = hierarchy;
        invalidate();
    }

    public DraweeController getController() {
        return controller;
    }

    /** Shows nothing until the new controller has its image; null clears the view. */
    public void setController(DraweeController controller) {
        this.controller = controller;
        super.setImageDrawable(null);
        if (controller != null) {
            controller.onAttach(this);
        }
    }

    /** Called by the controller on the main thread with its loaded image. */
    public void showImage(Bitmap bitmap) {
        super.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    /** An image set directly replaces the controller's, as in Fresco. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        controller = null;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        controller = null;
        super.setImageResource(resId);
    }

    /** Width divided by height; with a wrap_content (or 0) height the height follows the width. */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (aspectRatio > 0 && params != null
                && (params.height == ViewGroup.LayoutParams.WRAP_CONTENT || params.height == 0)) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int height = (int) (width / aspectRatio + 0.5f) + getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable progressBar = hierarchy.getProgressBarImage();
        if (progressBar != null && controller != null && controller.isLoading()) {
            progressBar.setBounds(0, 0, getWidth(), getHeight());
            progressBar.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (controller != null && controller.isRetryable()) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                controller.retry();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
