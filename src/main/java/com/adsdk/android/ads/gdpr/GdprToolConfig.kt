/*
 * Reads the consent tool and the privacy-policy URL that the app declares in its manifest
 * meta-data. loadConfig must run first, or both values stay null. The tool match is
 * case-sensitive, so the text max gives null rather than MAX.
 */
package com.adsdk.android.ads.gdpr

import android.app.Activity
import android.content.pm.PackageManager

/**
 * The app's GDPR configuration, read from the meta-data of its manifest.
 */
object GdprToolConfig {
    const val META_GDPR_TOOL = "com.adsdk.gdpr_tool"
    const val META_PRIVACY_POLICY_URL = "com.adsdk.privacy_policy_url"

    private var toolName: String? = null

    var privacyPolicyUrl: String? = null
        private set

    fun loadConfig(activity: Activity) {
        val metaData = activity.packageManager
            .getApplicationInfo(activity.packageName, PackageManager.GET_META_DATA).metaData
        // When the app declares no meta-data at all, both values become null.
        toolName = metaData?.getString(META_GDPR_TOOL)
        privacyPolicyUrl = metaData?.getString(META_PRIVACY_POLICY_URL)
    }

    /**
     * The tool named in the manifest, or null when none (or an unknown one) is set.
     */
    fun getConfiguredTool(): GDPRTool? = GDPRTool.values().firstOrNull { it.name == toolName }
}
