/*
 * Stand-in for Google Maps: a map that draws nothing but keeps the markers and the camera it is
 * given, the camera's zoom held at or above the minimum zoom preference.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public final List<Marker> markers = new ArrayList<>();
    public LatLng target;
    public float zoom;
    int mapType = MAP_TYPE_NORMAL;
    boolean myLocation;
    float minZoom = 2f;
    final UiSettings uiSettings = new UiSettings();

    public void clear() {
        markers.clear();
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocation = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition());
        markers.add(marker);
        return marker;
    }

    public void setMinZoomPreference(float zoom) {
        minZoom = zoom;
    }

    public void animateCamera(CameraUpdate update) {
        target = update.target;
        zoom = Math.max(update.zoom, minZoom);
    }
}
