package com.chad.library.u1d5d.u1d5d.u31aa;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

public class u1d5d_2 {
    public final void 䏷(@NotNull BaseViewHolder holder) {
        throw null;
    }

    public final void ᵝ(@NotNull RecyclerView recyclerView) {
        throw null;
    }
}
