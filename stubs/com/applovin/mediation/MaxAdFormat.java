// Stand-in for the AppLovin MAX SDK (not served as a usable jar here): the ad formats with their labels.
package com.applovin.mediation;

public enum MaxAdFormat {
    BANNER("BANNER"),
    INTERSTITIAL("INTER"),
    REWARDED("REWARDED");

    private final String label;

    MaxAdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
