/*
 * Draws a horizontal battery icon: a white outline, a fill bar whose width scales with the charge
 * level, and a white cap on the right. setPercent stores the level and invalidates, so onDraw
 * repaints with it; onDraw rebuilds every paint on each pass.
 */
package com.beltebex.two.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CustomBatteryView extends View {

    private Paint borderPaint;
    private Paint electricityPaint;
    private Paint headPaint;
    /**
     * Charge level as a fraction that scales the fill width; starts at 1, drawn as full.
     */
    private float percent = 1F;
    /**
     * Outline stroke width in pixels, also used to inset the fill from the top, bottom and left.
     */
    private int border_width = 4;
    private int head_padding = 4;
    // 头部宽度
    private int head_width = 6;


    public CustomBatteryView(Context context) {
        super(context);
    }

    public CustomBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 边框画笔
        borderPaint = new Paint();
        // 电量画笔
        electricityPaint = new Paint();
        // 头部电池画笔
        headPaint = new Paint();

        // 抗锯齿
        borderPaint.setAntiAlias(true);
        electricityPaint.setAntiAlias(true);
        headPaint.setAntiAlias(true);

        borderPaint.setStyle(Paint.Style.STROKE);
        electricityPaint.setStyle(Paint.Style.FILL);
        headPaint.setStyle(Paint.Style.FILL);

        borderPaint.setColor(0xffffffff);
        headPaint.setColor(0xffffffff);
        // 设置画笔宽度
        borderPaint.setStrokeWidth(border_width);


        //绘制电池外框
        RectF borderRect = new RectF(0, 0, getWidth() - head_width, getHeight());
        canvas.drawRect(borderRect, borderPaint);
        // A level of exactly 0.2 or lower paints red; anything above paints green.
        if (percent > 0.2F) {
            electricityPaint.setColor(0xff00ff00);
        } else {
            electricityPaint.setColor(0xffff0000);
        }
        // 绘制电量电池
        RectF electricityRect = new RectF(border_width, border_width, (getWidth() - border_width - head_width) * percent, getHeight() - border_width);
        // The fill's right edge is (width - border_width - head_width) times percent, so a
        // 100-pixel-wide view at 0.5 ends at 90 * 0.5 = 45.
        canvas.drawRect(electricityRect, electricityPaint);

        // 绘制电池头部
        RectF headRect = new RectF(getWidth() - head_width, head_padding, getWidth(), getHeight() - head_padding);
        // The cap covers the last head_width pixels, inset by head_padding at top and bottom, and
        // starts where the outline rectangle ends.
        canvas.drawRect(headRect, headPaint);
    }

    /**
     * The value is stored without clamping, and invalidate schedules the redraw that uses it.
     */
    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }
}
