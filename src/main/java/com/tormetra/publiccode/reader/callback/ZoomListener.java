/*
 * Receives a new zoom value as a float.
 */
package com.tormetra.publiccode.reader.callback;

public interface ZoomListener {
    void onZoom(float newZoom);
}
