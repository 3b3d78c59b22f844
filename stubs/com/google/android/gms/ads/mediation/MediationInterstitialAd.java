// Stand-in for the Google Mobile Ads SDK (not served as a usable jar here): an interstitial loaded by a mediation adapter.
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationInterstitialAd {
    void showAd(Context context);
}
