/* Stand-in for Google Maps: there is nothing to set up, so it always answers success (0). */
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {
    public static int initialize(Context context) {
        return 0;
    }
}
