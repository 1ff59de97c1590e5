/* Stand-in for Google Maps: a marker placed on the map. */
package com.google.android.gms.maps.model;

public class Marker {
    final LatLng position;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
