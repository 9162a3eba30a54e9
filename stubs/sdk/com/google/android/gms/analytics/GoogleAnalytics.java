// Stand-in for Google Analytics v4 (com.google.android.gms:play-services-analytics): its -impl part is
// not served here and it sends hits over the network. newTracker takes the tracker's XML config id and reads nothing from it.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Logger logger = new Logger();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    public Logger getLogger() {
        return logger;
    }
}
