// Stand-in for the Google Mobile Ads SDK (not served as a usable jar here): an error raised while loading an ad.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
