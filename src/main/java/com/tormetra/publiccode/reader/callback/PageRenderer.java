/*
 * Drawing contract for one page on an Android Canvas. It is split into background, content,
 * selection, header, footer, border and cursor layers plus a whole-page draw. It also takes
 * touch-down and touch-up MotionEvents and has init, reset, clearCache and release for its state.
 */
package com.tormetra.publiccode.reader.callback;

import android.graphics.Canvas;
import android.view.MotionEvent;

public interface PageRenderer {
    // 初始化
    void init();
    // 绘制背景
    void drawBackground(Canvas canvas);
    // 绘制内容
    void drawContent(Canvas canvas);
    // 绘制选中区域
    void drawSelection(Canvas canvas);

    void clearCache();
    // 绘制页眉
    void drawHeader(Canvas canvas);
    // 绘制页脚
    void drawFooter(Canvas canvas);
    // 绘制完整页面
    void drawPage(Canvas canvas);
    // 重置渲染器状态
    void reset();
    // 释放渲染器资源
    void release();

    void drawCursor(Canvas canvas);

    void onTouchDown(MotionEvent event);

    void onTouchUp(MotionEvent event);

    void drawBorder(Canvas canvas);
}
