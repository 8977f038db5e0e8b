// Stand-in for the Google Play services class of this name (the Play services app is not on
// these machines). The stand-in APIs know their answer when they are called, so the result is
// held here and handed to the callback as soon as one is set, on the caller's thread.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
