// Stand-in for the Google Play services interface of this name (the Play services app is not on
// these machines). It hands on to android.location.LocationManager: getLastLocation is the newest
// last known fix of the enabled providers, and requestLocationUpdates registers the listener
// (through an android.location.LocationListener adapter) with the GPS and network providers.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {

    /** One adapter per listener, so that asking again replaces the registration. */
    private final Map<LocationListener, android.location.LocationListener> adapters = new HashMap<>();

    FusedLocationProviderApi() {
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager lm = locationManager(client);
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        LocationManager lm = locationManager(client);
        android.location.LocationListener adapter;
        synchronized (adapters) {
            adapter = adapters.get(listener);
            if (adapter == null) {
                adapter = new android.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        listener.onLocationChanged(location);
                    }
                };
                adapters.put(listener, adapter);
            }
        }
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        List<String> providers = lm.getAllProviders();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (providers.contains(provider)) {
                // Only the request's interval is used here: priority and fastest interval are
                // ignored, unlike the fused provider, which honours both.
                lm.requestLocationUpdates(provider, request.getInterval(), 0f, adapter, looper);
            }
        }
        return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener adapter;
        synchronized (adapters) {
            adapter = adapters.remove(listener);
        }
        if (adapter != null) {
            locationManager(client).removeUpdates(adapter);
        }
        return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
    }
}
