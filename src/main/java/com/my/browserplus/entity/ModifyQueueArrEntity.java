/*
 * Serializable bean carrying a long timestamp and an int isdel with plain accessors. Both are 0
 * until set.
 */
package com.my.browserplus.entity;

import java.io.Serializable;

public class ModifyQueueArrEntity implements Serializable {

    private long timestamp;
    private int isdel;

    public int getIsdel() {
        return isdel;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setIsdel(int isdel) {
        this.isdel = isdel;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
