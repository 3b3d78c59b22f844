/*
 * Turns ad-impression revenue from AppLovin MAX or AdMob into analytics events, and keeps several
 * running totals in shared preferences. Both entry points build a parameter bundle, log it, send
 * it as Ad_Impression_Revenue and as the standard ad_impression event, then pass the impression's
 * revenue in micros to accumulateIaaValue. That method keeps a per-day total in the MavlADSDK_sp
 * file and clears the tier flags when the calendar day changes. It then checks the day total
 * against six remote-configured tiers and hands the single impression to four float accumulators
 * in the default shared preferences. Each accumulator fires an event and resets to zero once it
 * reaches its threshold.
 */
package com.adsdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.util.OxRemoteConfigHelper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.AdValue;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 收益报告工具类，负责处理广告收益上报逻辑。
 */
public abstract class AdRevenueReporter {

    /**
     * 处理来自 AppLovin MAX 的广告收益上报。
     *
     * @param ad               表示广告元数据的对象
     * @param defaultPlacement 默认展示位置
     */
    public static void reportMaxRevenue(MaxAd ad, String defaultPlacement) {
        // MAX reports revenue in dollars, so multiplying by 1e6 gives micros and matches AdMob's
        // getValueMicros; for example, 0.0025 dollars becomes 2500.0.
        double revenueInMicros = ad.getRevenue() * 1e6; // 转换为微收益
        // The country code comes from the AppLovin SDK configuration for the SDK manager's
        // context, not from the ad itself.
        AppLovinSdkConfiguration appLovinConfig = AppLovinSdk.getInstance(OxAdSdkManager.getInstance().getContext())
                .getConfiguration();
        String countryCode = appLovinConfig.getCountryCode();
        String adUnitId = ad.getAdUnitId();
        String networkName = ad.getNetworkName();
        String networkPlacement = ad.getNetworkPlacement();
        String creativeId = ad.getCreativeId();
        String placement = ad.getPlacement();
        MaxAdFormat adFormat = ad.getFormat();

        Bundle params = new Bundle();
        params.putString("adUnitIdentifier", adUnitId);
        params.putString("networkName", networkName);
        params.putString("networkPlacement", networkPlacement);
        params.putString("creativeIdentifier", creativeId);
        // An empty or null placement from the ad falls back to the caller's default.
        params.putString("placement", TextUtils.isEmpty(placement) ? defaultPlacement : placement);
        // Dividing the micros back gives dollars again, so value and revenue carry the same dollar
        // amount.
        params.putDouble("value", revenueInMicros / 1e6);
        params.putDouble("revenue", revenueInMicros / 1e6);
        params.putString("adformat", adFormat.getLabel());
        params.putString("country", countryCode);
        params.putString("ad_platform", "MAX");
        params.putString("currency", "USD");
        // Attaches the level held by GameLevelStore, which stays 0 until that store is initialized
        // and loaded.
        params.putInt("core_level", GameLevelStore.getInstance().getGameLevel());

        AdLogger.log("OxAdValue", params.toString());

        // Sent through logEventToAll, so it reaches both Firebase and EventSender; logAdImpression
        // then builds a separate standard ad_impression event from this bundle's keys.
        FirebaseEventLogger.logEventToAll("Ad_Impression_Revenue", params);

        FirebaseEventLogger.logAdImpression(params);

        Context context = OxAdSdkManager.getInstance().getContext();
        // The cast truncates fractional micros toward zero, so 2500.7 becomes 2500 and sub-micro
        // amounts never reach the day total.
        accumulateIaaValue(context, (long) revenueInMicros);
        // RevenueTracker gets the original dollar figure, not micros.
        RevenueTracker.addRevenue(ad.getRevenue()); // 使用美元单位
    }

