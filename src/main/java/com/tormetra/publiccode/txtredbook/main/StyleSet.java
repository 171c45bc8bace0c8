/*
 * Holds the page background colour; clear restores the built-in default.
 */
package com.tormetra.publiccode.txtredbook.main;

import android.graphics.Color;

/**
 * 页面样式：背景色
 */
public class StyleSet {
    private static final int DEFAULT_BACKGROUND = Color.rgb(0xF5, 0xEF, 0xDC);

    public int background = DEFAULT_BACKGROUND;

    public void clear() {
        background = DEFAULT_BACKGROUND;
    }
}
