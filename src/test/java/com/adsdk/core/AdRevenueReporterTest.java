/*
 * Tests AdRevenueReporter against a Robolectric activity. Each test starts the SDK and collects
 * every event sent through EventSender. It also reads Firebase Analytics lines from the FA log
 * tag, and totals from the SDK's long preferences. Remote values come from a temporary file named
 * by a system property, so each test sets only the keys it needs and every other threshold stays
 * 0.
 */
package com.adsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.adsdk.android.ads.OxAdSdkManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.google.android.gms.ads.AdValue;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AdRevenueReporterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Names and bundles are added together, so an index into one list matches the other.
     */
    private final List<String> names = new ArrayList<>();
    private final List<Bundle> params = new ArrayList<>();
    private Locale locale;
    private Context context;

    @Before
    public void setUp() {
        locale = Locale.getDefault();
        // The country assertion checks against Locale.US; tearDown restores the old locale.
        Locale.setDefault(Locale.US);
        // Clearing the property gives each test the default remote values until remoteConfig names
        // a file.
        System.clearProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY);
        // Resetting the store keeps a level set by an earlier test out of this test's events.
        GameLevelStore.instance = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OxAdSdkManager.getInstance().init(activity);
        context = OxAdSdkManager.getInstance().getContext();
        EventSender.setCallback((name, bundle) -> {
            names.add(name);
            params.add(bundle);
        });
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        System.clearProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY);
    }

    /**
     * Writes key=value lines to a fresh file and points FirebaseRemoteConfig's file property at
     * it.
     */
    private void remoteConfig(String... lines) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), String.join("\n", lines).getBytes());
        System.setProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY, file.getPath());
    }

    private long count(String prefix) {
        // Counting by prefix lets count("AdLTV_") cover every level's event.
        return names.stream().filter(name -> name.startsWith(prefix)).count();
    }

    private Bundle last(String name) {
        // lastIndexOf picks the most recent event with that name.
        return params.get(names.lastIndexOf(name));
    }

    private boolean firebaseLogged(String text) {
        return ShadowLog.getLogsForTag("FA").stream().anyMatch(item -> item.msg.contains(text));
    }

    private long pref(String key) {
        // The default of -1 tells an unset preference apart from a zero total.
        return AdRevenueReporter.getLongPref(context, key, -1L);
    }

    /**
     * Three 0.015-dollar interstitials are reported, one per placement, and a null or empty
     * placement falls back to level_end. Together they add 3 × 15000 = 45000 micros to both the
     * day's total and the lifetime total, and each one fires Total_Ads_Revenue_001.
     */
    @Test
    public void maxRevenueLogsTheImpressionAndFeedsTheTotals() {
        GameLevelStore.getInstance().setGameLevel(4);
        for (String placement : new String[] {"shop", null, ""}) {
            AdRevenueReporter.reportMaxRevenue(new MaxAd("unit", MaxAdFormat.INTERSTITIAL, "AppLovin",
                    "net", "creative", placement, 0.015), "level_end");
            String expected = "shop".equals(placement) ? "shop" : "level_end";
            assertEquals(expected, last("Ad_Impression_Revenue").getString("placement"));
        }
        Bundle bundle = last("Ad_Impression_Revenue");
        assertEquals(0.015, bundle.getDouble("revenue"), 1e-12);
        assertEquals("US", bundle.getString("country"));
        assertEquals("MAX", bundle.getString("ad_platform"));
        assertEquals(4, bundle.getInt("core_level"));
        // Firebase's own log line shows INTERSTITIAL logged as the ad_format INTER.
        assertTrue(firebaseLogged("Logging event: ad_impression, params: {ad_format=INTER, ad_platform=MAX"));
        assertEquals(45000, pref("pref_iaa_value"));
        assertEquals(3, count("Total_Ads_Revenue_001"));
        assertEquals(45000, pref("pref_lifetime_revenue_micros"));
    }

    @Test
    public void adMobRevenueLogsTheImpressionAndFeedsTheTotals() {
        // The AdValue's 12000 micros give 0.012 dollars in the value parameter and 12000 in the
        // daily total.
        AdRevenueReporter.reportAdMobRevenue("unit", "banner", "AdMob Network", new AdValue(1, "USD", 12000), "menu");
        Bundle bundle = last("Ad_Impression_Revenue");
        assertEquals("menu", bundle.getString("placement"));
        assertEquals("AdMob", bundle.getString("ad_platform"));
        assertEquals(0.012, bundle.getDouble("value"), 1e-12);
        assertTrue(firebaseLogged("ad_impression, params: {ad_format=banner, ad_platform=AdMob"));
        assertEquals(12000, pref("pref_iaa_value"));
        assertEquals(1, count("Total_Ads_Revenue_001"));
        assertEquals(12000, pref("pref_lifetime_revenue_micros"));
    }

    @Test
    public void dailyTotalFiresEachLtvLevelOnceFromRemoteThresholds() throws Exception {
        // The thresholds run from 3 dollars for the top 10 percent down to 0.5 for the top 60
        // percent.
        remoteConfig("adltv_top_values=3,2.5,2,1.5,1,0.5");
        // 1.2 dollars passes 0.5 and 1, so Top60 and Top50 fire with the value 1.2. Adding 0.1
        // makes 1.3, still under 1.5, so nothing new fires.
        AdRevenueReporter.accumulateIaaValue(context, 1_200_000);
        AdRevenueReporter.accumulateIaaValue(context, 100_000);
        assertEquals(1, count("AdLTV_OneDay_Top60Percent"));
        assertEquals(1, count("AdLTV_OneDay_Top50Percent"));
        assertEquals(0, count("AdLTV_OneDay_Top40Percent"));
        assertEquals(1.2, last("AdLTV_OneDay_Top50Percent").getDouble("value"), 1e-12);
        // 3.3 dollars passes 1.5, 2, 2.5 and 3, so the other four levels fire once each, for six
        // AdLTV events in all.
        AdRevenueReporter.accumulateIaaValue(context, 2_000_000);
        assertEquals(1, count("AdLTV_OneDay_Top10Percent"));
        assertEquals(6, count("AdLTV_"));
    }

    @Test
    public void troasSumsFireAtTheirThresholds() throws Exception {
        remoteConfig("troas_fb_threshold=0.5", "total_ads_revenue_m=0.75", "total_ads_revenue_n=2");
        // Three calls of 0.004 reach a sum of 0.012 and fire one event; the 1e-6 tolerance allows
        // for the float caches.
        for (int i = 0; i < 3; i++) AdRevenueReporter.reportTroas(context, 0.004);
        assertEquals(1, count("Total_Ads_Revenue_001"));
        assertEquals(0.012, last("Total_Ads_Revenue_001").getDouble("value"), 1e-6);
        // 0.25 stays under the 0.5 threshold, and the second 0.25 reaches it exactly, so reaching
        // the threshold is enough. Both 0.25 and 0.5 are exact in float, hence the zero tolerance.
        AdRevenueReporter.reportFbTroas(context, 0.25);
        assertEquals(0, count("total_ads_revenue_fb"));
        AdRevenueReporter.reportFbTroas(context, 0.25);
        assertEquals(0.5, last("total_ads_revenue_fb").getDouble("value"), 0);
        AdRevenueReporter.reportTotalAdsRevenueM(context, 0.75);
        assertEquals(1, count("Total_Ads_Revenue_m"));
        // 1.5 is under 2; adding 1 makes 2.5, which fires with the whole sum.
        AdRevenueReporter.reportTotalAdsRevenueN(context, 1.5);
        assertEquals(0, count("Total_Ads_Revenue_n"));
        AdRevenueReporter.reportTotalAdsRevenueN(context, 1);
        assertEquals(2.5, last("Total_Ads_Revenue_n").getDouble("value"), 0);
        assertTrue(firebaseLogged("Logging event: Total_Ads_Revenue_n"));
    }

    @Test
    public void ltvLevelFiresStrictlyAboveItsThresholdOnceADayAndAgainOnANewDay() throws Exception {
        remoteConfig("adltv_top_values=3,2.5,2,1.5,1,0.5");
        // 0.5 dollars equals the Top60 threshold and does not fire. One more micro passes it, and
        // a further micro finds the level no longer pending.
        AdRevenueReporter.accumulateIaaValue(context, 500_000);
        assertEquals(0, count("AdLTV_OneDay_Top60Percent"));
        AdRevenueReporter.accumulateIaaValue(context, 1);
        AdRevenueReporter.accumulateIaaValue(context, 1);
        assertEquals(1, count("AdLTV_OneDay_Top60Percent"));
        assertFalse(AdRevenueReporter.getLtvState(context).isTop60Pending());

        // Moving the last time back a day makes the next call start a new day: the total restarts
        // at the added 500001 micros, and Top60 fires again.
        AdRevenueReporter.putLongPref(context, "pref_iaa_last_time", System.currentTimeMillis() - 86_400_000L);
        AdRevenueReporter.accumulateIaaValue(context, 500_001);
        assertEquals(500_001, pref("pref_iaa_value"));
        assertEquals(2, count("AdLTV_OneDay_Top60Percent"));
        assertTrue(AdRevenueReporter.isSameDayAsLastIaa(context));

        // Adding 20 this close to the limit stops at Long.MAX_VALUE instead of wrapping to a
        // negative total.
        AdRevenueReporter.putLongPref(context, "pref_iaa_value", Long.MAX_VALUE - 10);
        AdRevenueReporter.accumulateIaaValue(context, 20);
        assertEquals(Long.MAX_VALUE, pref("pref_iaa_value"));
    }

    @Test
    public void zeroThresholdTurnsItsLevelOrSumOff() throws Exception {
        // The fifth threshold, for the top 50 percent, is 0 and therefore off, so 1.1 dollars
        // fires Top60 but not Top50. The zero sum thresholds leave the preset 0.25 caches
        // untouched and fire nothing.
        remoteConfig("adltv_top_values=3,2.5,2,1.5,0,0.5", "troas_fb_threshold=0", "total_ads_revenue_m=0",
                "total_ads_revenue_n=0");
        SharedPreferences caches = PreferenceManager.getDefaultSharedPreferences(context);
        caches.edit().putFloat("pref_TaichiTroasFBCache", 0.25f).putFloat("pref_TaichiMTroasCache", 0.25f)
                .putFloat("pref_TaichiNTroasCache", 0.25f).apply();
        AdRevenueReporter.accumulateIaaValue(context, 1_100_000);
        assertEquals(1, count("AdLTV_OneDay_Top60Percent"));
        assertEquals(0, count("AdLTV_OneDay_Top50Percent"));
        assertEquals(0, count("total_ads_revenue_fb") + count("Total_Ads_Revenue_m") + count("Total_Ads_Revenue_n"));
        assertEquals(0.25f, caches.getFloat("pref_TaichiTroasFBCache", 0), 0);
        assertEquals(0.25f, caches.getFloat("pref_TaichiMTroasCache", 0), 0);
        assertEquals(0.25f, caches.getFloat("pref_TaichiNTroasCache", 0), 0);
    }

    @Test
    public void topValuesConfigThatIsMissingOrNotSixNumbersTurnsEveryLevelOff() throws Exception {
        // With no config file, the empty default gives all-zero thresholds, so even Long.MAX_VALUE
        // micros fire no level. Five numbers, seven numbers and a non-number give the same result.
        AdRevenueReporter.reportTopValueThresholds(context, Long.MAX_VALUE);
        for (String config : new String[] {"1,1,1,1,1", "1,1,1,1,1,1,1", "1,1,1,1,1,x"}) {
            remoteConfig("adltv_top_values=" + config);
            AdRevenueReporter.reportTopValueThresholds(context, Long.MAX_VALUE);
        }
        assertEquals(0, count("AdLTV_"));
    }
}
