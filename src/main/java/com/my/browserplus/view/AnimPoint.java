/*
 * Mutable integer point that also records the animation fraction it came from.
 */
package com.my.browserplus.view;

public class AnimPoint {
    public int x, y;
    public float fraction;

    public AnimPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
