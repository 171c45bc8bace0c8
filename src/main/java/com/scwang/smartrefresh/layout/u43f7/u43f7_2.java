package com.scwang.smartrefresh.layout.u43f7;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.u1d5d.u34f8;

public interface u43f7_2 {

    void ᵝ(@NonNull u34f8 refreshLayout);
}
