/*
 * Abstracts the remote value store; OxRemoteConfigHelper reads its thresholds through it, with 0
 * or empty-string defaults.
 */
package com.adsdk.core;

/**
 * A source of remote configuration values; each getter falls back to its default.
 */
public interface RemoteConfigProvider {
    String getString(String key, String defValue);

    double getDouble(String key, double defValue);

    int getInt(String key, int defValue);

    boolean getBoolean(String key, boolean defValue);
}
