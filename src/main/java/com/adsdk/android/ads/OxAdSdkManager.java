/*
 * Holds the process-wide SDK entry point and the application context that other parts read through
 * getContext. init stores that context, starts the level store and marks the ad SDK started at
 * once. The AppLovin flag is set, and the consent result delivered, only later, from AppLovin's
 * initialization callback.
 */
package com.adsdk.android.ads;

import android.content.Context;

import com.adsdk.core.AdSdkHolder;
import com.adsdk.core.AppLovinSdkHolder;
import com.adsdk.core.ConsentController;
import com.adsdk.core.GameLevelStore;
import com.applovin.sdk.AppLovinSdk;

/**
 * The game's entry to the SDK: it keeps the app's context and starts the parts that need it.
 */
public class OxAdSdkManager {
    private static volatile OxAdSdkManager instance;

    private volatile Context context;

    public static OxAdSdkManager getInstance() {
        // This is double-checked locking: because the field is volatile, threads that skip the
        // lock still see a fully built instance.
        if (instance == null) {
            synchronized (OxAdSdkManager.class) {
                if (instance == null) {
                    instance = new OxAdSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * The application context given to init, or null before it.
     */
    public Context getContext() {
        return context;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        GameLevelStore.getInstance().init(this.context);
        AdSdkHolder.getInstance().setSdkInitialed(true);
        AppLovinSdk.getInstance(this.context).initializeSdk(configuration -> {
            AppLovinSdkHolder.getInstance().setSdkInitialed(true);
            // A consent check that waited for the SDK gets its result now.
            ConsentController.INSTANCE.checkConsentResult(this.context);
        });
    }
}
