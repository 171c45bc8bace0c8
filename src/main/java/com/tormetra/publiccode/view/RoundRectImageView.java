/*
 * Clips an ImageView to a rounded rectangle that covers the whole view. The corner radius is set
 * through setmRadius and defaults to zero, which gives a plain rectangle. onDraw creates its path
 * and rectangle on first use, rebuilds the outline from the current size on every draw, and clips
 * the canvas before the parent paints.
 */
package com.tormetra.publiccode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundRectImageView extends ImageView {

    private float radius = 0.0f;

    RectF rect;
    Path path;

    public RoundRectImageView(Context context) {
        super(context);
        initAttrs(null);
    }

    private void initAttrs(AttributeSet attrs) {
    }

    public float getmRadius() {
        return radius;
    }

    /**
     * The new radius is used on the next draw, because this setter does not request a redraw.
     */
    public void setmRadius(float radius) {
        this.radius = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 利用 Canvas绘制 圆角
        try {

            if (path == null) {
                path = new Path();
            }

            int width = getWidth();
            int height = getHeight();

            if (rect == null) {
                rect = new RectF();
            }
            // Uses the laid-out size rather than the measured size, so the outline follows the
            // current bounds.
            rect.set(0, 0, width, height);

            path.reset();
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);

            canvas.clipPath(path);

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDraw(canvas);
    }


    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }
}
