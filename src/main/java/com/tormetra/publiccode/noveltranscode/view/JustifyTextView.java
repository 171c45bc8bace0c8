/*
 * Draws a TextView's text itself, line by line from the view's Layout, and spreads the characters
 * of each soft-wrapped line across the measured width. onDraw walks the layout lines and asks
 * isSoftWrapped whether a line ends without a newline. Such lines go to drawJustified, and other
 * lines are drawn as they stand. baselineY and viewWidth are set in onDraw and read by
 * drawJustified during the same pass.
 */
package com.tormetra.publiccode.noveltranscode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class JustifyTextView extends AppCompatTextView {

    private int baselineY;
    private int viewWidth;

    public JustifyTextView(Context context,
                           AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns true only for a line longer than three characters that starts with two spaces; the
     * position argument is not read.
     */
    private boolean hasIndent(int position, String line) {
        boolean flag = false;
        int charCount = 3;
        int charLength = line.length();
        if(charLength > charCount && line.charAt(0) == ' '
                && line.charAt(1) == ' ') {
            flag = true;
        }
        return flag;
    }

    /**
     * 判断line是否不是分段的最后一行（不以换行符结尾）
     *
     * @param line 一段文本的某一行
     * @return true:不是最后一行，false:是最后一行或为空
     */
    private boolean isSoftWrapped(String line) {
        boolean flag = false;
        if(line.length() == 0) {
            return flag;
        }
        // A line ending in a newline closes its paragraph and is drawn unjustified; the final line
        // of text without a trailing newline also returns true here.
        if(line.charAt(line.length() - 1) != '\n') {
            flag = true;
        }
        return flag;
    }

    private void drawJustified(Canvas canvas,
                               int position, String line, float lineLength) {
        float startX = 0;
        float padding;
        float spacingX;
        float wordLength;
        // The two-space indent is drawn as one unit at its natural width and then cut from the
        // line, so it gets no extra spacing.
        if(hasIndent(position, line)) {
            String blank = "  ";
            canvas.drawText(blank, startX, baselineY, getPaint());
            startX += StaticLayout.getDesiredWidth(blank, getPaint());
            line = line.substring(2);
        }
        padding = viewWidth - lineLength;
        // The gap added after each character is the leftover width divided by the character count,
        // minus one: a 300px view, a 280px line and 10 characters give 20 / 10 - 1 = 1px.
        spacingX = padding / line.length() - 1;
        for(int i = 0; i < line.length(); i++) {
            String charactor = String.valueOf(line.charAt(i));
            wordLength = StaticLayout.getDesiredWidth(charactor, getPaint());
            canvas.drawText(charactor, startX, baselineY, getPaint());
            startX += wordLength + spacingX;
        }
    }

    @Override protected void onDraw(Canvas canvas) {
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();

        // super.onDraw is not called, so only this manual drawing appears. Lines start at x 0,
        // with the first baseline one text size below the top and later ones one line height
        // apart, so view padding is not applied.
        viewWidth = getMeasuredWidth();
        String text = getText().toString();
        baselineY = 0;
        baselineY += getTextSize();
        Layout layout = getLayout();
        // If getLayout() returns null or a substring index is out of range, the exception is
        // printed and the remaining lines are not drawn.
        try {
            for(int i = 0; i < layout.getLineCount(); i++) {
                int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);
                String line = text.substring(lineStart, lineEnd);
                float lineLength = StaticLayout.getDesiredWidth(text,
                        lineStart, lineEnd, getPaint());
                if(isSoftWrapped(line)) {
                    drawJustified(canvas, lineStart, line, lineLength);
                } else {
                    canvas.drawText(line, 0, baselineY, textPaint);
                }
                baselineY += getLineHeight();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override protected void onLayout(boolean changed,
                                      int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
