// Stand-in for AdMob's interstitial ad: the app's ids are placeholders and there is no network here,
// so no ad is ever loaded, unless a test's own call to makeReady makes one ready.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    /**
     * One static flag here; AdMob tracks readiness per ad.
     */
    private static boolean ready;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return ready;
    }

    /** Shows the ready ad, which the user then closes; it is no longer ready. */
    public void show() {
        ready = false;
        if (listener != null) listener.onAdClosed();
    }

    /** For tests only. */
    public static void makeReady(boolean value) {
        ready = value;
    }
}
