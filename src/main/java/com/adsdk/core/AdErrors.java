/*
 * Helps an AdMob custom mediation event: it reads the event's ad unit id from the server
 * parameters and builds errors that all carry the domain com.adsdk.core.
 */
package com.adsdk.core;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

/**
 * Helpers of the AdMob mediation adapter.
 */
public final class AdErrors {
    public static final String ERROR_DOMAIN = "com.adsdk.core";
    /**
     * The server parameter that carries the ad unit id of a custom mediation event.
     */
    public static final String PLACEMENT_ID_KEY = "parameter";

    /**
     * @return the ad unit id, or an empty string when the configuration carries none
     */
    public static String getPlacementId(MediationInterstitialAdConfiguration configuration) {
        // Bundle.getString with a default also returns the empty string when the key maps to null.
        return configuration.getServerParameters().getString(PLACEMENT_ID_KEY, "");
    }

    public static AdError createAdError(int code, String message) {
        return new AdError(code, message, ERROR_DOMAIN);
    }
}
