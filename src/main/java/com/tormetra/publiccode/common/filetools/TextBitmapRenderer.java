/*
 * Paints a chapter's text onto a mutable RGB_565 copy of the given bitmap, with each page of the
 * chapter laid out as one horizontal line or one vertical column. While drawing, each Section gets
 * its on-screen left, right, top and bottom written back, so callers can map touches to characters
 * afterwards. Both draw methods return null when the chapter is null or not dirty, or when the
 * bitmap is null or recycled. The Paint taken from LayoutCache is shared, and its color is left
 * changed after drawing.
 */
package com.tormetra.publiccode.common.filetools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.tormetra.publiccode.reader.callback.Chapter;
import com.tormetra.publiccode.reader.callback.Page;
import com.tormetra.publiccode.txtredbook.bean.CjkChar;
import com.tormetra.publiccode.txtredbook.bean.LatinChar;
import com.tormetra.publiccode.txtredbook.bean.Section;
import com.tormetra.publiccode.txtredbook.main.LayoutCache;
import com.tormetra.publiccode.txtredbook.main.LayoutConfig;
import com.tormetra.publiccode.txtredbook.main.ReadConfig;

import java.util.Iterator;
import java.util.List;

public class TextBitmapRenderer {
    /**
     * Row-major fill: with width 3, pixel (x=2, y=1) is at index 2 + 1*3 = 5.
     */
    private static int[] fillIntArray(int defaultColor, int width, int height) {
        int[] paramArrayOfInt = new int[width * height];

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                paramArrayOfInt[j + i * width] = defaultColor;
            }
        }

        return paramArrayOfInt;
    }


    /**
     * Gives the x of the rightmost column so that pageTotal columns, each fontSize wide with
     * spacing between them, sit centered. With width 400, fontSize 20, 5 pages and spacing 10, the
     * block is 140 wide and the margin is 130, giving 400-130-20 = 250. pageTotal counts every
     * page, visible or not.
     */
    private static float computeCenteredX(LayoutConfig paramLayoutConfig, ReadConfig paramReadConfig, Chapter paramChapter) {
        int pageTotal = paramChapter.getPageTotal();

        int width = paramLayoutConfig.width;

        int fontSizeI = paramReadConfig.fontSize;

        return (width - (width - fontSizeI * pageTotal - paramLayoutConfig.spacing * (pageTotal - 1)) / 2 - fontSizeI);
    }

    public static final Bitmap drawHorizontal(Bitmap paramBitmap, LayoutCache paramLayoutCache, LayoutConfig paramLayoutConfig, ReadConfig paramReadConfig, Chapter paramChapter) {
        if ((paramChapter == null) || (!paramChapter.isDirty()))
            return null;
        if ((paramBitmap == null) || (paramBitmap.isRecycled()))
            return null;

        // The caller's bitmap is left untouched; drawing goes into this copy, which is what gets
        // returned.
        paramBitmap = paramBitmap.copy(Bitmap.Config.RGB_565, true);

        Canvas localCanvas = new Canvas(paramBitmap);

        List localList1 = paramChapter.getPages();

        int fontSizeI = paramReadConfig.fontSize;
        // Line advance: fontSize 30 with spacing 8 moves each following line down by 38, plus
        // paragraphSpacing after a selected page.
        int y = fontSizeI + paramLayoutConfig.spacing;
        int spaceI = paramLayoutConfig.paragraphSpacing;
        // Lines start 3 pixels further right than startX plus charSpacing, truncated to an int.
        int lineStartX = (int) (paramLayoutConfig.startX + paramLayoutConfig.charSpacing) + 3;
        // drawText uses y as the baseline, so the first baseline sits one font size below top.
        int top = (int) (paramLayoutConfig.top + fontSizeI );
        float lineY = top;
        Paint localPaint = paramLayoutCache.paint;
        int textColor = paramReadConfig.textColor;
        // With per-span colors off, the color is set once here; with them on, each section sets
        // its own color in the loop.
        if (!paramReadConfig.spanColors)
            localPaint.setColor(textColor);

        Iterator localIterator1 = localList1.iterator();


        float cursorY;


        float cursorX = lineStartX;
        while (localIterator1.hasNext()) {

            Page localPage = (Page) localIterator1.next();

            // A hidden page is skipped without advancing y, so it takes no line space.
            if (!localPage.isVisible()) {
                continue;
            }



            List localList2 = localPage.getSections();
            Iterator localIterator2 = localList2.iterator();

            while (localIterator2.hasNext()) {
                Section localSection = (Section) localIterator2.next();


                if (paramReadConfig.spanColors) {
                    if ((localSection instanceof CjkChar) || (localSection instanceof LatinChar))
                        localPaint.setColor(localSection.getColor());
                    else
                        localPaint.setColor(textColor);
                }

                localCanvas.drawText(localSection.getText(), cursorX, lineY, localPaint);

                localSection.left = ((int) cursorX);

                localSection.right = ((int) (cursorX + localSection.width));

                // Bounds hang 5 pixels below the baseline: baseline 70 with fontSize 30 gives
                // bottom 75 and top 45.
                localSection.bottom = ((int) lineY + 5);
                localSection.top = (localSection.bottom - fontSizeI);

                // Steps from the already-truncated right edge, so rounding does not build up
                // across a line.
                cursorX = (localSection.right + paramLayoutConfig.charSpacing);
            }
            cursorY = lineY + y;

            if (localPage.isSelected())
                cursorY += spaceI;
            lineY = cursorY;
            // Every new line starts again at the left margin.
            cursorX = lineStartX;

        }
        return paramBitmap;
    }

    public static final Bitmap drawVertical(Bitmap paramBitmap, LayoutCache paramLayoutCache, LayoutConfig paramLayoutConfig, ReadConfig paramReadConfig, Chapter paramChapter) {
        if ((paramChapter == null) || (!paramChapter.isDirty()))
            return null;
        if ((paramBitmap == null) || (paramBitmap.isRecycled())) {
            return null;
        }



        paramBitmap = paramBitmap.copy(Bitmap.Config.RGB_565, true);

        Canvas localCanvas = new Canvas(paramBitmap);

        List localList1 = paramChapter.getPages();

        int fontSizeI = paramReadConfig.fontSize;
        int columnWidth = (int) paramLayoutConfig.columnWidth;
        int top = (int) (paramLayoutConfig.top + fontSizeI);

        float charSpacing = paramLayoutConfig.charSpacing;

        Paint localPaint = paramLayoutCache.paint;
        int textColor = paramReadConfig.textColor;

        // Columns run from right to left, starting at the centered rightmost column.
        float cursorX = computeCenteredX(paramLayoutConfig, paramReadConfig, paramChapter);
        if (!paramReadConfig.spanColors)
            localPaint.setColor(textColor);

        Iterator localIterator1 = localList1.iterator();
        float cursorY = top;
        while (localIterator1.hasNext()) {

            Page localPage = (Page) localIterator1.next();

            if (!localPage.isVisible()) {
                continue;
            }



            List localList2 = localPage.getSections();

            Iterator localIterator2 = localList2.iterator();
            while (localIterator2.hasNext()) {

                Section localSection = (Section) localIterator2.next();

                if (paramReadConfig.spanColors) {
                    if ((localSection instanceof CjkChar) || (localSection instanceof LatinChar))
                        localPaint.setColor(localSection.getColor());
                    else
                        localPaint.setColor(textColor);
                }

                localCanvas.drawText(localSection.getText(), cursorX, cursorY, localPaint);

                localSection.left = ((int) cursorX);
                // The box is fontSize plus 5 wide, and its height comes from the section's
                // measured width.
                localSection.right = ((int) (cursorX + fontSizeI + 5.0f));

                localSection.bottom = ((int) (cursorY + 5.0f));
                localSection.top = ((int) (localSection.bottom - localSection.width));

                // Each character moves down by fontSize plus charSpacing, whatever its measured
                // width.
                cursorY = cursorY + charSpacing + fontSizeI;
            }
            // The next column moves left by columnWidth, and y returns to the top.
            cursorX -= columnWidth;
            cursorY = top;


        }





        return paramBitmap;
    }

    /**
     * Creates an immutable, solid-color RGB_565 bitmap of the given size.
     */
    public static Bitmap createBitmap(int defaultColor, int width, int height) {
        return Bitmap.createBitmap(fillIntArray(defaultColor, width, height), width, height, Bitmap.Config.RGB_565);
    }
}
