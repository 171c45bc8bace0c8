// Stand-in for Tencent GDT ad SDK's SplashAD: loads no ad and reports no fill.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    /** GDT's "no ad to return" code. */
    private static final int NO_FILL = 5004;
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.listener = listener;
    }

    public void showFullScreenAd(ViewGroup container) {
        listener.onNoAD(new AdError(NO_FILL, "no ad fill"));
    }
}
