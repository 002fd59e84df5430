// Stand-in for Facebook Audience Network's set-up (the ad service is not rebuilt): nothing to start.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }

    /**
     * Always false here; the real call checks the current process.
     */
    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
