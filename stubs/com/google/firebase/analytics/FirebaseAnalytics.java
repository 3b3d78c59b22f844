// Stand-in for the Firebase Analytics SDK (not served as a usable jar here): logs each event to Logcat in place of uploading it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseAnalytics {
    private static final String TAG = "FA";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Unlike the real SDK, which queues events for upload, this stub only writes one Logcat line
     * under tag FA, with params sorted by key.
     */
    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "Logging event: " + name + ", params: " + describe(params));
    }

    @SuppressWarnings("deprecation") // Bundle.get(String) is the only untyped getter.
    private static String describe(Bundle params) {
        Map<String, Object> sorted = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                sorted.put(key, params.get(key));
            }
        }
        return sorted.toString();
    }
}
