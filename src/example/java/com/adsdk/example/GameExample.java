/*
 * Plays one session against the SDK inside a Robolectric activity, printing every SDK event and
 * consent callback. It starts the SDK, sets the player's level, reports one interstitial's revenue
 * and then runs the MAX consent flow. init has to come first, because the revenue counters skip
 * their work while the SDK has no context.
 */
package com.adsdk.example;

import android.app.Activity;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.gdpr.GDPRTool;
import com.adsdk.core.AdRevenueReporter;
import com.adsdk.core.ConsentController;
import com.adsdk.core.EventSender;
import com.adsdk.core.GameLevelStore;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.union.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

/**
 * A game's use of the SDK, with Robolectric as its Android host. Run it with `mvn -q -Pexample test`.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void playOneSession() {
        // With the German locale, GdprRegionChecker counts the device as inside the GDPR region
        // whenever the SIM reports no country.
        Locale.setDefault(Locale.GERMANY); // a player in the GDPR region
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventSender.setCallback((name, params) -> System.out.println("event " + name + " " + params));

        OxAdSdkManager.getInstance().init(activity);
        GameLevelStore.getInstance().setGameLevel(3);

        // The MAX SDK hands this ad to the game's revenue listener.
        MaxAd ad = new MaxAd("inter-unit", MaxAdFormat.INTERSTITIAL, "AppLovin", "net-placement",
                "creative-7", null, 0.015);
        // The ad has a null placement, so the report uses level_complete instead, as
        // AdRevenueReporterTest expects for null and empty placements.
        AdRevenueReporter.reportMaxRevenue(ad, "level_complete");

        ConsentController.INSTANCE.init(activity, GDPRTool.MAX, "consent-key",
                required -> System.out.println("consent required: " + required));
        boolean shown = ConsentController.INSTANCE.showConsentDialog(activity, false,
                () -> System.out.println("consent dialog closed"));
        System.out.println("consent dialog shown: " + shown);
        // ShadowDialog returns the dialog opened last. Idling the main looper then runs whatever
        // the save click queued on the main thread before the test ends.
        if (shown) {
            ShadowDialog.getLatestDialog().findViewById(R.id.oxsdk_consent_save).performClick();
            ShadowLooper.idleMainLooper();
        }
    }
}
