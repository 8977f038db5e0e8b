// Stand-in for the Google Play services interface of this name (the Play services app is not on
// these machines): receives fixes that FusedLocationProviderApi passes on from LocationManager.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
