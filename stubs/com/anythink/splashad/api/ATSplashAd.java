// Stand-in for AnyThink (TopOn) ad SDK's ATSplashAd: loads no ad and reports no fill.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.AdError;

public class ATSplashAd {
    private final ATSplashExListener listener;

    public ATSplashAd(Context context, String placementId, ATSplashExListener listener, int fetchAdTimeout, String defaultAdSourceConfig) {
        this.listener = listener;
    }

    public void loadAd() {
        listener.onNoAdError(new AdError("4001", "no ad fill"));
    }

    public boolean isAdReady() {
        return false; // no ad ever loads here
    }

    public void show(Activity activity, ViewGroup container) {
        throw new IllegalStateException("no splash ad loaded");
    }
}
