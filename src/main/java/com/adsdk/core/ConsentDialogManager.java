/*
 * Runs the SDK's own consent dialog and passes the user's saved choice to AppLovin. The choice
 * lives in the MavlADSDK_sp preferences, a file ConsentFlagStore also writes. showDialog keeps the
 * caller's callback; onConsentConfirmed, called when the user is done, passes the saved choice on
 * and runs that callback. forceToShow decides whether leaving the dialog needs ConsentExitDialog's
 * confirmation.
 */
package com.adsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.adsdk.android.ads.gdpr.ConsentDialogDismissCallback;
import com.adsdk.android.ads.gdpr.GdprToolConfig;
import com.applovin.sdk.AppLovinPrivacySettings;

/**
 * Shows the SDK's own consent dialog (ConsentDialog) and hands the user's choice to AppLovin.
 */
public class ConsentDialogManager {
    static final String PREF_CONSENT = "pref_custom_consent_string";

    private static ConsentDialogManager instance;

    private final Context context;
    private boolean dialogShowing;
    private boolean forceToShow;
    private ConsentDialogDismissCallback dismissCallback;

    private ConsentDialogManager(Context context) {
        this.context = context;
    }

    /**
     * One manager per app.
     */
    public static synchronized ConsentDialogManager getInstance(Context context) {
        // The manager is rebuilt whenever a different application context arrives, such as the new
        // application of each Robolectric test, so dialog state never carries over to it.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new ConsentDialogManager(appContext);
        }
        return instance;
    }

    /**
     * The preferences that hold the user's choice under pref_custom_consent_string: 1 consent,
     * 0 none.
     */
    public SharedPreferences getPreferences() {
        return context.getSharedPreferences("MavlADSDK_sp", Context.MODE_PRIVATE);
    }

    /**
     * True when the user's saved choice is consent.
     */
    public boolean hasSavedConsent() {
        // A missing choice reads as -1, so having no saved choice counts as no consent.
        return getPreferences().getInt(PREF_CONSENT, -1) == 1;
    }

    public void setConsent(boolean consent) {
        AppLovinPrivacySettings.setHasUserConsent(consent, context);
    }

    public boolean isDialogShowing() {
        return dialogShowing;
    }

    public void setForceToShow(boolean force) {
        forceToShow = force;
    }

    /**
     * True while the user has saved no choice.
     */
    public boolean canShowDialog() {
        // A saved 0 blocks the dialog as well: only a missing key allows it.
        return !getPreferences().contains(PREF_CONSENT);
    }

    public void showDialog(Activity activity, ConsentDialogDismissCallback callback) {
        // A second call replaces the kept callback. forceToShow stays as it was, so a dialog
        // forced earlier still skips the exit confirmation.
        dismissCallback = callback;
        dialogShowing = true;
        new ConsentDialog(activity).show();
    }

    public void forceShowDialog(Activity activity, ConsentDialogDismissCallback callback) {
        forceToShow = true;
        showDialog(activity, callback);
    }

    /**
     * The user is done: the saved choice goes to AppLovin and the kept callback runs once.
     */
    public void onConsentConfirmed() {
        setConsent(hasSavedConsent());
        dialogShowing = false;
        // The callback is cleared before it runs, so it runs at most once, and a callback that
        // opens a new dialog keeps that dialog's callback.
        ConsentDialogDismissCallback callback = dismissCallback;
        dismissCallback = null;
        if (callback != null) {
            callback.onDismiss();
        }
    }

    /**
     * A forced dialog was opened again from the game's settings, so leaving it needs no
     * confirmation; the first, unforced one asks first.
     */
    public boolean canSkipConfirmation() {
        return forceToShow;
    }

    /**
     * The privacy-policy URL of the app's configuration, empty when none.
     */
    public static String getPrivacyPolicyUrl() {
        String url = GdprToolConfig.INSTANCE.getPrivacyPolicyUrl();
        return url == null ? "" : url;
    }
}
