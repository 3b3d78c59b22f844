// Stand-in for the Google Mobile Ads SDK (not served as a usable jar here): an ad request, made with its Builder.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
