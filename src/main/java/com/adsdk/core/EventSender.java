/*
 * Forwards each SDK event to the one game callback registered last. Registering replaces the
 * previous callback, and registering null stops forwarding.
 */
package com.adsdk.core;

import android.os.Bundle;

/**
 * Hands the SDK's events to the other event system that the game registers.
 */
public final class EventSender {
    private static volatile EventCallback callback;

    public static void setCallback(EventCallback eventCallback) {
        callback = eventCallback;
    }

    /**
     * Sends nothing while no callback is registered.
     */
    public static void send(String eventName, Bundle params) {
        // Reading into a local first means a concurrent setCallback(null) cannot null the callback
        // between the check and the call.
        EventCallback current = callback;
        if (current != null) {
            current.onEvent(eventName, params);
        }
    }
}
