/*
 * Reads the SDK's remote dollar thresholds from the default RemoteConfigProvider on every call,
 * caching nothing. A missing key yields 0, which turns its event off.
 */
package com.adsdk.android.ads.util;

import com.adsdk.core.RemoteConfigFactory;
import com.adsdk.core.RemoteConfigProvider;

/**
 * The SDK's remote settings, each a dollar threshold where 0 turns its event off.
 */
public final class OxRemoteConfigHelper {
    public static final String KEY_TOP_VALUES = "adltv_top_values";
    public static final String KEY_FB_THRESHOLD = "troas_fb_threshold";
    public static final String KEY_TOTAL_ADS_REVENUE_M = "total_ads_revenue_m";
    public static final String KEY_TOTAL_ADS_REVENUE_N = "total_ads_revenue_n";
    private static final int TOP_VALUE_COUNT = 6;

    /**
     * @return the six AdLTV thresholds, top 10 percent first; all 0 when the remote value is
     * missing or is not six numbers
     */
    public static double[] getTopValuesConfig() {
        // The default empty string splits into one empty part, so a missing value fails the count
        // check below and returns all zeros. For example, 3,2.5,2,1.5,1,0.5 gives 3 dollars for
        // the top 10 percent down to 0.5 for the top 60 percent.
        String[] parts = provider().getString(KEY_TOP_VALUES, "").split(",");
        double[] thresholds = new double[TOP_VALUE_COUNT];
        if (parts.length != TOP_VALUE_COUNT) {
            return thresholds;
        }
        try {
            for (int i = 0; i < TOP_VALUE_COUNT; i++) {
                thresholds[i] = Double.parseDouble(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            // This returns a fresh array because the loop may already have filled the entries
            // before the bad one.
            return new double[TOP_VALUE_COUNT];
        }
        return thresholds;
    }

    public static double getFBThreshold() {
        return provider().getDouble(KEY_FB_THRESHOLD, 0);
    }

    public static double getTotalAdsRevenueM() {
        return provider().getDouble(KEY_TOTAL_ADS_REVENUE_M, 0);
    }

    public static double getTotalAdsRevenueN() {
        return provider().getDouble(KEY_TOTAL_ADS_REVENUE_N, 0);
    }

    private static RemoteConfigProvider provider() {
        return RemoteConfigFactory.getInstance().getDefault();
    }
}
