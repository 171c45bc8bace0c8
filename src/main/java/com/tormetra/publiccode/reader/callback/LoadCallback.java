/*
 * Reports a load's success, intermediate TxtMsg messages, or a failure reason.
 */
package com.tormetra.publiccode.reader.callback;

import com.tormetra.publiccode.txtredbook.bean.TxtMsg;

public interface LoadCallback {
    void onSuccess();
    void onMessage(TxtMsg msg);
    void onFailure(String reason);
}
