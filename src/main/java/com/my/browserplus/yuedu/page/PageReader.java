/*
 * Keeps the loaded chapters, splits each one into pages of wrapped lines that fit the view at the
 * current text settings, and tracks the current chapter and page. Pagination is lazy and cached
 * per chapter index, and the cache is dropped when chapters, size or settings change. Turns go
 * through nextPage or prevPage, which ask PageView to snapshot before and after the indexes move
 * and then report the new position to the Listener. drawPage renders a page and, when read-aloud
 * offsets are set, shades that range on the current page.
 */
package com.my.browserplus.yuedu.page;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.TypedValue;

import com.my.browserplus.reader.ReaderConfig;
import com.my.browserplus.yuedu.page.animation.PageAnimation;
import com.tormetra.publiccode.common.filetools.TextMeasure;
import com.tormetra.publiccode.noveltranscode.FictionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 阅读模式的分页与翻页：已加载的章节按当前字号、行距、段距和视图大小分页，
 * 记录当前章节和页码，绘制当前页（含朗读中的句子高亮）并把翻页通知给 Listener。
 */
public class PageReader {
    /**
     * Two ideographic spaces placed before each paragraph as a first-line indent.
     */
    private static final String INDENT = "\u3000\u3000";

    private final PageView view;
    private final Listener listener;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint();
    private final List<FictionBean> fictionBeans = new ArrayList<>();
    /**
     * Pages per chapter index. Entries are stored only once the view has a width, so an early call
     * does not cache an empty result.
     */
    private final Map<Integer, List<TxtPage>> pageCache = new HashMap<>();
    private int curChapter;
    private int curPage;
    /**
     * Start of the read-aloud highlight as a character offset into the current page's text as
     * built by pageText; -1 means no highlight.
     */
    private int aloudStart = -1;
    private int aloudLength;
    private float lineHeight;
    private float paragraphGap;
    private int padding;
    /**
     * Chapter and page last reported to the listener, packed into one long. It stays -1 until the
     * first report, so the first non-empty page is always reported.
     */
    private long shownPosition = -1;
    /**
     * 已读到最后一页、等待下一章；下一章到达后自动翻过去
     */
    public boolean pendingAutoRead;

    /**
     * Created by PageView.createReader; text settings are read once right away.
     */
    PageReader(PageView view, Listener listener) {
        this.view = view;
        this.listener = listener;
        highlightPaint.setColor(Color.argb(0x40, 0x33, 0x99, 0xFF));
        applyConfig();
    }

    private void applyConfig() {
        ReaderConfig config = ReaderConfig.getInstance();
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, config.getFontSize(),
                view.getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setColor(config.getTextColor());
        lineHeight = textSize * (1 + config.getLineSpacing() / 2);
        paragraphGap = textSize * config.getParagraphSpacing() / 4;
        // Line height and paragraph gap scale with the text size, and the margin on every side
        // equals one text size in pixels, for example 16 px text gives a 16 px margin.
        padding = (int) textSize;
    }

    float getLineHeight() {
        return lineHeight;
    }

    /**
     * 一章的分页结果；视图还没有大小时为空
     */
    private List<TxtPage> pages(int chapter) {
        List<TxtPage> pages = pageCache.get(chapter);
        if (pages == null) {
            // chapter must be a valid index into the loaded chapters.
            pages = paginate(fictionBeans.get(chapter).getContent());
            // When the view has no width, the empty result is returned but not stored, so the
            // chapter is paginated again once the view is sized.
            if (view.getWidth() > 0) {
                pageCache.put(chapter, pages);
            }
        }
        return pages;
    }

