/*
 * Draws one frame of a page turn from two equal-size bitmaps and a progress from 0 to 1, choosing
 * the layout from the stored mode. Slide and scroll move both pages together, none shows only the
 * arriving page, and cover and simulation move the upper page over a fixed lower page with a
 * shadow at its edge.
 */
package com.my.browserplus.yuedu.page.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * 翻页动画：按进度（0~1）把离开的页和到来的页画到画布上
 */
public class PageAnimation {

    /**
     * 阅读器提供的五种翻页方式，下标即设置中保存的 pageModeIndex
     */
    public enum Mode {
        SIMULATION, COVER, SLIDE, SCROLL, NONE;

        public static Mode[] getAllPageMode() {
            return values();
        }

        public static Mode getPageMode(int index) {
            Mode[] modes = values();
            // An out-of-range index falls back to COVER.
            return index >= 0 && index < modes.length ? modes[index] : COVER;
        }
    }

    /**
     * Reused on every frame; its gradient shader is rebuilt on each draw because the edge moves.
     */
    private final Paint shadowPaint = new Paint();
    private Mode mode = Mode.COVER;

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * @param from     离开的页
     * @param to       到来的页
     * @param progress 动画进度 0~1
     * @param forward  向后翻
     */
    public void draw(Canvas canvas, Bitmap from, Bitmap to, float progress, boolean forward) {
        int width = from.getWidth();
        int height = from.getHeight();
        // With width 1080 at progress 0.25, shift is 270, so a forward slide puts the leaving page
        // at -270 and the arriving page at 810.
        float shift = progress * width;
        switch (mode) {
            case SLIDE:
                canvas.drawBitmap(from, forward ? -shift : shift, 0, null);
                canvas.drawBitmap(to, forward ? width - shift : shift - width, 0, null);
                break;
            case SCROLL:
                // Same as slide, but vertical and based on the height.
                float scroll = progress * height;
                canvas.drawBitmap(from, 0, forward ? -scroll : scroll, null);
                canvas.drawBitmap(to, 0, forward ? height - scroll : scroll - height, null);
                break;
            case NONE:
                canvas.drawBitmap(to, 0, 0, null);
                break;
            default:
                // 覆盖：上层的页移开露出下层；仿真在覆盖上加折痕阴影
                Bitmap top = forward ? from : to;
                // Forward, the leaving page is on top and slides left to uncover the arriving
                // page; backward, the arriving page slides in from the left over the leaving page.
                // In both cases edge is the top page's right side.
                Bitmap bottom = forward ? to : from;
                float edge = forward ? width - shift : shift;
                canvas.drawBitmap(bottom, 0, 0, null);
                canvas.drawBitmap(top, edge - width, 0, null);
                // Shadow band to the right of the edge: one eighth of the width at about
                // half-opacity black for simulation, and one thirtieth at about quarter-opacity
                // black for cover.
                int shadowWidth = mode == Mode.SIMULATION ? width / 8 : width / 30;
                shadowPaint.setShader(new LinearGradient(edge, 0, edge + shadowWidth, 0,
                        Color.argb(mode == Mode.SIMULATION ? 0x80 : 0x40, 0, 0, 0), Color.TRANSPARENT, Shader.TileMode.CLAMP));
                canvas.drawRect(edge, 0, edge + shadowWidth, height, shadowPaint);
                break;
        }
    }
}
