package com.chad.library.u1d5d.u1d5d.u31aa;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

public class u43f7_2 {
    @NotNull
    public final com.chad.library.adapter.base.loadmore.BaseLoadMoreView ㆪ() {
        throw null;
    }

    public final void ᵝ(int mLoadMoreCount) {
        throw null;
    }

    @NotNull
    public final LoadMoreStatus ⲥ() {
        throw null;
    }

    public final boolean ዥ() {
        throw null;
    }

    public final void 䁦() {
        throw null;
    }

    public final void 䏷() {
        throw null;
    }

    public final void ᤔ(@NotNull BaseViewHolder holder) {
        throw null;
    }
}