    /**
     * 上报当天用户广告总收益是否达到某些高价值阈值。
     * 根据预设阈值，触发事件记录。
     *
     * @param context         上下文对象
     * @param iaaTotalValue   当天总广告收益（单位为微）
     */
    public static void reportTopValueThresholds(Context context, long iaaTotalValue) {
        // Indexes 0 to 5 are read as the 10% to 60% tiers in dollars, so the returned array needs
        // at least six entries.
        double[] topThresholds = OxRemoteConfigHelper.getTopValuesConfig();

        double topPercent10 = topThresholds[0];
        double topPercent20 = topThresholds[1];
        double topPercent30 = topThresholds[2];
        double topPercent40 = topThresholds[3];
        double topPercent50 = topThresholds[4];
        double topPercent60 = topThresholds[5];

        // A zero or negative total sends nothing and leaves the tier flags unchanged.
        if (iaaTotalValue > 0L) {
            // The state is read once and the same object is saved after each tier, so flags
            // cleared earlier in this call survive when a later tier saves.
            LtvState ltvState = getLtvState(context);
            Bundle params = new Bundle();
            double valueInDollars = iaaTotalValue / 1e6;
            params.putDouble("Ad_User_Revenue", valueInDollars);
            params.putDouble("value", valueInDollars);
            params.putDouble("revenue", valueInDollars);
            params.putString("currency", "USD");

            // Tiers are checked from 60% down to 10%, and one call can fire several of them; a
            // tier of 0.0 is off. Thresholds are in dollars and are compared in micros: with a 0.5
            // tier, a total of 600000 exceeds 500000 and the event fires. Its pending flag then
            // stays false until accumulateIaaValue clears the state on a new day.
            if (topPercent60 != 0.0 && iaaTotalValue > topPercent60 * 1e6 && ltvState.isTop60Pending()) {
                FirebaseEventLogger.logEventToAll("AdLTV_OneDay_Top60Percent", params);
                ltvState.setTop60Pending(false);
                saveLtvState(context, ltvState);
                // The 60%, 50% and 40% tiers record 1 with AdEventCounter, and the 30%, 20% and
                // 10% tiers below record 2.
                AdEventCounter.getInstance().recordTopValue(1);
            }

            if (topPercent50 != 0.0 && iaaTotalValue > topPercent50 * 1e6 && ltvState.isTop50Pending()) {
                FirebaseEventLogger.logEventToAll("AdLTV_OneDay_Top50Percent", params);
                ltvState.setTop50Pending(false);
                saveLtvState(context, ltvState);
                AdEventCounter.getInstance().recordTopValue(1);
            }

            if (topPercent40 != 0.0 && iaaTotalValue > topPercent40 * 1e6 && ltvState.isTop40Pending()) {
                FirebaseEventLogger.logEventToAll("AdLTV_OneDay_Top40Percent", params);
                ltvState.setTop40Pending(false);
                saveLtvState(context, ltvState);
                AdEventCounter.getInstance().recordTopValue(1);
            }

            if (topPercent30 != 0.0 && iaaTotalValue > topPercent30 * 1e6 && ltvState.isTop30Pending()) {
                FirebaseEventLogger.logEventToAll("AdLTV_OneDay_Top30Percent", params);
                ltvState.setTop30Pending(false);
                saveLtvState(context, ltvState);
                AdEventCounter.getInstance().recordTopValue(2);
            }

            if (topPercent20 != 0.0 && iaaTotalValue > topPercent20 * 1e6 && ltvState.isTop20Pending()) {
                FirebaseEventLogger.logEventToAll("AdLTV_OneDay_Top20Percent", params);
                ltvState.setTop20Pending(false);
                saveLtvState(context, ltvState);
                AdEventCounter.getInstance().recordTopValue(2);
            }

            if (topPercent10 != 0.0 && iaaTotalValue > topPercent10 * 1e6 && ltvState.isTop10Pending()) {
                FirebaseEventLogger.logEventToAll("AdLTV_OneDay_Top10Percent", params);
                ltvState.setTop10Pending(false);
                saveLtvState(context, ltvState);
                AdEventCounter.getInstance().recordTopValue(2);
            }
        }
    }

