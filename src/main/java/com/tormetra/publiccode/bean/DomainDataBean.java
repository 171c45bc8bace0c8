/*
 * Holds one string field, starts, with a getter and setter.
 */
package com.tormetra.publiccode.bean;

public class DomainDataBean {
    private String starts;

    public String getStarts() {
        return starts;
    }

    public void setStarts(String starts) {
        this.starts = starts;
    }
}
