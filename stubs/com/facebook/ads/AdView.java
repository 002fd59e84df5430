// Stand-in for Facebook Audience Network's banner view (the ad service is not rebuilt): it never
// fills, and reports that later on the main looper to the listener set by then, unless destroyed.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    private final NoFill noFill = new NoFill(this);

    /**
     * The placement ID and size are ignored, unlike the real view.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        noFill.listener = listener;
    }

    public void loadAd() {
        noFill.load();
    }

    public void destroy() {
        noFill.destroyed = true;
    }
}
