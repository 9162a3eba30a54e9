// Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2, not served
// here; the real one also needs Play services and a Google account on the device).
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {

    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
    }
}
