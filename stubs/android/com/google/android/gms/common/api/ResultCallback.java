// Stand-in for the Google Play services interface of this name (the Play services app is not on
// these machines): receives the result of a PendingResult.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
