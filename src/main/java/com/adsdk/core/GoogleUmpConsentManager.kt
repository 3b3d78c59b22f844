/*
 * Runs the GDPR flow through Google's User Messaging Platform. requestConsentInfo stores the app
 * context and the listener, then asks UMP to refresh the consent status. Whether that succeeds or
 * fails, initialize reports the result once. hasUserConsent is true only inside the GDPR region
 * with a status of REQUIRED or OBTAINED. showConsentDialog opens a UMP form only then, and
 * dialogShowing blocks a second form until the first is dismissed.
 */
package com.adsdk.core

import android.app.Activity
import android.content.Context
import com.adsdk.android.ads.gdpr.ConsentCheckResultListener
import com.adsdk.android.ads.gdpr.ConsentDialogDismissCallback
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

/**
 * ConsentManager backed by Google's User Messaging Platform; every query returns false until
 * requestConsentInfo has stored an app context.
 */
class GoogleUmpConsentManager : ConsentManager {
    private var appContext: Context? = null
    private var consentListener: ConsentCheckResultListener? = null
    private var dialogShowing = false

    override fun requestConsentInfo(activity: Activity, listener: ConsentCheckResultListener?) {
        appContext = activity.applicationContext
        consentListener = listener
        UserMessagingPlatform.getConsentInformation(activity).requestConsentInfoUpdate(
            activity,
            ConsentRequestParameters.Builder().build(),
            { initialize(activity) },
            { error ->
                AdLogger.warn("GoogleUmpConsentManager", "Consent info update failed: ${error.message}")
                // On failure the result is still reported, from whatever status UMP already holds,
                // so the listener gets an answer either way.
                initialize(activity)
            })
    }

    override fun initialize(context: Context) {
        // The listener is cleared after the first call, so the result is reported at most once.
        consentListener?.let {
            consentListener = null
            val result = hasUserConsent()
            it.onConsentCheckResult(result)
            // Only a true result is recorded by ConsentFlagStore; a false one writes nothing.
            if (result) {
                ConsentFlagStore.markConsentRequired(context)
            }
        }
    }

    override fun hasUserConsent(): Boolean {
        // Before requestConsentInfo, and outside the region, the answer is false without asking
        // UMP. The statuses NOT_REQUIRED and UNKNOWN also give false.
        val context = appContext ?: return false
        if (GdprRegionChecker.getRegionState(context) != 0) {
            return false
        }
        val status = UserMessagingPlatform.getConsentInformation(context).consentStatus
        return status == ConsentInformation.ConsentStatus.REQUIRED ||
            status == ConsentInformation.ConsentStatus.OBTAINED
    }

    // UMP keeps the user's choice in its own form, so there is nothing to hand it.
    override fun setUserConsent(userConsented: Boolean) {}

    override fun showConsentDialog(
        activity: Activity,
        forceShow: Boolean,
        listener: ConsentDialogDismissCallback?
    ): Boolean {
        if (!hasUserConsent() || dialogShowing) {
            return false
        }
        val onDismissed = ConsentForm.OnConsentFormDismissedListener {
            dialogShowing = false
            listener?.onDismiss()
        }
        // A forced show opens the privacy-options form even when the status is OBTAINED, so the
        // user can revisit an earlier choice.
        if (forceShow) {
            dialogShowing = true
            UserMessagingPlatform.showPrivacyOptionsForm(activity, onDismissed)
            return true
        }
        // When the show is not forced, only a REQUIRED status opens a form; OBTAINED returns false
        // here.
        if (UserMessagingPlatform.getConsentInformation(activity).consentStatus !=
            ConsentInformation.ConsentStatus.REQUIRED) {
            return false
        }
        dialogShowing = true
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, onDismissed)
        return true
    }
}
