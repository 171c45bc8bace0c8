/*
 * Draws text-selection highlights onto a canvas with the caller's paint. A single character is
 * drawn as its rectangular outline path. Each selected line is drawn as one rounded rectangle
 * running from its first section's left-top to its last section's right-bottom.
 */
package com.tormetra.publiccode.txtredbook.main;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.tormetra.publiccode.common.filetools.DebugLog;
import com.tormetra.publiccode.reader.callback.Page;
import com.tormetra.publiccode.reader.callback.PageDrawer;
import com.tormetra.publiccode.txtredbook.bean.Section;

import java.util.List;

/**
 * 功能：选择文字高亮绘制
 */
public class SelectionHighlighter implements PageDrawer {

    /**
     * 选中字符的绘制路径
     */
    private final Path path = new Path();

    @Override
    public void drawSelectedChar(Section active, Canvas canvas, Paint highlightPaint) {
        if (active != null) {
            DebugLog.log("onPressSelectText", "drawSelectedChar");
            // One Path is reused across calls, so reset clears the previous character's outline
            // before the new one is traced.
            path.reset();
            path.moveTo(active.left, active.top);
            path.lineTo(active.right, active.top);
            path.lineTo(active.right, active.bottom);
            path.lineTo(active.left, active.bottom);
            path.lineTo(active.left, active.top);
            canvas.drawPath(path, highlightPaint);
        }
    }

    @Override
    public void drawSelectedLines(List<Page> highlightLines, Canvas canvas, Paint highlightPaint) {
        for (Page current : highlightLines) {
            DebugLog.log("onPressSelectText", current.getText());
            // Lines without sections are skipped. For the rest, the rectangle spans first to last
            // section, so a whole line highlights as one block.
            if (current.getSections() != null && current.getSections().size() > 0) {
                Section first = (Section) current.getSections().get(0);
                Section last = (Section) current.getSections().get(current.getSections().size() - 1);
                // The rounded corners use half the first character's width as the x radius and
                // half the paint's text size as the y radius: width 30 and size 40 give radii 15
                // and 20.
                float width = first.width;
                float height = last.width;
                RectF rectF = new RectF(
                        first.left,
                        first.top,
                        last.right,
                        last.bottom);
                // 圆角矩形填充
                canvas.drawRoundRect(rectF, width / 2, highlightPaint.getTextSize() / 2, highlightPaint);
            }
        }
    }
}
