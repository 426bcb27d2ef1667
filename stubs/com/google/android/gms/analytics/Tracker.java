/*
 * Stand-in for the analytics service's Tracker, which no registry here serves: it sends nothing
 * anywhere, it keeps each hit in memory (hits) and logs it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final List<Map<String, String>> hits = new ArrayList<>();

    /**
     * Only keeps and logs the hit, where the library's Tracker dispatches it.
     */
    public void send(Map<String, String> params) {
        hits.add(params);
        Log.i("Tracker", "hit " + params);
    }
}
