// Stand-in for the Google Play services class of this name (the Play services app is not on
// these machines): the camera target and zoom that GoogleMap.getCameraPosition reports.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        // A null target is accepted here; Play services rejects it.
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
