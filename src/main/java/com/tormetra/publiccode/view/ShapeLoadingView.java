/*
 * A view that fills its bounds with one of three solid shapes, each in its own color, starting
 * with the circle. changeShape moves to the next shape and requests a redraw, and onDraw paints
 * the current one.
 */
package com.tormetra.publiccode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ShapeLoadingView extends View {

    public enum Shape {
        SHAPE_TRIANGLE, SHAPE_RECT, SHAPE_CIRCLE
    }

    private Shape shape = Shape.SHAPE_CIRCLE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public ShapeLoadingView(Context context) {
        super(context);
    }

    public ShapeLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Shape getShape() {
        return shape;
    }

    //依次切换 三角形 -> 正方形 -> 圆形
    public void changeShape() {
        // Cycles by ordinal modulo the number of shapes: the circle (2) wraps to (2+1)%3 = 0, the
        // triangle, so the enum order sets the sequence.
        shape = Shape.values()[(shape.ordinal() + 1) % Shape.values().length];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        switch (shape) {
            case SHAPE_TRIANGLE:
                paint.setColor(Color.parseColor("#E84E40"));
                path.reset();
                // Apex at the top center and base along the bottom edge; the path is reset on each
                // draw so points do not pile up.
                path.moveTo(w / 2f, 0);
                path.lineTo(w, h);
                path.lineTo(0, h);
                path.close();
                canvas.drawPath(path, paint);
                break;
            case SHAPE_RECT:
                paint.setColor(Color.parseColor("#5677FC"));
                canvas.drawRect(0, 0, w, h, paint);
                break;
            case SHAPE_CIRCLE:
                paint.setColor(Color.parseColor("#FFB74D"));
                // The radius is half the shorter side, so a 200x100 view gets a circle of radius
                // 50 centered at 100,50.
                canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
                break;
        }
    }
}