    /**
     * 累加 IAA（应用内广告）的收益数据。
     * 如果不是同一天则清零并重新计算。
     *
     * @param context  应用的上下文。
     * @param iaaValue 当前这次广告带来的收益（以微单位为单位）。
     */
    public static void accumulateIaaValue(Context context, long iaaValue) {
        // This is the running day total in micros, or 0 if none has been stored.
        long cumulativeIaaValue = getLongPref(context, "pref_iaa_value", 0L);
        AdLogger.log("OxAdValue", " currentDayIaaValue " + cumulativeIaaValue + " iaaValue " + iaaValue);
        long valueToStore;

        // Within the same day the total stops at Long.MAX_VALUE instead of wrapping. For example,
        // 1200000 stored plus 300000 stores 1500000, which is logged as 1.5.
        if (isSameDayAsLastIaa(context)) {
            valueToStore = Long.MAX_VALUE - cumulativeIaaValue >= iaaValue
                    ? cumulativeIaaValue + iaaValue
                    : Long.MAX_VALUE;
        } else {
            // On a new day the tier flags are cleared so each tier can fire again, and the total
            // restarts at this impression's value.
            saveLtvState(context, null);
            valueToStore = iaaValue;
        }

        AdLogger.log("OxAdValue", " targetIaaValue " + valueToStore / 1e6);
        putLongPref(context, "pref_iaa_value", valueToStore);

        // The tier check sees the updated day total, while reportTotalRevenue below gets only this
        // impression's micros.
        reportTopValueThresholds(context, valueToStore);

        reportTotalRevenue(context, iaaValue);
    }

    /**
     * 上报 Facebook 的 ROAS（广告回报率）。
     * 若累计收益达到预设阈值，则触发 Facebook 事件。
     *
     * @param context 应用的上下文。
     * @param value   当前广告收益（以美元为单位）。
     */
    public static void reportFbTroas(Context context, double value) {
        // A threshold of zero or below turns this accumulator off and leaves its cache untouched.
        double threshold = OxRemoteConfigHelper.getFBThreshold();
        if (threshold <= 0) return;

        SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(context);
        // This cache lives in the default shared preferences, not in the MavlADSDK_sp file that
        // holds the day total.
        float troasFbRevenue = spfs.getFloat("pref_TaichiTroasFBCache", 0f);
        troasFbRevenue = TroasCalculator.add(troasFbRevenue, value);

        // When the threshold is reached, the whole accumulated amount is sent and the cache
        // restarts at 0, so any excess over the threshold is not carried forward.
        if (troasFbRevenue >= threshold) {
            Bundle bundle = new Bundle();
            // Going through the float's decimal string keeps its printed value, so 0.1f becomes
            // 0.1 rather than 0.10000000149011612.
            bundle.putDouble("value", Double.valueOf(String.valueOf(troasFbRevenue)));
            bundle.putDouble("revenue", Double.valueOf(String.valueOf(troasFbRevenue)));
            bundle.putString("currency", "USD");

            // This total goes straight to EventSender and is not logged to Firebase.
            EventSender.send("total_ads_revenue_fb", bundle);

            spfs.edit().putFloat("pref_TaichiTroasFBCache", 0).apply();
        } else {
            spfs.edit().putFloat("pref_TaichiTroasFBCache", troasFbRevenue).apply();
        }
    }

    /**
     * 上报通用 ROAS。
     * 当收益达到特定阈值时触发上报事件。
     *
     * @param context 应用上下文。
     * @param value   当前广告收益（单位为美元）。
     */
    public static void reportTroas(Context context, double value) {
        SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(context);
        float troasGeneralRevenue = spfs.getFloat("pref_TaichiTroasCache", 0f);
        troasGeneralRevenue = TroasCalculator.add(troasGeneralRevenue, value);

        // The threshold is a fixed 0.01 dollars: 0.004 followed by 0.007 gives 0.011, which is
        // reported, and the cache is reset to 0.
        if (troasGeneralRevenue >= 0.01) {
            reportTotalRevenue001(Double.valueOf(String.valueOf(troasGeneralRevenue)));
            spfs.edit().putFloat("pref_TaichiTroasCache", 0).apply();
        } else {
            spfs.edit().putFloat("pref_TaichiTroasCache", troasGeneralRevenue).apply();
        }
    }

