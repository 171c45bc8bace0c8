package com.tormetra.publiccode.noveltranscode;

/**
 * 阅读设置回调
 */

public interface ReaderCallback {
    // 共用的关闭逻辑
    void onCancel();

    // 共用的关闭定时
    void onDismiss();

    // 阅读设定的关闭逻辑
    void onSettingChanged(int type);

    // 文字大小被改变
    void onSelect(int style);

    // TextView 滑动时调用
    void onHide();

    // TextView 停止时调用
    void onShow();

    //重新加载配置
    void onReset();

}
