/*
 * A ViewPager whose swipe paging can be switched off. While disabled it neither intercepts nor
 * consumes touch events, so they stay with its children or return to the parent.
 */
package com.my.browserplus.view.headerScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewpagerNewsTab extends ViewPager {


    /**
     * Starts enabled, so the pager behaves as a plain ViewPager until setVpScanScroll(false) is
     * called.
     */
    private boolean scrollEnable = true;

    public ViewpagerNewsTab(Context context) {
        super(context);
    }

    public ViewpagerNewsTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollEnable)
            return super.onInterceptTouchEvent(ev);
        else
            return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollEnable)
            return super.onTouchEvent(ev);
        else
            return false;
    }

    /**
     * The change applies from the next touch event, and pages can still be changed from code.
     */
    public void setVpScanScroll(boolean isEnable) {
        scrollEnable = isEnable;
    }

}
