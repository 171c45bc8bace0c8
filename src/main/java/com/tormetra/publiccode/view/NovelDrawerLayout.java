/*
 * Limits DrawerLayout's touch interception to clearly horizontal drags, and turns an
 * IllegalArgumentException from its touch handling into a plain false.
 */
package com.tormetra.publiccode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.drawerlayout.widget.DrawerLayout;

public class NovelDrawerLayout extends DrawerLayout {
    /**
     * 记录按下的点，只有横向距离远大于竖直距离时才拦截 *
     */
    private float downX, downY;
    /**
     * 认为是拖动的最小距离 *
     */
    private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    public NovelDrawerLayout(Context context) {
        this(context, null);

    }

    public NovelDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NovelDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            float curX = ev.getX();
            float curY = ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = curX;
                    downY = curY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int distanceX = (int)Math.abs(curX - downX);
                    int distanceY = (int)Math.abs(curY - downY);
                    // Squared distances avoid a square root. Once a move leaves the slop circle,
                    // the decision is made here and DrawerLayout's own check is skipped. With dx
                    // 40 and dy 8, 40 > 32, so the event is intercepted; with dy 12 the limit is
                    // 48 and the child keeps it.
                    if (distanceX * distanceX + distanceY * distanceY > touchSlop * touchSlop) {
                        if (distanceX > 4 * distanceY)
                            return true;
                        else
                            return false;
                    }
                    break;
            }
            // Down events, and moves still inside the slop, go to DrawerLayout's normal
            // interception.
            return super.onInterceptTouchEvent(ev);
        }catch (IllegalArgumentException e){
            // An IllegalArgumentException during interception counts as not intercepting the
            // event.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try{
        return super.onTouchEvent(ev);}catch (IllegalArgumentException e){
            return false;
        }
    }
}
