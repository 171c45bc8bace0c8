/*
 * Wraps paragraph text into lines of measured characters and gathers enough lines to fill one
 * page, either backward or forward from a paragraph position. Each pass reads paragraphs from the
 * state's selection and measures them with the cache paint and the range's width. It collects up
 * to maxLines lines, marking a line as selected when it ends a paragraph. A second step then trims
 * the list to the usable page height, adding paragraph spacing after each marked line. loadChapter
 * builds the page that ends at a position, and loadChapterLazy builds the page that starts at one.
 */
package com.tormetra.publiccode.txtredbook.main;

import android.graphics.Paint;

import com.tormetra.publiccode.common.filetools.CharClassifier;
import com.tormetra.publiccode.common.filetools.TextMeasure;
import com.tormetra.publiccode.reader.callback.Chapter;
import com.tormetra.publiccode.reader.callback.ChapterLoader;
import com.tormetra.publiccode.reader.callback.Page;
import com.tormetra.publiccode.reader.callback.PageReader;
import com.tormetra.publiccode.txtredbook.bean.CjkChar;
import com.tormetra.publiccode.txtredbook.bean.LatinChar;
import com.tormetra.publiccode.txtredbook.bean.PageLayoutResult;
import com.tormetra.publiccode.txtredbook.bean.Section;
import com.tormetra.publiccode.txtredbook.bean.TextLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PageLayout implements ChapterLoader {

    /**
     * 状态消息容器
     */
    private MessageListener state;

    /**
     * 构造方法
     *
     * @param state 状态消息容器
     */
    public PageLayout(MessageListener state) {
        super();
        this.state = state;
    }

    /**
     * 把一段文本转换成一行
     *
     * @param str           待处理的文本
     * @param itemIndex     段落位置
     * @param index         起始字符下标
     * @param lettersWidths 字符宽度集（从下标 2 开始）
     * @return 行，文本为空时返回 null
     */
    Page createLine(String str, int itemIndex, int index, float[] lettersWidths) {
        // Returns null for null or empty text, and the wrap loops skip a null line.
        if (null != str && str.length() > 0) {

            Page item;
            char[] letters;

            item = new TextLine();
            letters = str.toCharArray();
            // The measurement array holds the break point at index 0 and the wrap flag at index 1,
            // so per-character widths start at index 2. The array therefore needs at least
            // str.length() + 2 entries.
            int itemPos = 2;
            for (char letter : letters) {
                Section chars;
                // Each character becomes a CJK, Latin or plain section, chosen by CharClassifier
                // in that order.
                if (CharClassifier.isCjk(letter)) {
                    chars = new CjkChar(letter);
                } else if (CharClassifier.isLatin(letter)) {
                    chars = new LatinChar(letter);
                } else {
                    chars = new Section(letter);
                }
                chars.paragraph = itemIndex;
                // Offsets are absolute within the paragraph: with index 12 and text "abc", the
                // sections get offsets 12, 13 and 14.
                chars.offset = index;
                chars.width = lettersWidths[itemPos];
                item.setEnd(chars);
                itemPos++;
                index++;
            }
            return item;
        }
        return null;
    }

    /**
     * 把文本的前 startPos 个字符按宽度拆成多行
     *
     * @param str      待计算的文本
     * @param itemPos  段落位置
     * @param startPos 截取的字符数
     * @param width    排列宽度
     * @param fontSize 测量用的第二个尺寸
     * @param paint    画笔
     * @return 行集合
     */
    private List<Page> wrapPrefix(String str, int itemPos, int startPos, float width, float fontSize, Paint paint) {
        List<Page> records = new ArrayList<>();
        int index = 0;
        int length = str.length();
        if (length != 0) {//无数据返回
            if (startPos > 0) {//为0时返回
                // Clamps the prefix length, so asking for 50 characters of a 30-character
                // paragraph wraps all 30.
                if (startPos >= str.length()) {
                    startPos = str.length();
                }
                if (startPos > 0) {
                    str = str.substring(0, startPos);
                }
                while (str.length() > 0) {
                    // Each pass measures only the text that remains. A flag equal to 1.0f means
                    // the text breaks at the position in widths[0].
                    float[] widths = TextMeasure.measureWrapped(str, width, fontSize, paint);
                    int breakPoint = (int) widths[0];
                    float wrapped = widths[1];
                    // Any other flag means the remainder fits on one line, so it becomes the last
                    // line and the method returns.
                    if (wrapped != 1.0f) {
                        //剩余文本不再换行，作为最后一行
                        Page item = createLine(str, itemPos, index, widths);
                        // Marks the paragraph end only when the whole paragraph was requested. A
                        // shorter prefix stops mid-paragraph, so its last line gets no paragraph
                        // spacing in the height pass.
                        if (startPos == length && str.length() + index >= length) {
                            item.setSelected(true);
                        }
                        records.add(item);
                        return records;
                    } else {
                        String substr = str.substring(0, breakPoint);
                        Page item = createLine(substr, itemPos, index, widths);
                        // Moves the running offset past the emitted line: a break at 18 makes the
                        // next line start at offset 18.
                        index += breakPoint;
                        str = str.substring(substr.length());
                        if (null != item) {
                            records.add(item);
                        }
                    }
                }
            }
        }
        return records;
    }

    /**
     * 从 startPos 起把文本按宽度拆成多行
     */
    private List<Page> wrapFrom(String str, int itemPos, int startPos, float width, float fontSize, Paint paint) {
        List<Page> records = new ArrayList<>();
        // A negative start is treated as 0, and a start at or past the end yields an empty list.
        if (startPos < 0) {
            startPos = 0;
        }
        int length = str.length();
        if (startPos >= length) {
            return records;
        }
        if (str.length() > 0) {
            str = str.substring(startPos);
            // The offset starts at startPos so that section offsets stay absolute within the
            // paragraph.
            int index = startPos;
            while (str.length() > 0) {
                float[] widths = TextMeasure.measureWrapped(str, width, fontSize, paint);
                float wrapped = widths[1];
                if (wrapped != 1.0f) {
                    //剩余文本不再换行，作为最后一行
                    Page item = createLine(str, itemPos, index, widths);
                    // The remainder plus its offset reaches the paragraph length once this loop
                    // gets to the end of the text, so the final line is marked as the paragraph
                    // end.
                    if (str.length() + index >= length) {
                        item.setSelected(true);
                    }
                    records.add(item);
                    return records;
                } else {
                    int breakPoint = (int) widths[0];
                    String substr = str.substring(0, breakPoint);
                    Page item = createLine(substr, itemPos, index, widths);
                    index += breakPoint;
                    str = str.substring(breakPoint);
                    if (null != item) {
                        records.add(item);
                    }
                }
            }
            return records;
        }
        return records;
    }

    /**
     * 从 topPosition 段的 startPosition 处向前排出一页
     */
    @Override
    public Chapter loadChapter(int topPosition, int startPosition) {
        PageReader pageReader = state.getSelection();
        LayoutConfig layout = state.getRange();
        if (null == pageReader) {
            return null;
        }
        // maxLines caps how many lines are gathered before the height check trims them.
        int needPages = layout.maxLines;
        int pageHeight = layout.pageHeight;
        int lineHeight = (int) layout.lineHeight;
        // getCurrentPage serves as the count of paragraphs, the upper bound on paragraph indices.
        int recordTotal = pageReader.getCurrentPage();
        float width = layout.width, height = layout.height;
        // A start of 0 means the page ends just before paragraph topPosition. With topPosition 5,
        // layout starts from the whole of paragraph 4.
        if (startPosition == 0) {
            topPosition--;
        }
        int startIndex = startPosition;
        int realTop = topPosition;
        if (realTop < recordTotal && realTop >= 0) {
            Chapter consequence = new PageLayoutResult();
            int maxLayoutHeight = pageHeight - layout.paddingTop - layout.paddingBottom;
            int paragraphOffset = layout.paragraphSpacing;
            // Walks backward one paragraph at a time until the cap is reached or paragraph 0 has
            // been used.
            while (consequence.getPageTotal() < needPages && realTop >= 0) {
                String record = pageReader.getPageText(realTop);
                if (null != record && record.length() > 0) {
                    // Only the first paragraph is cut at startIndex. Every earlier one arrives
                    // with 0 and is wrapped to its full length.
                    startIndex = startIndex == 0 ? record.length() : startIndex;
                    List<Page> list = wrapPrefix(record, realTop, startIndex, width, height, state.getCache().paint);
                    if (list.size() > 0) {
                        // Takes a paragraph's lines from last to first, so the lines nearest the
                        // end position come first. It stops mid-paragraph once the cap is hit.
                        for (int index = list.size() - 1; index >= 0; index--) {
                            consequence.addPage(list.get(index));
                            if (consequence.getPageTotal() >= needPages) {
                                consequence.setLoaded(true);
                                break;
                            }
                        }
                    }
                }
                // Resetting to 0 makes each earlier paragraph count as whole.
                realTop--;
                startIndex = 0;
            }
            // Lines were gathered bottom-first, and this reversal runs only when isDirty reports
            // true.
            if (consequence.isDirty()) {
                Collections.reverse(consequence.getPages());
            }
            int realHeight = maxLayoutHeight;
            // Height fitting runs only when paragraph spacing and line height are positive, the
            // area holds more than one line, and there are lines to fit. Otherwise the line cap
            // alone decides the page.
            if (paragraphOffset > 0 && lineHeight > 0 && realHeight > lineHeight && consequence.getPageTotal() > 0) {
                int paintTop = layout.paddingTop;
                int linePadding = state.getConfig().spacing;
                List<Page> list = new ArrayList<>();
                // Walks from the bottom line upward. The bottom line is always kept and costs only
                // the configured spacing. Every other line costs lineHeight, plus paragraphSpacing
                // after a paragraph-ending line.
                for (int i = consequence.getPageTotal() - 1; i >= 0; i--) {
                    Page cursor = consequence.getPage(i);
                    if (i == consequence.getPageTotal() - 1) {
                        list.add(cursor);
                        paintTop += linePadding;
                        continue;
                    }
                    // A line that would overflow is still kept if the spacing alone fits. With
                    // paintTop 170, lineHeight 40, spacing 10 and height 190, 210 overflows but
                    // 180 fits, so the line is kept and the walk stops.
                    if ((paintTop + lineHeight) > realHeight) {
                        consequence.setLoaded(true);
                        if ((paintTop + linePadding) <= realHeight) {
                            list.add(cursor);
                        }
                        break;
                    }
                    list.add(cursor);
                    paintTop += lineHeight;
                    if (cursor.isSelected()) {
                        paintTop += paragraphOffset;
                    }
                }
                // Filling the height exactly also marks the page as loaded, even when no line was
                // dropped.
                if (paintTop >= realHeight) {
                    consequence.setLoaded(true);
                }
                // The fitted list is built bottom-first, so it goes through the same isDirty-gated
                // reversal.
                consequence.setPages(list);
                if (consequence.isDirty()) {
                    Collections.reverse(consequence.getPages());
                }
            }
            return consequence;
        }
        return null;
    }

    /**
     * 从 topPosition 段的 startPosition 处向后排出一页
     */
    @Override
    public Chapter loadChapterLazy(int topPosition, int startPosition) {
        // Builds the page that starts at character startPosition of paragraph topPosition, moving
        // forward. It returns null without a paragraph source or when the index is out of range.
        PageReader pageReader = state.getSelection();
        LayoutConfig layout = state.getRange();
        if (null == pageReader) {
            return null;
        }
        int needPages = layout.maxLines;
        int pageHeight = layout.pageHeight;
        int lineHeight = (int) layout.lineHeight;
        int recordTotal = pageReader.getCurrentPage();
        float width = layout.width, height = layout.height;
        int paragraphOffset = layout.paragraphSpacing;
        int startIndex = startPosition;
        int realTop = topPosition;
        if (realTop < recordTotal && realTop >= 0) {
            Chapter consequence = new PageLayoutResult();
            int nextPosition = realTop;
            // Adds lines in reading order until the cap is reached or the paragraphs run out.
            // startIndex is cleared only after a non-empty paragraph, so empty paragraphs pass the
            // start offset on to the next one.
            while (consequence.getPageTotal() < needPages && nextPosition < recordTotal) {
                String record = pageReader.getPageText(nextPosition);
                if (null != record && record.length() > 0) {
                    List<Page> list = wrapFrom(record, nextPosition, startIndex, width, height, state.getCache().paint);
                    for (Page cursor : list) {
                        consequence.addPage(cursor);
                        if (consequence.getPageTotal() >= needPages) {
                            consequence.setLoaded(true);
                            break;
                        }
                    }
                    startIndex = 0;
                }
                nextPosition++;
            }
            int realHeight = pageHeight - layout.paddingTop - layout.paddingBottom;
            int linePadding = state.getConfig().spacing;
            if (paragraphOffset > 0 && lineHeight > 0 && realHeight > lineHeight && consequence.getPageTotal() > 0) {
                int paintTop = layout.paddingTop;
                List<Page> list = new ArrayList<>();
                int i = 0;
                // Each line adds lineHeight, plus paragraphSpacing after a paragraph-ending line.
                // With paddingTop 20, lineHeight 40, height 150 and no paragraph ends, lines end
                // at 60, 100 and 140, and the fourth reaches 180.
                while (i < consequence.getPageTotal()) {
                    Page cursor = consequence.getPage(i);
                    paintTop += lineHeight;
                    if (paintTop <= realHeight) {
                        list.add(cursor);
                        if (cursor.isSelected()) {
                            paintTop += paragraphOffset;
                        }
                        i++;
                        continue;
                    }
                    consequence.setLoaded(true);
                    // The overflowing line is still kept if the spacing after the previous line
                    // fits: 140 + 10 = 150 ≤ 150 keeps the fourth line in the example.
                    if ((paintTop - lineHeight + linePadding) <= realHeight) {
                        list.add(cursor);
                    }
                    break;
                }
                // Reaching or passing the height marks the page as loaded even when every line
                // fit.
                if (paintTop >= realHeight) {
                    consequence.setLoaded(true);
                }
                consequence.setPages(list);
            }
            return consequence;
        }
        return null;
    }
}
