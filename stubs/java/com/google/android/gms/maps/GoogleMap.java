// Stand-in for Google Maps' GoogleMap (the real one draws through Google Play services): it keeps the
// markers added and the last camera move, for anyone to read back.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    private final List<MarkerOptions> markers = new ArrayList<>();

    private CameraUpdate cameraUpdate;

    GoogleMap() {
    }

    public void addMarker(MarkerOptions markerOptions) {
        markers.add(markerOptions);
    }

    public void animateCamera(CameraUpdate update) {
        cameraUpdate = update;
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    /**
     * The last camera move, or null before any.
     */
    public CameraUpdate getCameraUpdate() {
        return cameraUpdate;
    }
}
