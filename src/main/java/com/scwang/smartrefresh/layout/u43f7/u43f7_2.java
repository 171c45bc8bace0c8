package com.scwang.smartrefresh.layout.u43f7;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface u43f7_2 {

    void ᵝ(@NonNull RefreshLayout refreshLayout);
}
