/*
 * One laid-out character: its value, its paragraph and offset in the source text, its measured
 * width, and the box it occupies once drawn. Subclasses change the colour for split-colour
 * display.
 */
package com.tormetra.publiccode.txtredbook.bean;

import android.graphics.Color;

/**
 * 排版中的一个字符及其绘制位置
 */
public class Section {
    /**
     * 字符
     */
    public final char value;
    /**
     * 所在段落
     */
    public int paragraph;
    /**
     * 段内下标
     */
    public int offset;
    /**
     * 字符宽度
     */
    public float width;
    /**
     * 绘制后所占区域
     */
    public int left, top, right, bottom;

    /**
     * Protected so that subclasses such as LatinChar can set it in their constructors.
     */
    protected int color = Color.BLACK;

    public Section(char value) {
        this.value = value;
    }

    public String getText() {
        return String.valueOf(value);
    }

    public int getColor() {
        return color;
    }
}
