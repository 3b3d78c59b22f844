/*
 * Accepts an event callback and does nothing with it.
 */
package com.adsdk.core;

public final class EmptyHandler {

    public static void handle(EventCallback callback) {
        // 方法体为空
    }
}