    /**
     * 处理 Google AdMob 的广告收益数据上报。
     *
     * @param adUnitId      广告单元 ID。
     * @param adformat      广告格式（如 Banner、Interstitial 等）。
     * @param adNetworkName 广告网络名称。
     * @param adValue       包含广告收益值等信息的对象。
     * @param placement     广告位置信息。
     */
    public static void reportAdMobRevenue(String adUnitId, String adformat, String adNetworkName, AdValue adValue, String placement) {
        Bundle bundle = new Bundle();
        // AdMob already reports micros, so dividing by 1e6 gives dollars; 1500 micros is 0.0015.
        double value = adValue.getValueMicros() / 1e6;
        bundle.putDouble("value", value);
        bundle.putDouble("revenue", value);
        // Unlike the MAX path, there is no fallback when placement is null or empty.
        bundle.putString("placement", placement);
        bundle.putString("currency", "USD");
        // The integer precision type is stored as its decimal string.
        bundle.putString("precisionType", String.valueOf(adValue.getPrecisionType()));
        bundle.putString("networkName", adNetworkName);
        bundle.putString("adUnitIdentifier", adUnitId);
        bundle.putString("adformat", adformat);
        bundle.putString("ad_platform", "AdMob");
        bundle.putInt("core_level", GameLevelStore.getInstance().getGameLevel());

        AdLogger.log("OxAdValue", bundle.toString());

        FirebaseEventLogger.logEventToAll("Ad_Impression_Revenue", bundle);

        FirebaseEventLogger.logAdImpression(bundle);

        Context context = OxAdSdkManager.getInstance().getContext();
        // The micros go to the day total as they are, with no truncating cast as on the MAX path.
        accumulateIaaValue(context, adValue.getValueMicros());
        RevenueTracker.addRevenue(value);
    }

    /**
     * 判断当前时间是否与上一次 IAA 记录时间是同一天。
     *
     * @param context 应用上下文。
     * @return 如果是同一天返回 true，否则更新时间并返回 false。
     */
    public static boolean isSameDayAsLastIaa(Context context) {
        long currentTime = System.currentTimeMillis();
        // A value of -1 means no day has been recorded yet.
        long iaaLastTime = getLongPref(context, "pref_iaa_last_time", -1L);

        // The first call stores the current time and counts as the same day, so the first
        // impression adds to the stored total instead of resetting it.
        if (iaaLastTime == -1) {
            putLongPref(context, "pref_iaa_last_time", currentTime);
            return true;
        }

        try {
            // Formatting to yyyy-MM-dd and parsing back drops the time of day in the default time
            // zone, so only the calendar dates of the two moments are compared.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = simpleDateFormat.parse(simpleDateFormat.format(new Date(iaaLastTime)));
            Calendar lastDayCalendar = Calendar.getInstance();
            lastDayCalendar.setTime(date);

            Date timeDate = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
            Calendar currentDayCalendar = Calendar.getInstance();
            currentDayCalendar.setTime(timeDate);

            boolean sameDay = currentDayCalendar.get(Calendar.YEAR) == lastDayCalendar.get(Calendar.YEAR) &&
                    currentDayCalendar.get(Calendar.MONTH) == lastDayCalendar.get(Calendar.MONTH) &&
                    currentDayCalendar.get(Calendar.DAY_OF_MONTH) == lastDayCalendar.get(Calendar.DAY_OF_MONTH);

            // The stored time only moves when the day changes, so it keeps the first moment seen
            // on the current day.
            if (!sameDay) {
                putLongPref(context, "pref_iaa_last_time", currentTime);
            }
            return sameDay;
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure counts as a new day, which makes the caller reset the tier flags and
            // the total.
            return false;
        }
    }

    /**
     * 获取当前 LTV 缓存状态对象。
     *
     * @param context 应用上下文。
     * @return LtvState 对象。
     */
    public static LtvState getLtvState(Context context) {
        try {
            // Missing data gives an empty string, which Gson turns into null, so a fresh LtvState
            // is used; malformed JSON is caught and also yields a fresh state.
            String json = getStringPref(context, "pref_iaa_ltv_value", "");
            Gson gson = new Gson();
            LtvState ltvState = gson.fromJson(json, LtvState.class);
            if (ltvState == null) {
                ltvState = new LtvState();
            }
            return ltvState;
        } catch (Exception e) {
            return new LtvState();
        }
    }

