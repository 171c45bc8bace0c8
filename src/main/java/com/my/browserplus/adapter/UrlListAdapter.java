/*
 * Shows UrlEntity titles in a RecyclerView with one TextView per row. A title click reports the
 * clicked view and its position to the listener registered through setOnUrlClickListener. The list
 * passed to the constructor is held by reference.
 */
package com.my.browserplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.entity.UrlEntity;
import com.my.browserplus.R;

import java.util.ArrayList;
import java.util.List;

public class UrlListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this empty list with its argument, so a null argument leaves the
     * field null.
     */
    private List<UrlEntity> urlList = new ArrayList<>();
    private Context context;

    public UrlListAdapter(List<UrlEntity> list,Context context) {
        this.urlList = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return urlList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder returns only UrlHolder instances.
        final UrlHolder urlHolder = (UrlHolder) holder;
        UrlEntity bean = urlList.get(position);
        urlHolder.titleView.setText(bean.getTitle());
        // The click reports the position captured when the row was bound. The listener field is
        // read at click time, so it has to be set by then.
        urlHolder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(urlHolder.titleView,position);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root and attachToRoot false, the row is inflated detached, and RecyclerView
        // attaches it later.
        View view = LayoutInflater.from(context).inflate(R.layout.item_urllist, null, false);
        return new UrlHolder(view);
    }

    class UrlHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public UrlHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.txtTitle);
        }
    }

    private OnUrlClickListener clickListener;

    public interface OnUrlClickListener {
        void onItemClick(View view,int position);
    }

    public void setOnUrlClickListener(OnUrlClickListener listener) {
        clickListener = listener;
    }


}
