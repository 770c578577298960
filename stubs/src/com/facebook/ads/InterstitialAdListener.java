// Stand-in for the Facebook Audience Network SDK (not served by any registry here).
package com.facebook.ads;

/** Events of an interstitial, delivered on the main thread. */
public interface InterstitialAdListener {
    void onAdLoaded(Ad ad);

    void onInterstitialDisplayed(Ad ad);
}
