package com.adsdk.core;

import android.app.Activity;
import android.content.Context;

import com.adsdk.android.ads.gdpr.ConsentCheckResultListener;
import com.adsdk.android.ads.gdpr.ConsentDialogDismissCallback;

/**
 * 用户隐私授权管理接口
 * 定义用户同意状态的管理和 Consent 弹窗的展示逻辑。
 */
public interface ConsentManager {
    /**
     * 初始化 Consent 流程
     *
     * @param context 应用上下文
     */
    void initialize(Context context);

    /**
     * 设置用户是否已同意数据收集
     *
     * @param userConsented true 表示同意，false 表示拒绝
     */
    void setUserConsent(boolean userConsented);

    /**
     * 获取用户是否已同意数据收集状态
     *
     * @return true 表示已同意，false 表示未同意
     */

    boolean hasUserConsent();

    /**
     * 显示 Consent 弹窗
     *
     * @param activity  当前 Activity，用于展示弹窗
     * @param forceShow 是否强制显示
     * @param listener  Consent 弹窗关闭时的回调监听器
     */
    boolean showConsentDialog(Activity activity, boolean forceShow, ConsentDialogDismissCallback listener);

    /**
     * 请求 Consent 信息，并通知结果。
     *
     * @param activity       当前 Activity
     * @param resultListener 用于接收结果的监听器
     */
    void requestConsentInfo(Activity activity, ConsentCheckResultListener resultListener);
}
