/*
 * Draws selection highlighting on a Canvas with a given Paint, either for one Section or across
 * the lines of several Pages.
 */
package com.tormetra.publiccode.reader.callback;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tormetra.publiccode.txtredbook.bean.Section;

import java.util.List;

public interface PageDrawer {
    void drawSelectedChar(Section section, Canvas canvas, Paint paint);

    void drawSelectedLines(List<Page> pages, Canvas canvas, Paint paint);
}
