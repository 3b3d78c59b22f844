/*
 * Keeps counters in the SDK's preferences: one for logged events, and one per AdLTV level group
 * under pref_top_value_count_1 or pref_top_value_count_2. Each count is read, raised by one and
 * written back through AdRevenueReporter's long preferences.
 */
package com.adsdk.core;

import android.content.Context;

import com.adsdk.android.ads.OxAdSdkManager;

/**
 * Counts the Firebase events logged and the AdLTV levels reached, in the SDK's preferences.
 */
public final class AdEventCounter {
    static final String PREF_EVENT_COUNT = "pref_event_count";
    static final String PREF_TOP_VALUE_COUNT = "pref_top_value_count_";

    private static final AdEventCounter INSTANCE = new AdEventCounter();

    public static AdEventCounter getInstance() {
        return INSTANCE;
    }

    public void recordEvent() {
        increment(PREF_EVENT_COUNT);
    }

    /**
     * @param level 1 for the top 60, 50 and 40 percent levels, 2 for the top 30, 20 and 10
     */
    public void recordTopValue(int level) {
        increment(PREF_TOP_VALUE_COUNT + level);
    }

    /**
     * Because the method is synchronized, two threads cannot read the same old count here and lose
     * an increment.
     */
    private synchronized void increment(String key) {
        // Nothing is counted before the SDK has a context.
        Context context = OxAdSdkManager.getInstance().getContext();
        if (context == null) return;
        AdRevenueReporter.putLongPref(context, key, AdRevenueReporter.getLongPref(context, key, 0L) + 1);
    }
}
