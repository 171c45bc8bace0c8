/*
 * ScrollView with two helpers: one replaces only the top padding to leave room above the content,
 * and the other reports whether the view is scrolled to the top.
 */
package com.my.browserplus.view.headerScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 主页的滚动容器；顶部可留出给悬停标题的高度。
 */
public class HeaderScrollView extends ScrollView {

    public HeaderScrollView(Context context) {
        super(context);
    }

    public HeaderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopOffset(int offset) {
        setPadding(getPaddingLeft(), offset, getPaddingRight(), getPaddingBottom());
    }

    public boolean isAtTop() {
        // Uses <= so that a negative scroll value also counts as being at the top.
        return getScrollY() <= 0;
    }
}
