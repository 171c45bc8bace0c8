package com.scwang.smartrefresh.layout.u43f7;

import com.scwang.smartrefresh.layout.u1d5d.u1914;
import com.scwang.smartrefresh.layout.u1d5d.u4066;

/**
 * 上拉与下拉组合接口监听器
 */
public interface u2ca5_2 extends u31aa_2, u43f7_2, u12e5 {

    void ສ(u1914 header, int offset, int height);
    void 䁦(u1914 header, int offset, int height);
    void ᦿ(u1914 header, boolean isDragging, float percent, int offset, int height, int maxDragHeight);
    void 㓸(u1914 header, boolean success);
    void ᤔ(u4066 footer, int offset, int height);
    void ざ(u4066 footer, int offset, int height);
    void ᤗ(u4066 footer, boolean isDragging, float percent, int offset, int height, int maxDragHeight);
    void ၺ(u4066 footer, boolean success);

}
