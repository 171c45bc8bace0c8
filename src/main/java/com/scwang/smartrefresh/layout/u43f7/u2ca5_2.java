package com.scwang.smartrefresh.layout.u43f7;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshFooter;

/**
 * 上拉与下拉组合接口监听器
 */
public interface u2ca5_2 extends u31aa_2, u43f7_2, u12e5 {

    void ສ(RefreshHeader header, int offset, int height);
    void 䁦(RefreshHeader header, int offset, int height);
    void ᦿ(RefreshHeader header, boolean isDragging, float percent, int offset, int height, int maxDragHeight);
    void 㓸(RefreshHeader header, boolean success);
    void ᤔ(RefreshFooter footer, int offset, int height);
    void ざ(RefreshFooter footer, int offset, int height);
    void ᤗ(RefreshFooter footer, boolean isDragging, float percent, int offset, int height, int maxDragHeight);
    void ၺ(RefreshFooter footer, boolean success);

}
