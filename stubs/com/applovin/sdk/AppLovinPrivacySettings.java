// Stand-in for the AppLovin MAX SDK (not served as a usable jar here): stores the user's consent flag in SharedPreferences.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    static final String PREFS_NAME = "applovin_privacy_settings";
    static final String KEY_HAS_USER_CONSENT = "has_user_consent";

    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_HAS_USER_CONSENT, hasUserConsent)
                .apply();
    }
}
