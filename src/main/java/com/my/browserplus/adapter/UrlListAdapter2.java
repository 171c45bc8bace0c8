/*
 * Shows a list of UrlEntity items in a RecyclerView, one row per entity, with the title and a
 * check icon shown only when the entity is checked. Rows are inflated from font_item. A tap on a
 * row passes the row layout and its bound position to the listener given through setListener,
 * which is called without a null check and so must be set before the first tap.
 */
package com.my.browserplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.entity.UrlEntity;
import com.my.browserplus.R;

import java.util.ArrayList;
import java.util.List;

public class UrlListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    private Context context;
    private List<UrlEntity> urls = new ArrayList<>();
    private OnItemClickListener listener;

    /**
     * The list is kept by reference, so later changes to it show only after the adapter is
     * notified.
     */
    public UrlListAdapter2(List<UrlEntity> urls, Context context ) {
        this.urls = urls;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.titleView.setText(urls.get(position).getTitle());
        // The else branch is needed because recycled holders keep the previous row's icon
        // visibility.
        if (urls.get(position).isCheck()) {
            itemHolder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            itemHolder.checkIcon.setVisibility(View.GONE);
        }
        // Each bind replaces the listener and captures this bind's position.
        itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(itemHolder.itemLayout,position);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is not attached here; RecyclerView adds it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.font_item, null, false);
        return new ItemViewHolder(view);
    }

    /**
     * Looks up the row's three views once, so binding reuses them.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        TextView titleView;
        ImageView checkIcon;

        public ItemViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.item_title);
            itemLayout = view.findViewById(R.id.item_layout);
            checkIcon = view.findViewById(R.id.item_check);
        }

    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
