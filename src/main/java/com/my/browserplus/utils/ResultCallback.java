package com.my.browserplus.utils;

/**
 * Single-method callback; what obj holds is up to each caller.
 */
public interface ResultCallback {
    /**
     * 回调方法
     * @param obj 数据
     */
    void onCallback(Object obj);

}
