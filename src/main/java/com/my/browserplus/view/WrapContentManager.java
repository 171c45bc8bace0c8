/*
 * Linear layout manager that survives an IndexOutOfBoundsException during layout, which can occur
 * when the data changes while a download callback is updating it.
 */
package com.my.browserplus.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 数据在下载回调里变化时，布局越界不再让列表崩溃。
 */
public class WrapContentManager extends LinearLayoutManager {

    public WrapContentManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // If layout throws, the exception is printed and this layout pass ends early instead
            // of crashing.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
