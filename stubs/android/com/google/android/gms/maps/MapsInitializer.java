// Stand-in for the Google Play services class of this name (the Play services app is not on
// these machines): the stand-in maps need no set-up, so initialize only answers SUCCESS.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
