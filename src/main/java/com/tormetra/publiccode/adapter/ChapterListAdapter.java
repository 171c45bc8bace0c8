/*
 * Binds chapter titles into the shared font_item layout through the base list adapter. It resolves
 * one text colour at construction from the night-mode flag and applies it to every row.
 */
package com.tormetra.publiccode.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.bean.chapter.ChapterEntity;

/**
 * 目录分页选择弹窗的列表，按日/夜间模式着色
 */
public class ChapterListAdapter extends BaseListAdapter<ChapterEntity, ChapterListAdapter.ItemViewHolder> {
    private final int textColor;

    public ChapterListAdapter(Activity activity, boolean nightMode) {
        super(activity);
        // Resolved once, so a change of mode needs a new adapter.
        textColor = activity.getResources().getColor(nightMode ? R.color.fiction_frame_tx1_n : R.color.tv_setting_day);
    }

    @Override
    protected void bindItem(ItemViewHolder holder, ChapterEntity chapter, int position) {
        holder.titleView.setText(chapter.getTitle());
        holder.titleView.setTextColor(textColor);
    }

    @Override
    protected ItemViewHolder createViewHolder(View view) {
        // Overrides the layout's own height with wrap_content. The params are non-null because the
        // base inflates with the parent.
        view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return new ItemViewHolder(view);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.font_item;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public ItemViewHolder(View v) {
            super(v);
            // Looked up once per holder, so binding does not search the view tree.
            titleView = v.findViewById(R.id.item_title);
        }
    }
}
