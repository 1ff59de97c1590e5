/* Stand-in for Google Maps: the map's controls and gestures, kept as set. */
package com.google.android.gms.maps;

public class UiSettings {
    boolean myLocationButton = true, zoomControls = true, zoomGestures = true, allGestures = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGestures = enabled;
    }
}
