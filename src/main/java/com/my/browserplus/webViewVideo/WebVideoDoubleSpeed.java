package com.my.browserplus.webViewVideo;

import java.io.Serializable;

public class WebVideoDoubleSpeed implements Serializable {
    private int bgId;
    private float aFloat;

    public int getBgId() {
        return bgId;
    }

    public float getaFloat() {
        return aFloat;
    }

    public void setBgId(int bgId) {
        this.bgId = bgId;
    }

    public void setaFloat(float aFloat) {
        this.aFloat = aFloat;
    }
}
