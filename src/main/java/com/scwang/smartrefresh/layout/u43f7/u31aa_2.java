package com.scwang.smartrefresh.layout.u43f7;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface u31aa_2 {

    void 䏷(@NonNull RefreshLayout refreshLayout);

}
