/*
 * Serializable pair of categryName and categryNum with plain accessors. Being Serializable lets it
 * travel in an Intent extra or a Bundle.
 */
package com.my.browserplus.entity;

import java.io.Serializable;

public class FileManagerEntity implements Serializable {

    private String categryName;
    private int categryNum;

    public String getCategryName() {
        return categryName;
    }

    public int getCategryNum() {
        return categryNum;
    }

    public void setCategryName(String categryName) {
        this.categryName = categryName;
    }

    public void setCategryNum(int categryNum) {
        this.categryNum = categryNum;
    }
}
