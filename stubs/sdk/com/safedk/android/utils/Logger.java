// Stand-in for SafeDK's com.safedk.android.utils.Logger (build-time instrumentation runtime, no public artifact).
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
