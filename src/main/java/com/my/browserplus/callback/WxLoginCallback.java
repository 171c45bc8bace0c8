/*
 * Callback that receives a login result as a JSON string.
 */
package com.my.browserplus.callback;

public interface WxLoginCallback {
    void onResult(String json);
}
