/*
 * Adds swipe-to-dismiss rows to a ListView. A touch-down records the row under the finger. Once
 * horizontal movement passes the touch slop, the row follows the finger and fades. Releasing more
 * than a third of the width away dismisses it through dismissItem, and anything less slides the
 * row back. dismissItem animates the row off to the right, restores its translation and alpha, and
 * then reports the position to the callback.
 */
package com.my.browserplus.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 横向滑走一项即删除的列表（标签页管理）。
 */
public class SwipeDismissListView extends ListView {
    private final int touchSlop;
    private OnDismissCallback dismissCallback;
    private float downX;
    /**
     * INVALID_POSITION means the touch did not start on a row.
     */
    private int downPosition = INVALID_POSITION;
    private View downView;
    private boolean swiping;

    public interface OnDismissCallback {
        void onDismiss(int position);
    }

    public SwipeDismissListView(Context context) {
        this(context, null);
    }

    public SwipeDismissListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDismissCallback(OnDismissCallback callback) {
        dismissCallback = callback;
    }

    public void dismissItem(int position) {
        // Converts the adapter position to a child index among the visible rows.
        View view = getChildAt(position - getFirstVisiblePosition());
        if (view == null) {
            // An off-screen row has no view to animate, so the callback fires at once.
            if (dismissCallback != null) {
                dismissCallback.onDismiss(position);
            }
            return;
        }
        // Always slides to the right by the full width, whichever way the finger moved.
        view.animate().translationX(getWidth()).alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting the view matters because ListView reuses row views; without it the
                // next row shown in this view would stay hidden.
                view.animate().setListener(null);
                view.setTranslationX(0);
                view.setAlpha(1f);
                if (dismissCallback != null) {
                    dismissCallback.onDismiss(position);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                downView = downPosition == INVALID_POSITION ? null : getChildAt(downPosition - getFirstVisiblePosition());
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (downView != null && (swiping || Math.abs(dx) > touchSlop)) {
                    swiping = true;
                    downView.setTranslationX(dx);
                    // Alpha drops with distance, e.g. 0.5 after 450 px on a 900 px wide list, and
                    // reaches 0 at the full width.
                    downView.setAlpha(1f - Math.min(1f, Math.abs(dx) / getWidth()));
                    // Consumes the move while swiping so the list does not scroll at the same
                    // time.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping && downView != null) {
                    // Dismisses only on a real ACTION_UP beyond a third of the width, e.g. more
                    // than 300 px on a 900 px list; a cancel always slides back.
                    if (Math.abs(ev.getX() - downX) > getWidth() / 3f && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        dismissItem(downPosition);
                    } else {
                        downView.animate().translationX(0).alpha(1f).setDuration(150);
                    }
                    swiping = false;
                    downView = null;
                    return true;
                }
                break;
        }
        // Taps and vertical scrolls that never passed the slop reach ListView's normal handling.
        return super.onTouchEvent(ev);
    }
}
