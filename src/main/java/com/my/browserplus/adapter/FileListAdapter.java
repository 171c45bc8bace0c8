/*
 * Shows one row per download category in a RecyclerView, each with a name, an item count and an
 * icon chosen from the category name. Binding a row also makes its whole layout clickable; a click
 * opens DownloadDetailActivity for that category, passes the category name as the "categryName"
 * extra and starts it for a result with request code 100 through the hosting activity. The adapter
 * reads the same ArrayList object the constructor received, so a caller that changes that list
 * must notify the adapter.
 */
package com.my.browserplus.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.my.browserplus.DownloadDetailActivity;
import com.my.browserplus.DownloadManagerActivity;
import com.my.browserplus.entity.FileManagerEntity;

import java.util.ArrayList;

import org.adblockplus.libadblockplus.R;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileHolder> {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<FileManagerEntity> entities;

    public FileListAdapter(Context context, ArrayList<FileManagerEntity> entities) {
        this.context = context;
        this.entities = entities;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only the position is used to pick the entity, and v is not read. Casting context to
     * DownloadManagerActivity means the adapter must be built with that activity as its context,
     * or the cast throws ClassCastException.
     */
    private void openDetail(int position, View v){
        FileManagerEntity entity=entities.get(position);
        Intent intent=new Intent(context,DownloadDetailActivity.class);
        intent.putExtra("categryName",entity.getCategryName());
        ((DownloadManagerActivity)context).startActivityForResult(intent,100);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of throwing.
        return entities == null ? 0 : entities.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FileHolder holder, final int position) {
        holder.itemLayout.setOnClickListener(v -> openDetail(position, v));
        FileManagerEntity entity=entities.get(position);
        holder.nameView.setText(entity.getCategryName());
        // Concatenating the count with a string means a count of 12 is shown as the digits 12
        // followed by the fixed suffix character.
        holder.countView.setText(entity.getCategryNum()+"项");
        // A name that matches none of the six fixed labels sets no icon, so the image stays as the
        // layout or an earlier binding of this view left it.
        switch (entity.getCategryName()){
            case "安装包":
                holder.iconView.setImageResource(R.drawable.icon_apk);
                break;
            case "音频":
                holder.iconView.setImageResource(R.drawable.icon_music);
                break;
            case "视频":
                holder.iconView.setImageResource(R.drawable.icon_video);
                break;
            case "文档":
                holder.iconView.setImageResource(R.drawable.icon_wd);
                break;
            case "压缩文件":
                holder.iconView.setImageResource(R.drawable.icon_ys);
                break;
            case "其它":
                holder.iconView.setImageResource(R.drawable.icon_other);
                break;
        }
    }

    @NonNull
    @Override
    public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so layout parameters on the item's root are not
        // resolved against the RecyclerView.
        View view = inflater.inflate(R.layout.item_file, null);
        return new FileHolder(view);
    }

    class FileHolder extends RecyclerView.ViewHolder {
        private  ImageView iconView;
        private TextView nameView;
        private TextView countView;
        private RelativeLayout itemLayout;

        public FileHolder(@NonNull View itemView) {
            super(itemView);
            // The four views are looked up once per holder, so binding only has to set their
            // content.
            iconView=itemView.findViewById(R.id.iv_icon1);
            nameView=itemView.findViewById(R.id.tv_name1);
            countView=itemView.findViewById(R.id.tv_count1);
            itemLayout=itemView.findViewById(R.id.layout_item2);
        }
    }
}
