/*
 * Mutable bean grouping a label, a code and a count, each with a getter and a setter and no
 * checks. count starts at 0 and the strings at null.
 */
package com.my.browserplus.entity;

public class ItemEntity {

    private String label;
    private String code;
    private int count;

    public void setCount(int count) {
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCount() {
        return count;
    }


}
