/*
 * Calls a listener once each time the scroll position lands exactly on the bottom of the single
 * child. A counter stops repeated events at the bottom from firing again until the view moves
 * away.
 */
package com.tormetra.publiccode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ScrollBottomScrollView extends ScrollView {
    private int scrollCount;
    private BottomReachedListener listener;

    public ScrollBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        View contentView = getChildAt(0);
        int delta = contentView.getHeight() - getHeight();
        // With 1500px of content in a 500px view, only a scrollY of exactly 1000 counts as the
        // bottom.
        if (delta == getScrollY()) {
            scrollCount++;
            if (scrollCount == 1) {
                if (listener != null) {
                    listener.onBottomReached();
                }
            }

        } else {
            scrollCount = 0;
        }
    }

    public void setBottomReachedListener(BottomReachedListener listener) {
        this.listener = listener;
    }

    public interface BottomReachedListener {
        void onBottomReached();
    }
}
