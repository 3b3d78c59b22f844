/*
 * Uses AdSdkHolder's flag in a separate instance, so AppLovin's started state is kept apart from
 * the general one.
 */
package com.adsdk.core;

/**
 * Whether the AppLovin SDK has reported that it is up.
 */
public class AppLovinSdkHolder extends AdSdkHolder {
    private static final AppLovinSdkHolder INSTANCE = new AppLovinSdkHolder();

    public static AppLovinSdkHolder getInstance() {
        return INSTANCE;
    }
}
