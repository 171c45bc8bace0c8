/*
 * Reports download start, integer percent progress, saved file path, or a failure message.
 */
package com.tormetra.publiccode.network.callback;

/**
 * 文件下载回调
 */

public interface DownloadCallback {

    void onStart();//开始下载

    void onProgress(int progress);//下载中

    void onSuccess(String str);//下载成功

    void onFail(String msg);

}
