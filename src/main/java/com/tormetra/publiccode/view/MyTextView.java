/*
 * Draws the text line by line from the TextView's own Layout instead of calling the default
 * drawing, and spreads the characters of each soft-wrapped line across the full view width. Lines
 * that end with a newline, and the final line, are drawn unchanged at x = 0. A line starting with
 * two ASCII spaces or two full-width spaces keeps that indent unstretched, and only the rest of
 * the line is spaced out.
 */
package com.tormetra.publiccode.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Description : 文字两端对齐
 */

@SuppressLint("AppCompatCustomView")
public class MyTextView extends TextView {
    /**
     * Both are set in onDraw and read by drawJustifiedLine: the width that lines are stretched to,
     * and the baseline of the line being drawn.
     */
    private int textWidth, lineY;


    /**
     * inflate xml布局时使用的构造函数
     */
    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    //这个方法是来对TextView中的一行进行两端对齐的方法
    private void drawJustifiedLine(Canvas canvas, int start, String line, float lineWidth) {
        float xiaoshu = 0;

        // The ASCII indent is drawn at x = 0 and cut from the string, so the gap count and the
        // spacing loop cover only the rest of the line.
        if (startsWithIndent(start, line)) {
            String indent = "  ";
            canvas.drawText(indent, 0, lineY, getPaint());
            xiaoshu += StaticLayout.getDesiredWidth(indent, getPaint());
            line = line.substring(2);
        }

        int extraCounts = line.length() - 1;
        int charStart = 0;
        //缩进
        if (line.length() > 2 && line.charAt(0) == '\u3000' && line.charAt(1) == '\u3000') {
            String indent = line.substring(0, 2);
            float indentWidth = StaticLayout.getDesiredWidth(indent, getPaint());
            canvas.drawText(indent, xiaoshu, lineY, getPaint());
            xiaoshu += indentWidth;
            charStart = 2;
        }

        // The leftover width is split evenly over the gaps: textWidth 300, lineWidth 280 and 11
        // remaining characters give extraCounts 10, so d = 20 / 10 = 2 px is added after each
        // character.
        float d = (textWidth - lineWidth) / extraCounts;

        for (int i = charStart; i < line.length(); i++) {
            String c = String.valueOf(line.charAt(i));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, xiaoshu, lineY, getPaint());
            xiaoshu += cw + d;
        }
    }


    /**
     * 判断是否软换行
     */
    private boolean isSoftWrapped(String text) {
        if (text == null || text.length() == 0)
            return false;
        // A line that the layout broke without a newline is soft-wrapped; null or empty text
        // counts as not wrapped.
        return text.charAt(text.length() - 1) != '\n';
    }


    private boolean startsWithIndent(int lineStartOffsetInParagraph, String text) {
        //缩进两个空格
        return text.length() > 3 && text.charAt(0) == 32 && text.charAt(1) == 32;
    }

    /**
     * 逐行绘制文字，软换行的行两端对齐
     */
    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = this.getPaint();
        paint.setColor(this.getCurrentTextColor());
        //初始化绘制状态
        paint.drawableState = getDrawableState();
        //控件宽,用于两端对齐的宽
        textWidth = this.getMeasuredWidth();
        //控件文本
        String text = getText().toString();
        //当前行的基线y
        lineY = 0;
        //绘制起始点的y
        lineY += getTextSize();

        // Before the first layout pass there is no Layout, so nothing is drawn.
        Layout layout = getLayout();
        if (layout == null)
            return;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Line step: ascent -28 and descent 7 give 35 px; with multiplier 1.2 and extra 0 that
        // becomes 42 px, truncated to an int.
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());
        //获取整个文本的行数
        int lineCount = layout.getLineCount();

        for (int i = 0; i < lineCount; i++) {
            //拿到每行的初始位置
            int lineStart = layout.getLineStart(i);
            //拿到遍历行的结束字符
            int lineEnd = layout.getLineEnd(i);
            //字符起始位置拿到每一行字符串实际占用的宽度 传入当前文本、字符串开始位置、结束位置、字符串的宽度
            float lineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            //拿到每一行的所有字
            String lineString = text.substring(lineStart, lineEnd);
            // The last line is never stretched, even when it does not end with a newline.
            if (i < layout.getLineCount() - 1) {
                if (isSoftWrapped(lineString)) {
                    //这个方法就是来进行两端对齐的
                    drawJustifiedLine(canvas, lineStart, lineString, lineWidth);
                } else {
                    canvas.drawText(lineString, 0, lineY, paint);
                }
            } else {
                canvas.drawText(lineString, 0, lineY, paint);
            }
            lineY += textHeight;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

}
