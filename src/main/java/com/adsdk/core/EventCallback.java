/*
 * Receives each SDK event by name, with its parameters as a Bundle.
 */
package com.adsdk.core;

import android.os.Bundle;

/**
 * The game's receiver for the SDK's events, registered with EventSender.
 */
public interface EventCallback {
    void onEvent(String eventName, Bundle params);
}
