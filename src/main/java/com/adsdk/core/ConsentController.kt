/*
 * Holds one process-wide ConsentManager, chosen by init, and routes consent checks and dialog
 * requests to it. Until init has run, every member falls back to null or false.
 */
package com.adsdk.core

import android.app.Activity
import android.content.Context
import com.adsdk.android.ads.gdpr.ConsentCheckResultListener
import com.adsdk.android.ads.gdpr.ConsentDialogDismissCallback
import com.adsdk.android.ads.gdpr.GDPRTool
import com.adsdk.android.ads.gdpr.GdprToolConfig

object ConsentController {
    private var consentManager: ConsentManager? = null
    var consentKey: String? = null
        private set

    /**
     * Returns the manager's hasUserConsent result, or false before init.
     */
    val isConsentRequired: Boolean
        get() = consentManager?.hasUserConsent() ?: false


    fun init(
        activity: Activity,
        defaultGDPRTool: GDPRTool,
        key: String?,
        listener: ConsentCheckResultListener?
    ) {
        GdprToolConfig.loadConfig(activity)
        consentKey = key

        // a tool configured for the app takes precedence over the default one
        val tool = GdprToolConfig.getConfiguredTool() ?: defaultGDPRTool
        AdLogger.log("Init consent manger with:" + tool.name)

        // The when covers both GDPRTool values, so a manager is always created here.
        consentManager = when (tool) {
            GDPRTool.MAX -> MaxConsentManager()
            GDPRTool.GOOGLE_UMP -> GoogleUmpConsentManager()
        }
        consentManager?.requestConsentInfo(activity, listener)
        // Runs after requestConsentInfo because MaxConsentManager only gets the appContext that
        // setUserConsent needs inside that call.
        consentManager?.setUserConsent(ConsentDialogManager.getInstance(activity).hasSavedConsent())
    }

    fun checkConsentResult(context: Context) {
        consentManager?.initialize(context)
    }


    fun showConsentDialog(activity: Activity, forceToShow: Boolean, callback: ConsentDialogDismissCallback?): Boolean {
        return consentManager?.showConsentDialog(activity, forceToShow, callback) ?: false
    }
}
