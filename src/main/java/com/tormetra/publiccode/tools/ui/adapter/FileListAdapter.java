/*
 * Binds archive entries to list rows: name, size and date text, plus a folder icon shown only for
 * directories.
 */
package com.tormetra.publiccode.tools.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tormetra.publiccode.R;
import com.tormetra.publiccode.filemanger.bean.FileModel;

import java.util.List;

/**
 * 压缩包条目列表
 */
public class FileListAdapter extends BaseQuickAdapter<FileModel, BaseViewHolder> {

    public FileListAdapter(int layoutResId, List<FileModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, FileModel item) {
        holder.setText(R.id.file_name_text, item.getFileName());
        // Directories have no size, so their size text is blank.
        holder.setText(R.id.size_text, item.isDir() ? "" : item.getFileSizeShow());
        holder.setText(R.id.dateText, item.getFileDateShow());
        // The icon is always the folder image; setGone then hides it for anything that is not a
        // directory.
        holder.setImageResource(R.id.icon, R.drawable.icon_folder);
        holder.setGone(R.id.icon, !item.isDir());
    }
}
