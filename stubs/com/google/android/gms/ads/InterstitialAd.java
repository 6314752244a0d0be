// Stand-in for Google Mobile Ads (play-services-ads), whose ad service can't be had here: only what this game calls.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * The game never shows its interstitial, and here none ever loads.
 */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }
}
