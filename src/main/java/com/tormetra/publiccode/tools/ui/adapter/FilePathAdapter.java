/*
 * Shows the segments of the current archive path as a breadcrumb, one item per segment.
 */
package com.tormetra.publiccode.tools.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tormetra.publiccode.R;

import java.util.List;

/**
 * 压缩包内的路径栏，每段一项
 */
public class FilePathAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public FilePathAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        // Only the first segment has no separator, so ["a","b"] renders as "a" followed by " > b".
        holder.setText(R.id.tv_name, holder.getAdapterPosition() == 0 ? item : " > " + item);
    }
}
