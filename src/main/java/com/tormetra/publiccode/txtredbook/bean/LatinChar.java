/*
 * A Section for a Latin letter or digit; its constructor overrides the inherited colour with blue.
 */
package com.tormetra.publiccode.txtredbook.bean;

import android.graphics.Color;

/**
 * 拉丁字母与数字，分色显示时用蓝色
 */
public class LatinChar extends Section {

    public LatinChar(char value) {
        super(value);
        color = Color.BLUE;
    }
}
