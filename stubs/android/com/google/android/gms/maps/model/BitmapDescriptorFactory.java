// Stand-in for the Google Play services class of this name (the Play services app is not on
// these machines): makes BitmapDescriptors that remember their drawable resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * Never fails here; Play services throws if the Maps SDK has not been initialized yet.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
