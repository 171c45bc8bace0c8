/*
 * Vertical text layout. columns splits part of a paragraph into columns that fit the usable page
 * height. loadChapter walks backward from a position to collect the previous page; loadChapterLazy
 * walks forward to collect the next one. Both stop once maxLines columns are gathered, which
 * TextParser derives from the page width in this mode. Both return null when the position lies
 * outside the paragraphs.
 */
package com.tormetra.publiccode.txtredbook.main;

import com.tormetra.publiccode.common.filetools.TextMeasure;
import com.tormetra.publiccode.reader.callback.Chapter;
import com.tormetra.publiccode.reader.callback.Page;
import com.tormetra.publiccode.reader.callback.PageReader;
import com.tormetra.publiccode.txtredbook.bean.PageLayoutResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 竖排：每“行”是一列，按字号折列，每页最多 maxLines 列
 */
public class AltPageLayout extends PageLayout {

    private final MessageListener state;

    public AltPageLayout(MessageListener state) {
        super(state);
        this.state = state;
    }

    /**
     * 把段落 [from, to) 的文字拆成列
     */
    private List<Page> columns(String text, int paragraph, int from, int to) {
        List<Page> list = new ArrayList<>();
        LayoutConfig layout = state.getRange();
        float height = layout.pageHeight - layout.paddingTop - layout.paddingBottom;
        int index = from;
        while (index < to) {
            String rest = text.substring(index, to);
            float[] widths = TextMeasure.measureWrappedBySize(rest, height, layout.charSpacing, state.getCache().paint);
            // When the second measured value is 1, the first is the count that fits; it is kept at
            // least 1 so the loop always advances. Otherwise the whole remaining text goes into
            // this column.
            int count = widths[1] == 1.0f ? Math.max(1, (int) widths[0]) : rest.length();
            Page column = createLine(rest.substring(0, count), paragraph, index, widths);
            // Marks the column that reaches the end of the paragraph. A column that stops before
            // the end of the text is not marked, even when to cuts it short.
            column.setSelected(index + count >= text.length());
            list.add(column);
            index += count;
        }
        // An empty range yields no columns, so empty paragraphs add nothing to a page.
        return list;
    }

    /**
     * 排出 topPosition 段 startPosition 之前的一页
     */
    @Override
    public Chapter loadChapter(int topPosition, int startPosition) {
        PageReader reader = state.getSelection();
        if (null == reader) {
            return null;
        }
        // Offset 0 means the current page starts a paragraph, so the previous page ends with the
        // paragraph before it.
        if (startPosition == 0) {
            topPosition--;
        }
        if (topPosition < 0 || topPosition >= reader.getCurrentPage()) {
            return null;
        }
        Chapter page = new PageLayoutResult();
        int end = startPosition;
        for (int p = topPosition; p >= 0 && !page.isLoaded(); p--) {
            String text = reader.getPageText(p);
            // Only the first paragraph visited is cut at startPosition; earlier paragraphs are
            // taken whole.
            List<Page> list = columns(text, p, 0, end == 0 ? text.length() : end);
            // Columns are added from last to first, so the ones nearest the start position are
            // kept when the page fills up.
            for (int i = list.size() - 1; i >= 0 && !page.isLoaded(); i--) {
                page.addPage(list.get(i));
                page.setLoaded(page.getPageTotal() >= state.getRange().maxLines);
            }
            end = 0;
        }
        // Restores reading order. For example, with maxLines 3 and one column before the position
        // in paragraph 5, the page gets the last two columns of paragraph 4 and then that column.
        Collections.reverse(page.getPages());
        return page;
    }

    /**
     * 从 topPosition 段 startPosition 处向后排出一页
     */
    @Override
    public Chapter loadChapterLazy(int topPosition, int startPosition) {
        PageReader reader = state.getSelection();
        if (null == reader || topPosition < 0 || topPosition >= reader.getCurrentPage()) {
            return null;
        }
        Chapter page = new PageLayoutResult();
        // Only the first paragraph starts partway through; the following ones begin at 0.
        int start = startPosition;
        for (int p = topPosition; p < reader.getCurrentPage() && !page.isLoaded(); p++) {
            String text = reader.getPageText(p);
            for (Page column : columns(text, p, start, text.length())) {
                page.addPage(column);
                page.setLoaded(page.getPageTotal() >= state.getRange().maxLines);
                if (page.isLoaded()) {
                    // This break leaves only the inner loop. The outer loop then ends because its
                    // condition checks isLoaded.
                    break;
                }
            }
            start = 0;
        }
        return page;
    }
}
