/* Stand-in for the Google Mobile Ads SDK: the callbacks of an ad; no ad ever closes here. */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
