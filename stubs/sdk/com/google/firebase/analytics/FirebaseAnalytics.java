// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics): it needs an initialized
// FirebaseApp and uploads over the network. Here events are kept in memory, where a test reads them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private final List<String> eventNames = new ArrayList<>();
    private final List<Bundle> eventParams = new ArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void logEvent(String name, Bundle params) {
        eventNames.add(name);
        eventParams.add(params == null ? new Bundle() : new Bundle(params));
    }

    // Stand-in only: the logged events, in order; getEventParams(i) belongs to getEventNames().get(i).
    public synchronized List<String> getEventNames() {
        return new ArrayList<>(eventNames);
    }

    public synchronized Bundle getEventParams(int index) {
        return eventParams.get(index);
    }
}
