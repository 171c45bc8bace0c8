/*
 * Animator type evaluator that linearly interpolates between two AnimPoint values, truncating the
 * coordinates to int and stamping each result with its fraction.
 */
package com.my.browserplus.view;

import android.animation.TypeEvaluator;

public class PointEvaluator implements TypeEvaluator<AnimPoint> {
    private AnimPoint startValue;

    public PointEvaluator(AnimPoint point) {
        startValue = point;
    }

    @Override
    public AnimPoint evaluate(float f, AnimPoint point, AnimPoint point2) {
        // At f = 0.25 from (0,0) to (100,40) this gives (25,10).
        int x = (int) (point.x * (1-f) + point2.x * f);
        int y = (int) (point.y * (1-f) + point2.y * f);
        AnimPoint result = new AnimPoint(x,y);
        result.fraction = f;
        return result;
    }
}
