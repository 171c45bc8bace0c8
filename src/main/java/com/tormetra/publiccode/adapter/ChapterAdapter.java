/*
 * Shows a chapter list in code-built TextView rows, with an extra gray footer row while the load
 * state is 1. The list is held by reference, so the append, prepend, replace and clear calls
 * change the caller's list too; all but the reverse call refresh the whole view. Each bind strips
 * the book title prefix from the chapter title and colours the row whose link equals currentUrl. A
 * row click reports the adapter position to the listener.
 */
package com.tormetra.publiccode.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.bean.chapter.ChapterEntity;

import java.util.Collections;
import java.util.List;

/**
 * 阅读模式目录：章节列表（与调用方共用同一个 List），当前章节高亮，加载更多时末尾显示“正在加载”
 */
public class ChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These two values match the ones named in the setLoadState doc; only 1 adds the footer row.
     */
    private static final int STATE_LOADING = 1;
    private static final int STATE_DONE = 3;

    private final Context context;
    private final List<ChapterEntity> chapters;
    private String bookName;
    private String bookTitle;
    private String currentUrl;
    private int loadState = STATE_DONE;
    private OnChapterClickListener listener;

    public ChapterAdapter(Context context, List<ChapterEntity> chapters) {
        this.context = context;
        this.chapters = chapters;
    }

    public List<ChapterEntity> getChapters() {
        return chapters;
    }

    public void appendChapters(List<ChapterEntity> list) {
        // Adds to the caller's list itself, since no copy is made in the constructor.
        chapters.addAll(list);
        notifyDataSetChanged();
    }

    public void prependChapters(List<ChapterEntity> list) {
        chapters.addAll(0, list);
        notifyDataSetChanged();
    }

    public void replaceChapters(List<ChapterEntity> list) {
        chapters.clear();
        chapters.addAll(list);
        notifyDataSetChanged();
    }

    public void clearChapters() {
        chapters.clear();
        notifyDataSetChanged();
    }

    public void reverseChapters() {
        // Reverses in place without a notify call, so rows show the new order only after the next
        // refresh.
        Collections.reverse(chapters);
    }

    /**
     * 目录所属的目录页网址
     */
    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    /**
     * 1：正在加载更多；3：加载结束
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    /**
     * 重新打开目录时结束上一次未完成的加载状态
     */
    public void onCatalogueOpened() {
        // Unlike setLoadState this does not notify, so a footer that is showing goes away on the
        // next refresh.
        loadState = STATE_DONE;
    }

    public void setOnChapterClickListener(OnChapterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One extra row while loading: 20 chapters give 21 rows, and position 20 is the footer.
        return chapters.size() + (loadState == STATE_LOADING ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        // 14 dp in pixels; at density 3 this is 42 px on every side.
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Anonymous subclass because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        // Footer row. Its listener is cleared because a recycled view may still hold a chapter
        // listener.
        if (position >= chapters.size()) {
            textView.setText("正在加载…");
            textView.setTextColor(Color.GRAY);
            textView.setOnClickListener(null);
            return;
        }
        ChapterEntity chapter = chapters.get(position);
        String title = chapter.getTitle();
        // Strips a leading book title; e.g. bookTitle "Book" and title "Book Ch1" show "Ch1". The
        // length check keeps a title equal to bookTitle from becoming empty.
        if (bookTitle != null && title != null && title.startsWith(bookTitle) && title.length() > bookTitle.length()) {
            title = title.substring(bookTitle.length()).trim();
        }
        textView.setText(title);
        // A null link is never highlighted, even when currentUrl is null.
        textView.setTextColor(chapter.getLink() != null && chapter.getLink().equals(currentUrl) ? Color.rgb(0x33, 0x99, 0xFF) : Color.DKGRAY);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position may be -1 if the row was removed before the click.
                    listener.onChapterClick(holder.getAdapterPosition());
                }
            }
        });
    }

    public interface OnChapterClickListener {
        void onChapterClick(int position);
    }
}
