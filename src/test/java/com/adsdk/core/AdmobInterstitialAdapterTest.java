/*
 * Tests the AdMob mediation interstitial adapter against the stubbed Google Mobile Ads classes
 * under Robolectric. Each test builds an adapter whose load callback and show callback append
 * short labels to one shared events list, then calls loadAd and showAd and compares the list with
 * the order it expects. The stub load posts its result to the main looper, and dialog show and
 * dismiss listeners also run through it, so the main looper is idled after each step before the
 * next. Show-side events can reach the list only through the callback that onSuccess hands back.
 */
package com.adsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobInterstitialAdapterTest {
    /**
     * JUnit makes a new test instance for every test, so this list starts empty each time and
     * holds load events and show events in the order they arrived.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // A created and resumed Activity is needed because the stub shows its ad as a Dialog,
        // which needs an Activity window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * onSuccess returns showCallback, which is how the adapter obtains the sink for later show
     * events. onFailure records the code and domain, so a failed load reads for example "failed
     * 101 " followed by the domain.
     */
    private AdmobInterstitialAdapter adapter(Bundle serverParameters) {
        MediationInterstitialAdCallback showCallback = new MediationInterstitialAdCallback() {
            public void onAdOpened() { events.add("opened"); }
            public void onAdClosed() { events.add("closed"); }
            public void onAdFailedToShow(AdError error) { events.add("failedToShow"); }
            public void reportAdImpression() { events.add("impression"); }
            public void reportAdClicked() { events.add("clicked"); }
        };
        return new AdmobInterstitialAdapter(new MediationInterstitialAdConfiguration(activity, serverParameters),
                new MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>() {
                    public MediationInterstitialAdCallback onSuccess(MediationInterstitialAd ad) {
                        events.add("loaded");
                        return showCallback;
                    }

                    public void onFailure(AdError error) {
                        events.add("failed " + error.getCode() + " " + error.getDomain());
                    }
                });
    }

    @Test
    public void loadsThenShowsAndForwardsTheAdsEvents() {
        Bundle parameters = new Bundle();
        parameters.putString(AdErrors.PLACEMENT_ID_KEY, "ca-app-pub-1/2");
        AdmobInterstitialAdapter adapter = adapter(parameters);

        adapter.loadAd();
        // Lets the posted load result run, so onSuccess has fired and the adapter holds an ad
        // before showAd is called.
        ShadowLooper.idleMainLooper();
        adapter.showAd(activity);
        // Dialog dispatches its show listener through the main looper, so "opened" and
        // "impression" appear only after idling.
        ShadowLooper.idleMainLooper();
        Dialog ad = ShadowDialog.getLatestDialog();
        // The stub ad's only view is the text1 TextView, and its click listener reports the click.
        ad.findViewById(android.R.id.text1).performClick();
        ad.dismiss();
        // The dismiss listener is also dispatched through the looper, and it produces "closed".
        ShadowLooper.idleMainLooper();

        // The stub's show listener calls onAdShowedFullScreenContent before onAdImpression, which
        // gives "opened" before "impression" here.
        assertEquals(List.of("loaded", "opened", "impression", "clicked", "closed"), events);
    }

    @Test
    public void missingPlacementFailsWith101AndShowWithoutAnAdShowsNothing() {
        // An empty bundle carries no placement id under AdErrors.PLACEMENT_ID_KEY, and the test
        // expects the load to fail with code 101.
        AdmobInterstitialAdapter adapter = adapter(new Bundle());

        adapter.loadAd();
        ShadowLooper.idleMainLooper();
        // After a failed load there is no ad, and showAd is expected to add no event and open no
        // dialog.
        adapter.showAd(activity);

        assertEquals(List.of("failed 101 " + AdErrors.ERROR_DOMAIN), events);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void showWithAContextThatIsNoActivityShowsNothing() {
        Bundle parameters = new Bundle();
        parameters.putString(AdErrors.PLACEMENT_ID_KEY, "ca-app-pub-1/2");
        AdmobInterstitialAdapter adapter = adapter(parameters);

        adapter.loadAd();
        ShadowLooper.idleMainLooper();
        // The application context is not an Activity. After a successful load, showAd is expected
        // to add nothing beyond "loaded" and to open no dialog.
        adapter.showAd(RuntimeEnvironment.getApplication());

        assertEquals(List.of("loaded"), events);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
