// Stand-in for SafeDK's com.safedk.android.internal.DexBridge (build-time instrumentation runtime, no public artifact).
// There is no SafeDK monitoring here: the hook before Application.onCreate only logs.
package com.safedk.android.internal;

import android.content.Context;
import android.util.Log;

public class DexBridge {

    public static void appClassOnCreateBefore(Context application) {
        Log.d("SafeDK", "appClassOnCreateBefore " + application.getClass().getName());
    }
}
