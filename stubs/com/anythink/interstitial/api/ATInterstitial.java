// Stand-in for AnyThink (TopOn) ad SDK's ATInterstitial: loads no ad and reports no fill.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.AdError;

public class ATInterstitial {
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            listener.onInterstitialAdLoadFail(new AdError("4001", "no ad fill"));
        }
    }

    public boolean isAdReady() {
        return false; // no ad ever loads here
    }

    public void show(Activity activity) {
        throw new IllegalStateException("no interstitial ad loaded");
    }
}
