/*
 * Checks whether a string contains anything that could be read aloud.
 */
package com.my.browserplus.reader.aloud;

/**
 * 朗读文本判断
 */
public class ReadAloudTextUtils {

    /**
     * 去掉空白和标点后没有可读的文字
     */
    public static boolean isEmptyText(String text) {
        // Null, or a string such as "，。 ！" that is empty after removing whitespace, punctuation,
        // symbols and the ideographic space, counts as empty; "a." does not.
        return text == null || text.replaceAll("[\\s\\p{P}\\p{S}\\u3000]", "").isEmpty();
    }
}
