/*
 * Shared paint used to measure and draw text, plus an optional page background bitmap.
 */
package com.tormetra.publiccode.txtredbook.main;

import android.graphics.Bitmap;
import android.graphics.Paint;

/**
 * 排版缓存：画笔和页面底图
 */
public class LayoutCache {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Bitmap background;

    /**
     * Recycles the bitmap unless it is already recycled, then drops the reference. Later code then
     * sees null rather than a recycled bitmap.
     */
    public void clear() {
        if (background != null && !background.isRecycled()) {
            background.recycle();
        }
        background = null;
    }
}
