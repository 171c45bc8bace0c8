/*
 * Single-method callback that receives one int code.
 */
package com.tormetra.publiccode.callback;

public interface PositionCallback {
    void onResult(int code);
}
