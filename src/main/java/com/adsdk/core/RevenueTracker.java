/*
 * Adds each impression's revenue to a lifetime total kept in micros, and skips it while the SDK
 * has no context.
 */
package com.adsdk.core;

import android.content.Context;

import com.adsdk.android.ads.OxAdSdkManager;

/**
 * The lifetime ad revenue, kept in micros in the SDK's preferences.
 */
public final class RevenueTracker {
    static final String PREF_LIFETIME_REVENUE = "pref_lifetime_revenue_micros";

    /**
     * @param revenue this impression's revenue in dollars
     */
    public static void addRevenue(double revenue) {
        Context context = OxAdSdkManager.getInstance().getContext();
        if (context == null) return;
        long total = AdRevenueReporter.getLongPref(context, PREF_LIFETIME_REVENUE, 0L);
        // Math.round turns dollars into whole micros: 0.015 becomes 15000, so three such
        // impressions total 45000.
        AdRevenueReporter.putLongPref(context, PREF_LIFETIME_REVENUE, total + Math.round(revenue * 1e6));
    }
}
