/*
 * Decides GDPR membership by checking a two-letter country code against a fixed set of 32 codes:
 * the EU states plus Iceland, Liechtenstein, Norway, the UK and Switzerland.
 */
package com.adsdk.core;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells whether the device is in the GDPR region: the EEA, the UK and Switzerland.
 */
public final class GdprRegionChecker {
    private static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO",
            "GB", "CH"));

    /**
     * @return 0 when the device's country (its SIM's, else its Locale's) is in the region, 1
     * otherwise
     */
    public static int getRegionState(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony != null ? telephony.getSimCountryIso() : null;
        // With no telephony service or an empty SIM country, the default Locale decides; for
        // example, Locale.GERMANY gives DE and so 0.
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Upper-casing with Locale.ROOT matches lower-case SIM codes such as de under any default
        // locale. An empty country matches no entry and gives 1.
        return GDPR_COUNTRIES.contains(country.toUpperCase(Locale.ROOT)) ? 0 : 1;
    }
}
