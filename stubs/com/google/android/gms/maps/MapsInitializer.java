package com.google.android.gms.maps;

import android.content.Context;

/** Stand-in for Google Maps: there is nothing to set up, so it always answers success (0). */
public class MapsInitializer {
    public static int initialize(Context context) {
        return 0;
    }
}