    /**
     * 保存当前 LTV 缓存状态，传入 null 时清除。
     *
     * @param context  应用上下文。
     * @param ltvState 当前 LTV 状态对象。
     */
    public static void saveLtvState(Context context, LtvState ltvState) {
        // Passing null removes the stored JSON, and getLtvState then reads it back as a fresh
        // state.
        if (ltvState != null) {
            Gson gson = new Gson();
            String json = gson.toJson(ltvState);
            putStringPref(context, "pref_iaa_ltv_value", json);
        } else {
            removePref(context, "pref_iaa_ltv_value");
        }
    }

    public static long getLongPref(Context context, String key, long defaultValue) {
        // All the pref helpers here use the private MavlADSDK_sp file, and the writers use apply,
        // which writes to disk in the background.
        SharedPreferences prefs = context.getSharedPreferences("MavlADSDK_sp", Context.MODE_PRIVATE);
        return prefs.getLong(key, defaultValue);
    }

    public static String getStringPref(Context context, String key, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("MavlADSDK_sp", Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }

    public static void removePref(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("MavlADSDK_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    public static void reportTotalRevenue(Context context, long iaaValue) {
        // Converts this impression's micros to dollars once and feeds the four accumulators in
        // order. Each keeps its own cache and threshold, so one firing does not affect the others.
        double valueInDollars = iaaValue / 1e6;
        reportTroas(context, valueInDollars);
        reportFbTroas(context, valueInDollars);
        reportTotalAdsRevenueM(context, valueInDollars);
        reportTotalAdsRevenueN(context, valueInDollars);
    }

    public static void putLongPref(Context context, String key, long value) {
        SharedPreferences prefs = context.getSharedPreferences("MavlADSDK_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(key, value);
        edit.apply();
    }

    public static void reportTotalAdsRevenueM(Context context, double value) {
        double revenue = OxRemoteConfigHelper.getTotalAdsRevenueM();
        // A remote threshold of zero or below turns this accumulator off.
        if (revenue <= 0d) return;

        SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(context);
        float totalAdsRevenueM = spfs.getFloat("pref_TaichiMTroasCache", 0f);
        totalAdsRevenueM = TroasCalculator.add(totalAdsRevenueM, value);

        // Reaching the threshold reports the full accumulated amount and resets the cache to 0.
        if (totalAdsRevenueM >= revenue) {
            Bundle bundle = new Bundle();
            // Only value and currency are sent here, without the revenue key that the other totals
            // include.
            bundle.putDouble("value", Double.valueOf(String.valueOf(totalAdsRevenueM)));
            bundle.putString("currency", "USD");

            FirebaseEventLogger.logEventToAll("Total_Ads_Revenue_m", bundle);

            spfs.edit().putFloat("pref_TaichiMTroasCache", 0).apply();
        } else {
            spfs.edit().putFloat("pref_TaichiMTroasCache", totalAdsRevenueM).apply();
        }
    }

    public static void putStringPref(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("MavlADSDK_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void reportTotalAdsRevenueN(Context context, double value) {
        double revenue = OxRemoteConfigHelper.getTotalAdsRevenueN();
        // Follows the same flow as the M accumulator, with its own remote threshold, cache key and
        // event name.
        if (revenue <= 0) return;

        SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(context);
        float totalAdsRevenueN = spfs.getFloat("pref_TaichiNTroasCache", 0f);
        totalAdsRevenueN = TroasCalculator.add(totalAdsRevenueN, value);

        if (totalAdsRevenueN >= revenue) {
            Bundle bundle = new Bundle();
            bundle.putDouble("value", Double.valueOf(String.valueOf(totalAdsRevenueN)));
            bundle.putString("currency", "USD");
            FirebaseEventLogger.logEventToAll("Total_Ads_Revenue_n", bundle);
            spfs.edit().putFloat("pref_TaichiNTroasCache", 0).apply();
        } else {
            spfs.edit().putFloat("pref_TaichiNTroasCache", totalAdsRevenueN).apply();
        }
    }

    /**
     * Logged through FirebaseEventLogger.logEventToAll only, with the accumulated amount as both
     * value and revenue.
     */
    public static void reportTotalRevenue001(double value) {
        Bundle bundle = new Bundle();
        bundle.putDouble("value", value);
        bundle.putDouble("revenue", value);
        bundle.putString("currency", "USD");
        FirebaseEventLogger.logEventToAll("Total_Ads_Revenue_001", bundle);
    }
}
