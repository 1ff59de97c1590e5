/* Stand-in for Google Maps: what a new marker is to be. */
package com.google.android.gms.maps.model;

public class MarkerOptions {
    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
