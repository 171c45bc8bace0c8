/*
 * Counts how many characters of a string fit on one line of a given width, either by measuring
 * each glyph with the Paint or by treating every character as paint.getTextSize() wide. The result
 * array holds the count, a flag that is 1 if the text overflows, and then the width of each
 * accepted character; unused slots stay 0.
 */
package com.tormetra.publiccode.common.filetools;

import android.graphics.Paint;

public class TextMeasure {
    public static float[] measureWrapped(String text, float maxWidth, float charSpacing, Paint paint) {
        // Null or empty text reports zero characters with nothing left over.
        if (text == null || text.length() == 0) {
            return new float[]{0.0F, 0.0F};
        }
        return wrapByMeasure(text.toCharArray(), maxWidth, charSpacing, paint);
    }

    public static float[] measureWrappedBySize(String text, float maxWidth, float charSpacing, Paint paint) {
        if (text == null || text.length() == 0) {
            return new float[]{0.0F, 0.0F};
        }
        return wrapBySize(text.toCharArray(), maxWidth, charSpacing, paint);
    }

    /**
     * 按文字的宽度排版，而非按字符长度；统计一行能写下多少个字符
     *
     * @param chars       要写的文字
     * @param maxWidth    每一行可写的最大宽度
     * @param charSpacing 两个字之间的间离
     * @param paint       画笔
     * @return float[0]是已经写的字符的个数；float[1]为1表示一行写不完，为0表示全部写完；其后依次是各字符的宽度
     */
    private static float[] wrapByMeasure(char[] chars, float maxWidth, float charSpacing, Paint paint) {
        float[] arrayOfFloat = new float[chars.length + 2];
        int i = 2;
        float w;
        int j = 0;
        // After each accepted character, w also takes a charSpacing, so w is the sum of widths
        // plus one spacing per character.
        for (w = 0.0F; ; w += charSpacing) {
            if (j >= chars.length) {
                arrayOfFloat[0] = chars.length;
                arrayOfFloat[1] = 0.0F;
                return arrayOfFloat;
            }
            float f = paint.measureText(String.valueOf(chars[j]));
            // The test adds one more spacing and rejects an exact fit. With maxWidth 100, spacing
            // 2 and widths of 20, the tests give 22, 44, 66, 88 and then 110, so the result starts
            // [4, 1, 20, 20, 20, 20].
            if (w + charSpacing + f >= maxWidth) {
                arrayOfFloat[0] = j;
                arrayOfFloat[1] = 1.0F;
                return arrayOfFloat;
            }
            arrayOfFloat[i] = f;
            w += f;
            i++;
            j++;
        }
    }

    private static float[] wrapBySize(char[] chars, float maxWidth, float charSpacing, Paint paint) {
        float[] arrayOfFloat = new float[chars.length + 2];
        int i = 2;
        int j = 0;
        float w = 0.0F;
        for (; ; w += charSpacing) {
            if (j >= chars.length) {
                arrayOfFloat[0] = chars.length;
                arrayOfFloat[1] = 0.0F;
                return arrayOfFloat;
            }
            // Every character counts as the text size, so the result depends only on the number of
            // characters and measureText is never called.
            float f = paint.getTextSize();
            if (w + charSpacing + f >= maxWidth) {
                arrayOfFloat[0] = j;
                arrayOfFloat[1] = 1.0F;
                return arrayOfFloat;
            }
            arrayOfFloat[i] = f;
            w += f;
            i++;
            j++;
        }
    }
}
