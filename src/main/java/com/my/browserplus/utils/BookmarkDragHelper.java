/*
 * Builds an ItemTouchHelper for reordering one folder's bookmarks by drag. It moves the in-memory
 * list live and persists the new order once, when the drag ends. onMove shifts the item step by
 * step and records the drag's first source and latest target in the fields. clearView hands that
 * pair to BookmarkSyncManager.moveBookmark and then resets the fields. Long-press drag is off, so
 * the caller starts drags itself through the returned helper.
 */
package com.my.browserplus.utils;

import android.graphics.Color;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.entity.UrlEntity;
import com.my.browserplus.BrowserApplication;
import com.my.browserplus.dao.BrowserDao;

import java.util.ArrayList;
import java.util.Collections;

public class BookmarkDragHelper {
    /**
     * Adapter position where the current drag began, or -1 between drags; only the first onMove of
     * a drag sets it, so later steps keep the original source.
     */
    private int fromPosition = -1;
    private int toPosition = -1;
    private boolean moved = false;
    public ItemTouchHelper createDragHelper(
            final RecyclerView.Adapter adapter,
            final ArrayList<UrlEntity> bookmarkList,
            final BrowserDao dao,
            final long currentFolderId) {
        return new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags = 0;
                // Grids drag in four directions and lists only vertically; any other layout
                // manager gets no drag flags. Swipe flags are always 0, so onSwiped is never
                // reached.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder fromHolder, RecyclerView.ViewHolder toHolder) {
                int fromPos = fromHolder.getAdapterPosition();
                int toPos = toHolder.getAdapterPosition();
                moved = true;
                if (fromPosition == -1) {
                    fromPosition = fromPos;
                }
                toPosition = toPos;
                // Swapping neighbours walks the item to its target while the others keep their
                // order: from 1 to 3 on [A,B,C,D] swaps (1,2) then (2,3), giving [A,C,D,B], the
                // same result as the remove-and-insert in moveBookmark.
                if (fromPos < toPos) {
                    for (int i = fromPos; i < toPos; i++) {
                        Collections.swap(bookmarkList, i, i + 1);
                    }
                } else {
                    for (int i = fromPos; i > toPos; i--) {
                        Collections.swap(bookmarkList, i, i - 1);
                    }
                }
                adapter.notifyItemMoved(fromPos, toPos);
                return true;
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
                super.clearView(recyclerView, holder);
                try {
                    // moveBookmark re-reads the folder and indexes it with these adapter
                    // positions, so the list shown must be in that query's order; a drag dropped
                    // where it started writes nothing.
                    if (moved && fromPosition >= 0 && toPosition >= 0 && fromPosition != toPosition) {
                        BookmarkSyncManager.moveBookmark(fromPosition, toPosition, dao, currentFolderId);
                    }
                    moved = false;
                    fromPosition = -1;
                    toPosition = -1;
                    holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Tints the row while it is dragged: gray when BrowserApplication.nightMode is
                // true, white otherwise, with alpha 220 of 255; clearView makes it transparent
                // again.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    boolean isLight = BrowserApplication.nightMode;
                    int bgColor = isLight ? Color.GRAY : Color.WHITE;
                    viewHolder.itemView.setBackgroundColor(bgColor);
                    viewHolder.itemView.getBackground().setAlpha(220);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }
        });
    }
}
