/*
 * Callback through which a consent check reports whether GDPR consent applies to the user.
 */
package com.adsdk.android.ads.gdpr;

/**
 * Receives the result of a consent check: true when the user is subject to GDPR consent.
 */
public interface ConsentCheckResultListener {
    void onConsentCheckResult(boolean consentRequired);
}
