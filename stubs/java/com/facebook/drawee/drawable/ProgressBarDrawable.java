// Stand-in for Fresco's com.facebook.drawee.drawable.ProgressBarDrawable: a bar along the bottom
// edge whose filled part follows the drawable's level (0..10000).
package com.facebook.drawee.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ProgressBarDrawable extends Drawable {
    private static final int BAR_HEIGHT = 20;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Drawn flush on the bottom edge with fixed colours and height; Fresco's version adds
        // padding and lets these be set.
        int top = bounds.bottom - BAR_HEIGHT;
        paint.setColor(0x80000000);
        canvas.drawRect(bounds.left, top, bounds.right, bounds.bottom, paint);
        paint.setColor(0xFF2196F3);
        canvas.drawRect(bounds.left, top, bounds.left + bounds.width() * (long) getLevel() / 10000, bounds.bottom, paint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
