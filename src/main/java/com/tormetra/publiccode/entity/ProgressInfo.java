/*
 * Mutable holder pairing an int percentage with a long total for reporting progress; both values
 * are stored without any checks.
 */
package com.tormetra.publiccode.entity;

public class ProgressInfo {
    private int percent;
    private long total;

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getTotal() {
        return total;
    }
}
