// Stand-in for the Google Play services interface of this name (the Play services app is not on
// these machines): MapView.getMapAsync calls onMapReady with the view's GoogleMap.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
