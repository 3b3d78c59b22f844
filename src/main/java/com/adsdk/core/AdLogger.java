/*
 * Writes the SDK's debug and warning lines to Logcat, under the tag OxAdSdk unless a tag is given;
 * a null message is written as the text null.
 */
package com.adsdk.core;

import android.util.Log;

/**
 * The SDK's Logcat output.
 */
public final class AdLogger {
    private static final String TAG = "OxAdSdk";

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }
}
