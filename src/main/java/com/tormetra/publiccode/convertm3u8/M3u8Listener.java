package com.tormetra.publiccode.convertm3u8;

/**
 * 类描述： 下载回调
 */
public interface M3u8Listener {
    // 下载开始
    void onStart(String url);

    // 下载进度
    void onProgress(int mProgress);

    // 下载出错
    void onError(String msg);

    // 下载被取消
    void onCancel();

    // 下载完成
    void onComplete(String fileName);
}
