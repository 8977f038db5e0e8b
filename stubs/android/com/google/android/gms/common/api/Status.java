// Stand-in for the Google Play services class of this name (the Play services app is not on
// these machines). A status code; startResolutionForResult would show Play services' own dialog
// (e.g. "turn on location"), which does not exist here, so it does nothing.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

public final class Status implements Result {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    /** Does nothing: there is no Play services resolution dialog to start. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
