package com.scwang.smartrefresh.layout.u43f7;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.u1d5d.u34f8;

public interface u31aa_2 {

    void 䏷(@NonNull u34f8 refreshLayout);

}
