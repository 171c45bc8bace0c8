/*
 * Scroll listener that calls onLoadMore once a downward scroll comes to rest with the last item
 * fully visible. onScrolled records the direction of the latest scroll step, and
 * onScrollStateChanged checks it when the list goes idle.
 */
package com.tormetra.publiccode.callback;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LoadMoreListener extends RecyclerView.OnScrollListener {
    private boolean scrollingDown = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Needs a LinearLayoutManager or a subclass; any other manager throws ClassCastException.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // All three must hold: scrolling has stopped, the last movement was downward, and the
        // final item is completely visible.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && manager != null && scrollingDown
                && manager.findLastCompletelyVisibleItemPosition() == manager.getItemCount() - 1) {
            onLoadMore();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only the latest step counts, so a final upward nudge blocks loading.
        scrollingDown = dy > 0;
    }

    public abstract void onLoadMore();
}
