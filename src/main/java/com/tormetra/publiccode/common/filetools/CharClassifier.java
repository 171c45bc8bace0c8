/*
 * Classifies single chars for line breaking: CJK ideographs, kana, Hangul syllables and full-width
 * forms on one side, and Latin letters and digits on the other.
 */
package com.tormetra.publiccode.common.filetools;

public class CharClassifier {

    /**
     * 中日韩文字及全角标点：可在任意两字之间换行
     */
    public static boolean isCjk(char c) {
        // Works on a single char, so characters outside the Basic Multilingual Plane arrive as
        // surrogate halves and match none of these blocks.
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.HIRAGANA
                || block == Character.UnicodeBlock.KATAKANA
                || block == Character.UnicodeBlock.HANGUL_SYLLABLES;
    }

    /**
     * 拉丁字母和数字：连成单词，不从中间断开
     */
    public static boolean isLatin(char c) {
        // 0x250 is the end of Latin Extended-B, so 'é' and '7' count, while Greek 'α' does not.
        return c < 0x250 && Character.isLetterOrDigit(c);
    }
}
