/*
 * Base for RecyclerView adapters that shows one inflated layout per item of a list. Subclasses
 * give the layout id, build the holder and bind one item. This class inflates the layout, calls
 * bindItem, and wires a row click to the optional listener. The list is held by reference and can
 * be replaced, cleared, or shrunk one item at a time, and each change sends the matching notify
 * call.
 */
package com.tormetra.publiccode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context context;
    protected List<T> items = new ArrayList<>();
    private OnItemClickListener<T> itemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    protected abstract int getItemLayoutId();

    protected abstract VH createViewHolder(View view);

    protected abstract void bindItem(VH holder, T item, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return createViewHolder(LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        final T item = items.get(position);
        bindItem(holder, item, position);
        // The listener is looked up at click time, so setting it after binding still works. The
        // position is re-read from the holder, so it follows moves made since the bind, and it is
        // -1 once the row is removed.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> list) {
        // Null becomes an empty list. Any other list is kept by reference, so the caller's later
        // edits show up here.
        items = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        // indexOf uses equals, and only the first match is removed.
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }
}
