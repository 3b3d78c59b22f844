// Stand-in for the AppLovin MAX SDK (not served as a usable jar here): the SDK's configuration (country, consent dialog state).
package com.applovin.sdk;

import java.util.Locale;

public class AppLovinSdkConfiguration {
    private final AppLovinSdk sdk;

    AppLovinSdkConfiguration(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public ConsentDialogState getConsentDialogState() {
        // APPLIES for any country once initialised, unlike the SDK, whose answer depends on the
        // user's region.
        return sdk.isInitialized() ? ConsentDialogState.APPLIES : ConsentDialogState.UNKNOWN;
    }

    public enum ConsentDialogState {
        UNKNOWN,
        APPLIES
    }
}
