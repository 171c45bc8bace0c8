/*
 * Single-method callback that receives a Context.
 */
package com.tormetra.publiccode.callback;

import android.content.Context;

public interface ContextCallback {
    void onContextReady(Context context);
}
