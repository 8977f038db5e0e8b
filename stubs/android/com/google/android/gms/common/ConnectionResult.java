// Stand-in for the Google Play services class of this name (the Play services app is not on
// these machines). The stand-in GoogleApiClient always connects, so a ConnectionResult only
// carries an error code for the OnConnectionFailedListener signature.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
