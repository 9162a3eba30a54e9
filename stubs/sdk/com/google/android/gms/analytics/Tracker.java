// Stand-in for Google Analytics v4's Tracker (play-services-analytics): hits are kept in memory, where a
// test reads them, instead of being sent.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final List<Map<String, String>> sentHits = new ArrayList<>();

    public synchronized void send(Map<String, String> params) {
        sentHits.add(new HashMap<>(params));
    }

    // Stand-in only: the hits sent so far.
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(sentHits);
    }
}
