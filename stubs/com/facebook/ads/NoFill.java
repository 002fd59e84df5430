// Part of the Facebook Audience Network stand-in (the ad service is not rebuilt): an ad never
// fills, and reports that later on the main looper to the listener set by then, unless destroyed.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill implements Runnable {

    private final Ad ad;
    AdListener listener;
    boolean destroyed;

    NoFill(Ad ad) {
        this.ad = ad;
    }

    void load() {
        new Handler(Looper.getMainLooper()).post(this);
    }

    @Override
    public void run() {
        if (listener != null && !destroyed) {
            listener.onError(ad, AdError.NO_FILL);
        }
    }
}
