/*
 * Callback run once the user leaves a consent dialog or form.
 */
package com.adsdk.android.ads.gdpr;

/**
 * Runs when the user is done with a consent dialog.
 */
public interface ConsentDialogDismissCallback {
    void onDismiss();
}
