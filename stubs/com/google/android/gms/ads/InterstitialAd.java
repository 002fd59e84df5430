// Stand-in for Google Mobile Ads' interstitial (the ad service is not rebuilt): it never fills, and
// reports that later on the main looper to the listener set by then.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private final NoFill noFill = new NoFill();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        noFill.listener = listener;
    }

    public void loadAd(AdRequest request) {
        noFill.load();
    }

    /**
     * Shows nothing; the real one displays a loaded ad.
     */
    public void show() {
    }
}
