// Stand-in for Facebook Audience Network's interstitial listener (the ad service is not rebuilt).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
