/*
 * Image view that zooms with a pinch between 1x and 4x, pans with a drag only while zoomed, and
 * flips a shown flag on each confirmed single tap, reporting it to an optional callback. Both
 * gesture detectors update one shared matrix and scale. applyMatrix switches between fit-center
 * when not zoomed and matrix scaling when zoomed.
 */
package com.my.browserplus.view.photowall;

import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 看图页的图片：双指缩放、拖动，单击切换上下栏。
 */
public class TPhotoView extends AppCompatImageView {
    /**
     * Accumulated zoom and pan. While zoomed it also includes the fit-center base transform, which
     * applyMatrix folds in.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private TouchCallback touchCallback;
    /**
     * Total zoom, kept between 1 and 4 by onScale.
     */
    private float scale = 1f;
    /**
     * Starts true, so the first single tap reports false.
     */
    private boolean barsShown = true;

    public interface TouchCallback {
        void onTouchChanged(boolean singleTap);
    }

    public TPhotoView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new total zoom to 1..4 and turns it back into a step. At scale 3.5
                // with a detector factor of 1.5, the target 5.25 clamps to 4, so the step is 4/3.5
                // ≈ 1.143 and scale ends at exactly 4.
                float factor = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                barsShown = !barsShown;
                if (touchCallback != null) {
                    touchCallback.onTouchChanged(barsShown);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Returning false at 1x leaves the drag unhandled, so the image does not pan when
                // it is not zoomed.
                if (scale <= 1f) {
                    return false;
                }
                matrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
    }

    public void setTouchCallBack(TouchCallback callback) {
        touchCallback = callback;
    }

    private void applyMatrix() {
        // At 1x the matrix is cleared and fit-center takes over, so any pan is dropped.
        if (scale <= 1f) {
            matrix.reset();
            setScaleType(ScaleType.FIT_CENTER);
        } else {
            // On the first zoom past 1x, the current fit-center matrix is applied before the zoom
            // step, so the image does not jump when the scale type changes to MATRIX.
            if (getScaleType() != ScaleType.MATRIX) {
                Matrix base = new Matrix(getImageMatrix());
                base.postConcat(matrix);
                matrix.set(base);
                setScaleType(ScaleType.MATRIX);
            }
            setImageMatrix(matrix);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, with the pinch detector first.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (scale > 1f) {
            // While zoomed, stops the parent from intercepting the touch so that the drag reaches
            // the pan handler.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Always consumes the event so that the detectors receive the whole gesture.
        return true;
    }
}
