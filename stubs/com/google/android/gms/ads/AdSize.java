// Stand-in for Google Mobile Ads' ad sizes (the ad service is not rebuilt).
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
}
