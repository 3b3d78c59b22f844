/*
 * Reads typed values from Firebase Remote Config behind the RemoteConfigProvider interface. The
 * caller's default is returned in every case except a value fetched from the server. Each getter
 * follows the same steps: get the singleton, look up the key, and reject values whose source is
 * the in-app default or the static fallback. It then converts the value, returning the default if
 * the conversion throws IllegalArgumentException or any other exception occurs.
 */
package com.adsdk.core;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

public class FirebaseRemoteConfigProvider implements RemoteConfigProvider {

    @Override
    public String getString(String key, String defValue) {
        try {
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigValue configValue = firebaseRemoteConfig.getValue(key);
            // Values from local defaults or the static fallback are ignored, so only fetched
            // server values override defValue.
            if (configValue.getSource() != FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) {
                return defValue;
            }
            try {
                return configValue.asString();
            } catch (IllegalArgumentException e) {
                return defValue;
            }
        } catch (Exception ignored) {
            return defValue;
        }
    }

    @Override
    public double getDouble(String key, double defValue) {
        try {
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigValue configValue = firebaseRemoteConfig.getValue(key);
            if (configValue.getSource() != FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) {
                return defValue;
            }
            try {
                return configValue.asDouble();
            } catch (IllegalArgumentException e) {
                return defValue;
            }
        } catch (Exception ignored) {
            return defValue;
        }
    }

    @Override
    public int getInt(String key, int defValue) {
        try {
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigValue configValue = firebaseRemoteConfig.getValue(key);
            if (configValue.getSource() != FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) {
                return defValue;
            }
            try {
                // The long is narrowed by a cast that keeps its low 32 bits, so 4294967297 becomes
                // 1.
                return (int) configValue.asLong();
            } catch (IllegalArgumentException e) {
                return defValue;
            }
        } catch (Exception ignored) {
            return defValue;
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        try {
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigValue configValue = firebaseRemoteConfig.getValue(key);
            if (configValue.getSource() != FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) {
                return defValue;
            }
            try {
                return configValue.asBoolean();
            } catch (IllegalArgumentException e) {
                return defValue;
            }
        } catch (Exception ignored) {
            return defValue;
        }
    }
}
