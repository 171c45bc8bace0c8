// Stand-in for Tencent GDT ad SDK's NativeExpressADView: the view of a loaded native ad; no ad ever loads here, so none is made.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

public abstract class NativeExpressADView extends FrameLayout {
    protected NativeExpressADView(Context context) {
        super(context);
    }

    public abstract AdData getBoundData();

    public abstract void render();

    public abstract void preloadVideo();

    public abstract void setMediaListener(NativeExpressMediaListener listener);
}
