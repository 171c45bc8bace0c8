/*
 * Splits source text into paragraphs by line, recording each paragraph's start offset and a
 * running character total. Line breaks are not counted, so offsets refer to the text with the
 * breaks removed.
 */
package com.tormetra.publiccode.txtredbook.main;

import com.tormetra.publiccode.reader.callback.PageReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 段落数据：把文本按行拆成段落，记录每段在全文中的字符位置
 */
public class TextRequest implements PageReader {
    private final List<String> paragraphs = new ArrayList<>();
    private final List<Integer> starts = new ArrayList<>();
    private int charCount;

    /**
     * 清空段落，重新开始
     */
    @Override
    public void open() {
        paragraphs.clear();
        starts.clear();
        charCount = 0;
    }

    @Override
    public String getPageText(int page) {
        // An out-of-range index gives null rather than throwing.
        return page >= 0 && page < paragraphs.size() ? paragraphs.get(page) : null;
    }

    /**
     * 总字符数
     */
    @Override
    public int getPageCount() {
        return charCount;
    }

    /**
     * 段落数
     */
    @Override
    public int getCurrentPage() {
        return paragraphs.size();
    }

    @Override
    public int getPageStart(int page) {
        // There is no range check here: an invalid index throws.
        return starts.get(page);
    }

    @Override
    public int getPageEnd(int page) {
        return starts.get(page) + paragraphs.get(page).length();
    }

    @Override
    public void setSource(String source) {
        open();
        // For example, "ab\r\ncd" gives paragraphs ab and cd with starts 0 and 2 and a total of 4.
        // split drops trailing empty lines, while an empty source still gives one empty paragraph.
        for (String line : source.split("\r?\n")) {
            starts.add(charCount);
            paragraphs.add(line);
            charCount += line.length();
        }
    }
}
