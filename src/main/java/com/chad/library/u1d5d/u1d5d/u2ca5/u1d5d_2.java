package com.chad.library.u1d5d.u1d5d.u2ca5;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

public interface u1d5d_2 {
    int ᵝ(@NonNull GridLayoutManager gridLayoutManager, int viewType, int position);
}
