/*
 * RecyclerView that lets the user swipe a row left to reveal its second child, then snaps the row
 * fully open or shut on release. onInterceptTouchEvent picks the touched row on down and decides
 * from velocity or distance whether a move is a horizontal swipe. Once it claims the gesture,
 * onTouchEvent scrolls that row and, on up, starts the Scroller, which computeScroll then steps
 * frame by frame. The gesture state (touchedPosition, slideView, maxScrollX, lastX, isSwiping) and
 * one pooled VelocityTracker are shared by both handlers. The layout manager must be a
 * LinearLayoutManager.
 */
package com.my.browserplus.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SlideRecyclerView extends RecyclerView {
    private int touchedPosition; // 当前触摸item位置
    private ViewGroup slideView; // 当前触摸的view
    /**
     * Previous x used for per-move deltas; downX and downY anchor the slop test instead.
     */
    private float lastX;
    private float downX;
    private float downY;
    /**
     * Set once a move is judged horizontal; it routes the rest of the gesture into the sliding
     * branch of onTouchEvent.
     */
    private boolean isSwiping;

    private int touchSlop;

    /**
     * Width of the row's second child, which is how far the row may scroll; -1 when the row
     * doesn't have exactly two children, which disables sliding.
     */
    private int maxScrollX; // view最大能滑动多少点
    private Scroller scroller;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration viewConfig = ViewConfiguration.get(context);
        touchSlop = viewConfig.getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    public void computeScroll() {
        // Runs during drawing; while the Scroller still has offsets, it moves the slid row and
        // invalidates to get another frame.
        if (scroller.computeScrollOffset()) {
            slideView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        trackVelocity(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any snap in progress so the row stays where the finger catches
                // it.
                if (!scroller.isFinished()) scroller.abortAnimation();
                lastX = x;
                downX = x;
                downY = y;
                isSwiping = false;

                touchedPosition = pointToPosition(x, y);
                if(touchedPosition!=-1){
                    // pointToPosition returned first visible position plus child index, so
                    // subtracting the first visible position recovers the child index.
                    ViewGroup tmp = (ViewGroup) getChildAt(touchedPosition - ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition());
                    // Touching a different row snaps a previously opened row shut instantly.
                    if(tmp!=slideView && slideView !=null){
                        if (slideView.getScrollX() != 0) slideView.scrollTo(0,0);
                    }
                    slideView = tmp;
                    if(slideView.getChildCount()==2){
                        maxScrollX = slideView.getChildAt(1).getWidth();
                    }else{
                        maxScrollX = -1;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Velocity in pixels per second; the tracker exists because trackVelocity ran just
                // above.
                mVelocityTracker.computeCurrentVelocity(1000);
                final float xVelocity = mVelocityTracker.getXVelocity();
                final float yVelocity = mVelocityTracker.getYVelocity();
                // Claims the gesture on a fast horizontal fling (over 600 px/s and faster than
                // vertical), or once the finger has moved at least touchSlop horizontally and more
                // horizontally than vertically.
                if (Math.abs(xVelocity)>600 && Math.abs(xVelocity) > Math.abs(yVelocity)) {
                    isSwiping = true;
                    return true;
                } else if ((Math.abs(x - downX) >= touchSlop) && (Math.abs(x - downX) > Math.abs(y - downY))) {
                    isSwiping = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x;
        // Only a claimed swipe on a hit row is handled here; anything else closes the opened row
        // and gets normal list handling.
        if (isSwiping && touchedPosition != -1) {
            x = e.getX();
            trackVelocity(e);
            switch (e.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if(maxScrollX!=-1){
                        // A leftward finger gives positive dx, scrolling the content left to
                        // expose the second child. A step that would leave the range (0,
                        // maxScrollX] is dropped whole: with scrollX 50, maxScrollX 120 and dx 80
                        // the row stays at 50.
                        float dx = lastX - x;
                        if (slideView.getScrollX() + dx <= maxScrollX && slideView.getScrollX() + dx > 0) {
                            slideView.scrollBy((int) dx, 0);
                        }
                    }
                    // lastX advances even when the step was dropped, so the next delta starts from
                    // the current finger position.
                    lastX = x;
                    break;
                case MotionEvent.ACTION_UP:
                    if(maxScrollX!=-1){
                        final int scrollX  = slideView.getScrollX();
                        mVelocityTracker.computeCurrentVelocity(1000);
                        // 向左滑动且速度超过600，允许滑动
                        if (mVelocityTracker.getXVelocity() < -600) {
                            // Duration equals the distance in milliseconds, so each snap moves at
                            // one pixel per millisecond.
                            scroller.startScroll(scrollX,0,maxScrollX-scrollX,0,Math.abs(maxScrollX-scrollX));
                        }
                        // 向右滑动且速度超过600，不允许滑动
                        else if (mVelocityTracker.getXVelocity() >= 600) {
                            scroller.startScroll(scrollX,0,-scrollX,0,Math.abs(scrollX));
                        }
                        // 超过二分之一的滑动位置
                        else {
                            // Slow release snaps to the nearer end: with maxScrollX 120 and
                            // scrollX 70, 70 ≥ 60 opens the row by scrolling 50 px over 50 ms.
                            if (scrollX >= maxScrollX / 2) {
                                scroller.startScroll(scrollX,0,maxScrollX-scrollX,0,Math.abs(maxScrollX-scrollX));
                            } else {
                                scroller.startScroll(scrollX,0,-scrollX,0,Math.abs(scrollX));
                            }
                        }
                        // The redraw makes computeScroll start stepping the animation.
                        invalidate();
                    }
                    // slideView is kept so computeScroll can keep animating it and the next touch
                    // can close it.
                    maxScrollX = -1;
                    isSwiping = false;
                    touchedPosition = -1;
                    recycleVelocityTracker();
                    break;
            }
            return true;
        }
        resetSlide();
        recycleVelocityTracker();
        return super.onTouchEvent(e);
    }

    public void resetSlide() {
        if (slideView !=null && slideView.getScrollX() != 0) slideView.scrollTo(0,0);
    }

    /**
     * Reused across hit tests so each touch doesn't allocate a Rect.
     */
    private Rect hitRect;
    // 通过坐标得到recyclerview中的item位置
    public int pointToPosition(int x, int y) {
        if(getLayoutManager()==null){
            return -1;
        }
        int firstPosition = ((LinearLayoutManager)getLayoutManager()).findFirstVisibleItemPosition();
        Rect frame = hitRect;
        if (frame == null) {
            hitRect = new Rect();
            frame = hitRect;
        }

        final int count = getChildCount();
        // Scans from the last child backward so the child drawn on top wins where hit rects
        // overlap; invisible children are skipped.
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    // Assumes child index i maps to adapter position firstPosition + i.
                    return firstPosition + i;
                }
            }
        }
        return -1;
    }

    /**
     * Nulling the field makes trackVelocity obtain a fresh tracker for the next gesture.
     */
    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private VelocityTracker mVelocityTracker;
    private void trackVelocity(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }
}