    private List<TxtPage> paginate(String content) {
        List<TxtPage> pages = new ArrayList<>();
        // The usable area is the view minus the margin on both sides. No content or no room yields
        // no pages.
        float width = view.getWidth() - 2 * padding;
        float height = view.getHeight() - 2 * padding;
        if (content == null || width <= 0 || height <= 0) {
            return pages;
        }
        TxtPage page = new TxtPage();
        float y = 0;
        // Each non-blank line of the content is one paragraph. It is trimmed, indented and then
        // cut into lines that fit the width.
        for (String paragraph : content.split("\n")) {
            paragraph = paragraph.trim();
            if (paragraph.isEmpty()) {
                continue;
            }
            String rest = INDENT + paragraph;
            while (!rest.isEmpty()) {
                float[] measured = TextMeasure.measureWrapped(rest, width, 0, paint);
                // Reads slot 1 equal to 1 as meaning the text must wrap and slot 0 as the count to
                // take. At least one character is taken so the loop always ends; otherwise the
                // whole remainder goes on this line.
                int count = measured[1] == 1.0f ? Math.max(1, (int) measured[0]) : rest.length();
                // A new page starts when the next line would pass the bottom, but never on an
                // empty page, so every page gets at least one line. With height 600, line height
                // 24 and no gaps, lines at y = 0 to 576 fit, so the 26th line starts a new page.
                if (y + lineHeight > height && !page.lines.isEmpty()) {
                    pages.add(page);
                    page = new TxtPage();
                    y = 0;
                }
                page.lines.add(rest.substring(0, count));
                rest = rest.substring(count);
                // Records whether this line ends its paragraph; both the gap after the line and
                // the newline in pageText depend on it.
                page.paragraphEnds.add(rest.isEmpty());
                y += lineHeight + (rest.isEmpty() ? paragraphGap : 0);
            }
        }
        if (!page.lines.isEmpty()) {
            pages.add(page);
        }
        return pages;
    }

    /**
     * 画当前页（relative 为 0）或其后第 relative 页
     */
    void drawPage(Canvas canvas, int relative) {
        // Nothing is drawn before a chapter exists at the current index.
        if (curChapter >= fictionBeans.size()) {
            return;
        }
        List<TxtPage> pages = pages(curChapter);
        int index = curPage + relative;
        // Offsets past the chapter's last page continue into the next chapter. With 10 pages,
        // curPage 9 and relative 1 give index 10, which becomes page 0 of the next chapter.
        if (index >= pages.size()) {
            if (curChapter + 1 >= fictionBeans.size()) {
                return;
            }
            pages = pages(curChapter + 1);
            index -= pages(curChapter).size();
        }
        if (index < 0 || index >= pages.size()) {
            return;
        }
        TxtPage page = pages.get(index);
        // The first baseline sits one ascent below the top margin; ascent is negative, so
        // subtracting it moves the baseline down.
        float y = padding - paint.ascent();
        int charPos = 0;
        for (int i = 0; i < page.lines.size(); i++) {
            String line = page.lines.get(i);
            // Only the current page is shaded. charPos counts one extra character after each
            // paragraph end, matching the newlines pageText inserts, so offsets into
            // getCurrentContent line up with these lines.
            if (relative == 0 && aloudStart >= 0) {
                // A line covering offsets 20 to 35 with a highlight from 30 of length 10 gives
                // from 10 and to 15, so the line is shaded from its 11th character to its end.
                int from = Math.max(aloudStart, charPos) - charPos;
                int to = Math.min(aloudStart + aloudLength, charPos + line.length()) - charPos;
                // A range outside the line, or a length of 0 right after startAloud, leaves from
                // >= to and draws nothing.
                if (from < to) {
                    float left = padding + paint.measureText(line, 0, from);
                    canvas.drawRect(left, y + paint.ascent(), padding + paint.measureText(line, 0, to), y + paint.descent(), highlightPaint);
                }
            }
            canvas.drawText(line, padding, y, paint);
            charPos += line.length() + (page.paragraphEnds.get(i) ? 1 : 0);
            y += lineHeight + (page.paragraphEnds.get(i) ? paragraphGap : 0);
        }
    }

