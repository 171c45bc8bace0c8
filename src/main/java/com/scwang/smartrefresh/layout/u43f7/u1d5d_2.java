package com.scwang.smartrefresh.layout.u43f7;

public interface u1d5d_2 {

    void イ(boolean refreshEnable, boolean loadMoreEnable);

}
