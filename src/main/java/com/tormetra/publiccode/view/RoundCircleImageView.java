/*
 * Clips each draw to the largest centred circle that fits the view, and lets the image view draw
 * inside that clip.
 */
package com.tormetra.publiccode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class RoundCircleImageView extends AppCompatImageView {


    private Paint paint;
    private Context context;
    private Matrix matrix;
    private RectF rect;
    private Path clipPath;

    public RoundCircleImageView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public RoundCircleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public RoundCircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        matrix = new Matrix();
        paint = new Paint();
        rect = new RectF();

        clipPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int radius = Math.min(width, height) / 2;

            // 每次绘制只保留当前尺寸的圆
            clipPath.reset();
            // Integer math: a 200 × 120 view gives radius 60 and centre (100, 60), so the circle
            // touches the top and bottom edges and the sides are cut off.
            clipPath.addCircle(width / 2, height / 2, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }catch (Exception e){
            // If clipping throws, the stack trace is printed and the image is still drawn, without
            // the circular clip.
            e.printStackTrace();
        }
        // super.onDraw runs after the clip is set, so the drawable is painted only inside the
        // circle.
        super.onDraw(canvas);
    }
}
