/*
 * Clips an ImageView to a circle centered in the view, with a diameter equal to its shorter side.
 * Each constructor calls initViews, which creates the drawing objects and switches to a software
 * layer. onDraw then rebuilds the circle and clips the canvas before the parent paints the image.
 */
package com.tormetra.publiccode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class RoundImageView extends ImageView {

    private Context context;

    private Paint paint;
    private Path path;
    private Matrix matrix;
    private RectF rect;


    private void initViews() {
        matrix = new Matrix();
        paint = new Paint();
        rect = new RectF();
        path = new Path();

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {

            int w = getMeasuredWidth();
            int h = getMeasuredHeight();

            // Integer division rounds odd sizes down. For a 200x100 view the radius is 50 and the
            // center is (100, 50), so the left and right ends stay blank.
            int  radius=Math.min(w, h)/2;
            path.reset();
            path.addCircle(w/2,h/2,radius, Path.Direction.CW);
            canvas.clipPath(path);

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDraw(canvas);
    }

    public RoundImageView(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initViews();
    }
}
