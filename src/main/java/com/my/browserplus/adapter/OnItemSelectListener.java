/*
 * Callback for an item tap in multi-select mode, passing its view, position and selected flag.
 */
package com.my.browserplus.adapter;

import android.view.View;

public interface OnItemSelectListener {
    /**
     * 多选时列表item被点击时的监听接口
     * @param position
     */
    public void onItemSelect(View view, int position, boolean selectFlag);

}
