/*
 * Mutable pair of a key string and a value string, both null until set.
 */
package com.my.browserplus.entity;

public class KeyValueEntity {

    private String key;
    private String value;

    public String getValue() {
        return value;
    }

    public void setKey(String s) {
        key = s;
    }

    public void setValue(String s) {
        value = s;
    }

}
