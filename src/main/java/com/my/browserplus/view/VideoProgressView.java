/*
 * Fixed-size circular progress ring. setProgress turns a 0–100 value into a sweep angle, and
 * onDraw strokes that arc clockwise from the top. onMeasure fixes the size and builds the arc
 * bounds once, so it must run before the first draw.
 */
package com.my.browserplus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.my.browserplus.utils.BrowserUtils;

public class VideoProgressView extends View {

    private int sweepAngle = 0;
    /**
     * Stroke thickness and the inset that keeps the ring inside the view, both converted by
     * BrowserUtils.toPixels.
     */
    private final int strokeWidth = BrowserUtils.toPixels(2);
    private final int padding = BrowserUtils.toPixels(3);

    private RectF arcBounds;
    private int viewWidth;
    private int viewHeight;

    private Paint paint = new Paint();

    private void setupPaint(Paint paint, int color) {
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    public VideoProgressView(Context context) {
        this(context, null);
    }

    public VideoProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        setupPaint(paint, Color.parseColor("#DC9DB5"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // -90 degrees starts the arc at 12 o'clock, and positive sweeps run clockwise.
        canvas.drawArc(arcBounds, -90, sweepAngle, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides whatever the parent asked for with a square of toPixels(40) per side.
        setMeasuredDimension(BrowserUtils.toPixels(40), BrowserUtils.toPixels(40));

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // Bounds are built on the first measure only and then reused, inset by padding on every
        // side.
        if(arcBounds==null){
            arcBounds = new RectF(padding, padding, viewWidth - padding, viewHeight - padding);
        }
    }

    public void setProgress(int progress) {
        // Progress 25 gives 0.25 × 360 = 90 degrees, a quarter ring; the int cast truncates, so 33
        // gives 118.
        sweepAngle = (int)((progress/100f)*360);
        invalidate();
    }
}