    public void setFictionBean(FictionBean fictionBean) {
        if (fictionBean == null) {
            return;
        }
        // A chapter with the same current URL as a loaded one replaces it in place, and only that
        // chapter's pages are recomputed. A pending auto turn is not taken on this path.
        for (int i = 0; i < fictionBeans.size(); i++) {
            if (fictionBeans.get(i).getCurrentUrl().equals(fictionBean.getCurrentUrl())) {
                fictionBeans.set(i, fictionBean);
                pageCache.remove(i);
                view.invalidate();
                return;
            }
        }
        // New chapters are appended at the end. If the reader was waiting at the last page, the
        // turn to the next page happens now.
        fictionBeans.add(fictionBean);
        if (pendingAutoRead) {
            pendingAutoRead = false;
            nextPage();
        }
        view.invalidate();
    }

    /**
     * Returns the live list itself, so a caller's changes affect the reader directly.
     */
    public List<FictionBean> getFictionBeanList() {
        return fictionBeans;
    }

    /**
     * Replaces all chapters and clears the cache but leaves the current chapter and page
     * unchanged; jumpTo or reload brings them back within range.
     */
    public void restoreFictionBeans(List<FictionBean> beans) {
        fictionBeans.clear();
        if (beans != null) {
            fictionBeans.addAll(beans);
        }
        pageCache.clear();
    }

    public void jumpTo(int chapter, int page) {
        if (fictionBeans.isEmpty()) {
            return;
        }
        // Clamps both indexes. With 5 chapters, chapter 8 becomes 4, and when the chapter has no
        // pages yet the page becomes 0.
        curChapter = Math.max(0, Math.min(chapter, fictionBeans.size() - 1));
        curPage = Math.max(0, Math.min(page, pages(curChapter).size() - 1));
        // Clears any read-aloud highlight, because its offsets referred to the previous page.
        aloudStart = -1;
        listener.onPageSelected2(curPage);
        // Reports the page unless it is the same chapter and page that was already reported.
        notifyPage(false);
        view.invalidate();
    }

    /**
     * 重新分页（章节增加或设置改变后），保留当前章节，页码不超过新的页数
     */
    public void reload() {
        pageCache.clear();
        jumpTo(curChapter, curPage);
    }

    public void updateLayout() {
        applyConfig();
        pageCache.clear();
        if (!fictionBeans.isEmpty()) {
            // Keeps the chapter and clamps the page to the new count. This path skips notifyPage,
            // so onPageChanged is not sent.
            curPage = Math.max(0, Math.min(curPage, pages(curChapter).size() - 1));
            listener.onPageCountChanged(pages(curChapter).size());
        }
        view.invalidate();
    }

    public void applyTheme() {
        // Only the text color changes, so the pages stay valid and the cache is kept.
        paint.setColor(ReaderConfig.getInstance().getTextColor());
        view.invalidate();
    }

    public void setPageMode(PageAnimation.Mode mode) {
        view.setPageMode(mode);
    }

    public boolean nextPage() {
        if (fictionBeans.isEmpty()) {
            return false;
        }
        // Moves within the chapter or to page 0 of the next loaded chapter. At the last page of
        // the last loaded chapter it returns false without changing any state.
        boolean within = curPage + 1 < pages(curChapter).size();
        if (!within && curChapter + 1 >= fictionBeans.size()) {
            return false;
        }
        // The view must snapshot the leaving page before the indexes change.
        view.startTurn(true);
        if (within) {
            curPage++;
        } else {
            curChapter++;
            curPage = 0;
        }
        turned(within);
        return true;
    }

    public boolean prevPage() {
        // At the first page of the first chapter nothing happens.
        if (fictionBeans.isEmpty() || (curPage == 0 && curChapter == 0)) {
            return false;
        }
        view.startTurn(false);
        boolean within = curPage > 0;
        if (within) {
            curPage--;
        } else {
            curChapter--;
            // Going back across a chapter lands on that chapter's last page, or page 0 if it has
            // no pages.
            curPage = Math.max(0, pages(curChapter).size() - 1);
        }
        turned(within);
        return true;
    }

