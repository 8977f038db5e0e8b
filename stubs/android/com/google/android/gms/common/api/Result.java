// Stand-in for the Google Play services interface of this name (the Play services app is not on
// these machines): what a PendingResult delivers, carrying a Status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
