/*
 * Names the consent tools; GdprToolConfig matches manifest text against these names exactly.
 */
package com.adsdk.android.ads.gdpr;

/**
 * The consent tools that ConsentController can run the GDPR flow with.
 */
public enum GDPRTool {
    MAX,
    GOOGLE_UMP
}
