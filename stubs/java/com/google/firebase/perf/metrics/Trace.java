// Stand-in for com.google.firebase:firebase-perf (metrics.Trace), not served here.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import com.google.firebase.perf.FirebasePerformance;

import java.util.LinkedHashMap;
import java.util.Map;

public class Trace {
    private final String name;
    private final FirebasePerformance performance;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private long startedAt = -1;
    private boolean stopped;

    public Trace(String name, FirebasePerformance performance) {
        this.name = name;
        this.performance = performance;
    }

    public void start() {
        if (startedAt < 0) startedAt = SystemClock.elapsedRealtime();
    }

    public void putAttribute(String attribute, String value) {
        synchronized (attributes) {
            // There is no limit or name check here, unlike the SDK, which drops attributes beyond
            // five and those with over-long names or values.
            attributes.put(attribute, value);
        }
    }

    public String getAttribute(String attribute) {
        synchronized (attributes) {
            return attributes.get(attribute);
        }
    }

    /**
     * Like the SDK, a trace that was never started, or is already stopped, records nothing.
     */
    public void stop() {
        if (startedAt < 0 || stopped) return;
        stopped = true;
        if (performance.isPerformanceCollectionEnabled()) {
            synchronized (attributes) {
                Log.d("FirebasePerformance", "trace " + name + " took "
                        + (SystemClock.elapsedRealtime() - startedAt) + " ms " + attributes);
            }
        }
    }
}
