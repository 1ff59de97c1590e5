/* Stand-in for the Google Mobile Ads SDK: an interstitial that never loads, so it is never shown. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    String adUnitId;
    AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void show() {
    }
}
