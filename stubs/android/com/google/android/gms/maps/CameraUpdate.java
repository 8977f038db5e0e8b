// Stand-in for the Google Play services class of this name (the Play services app is not on
// these machines): a camera move to a target and zoom, applied by GoogleMap.animateCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    private final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }

    /** Where the camera goes. */
    public CameraPosition getCameraPosition() {
        return position;
    }
}
