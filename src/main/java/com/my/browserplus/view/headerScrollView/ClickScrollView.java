/*
 * A ScrollView that lets its children receive taps and only takes over a gesture once the finger
 * has moved past the system touch slop. The down position is recorded on ACTION_DOWN, and each
 * ACTION_MOVE measures the distance from it on both axes.
 */
package com.my.browserplus.view.headerScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class ClickScrollView extends ScrollView {
    private float downX;
    private float downY;
    private int touchSlop;

    public ClickScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The slop is in pixels for this display and is read once per view.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ClickScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ClickScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();

                // Example: with a slop of 8, a move of 5 horizontally and 10 vertically is
                // intercepted, but a move of 5 and 7 is not.
                float deltaX = Math.abs(moveX - downX);
                float deltaY = Math.abs(moveY - downY);

                // intercept only once the finger has moved beyond the touch slop
                return Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop;
            // Down events fall through to super, so the ScrollView still sees the start of the
            // gesture.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            default:
        }
        return super.onInterceptTouchEvent(ev);
    }
}
