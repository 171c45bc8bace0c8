/*
 * Holds the shared reading state that the layout and drawing code reads: the Android context,
 * reader configuration, paragraph source, layout dimensions, a layout cache with its paint, a text
 * pool and a style set. PageLayout gets its paragraph source, range, cache paint and spacing from
 * here. So setSelection and setRange must be called before a layout pass runs. The config, cache
 * and layout engine are created on first access. release drops the per-book state.
 */
package com.tormetra.publiccode.txtredbook.main;

import android.content.Context;

import com.tormetra.publiccode.reader.callback.BookInfo;
import com.tormetra.publiccode.reader.callback.BookLoader;
import com.tormetra.publiccode.reader.callback.ChapterLoader;
import com.tormetra.publiccode.reader.callback.PageReader;
import com.tormetra.publiccode.txtredbook.bean.PageInfo;

import java.util.List;

/**
 * 功能：排版及显示全局状态信息
 */
public class MessageListener {

    /**
     * 上下文
     */
    public Context context;

    /**
     * 信息列表
     */
    private List<BookInfo> items;

    /**
     * 排版设置
     */
    private ReadConfig config;

    /**
     * 页面信息
     */
    private PageInfo pageInfo;

    private BookLoader pager;

    /**
     * 排版引擎
     */
    private ChapterLoader layoutEngine;

    /**
     * 段落文本来源
     */
    private PageReader selection;

    /**
     * 排版缓存及画笔
     */
    private LayoutCache cache;

    /**
     * 排版宽高信息
     */
    private LayoutConfig range;

    /**
     * 状态标记
     */
    private Boolean enabled = false;

    /**
     * 文本池
     */
    private final TextPool pool = new TextPool();

    /**
     * 样式集
     */
    private final StyleSet styles = new StyleSet();

    public MessageListener(Context context) {
        this.context = context;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public PageReader getSelection() {
        return selection;
    }

    /**
     * Creates the engine once and reuses it after that, choosing AltPageLayout or PageLayout from
     * the altLayout flag at that moment. Nothing here clears the field, so changing altLayout
     * later keeps the engine already built.
     */
    public ChapterLoader getLayoutEngine() {
        if (null == layoutEngine) {
            if (getConfig().altLayout) {
                layoutEngine = new AltPageLayout(this);
            } else {
                layoutEngine = new PageLayout(this);
            }
        }
        return layoutEngine;
    }

    public List<BookInfo> getItems() {
        return items;
    }

    public void setItems(List<BookInfo> items) {
        this.items = items;
    }

    public void setSelection(PageReader selection) {
        this.selection = selection;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    /**
     * Created on demand, so getLayoutEngine and the layout passes, which read altLayout and
     * spacing from it, never get null.
     */
    public ReadConfig getConfig() {
        if (null == config) {
            config = new ReadConfig();
        }
        return config;
    }

    /**
     * Clears the items list in place, and that list is the same one the caller passed to setItems.
     * The cache, selection and pager references are dropped, and the pool and styles are emptied.
     * Context, config, page info, range and layout engine are kept.
     */
    public void release() {
        if (null != selection) {
            selection.open();
            selection = null;
        }
        if (null != cache) {
            cache.clear();
            cache = null;
        }
        if (null != items) {
            items.clear();
            items = null;
        }
        pool.reset();
        styles.clear();
        pager = null;
    }

    public LayoutCache getCache() {
        if (null == cache) {
            cache = new LayoutCache();
        }
        return cache;
    }

    public TextPool getPool() {
        return pool;
    }

    public void setRange(LayoutConfig range) {
        this.range = range;
    }

    public StyleSet getStyles() {
        return styles;
    }

    public BookLoader getPager() {
        return pager;
    }

    public LayoutConfig getRange() {
        return range;
    }

    public Context getContext() {
        return context;
    }
}
