/*
 * Draws a solid divider after each list item: getItemOffsets reserves the gap and onDraw paints it
 * in the same colour and thickness. Both methods read one fixed orientation, which must match the
 * list's LinearLayoutManager or the gaps and bars fall on the wrong side.
 */
package com.beltebex.two.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider of the given colour and thickness after each item of a list, below it in a vertical
 * list and to its right in a horizontal one.
 */
public class CustomRecyclerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;
    private final int orientation;

    /**
     * colorRes and dimenRes are resource ids; size is turned into whole pixels once, here.
     */
    public CustomRecyclerItemDecoration(Context context, Resources resources, int colorRes, int dimenRes, int orientation) {
        paint.setColor(ContextCompat.getColor(context, colorRes));
        size = resources.getDimensionPixelSize(dimenRes);
        this.orientation = orientation;
    }

    /**
     * A vertical list gets size pixels below each item; any other orientation value gets them on
     * the right, for example 2 px after every cell.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    /**
     * Each child now attached gets one bar filling its reserved gap, spanning the list's width (or
     * height) inside the padding.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
