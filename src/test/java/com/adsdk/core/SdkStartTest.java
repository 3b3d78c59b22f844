/*
 * Tests what OxAdSdkManager.init sets up. It keeps the application context and not the Activity,
 * it marks both SDK holders initialised, and it enables GameLevelStore to write its
 * SharedPreferences. A consent check started before init is held back, then reported only once
 * even though init runs twice. setUp resets both holders and the level store, and tearDown
 * restores the default locale.
 */
package com.adsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.gdpr.GDPRTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {
    private final Locale locale = Locale.getDefault();
    private Activity activity;

    @Before
    public void setUp() {
        GameLevelStore.instance = null;
        AdSdkHolder.getInstance().setSdkInitialed(false);
        AppLovinSdkHolder.getInstance().setSdkInitialed(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void startGivesTheAppContextToTheSdkParts() {
        Context app = RuntimeEnvironment.getApplication();
        OxAdSdkManager.getInstance().init(activity);
        assertSame(app, OxAdSdkManager.getInstance().getContext());
        assertTrue(AdSdkHolder.getInstance().isSdkInitialed());
        assertTrue(AppLovinSdkHolder.getInstance().isSdkInitialed());
        GameLevelStore.getInstance().setGameLevel(7);
        // Without the init above, the level would be dropped; with it the value lands under
        // game_level in this preference file.
        assertEquals(7, app.getSharedPreferences("OxSDK_common_key_values", Context.MODE_PRIVATE)
                .getInt("game_level", 0));
    }

    @Test
    public void startReportsAConsentCheckThatWaitedForTheSdk() {
        Locale.setDefault(Locale.GERMANY);
        List<Boolean> results = new ArrayList<>();
        ConsentController.INSTANCE.init(activity, GDPRTool.MAX, "key", results::add);
        // Nothing is reported while the SDK has not been started.
        assertTrue(results.isEmpty());
        OxAdSdkManager.getInstance().init(activity);
        OxAdSdkManager.getInstance().init(activity);
        // The second init must not report the held consent check again.
        assertEquals(Collections.singletonList(true), results);
    }
}
