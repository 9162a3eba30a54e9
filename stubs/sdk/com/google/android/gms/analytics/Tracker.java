// Stand-in for Google Analytics v4's Tracker (play-services-analytics): hits go to the device log instead
// of being sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    public void send(Map<String, String> params) {
        Log.i("Analytics", params.toString());
    }
}
