/*
 * Single-method callback that receives one string, such as a server reply or an empty string.
 */
package com.tormetra.publiccode.util;

public interface ResultCallback {
    void onResult(String result);
}
