// Stand-in for Facebook Audience Network's interstitial (the ad service is not rebuilt): it never
// fills, and reports that later on the main looper to the listener set by then, unless destroyed.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private final NoFill noFill = new NoFill(this);

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        noFill.listener = listener;
    }

    public void loadAd() {
        noFill.load();
    }

    /**
     * Shows nothing; the real one displays a loaded ad.
     */
    public void show() {
    }

    public void destroy() {
        noFill.destroyed = true;
    }
}
