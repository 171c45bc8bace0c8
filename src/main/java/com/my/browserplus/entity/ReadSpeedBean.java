/*
 * Serializable entry pairing an int speed with its display text and a pick flag. The
 * three-argument constructor fills it completely, and setters change it later.
 */
package com.my.browserplus.entity;

import java.io.Serializable;

public class ReadSpeedBean implements Serializable {

    private String speedstr;
    private boolean pick;
    private int speed;

    public int getSpeed() {
        return speed;
    }

    public String getSpeedstr() {
        return speedstr;
    }

    public boolean isPick() {
        return pick;
    }

    /**
     * pick is stored per instance; nothing here keeps only one entry picked across a list of these
     * beans.
     */
    public void setPick(boolean pick) {
        this.pick = pick;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setSpeedstr(String speedstr) {
        this.speedstr = speedstr;
    }

    public ReadSpeedBean(String speedstr, boolean pick, int speed) {
        super();
        this.speedstr = speedstr;
        this.pick = pick;
        this.speed = speed;
    }
}
