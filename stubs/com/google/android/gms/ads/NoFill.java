// Part of the Google Mobile Ads stand-in (the ad service is not rebuilt): an ad never fills, and
// reports that later on the main looper to the listener set by then.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill implements Runnable {

    AdListener listener;

    void load() {
        new Handler(Looper.getMainLooper()).post(this);
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }
}
