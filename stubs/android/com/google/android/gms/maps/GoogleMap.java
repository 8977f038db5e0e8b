// Stand-in for the Google Play services class of this name (the Play services app is not on
// these machines). It keeps the markers and the camera it is given, for its MapView to draw and
// for tests to read (getMarkers, getCameraPosition).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);

    GoogleMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * This works from any thread, whereas Play services throws unless it is called on the main
     * thread.
     */
    public Marker addMarker(MarkerOptions options) {
        synchronized (markers) {
            markers.add(options);
        }
        view.postInvalidate();
        return new Marker(options);
    }

    /** Moves the camera at once (there is no animation). */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.getCameraPosition();
        view.postInvalidate();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** The markers added so far, in order (a copy). */
    public List<MarkerOptions> getMarkers() {
        synchronized (markers) {
            return Collections.unmodifiableList(new ArrayList<>(markers));
        }
    }
}
