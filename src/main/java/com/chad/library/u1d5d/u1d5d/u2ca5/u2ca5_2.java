package com.chad.library.u1d5d.u1d5d.u2ca5;

import android.view.View;

import androidx.annotation.NonNull;

public interface u2ca5_2 {
    boolean ᵝ(@NonNull com.chad.library.adapter.base.BaseQuickAdapter adapter, @NonNull View view, int position);
}
