/*
 * Draws a small draggable floating button in its own window. A touch-down records the window
 * position and the finger position. Once the finger moves past the touch slop, each move sets the
 * window to the start position plus the offset. On release, a drag saves the new position in
 * preferences, and a tap hides the button and sends page event 1 to the hosting context. setParams
 * must be called with the window's layout params before any touch arrives.
 */
package com.my.browserplus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.my.browserplus.fragment.HomeFragment;
import com.my.browserplus.utils.PreferenceUtils;

/**
 * 全屏模式下的小悬浮按钮：可拖动（位置存入 full_x/full_y），点击唤出工具栏。
 */
public class FloatWindowSmallView extends View {
    /**
     * Static so that other code can read the button size; each new instance resets both to 44 dp,
     * e.g. 132 px at density 3.
     */
    public static int viewWidth;
    public static int viewHeight;

    private final WindowManager windowManager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private WindowManager.LayoutParams params;
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    private boolean dragging;

    public FloatWindowSmallView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        viewWidth = viewHeight = (int) (44 * getResources().getDisplayMetrics().density);
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        // A translucent circle is the background, and a white square outline inset by r/2 is drawn
        // on top.
        paint.setColor(Color.parseColor("#99000000"));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r / 8);
        paint.setColor(Color.WHITE);
        canvas.drawRect(r / 2, r / 2, getWidth() - r / 2, getHeight() - r / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // The window position at touch-down is the base that every move offset is added
                // to.
                downX = params.x;
                downY = params.y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downRawX);
                int dy = (int) (event.getRawY() - downRawY);
                // Once a drag has started it continues even if the finger returns inside the slop.
                if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragging = true;
                    params.x = downX + dx;
                    params.y = downY + dy;
                    // Moves the whole floating window, not the content within it.
                    windowManager.updateViewLayout(this, params);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    PreferenceUtils.setFullX(getContext(), params.x);
                    PreferenceUtils.setFullY(getContext(), params.y);
                } else {
                    // A tap hides the button and requires the view's Context to implement
                    // HomeFragment.HomeCallback.
                    setVisibility(GONE);
                    ((HomeFragment.HomeCallback) getContext()).onPageEvent(1, null);
                }
                break;
        }
        // Consumes every event so that the touches do not reach views below.
        return true;
    }
}
