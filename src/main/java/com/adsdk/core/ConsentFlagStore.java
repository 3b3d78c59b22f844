/*
 * Sets a lasting flag in MavlADSDK_sp, the file ConsentDialogManager also uses, once the user is
 * found subject to GDPR; nothing here clears it.
 */
package com.adsdk.core;

import android.content.Context;

/**
 * Remembers, in the SDK's preferences, that the user was found subject to GDPR consent.
 */
public final class ConsentFlagStore {
    static final String PREF_CONSENT_REQUIRED = "pref_consent_required";

    public static void markConsentRequired(Context context) {
        context.getSharedPreferences("MavlADSDK_sp", Context.MODE_PRIVATE)
                .edit().putBoolean(PREF_CONSENT_REQUIRED, true).apply();
    }
}
