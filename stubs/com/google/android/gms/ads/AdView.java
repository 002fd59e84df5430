// Stand-in for Google Mobile Ads' banner view (the ad service is not rebuilt): it never fills, and
// reports that later on the main looper to the listener set by then.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private final NoFill noFill = new NoFill();

    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignored here; the real view stores the size.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        noFill.listener = listener;
    }

    public void loadAd(AdRequest request) {
        noFill.load();
    }
}
