package com.tormetra.publiccode.callback;

/**
 * Single-method callback that receives one int value.
 */
public interface IntCallback {
    void onIntValue(int value);
}
