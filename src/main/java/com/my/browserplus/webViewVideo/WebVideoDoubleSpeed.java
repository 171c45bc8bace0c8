/*
 * Serializable pair of a speed value and a background resource id, with plain getters and setters
 * and no checks.
 */
package com.my.browserplus.webViewVideo;

import java.io.Serializable;

public class WebVideoDoubleSpeed implements Serializable {
    private int bgId;
    private float speed;

    public int getBgId() {
        return bgId;
    }

    public float getSpeed() {
        return speed;
    }

    public void setBgId(int bgId) {
        this.bgId = bgId;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
