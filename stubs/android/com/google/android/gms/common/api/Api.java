// Stand-in for the Google Play services class of this name (the Play services app is not on
// these machines). It only names an API handed to GoogleApiClient.Builder.addApi, such as
// LocationServices.API.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
