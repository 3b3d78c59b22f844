package com.adsdk.core;

import android.content.Context;
import android.os.Bundle;

import com.adsdk.android.ads.OxAdSdkManager;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * 负责 Firebase 事件上报逻辑的工具类。
 */
public abstract class FirebaseEventLogger {

    /**
     * 安全地记录事件到 Firebase 和其他事件系统。
     *
     * @param context 上下文
     * @param eventName 事件名称
     * @param param 事件参数
     */
    public static void logEventSafely(Context context, String eventName, Bundle param) {
        // Without a context, neither Firebase nor EventSender gets the event.
        if (context == null) return;
        logFirebaseEvent(context.getApplicationContext(), eventName, param);
        // Runs even when the Firebase call failed, because that failure is caught inside
        // logFirebaseEvent.
        forwardEvent(eventName, param);
    }

    /**
     * 使用 SDK 的上下文记录事件。
     *
     * @param eventName 事件名称
     * @param bundle 事件参数
     */
    public static void logEventToAll(String eventName, Bundle bundle) {
        // Logs nothing while the SDK manager has no context.
        Context context = OxAdSdkManager.getInstance().getContext();
        logEventSafely(context, eventName, bundle);
    }

    /**
     * 上报事件到 Firebase。
     *
     * @param context 上下文
     * @param eventName 事件名称
     * @param param 事件参数
     */
    public static void logFirebaseEvent(Context context, String eventName, Bundle param) {
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            // Counted before logging, so a failing logEvent is still counted. Errors are printed
            // and swallowed.
            AdEventCounter.getInstance().recordEvent();
            firebaseAnalytics.logEvent(eventName, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报广告展示事件（Firebase 标准事件）到 Firebase。
     *
     * @param param 事件参数
     */
    public static void logAdImpression(Bundle param) {
        try {
            Context context = OxAdSdkManager.getInstance().getContext();
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle logParam = new Bundle();
            // Maps this SDK's keys to the parameters of Firebase's ad_impression event. A missing
            // "revenue" gives a value of 0.0.
            logParam.putString("ad_platform", param.getString("ad_platform"));
            logParam.putString("ad_source", param.getString("networkName"));
            logParam.putString("ad_format", param.getString("adformat"));
            logParam.putString("ad_unit_name", param.getString("adUnitIdentifier"));
            logParam.putDouble("value", param.getDouble("revenue"));
            logParam.putString("currency", "USD");

            firebaseAnalytics.logEvent("ad_impression", logParam);
        } catch (Throwable throwable) {
            AdLogger.log("onTrackEvent error: ", throwable.getMessage());
        }
    }

    /**
     * 转发事件到 EventSender。
     *
     * @param eventName 事件名称
     * @param param 事件参数
     */
    public static void forwardEvent(String eventName, Bundle param) {
        EventSender.send(eventName, param);
    }
}
