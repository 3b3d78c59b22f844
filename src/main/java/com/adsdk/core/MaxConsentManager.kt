/*
 * ConsentManager backed by the AppLovin SDK's consent dialog state. requestConsentInfo stores the
 * application context and listener and logs an init event. It calls initialize at once only if
 * either SDK holder reports it is initialized; otherwise initialize runs later through
 * ConsentController.checkConsentResult. initialize reports the result to the listener once and
 * then drops it. showConsentDialog decides whether to show a dialog and delegates the work to
 * ConsentDialogManager, logging events into one shared bundle.
 */
package com.adsdk.core

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.adsdk.android.ads.gdpr.ConsentCheckResultListener
import com.adsdk.android.ads.gdpr.ConsentDialogDismissCallback
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration

class MaxConsentManager : ConsentManager {
    private var appContext: Context? = null
    private var consentListener: ConsentCheckResultListener? = null

    /**
     * Keys are added but never removed, so later events carry earlier ones; a dismiss event after
     * a show still includes force_to_show and will_show.
     */
    private val eventParams: Bundle = Bundle().apply {
        putString("platform","max")
    }

    override fun requestConsentInfo(
        activity: Activity,
        listener: ConsentCheckResultListener?
    ) {
        // Until this runs, hasUserConsent and setUserConsent do nothing useful, because both
        // depend on appContext.
        appContext = activity.applicationContext
        recordConsentInit(activity)
        consentListener = listener

        // initialize after appLovin init
        if (AppLovinSdkHolder.getInstance().isSdkInitialed || AdSdkHolder.getInstance().isSdkInitialed) {
            initialize(activity)
        }
    }

    private fun recordConsentInit(context: Context) {
        FirebaseEventLogger.logEventSafely(context, "adsdk_consent_init", eventParams)
    }

    private fun recordConsentDismissed(context: Context) {
        FirebaseEventLogger.logEventSafely(context, "adsdk_consent_dialog_dismissed", eventParams)
    }

    override fun initialize(context: Context) {
        // Works as a one-shot: the listener is cleared, so a second call sends neither a result
        // nor an event.
        consentListener?.let {
            val result = hasUserConsent()
            consentListener?.onConsentCheckResult(result)
            consentListener = null
            if(result) {
                ConsentFlagStore.markConsentRequired(context)
            }

            sendInitFinishEvent(context, result)
        }
    }

    override fun hasUserConsent(): Boolean {
        appContext?.let {
            // Any region state other than 0 returns false without consulting AppLovin.
            if(GdprRegionChecker.getRegionState(it) != 0) {
                return false
            }
            // Only warns and carries on; a null configuration makes the comparison below false.
            if (!AppLovinSdk.getInstance(it).isInitialized) {
                AdLogger.warn("MaxConsentManager", "Checking gdpr subject before consent initialized")
            }
            val sdkConfig = AppLovinSdk.getInstance(it).configuration
            return sdkConfig?.consentDialogState == AppLovinSdkConfiguration.ConsentDialogState.APPLIES
        }
        return false
    }

    override fun setUserConsent(consent: Boolean) {
        // Does nothing when appContext is null, meaning before requestConsentInfo.
        appContext?.let { ConsentDialogManager.getInstance(it).setConsent(consent) }
    }

    override fun showConsentDialog(
        activity: Activity,
        forceToShow: Boolean,
        callback: ConsentDialogDismissCallback?
    ): Boolean {
        val hasUserConsent = hasUserConsent()
        AdLogger.log("OxAdSdk isShowDialog = ${(ConsentDialogManager.getInstance(activity).isDialogShowing())}")
        // In these cases it returns false early, and no show event is logged.
        if (!hasUserConsent || ConsentDialogManager.getInstance(activity).isDialogShowing()) {
            return false
        }
        AdLogger.log("OxAdSdk isShowDialog == ")
        ConsentDialogManager.getInstance(activity).setForceToShow(forceToShow)
        var shown = false
        // The forced path counts as shown without asking canShowDialog.
        if (forceToShow) {
            shown = true
            ConsentDialogManager.getInstance(activity).forceShowDialog(activity) {
                onConsentDialogDismissed(callback, this, activity)
            }
        } else {
            shown = ConsentDialogManager.getInstance(activity).canShowDialog()
            if (shown) {
                ConsentDialogManager.getInstance(activity).showDialog(activity) {
                    onConsentDialogDismissedFromUi(callback, this, activity)
                }
            }
        }

        sendShowDialogEvent(activity, forceToShow, shown)
        return shown
    }

    companion object {
        /**
         * Both dismiss handlers do the same work; as companion members they can still reach the
         * private recordConsentDismissed of the passed instance.
         */
        private fun onConsentDialogDismissed(
            callback: ConsentDialogDismissCallback?,
            consentManager: MaxConsentManager,
            activity: Activity
        ) {
            callback?.onDismiss()
            consentManager.recordConsentDismissed(activity)
        }

        private fun onConsentDialogDismissedFromUi(
            callback: ConsentDialogDismissCallback?,
            consentManager: MaxConsentManager,
            activity: Activity
        ) {
            callback?.onDismiss()
            consentManager.recordConsentDismissed(activity)
        }
    }

    private fun sendInitFinishEvent(context: Context, isSubjectToGdpr: Boolean) {
        // Overwrites the flag stored by any earlier init-finish event in the shared bundle.
        eventParams.putBoolean("subject_to_gdpr", isSubjectToGdpr)
        FirebaseEventLogger.logEventSafely(context, "adsdk_consent_init_finish", eventParams)
    }

    private fun sendShowDialogEvent(context: Context, forceToShow: Boolean, willShow: Boolean) {
        eventParams.putBoolean("force_to_show", forceToShow)
        eventParams.putBoolean("will_show", willShow)
        FirebaseEventLogger.logEventSafely(context, "adsdk_consent_show_dialog", eventParams)
    }
}
