// Stand-in for the Google Mobile Ads SDK (not served as a usable jar here): the context and server parameters for a mediated interstitial.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public class MediationInterstitialAdConfiguration {
    private final Context context;
    private final Bundle serverParameters;

    public MediationInterstitialAdConfiguration(Context context, Bundle serverParameters) {
        this.context = context;
        this.serverParameters = serverParameters;
    }

    public Context getContext() {
        return context;
    }

    public Bundle getServerParameters() {
        return serverParameters;
    }
}
