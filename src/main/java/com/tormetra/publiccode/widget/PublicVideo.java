/*
 * JZVD standard video player that supplies layout_video as the layout the base class inflates;
 * playback and controls come from JzvdStd, and init adds nothing to it.
 */
package com.tormetra.publiccode.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

import com.tormetra.publiccode.R;

public class PublicVideo extends JzvdStd {
    public PublicVideo(Context context) {
        super(context);
    }

    public PublicVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_video;
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }
}
