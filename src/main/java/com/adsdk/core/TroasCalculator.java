/*
 * Adds in double precision, then narrows the result to float for storage.
 */
package com.adsdk.core;

/**
 * Sums for the tROAS caches, which keep their running totals as floats.
 */
public final class TroasCalculator {

    public static float add(float sum, double value) {
        return (float) (sum + value);
    }
}
