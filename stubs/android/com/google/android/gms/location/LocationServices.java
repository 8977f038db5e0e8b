// Stand-in for the Google Play services class of this name (the Play services app is not on
// these machines): the entry points the app uses, API for GoogleApiClient.Builder.addApi,
// FusedLocationApi (passes on to LocationManager) and SettingsApi (asks the GPS provider).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }
}