    private void turned(boolean within) {
        // Clears the highlight, lets the view capture the arriving page and animate, and then
        // reports the position.
        aloudStart = -1;
        view.finishTurn();
        notifyPage(within);
    }

    private void notifyPage(boolean within) {
        List<TxtPage> pages = pages(curChapter);
        // An empty chapter, one with no text or not paginated because the view has no size,
        // reports a loading message instead of a page.
        if (pages.isEmpty()) {
            listener.onErrorMessage("正在加载…");
            return;
        }
        // Puts the chapter in the high 32 bits and the page in the low ones: chapter 2, page 5
        // gives 2 × 2^32 + 5.
        long position = ((long) curChapter << 32) | curPage;
        if (position == shownPosition) {
            return; // 同一页重新分页（如后面接上了新章节），不算翻页
        }
        shownPosition = position;
        listener.onPageLoaded();
        listener.onPageChanged(curChapter, curPage, pages.size(), within);
    }

    public void turnPage() {
        // Used by PageView's auto-read tick; the result is ignored.
        nextPage();
    }

    /**
     * 朗读读完一页时调用：翻到下一页，没有下一页时返回 false
     */
    public boolean checkPageEnd() {
        return nextPage();
    }

    /**
     * 暂停中点“下一段”：翻到下一页再继续朗读
     */
    public void resumeReading() {
        nextPage();
    }

    public void refreshView() {
        view.invalidate();
    }

    /**
     * 目录等菜单已由外部关闭：下一次点击按翻页处理
     */
    public void hideMenu() {
        view.menuShown = false;
    }

    public void startAloud(int start) {
        // The highlight starts empty and grows as updateAloudNumber sets its length.
        aloudStart = start;
        aloudLength = 0;
        view.invalidate();
    }

    public void updateAloudNumber(int number) {
        aloudLength = number;
        view.invalidate();
    }

    public int getCurChapterPos() {
        return curChapter;
    }

    public int getCurPagePos() {
        return curPage;
    }

    public FictionBean getCurrentChapter() {
        // Returns null when no chapter is loaded at the current index, such as before the first
        // chapter arrives.
        return curChapter < fictionBeans.size() ? fictionBeans.get(curChapter) : null;
    }

    public String getCurrentBookTitle() {
        FictionBean chapter = getCurrentChapter();
        return chapter == null ? "" : chapter.getTitle();
    }

    /**
     * 当前页文字，段落之间以换行分隔；与朗读的句子位置一致
     */
    public String getCurrentContent() {
        return pageText(curPage);
    }

    /**
     * 本章上一页的文字，当前是本章第一页时为 null
     */
    public String getPageContent() {
        return curPage > 0 ? pageText(curPage - 1) : null;
    }

    private String pageText(int index) {
        // An out-of-range chapter or page gives an empty string; index must not be negative.
        if (curChapter >= fictionBeans.size() || index >= pages(curChapter).size()) {
            return "";
        }
        TxtPage page = pages(curChapter).get(index);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < page.lines.size(); i++) {
            builder.append(page.lines.get(i));
            if (page.paragraphEnds.get(i)) {
                builder.append('\n');
            }
        }
        return builder.toString();
    }

    /**
     * One page: its lines in order and, for each line, whether it ends a paragraph. paginate
     * appends to both lists together, so they always have the same length.
     */
    private static class TxtPage {
        final List<String> lines = new ArrayList<>();
        final List<Boolean> paragraphEnds = new ArrayList<>();
    }

    /**
     * 分页、翻页结果的回调
     */
    public interface Listener {
        void onPageChanged(int chapter, int index, int total, boolean scrollWithinChapter);

        void onPageCountChanged(int totalPages);

        void onPageSelected2(int index);

        void onPageLoaded();

        void onErrorMessage(String error);

        List<FictionBean> getFictionBeans();
    }
}
