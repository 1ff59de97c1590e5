package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK: the callbacks of an ad; no ad ever closes here. */
public class AdListener {
    public void onAdClosed() {
    }
}
