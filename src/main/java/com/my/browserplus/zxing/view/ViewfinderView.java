/*
 * Draws a scan viewfinder: a square frame placed from the view's current size on each draw, a
 * translucent dark mask outside it, blue corner brackets, and a line that steps down the frame.
 * onDraw posts its own delayed invalidation for the frame area, so the animation keeps going
 * without outside calls. laserY is the only state kept between draws.
 */
package com.my.browserplus.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫码取景框：框外半透明遮罩、四角和上下移动的扫描线。
 */
public final class ViewfinderView extends View {
    /**
     * Milliseconds between animation frames; 20 ms asks for about 50 redraws a second.
     */
    private static final long ANIMATION_DELAY = 20L;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    /**
     * Top of the scan line in view pixels. It starts at 0, which is above the frame, so the first
     * draw resets it to frame.top.
     */
    private int laserY;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * postInvalidate may be called from a non-UI thread, unlike invalidate.
     */
    public void redraw() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Recomputed on every draw so the frame follows size changes; e.g. 1080x1920 gives side
        // 648 and frame (216, 424, 864, 1072), with the top a third of the way down the spare
        // height.
        int side = width * 3 / 5;
        frame.set((width - side) / 2, (height - side) / 3, (width + side) / 2, (height - side) / 3 + side);
        paint.setColor(Color.parseColor("#60000000"));
        // These four rects cover the areas above, left of, right of and below the frame, so the
        // frame itself stays unmasked.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        paint.setColor(Color.parseColor("#3F86F6"));
        // For side 648: each bracket arm is 54 px long and max(4, 10) = 10 px thick.
        int corner = side / 12;
        int thick = Math.max(4, side / 60);
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);
        // Moves the line down one thickness per frame and wraps to frame.top once it would touch
        // the bottom edge.
        laserY = laserY < frame.top || laserY >= frame.bottom - thick ? frame.top : laserY + thick;
        canvas.drawRect(frame.left + corner, laserY, frame.right - corner, laserY + thick / 2f, paint);
        // Re-arms the loop by asking for a redraw of just the frame rectangle after the delay.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
