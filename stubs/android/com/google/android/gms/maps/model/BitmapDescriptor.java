// Stand-in for the Google Play services class of this name (the Play services app is not on
// these machines): a marker icon. It only remembers the drawable resource it was made from
// (0 for the default marker); MapView draws every marker as a plain dot.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable resource id given to BitmapDescriptorFactory.fromResource. */
    public int getResourceId() {
        return resourceId;
    }
}
