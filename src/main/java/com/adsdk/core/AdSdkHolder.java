/*
 * Holds one volatile flag saying that the ad SDK has started, so a value set on one thread is seen
 * on others. OxAdSdkManager.init sets it before AppLovin finishes starting.
 */
package com.adsdk.core;

/**
 * Whether the ad SDK has been started; OxAdSdkManager sets it.
 */
public class AdSdkHolder {
    private static final AdSdkHolder INSTANCE = new AdSdkHolder();

    private volatile boolean sdkInitialed;

    public static AdSdkHolder getInstance() {
        return INSTANCE;
    }

    public boolean isSdkInitialed() {
        return sdkInitialed;
    }

    public void setSdkInitialed(boolean initialed) {
        sdkInitialed = initialed;
    }
}
