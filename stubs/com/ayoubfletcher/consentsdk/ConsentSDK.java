/* Stand-in for the ad-consent SDK: hands out a plain ad request, as no consent form is shown. */
package com.ayoubfletcher.consentsdk;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {
    public static AdRequest getAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }
}
