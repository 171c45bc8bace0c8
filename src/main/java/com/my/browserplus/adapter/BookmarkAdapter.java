/*
 * Shows bookmark or history rows through UrlListAdapter3 and can put one extra header row of video
 * sites above them. With the header, adapter position 0 is the header and every later position
 * maps to the URL list one slot lower. getItemCount, getItemViewType and onBindViewHolder all use
 * that same offset. Clicking a row or its checkbox flips the entry's isCheck flag and tells the
 * select-all listener whether every entry is now checked. The header is rebuilt on each bind from
 * videoItems, and a tap on a site passes its URL to the title listener.
 */
package com.my.browserplus.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.my.browserplus.dao.BrowserDao;
import com.my.browserplus.utils.HotSite;
import com.tormetra.publiccode.entity.UrlEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 书签/历史列表：网址行沿用 UrlListAdapter3，顶部可加一行视频站点；编辑模式勾选时通报是否全选。
 */
public class BookmarkAdapter extends UrlListAdapter3 {
    /**
     * URL rows get view type 0, so any non-zero value marks the header for onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_HEADER = 1;
    private final Context context;
    private final TabPagerAdapter2.TitleListener titleListener;
    private List<HotSite> videoItems;
    private boolean headerVisible = true;
    private OnSelectAllListener selectAllListener;
    /**
     * Set when the header holder is created and filled by bindHeader; RecyclerView creates a
     * holder before binding it, so this is set by the time bindHeader runs.
     */
    private LinearLayout headerView;

    public interface OnSelectAllListener {
        void onSelectAllChanged(Boolean allSelected);
    }

    public BookmarkAdapter(Context context, ArrayList<UrlEntity> urls, boolean addMode, BrowserDao dao, TabPagerAdapter2.TitleListener titleListener) {
        super(context, urls, dao, 0, "收藏");
        this.context = context;
        this.titleListener = titleListener;
    }

    /**
     * The header row exists only when it is allowed and there is at least one site; a null or
     * empty list hides it even if headerVisible is true.
     */
    private boolean hasHeader() {
        return headerVisible && videoItems != null && !videoItems.isEmpty();
    }

    public ArrayList<UrlEntity> getItems() {
        return getUrls();
    }

    public List<UrlEntity> getSelectedItems() {
        return getCheckedUrls();
    }

    public void setData(ArrayList<UrlEntity> urls) {
        setUrls(urls);
    }

    /**
     * Only stores the flag; the list changes after refreshVideoItems or another notify call.
     */
    public void setHeaderVisible(boolean visible) {
        headerVisible = visible;
    }

    /**
     * Stores the list reference without notifying; call refreshVideoItems afterwards so the row
     * count and header are recomputed.
     */
    public void setVideoItems(List<HotSite> items) {
        videoItems = items;
    }

    public void refreshVideoItems() {
        notifyDataSetChanged();
    }

    public void setOnSelectAllListener(OnSelectAllListener listener) {
        selectAllListener = listener;
    }

    @Override
    public int getItemCount() {
        // For example, 5 URLs with a visible header give 6 rows, and without the header 5.
        return super.getItemCount() + (hasHeader() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return hasHeader() && position == 0 ? TYPE_HEADER : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != TYPE_HEADER) {
            return super.onCreateViewHolder(parent, viewType);
        }
        headerView = new LinearLayout(context);
        headerView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        return new RecyclerView.ViewHolder(headerView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            bindHeader();
            return;
        }
        // Turns the adapter position into a URL index, e.g. position 3 with a header binds URL
        // index 2.
        int index = position - (hasHeader() ? 1 : 0);
        super.onBindViewHolder(holder, index);
        UrlViewHolder row = (UrlViewHolder) holder;
        // The lambda captures the index computed for this bind, and the same listener is set on
        // both the checkbox and the whole row so that either one toggles the entry.
        View.OnClickListener toggle = v -> {
            UrlEntity entity = getUrls().get(index);
            entity.isCheck = !entity.isCheck;
            row.checkBox.setChecked(entity.isCheck);
            if (selectAllListener != null) {
                // Sends true only when the checked count equals the total URL count, so clearing
                // one box after select-all sends false.
                selectAllListener.onSelectAllChanged(getCheckedUrls().size() == getUrls().size());
            }
        };
        row.checkBox.setOnClickListener(toggle);
        row.rowLayout.setOnClickListener(toggle);
    }

    private void bindHeader() {
        // Clears earlier site views so that rebinding the header does not add the sites twice.
        headerView.removeAllViews();
        for (HotSite site : videoItems) {
            TextView item = new TextView(context);
            item.setText(site.getTitle());
            item.setGravity(Gravity.CENTER);
            // Converts 12 dp to pixels, e.g. 36 px at density 3.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            item.setPadding(0, pad, 0, pad);
            item.setOnClickListener(v -> titleListener.onTitleChanged(site.getUrl()));
            // Width 0 with weight 1 splits the header evenly among the sites.
            headerView.addView(item, new LinearLayout.LayoutParams(0, -2, 1f));
        }
    }
}
