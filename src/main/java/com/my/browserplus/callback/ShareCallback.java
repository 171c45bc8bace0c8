/*
 * Callback that is told when a share has succeeded.
 */
package com.my.browserplus.callback;

public interface ShareCallback {
    void onShareSuccess();
}
