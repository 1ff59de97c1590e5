package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK: a request that nothing ever serves. */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
