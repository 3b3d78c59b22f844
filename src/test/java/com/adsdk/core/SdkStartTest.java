package com.adsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.adsdk.android.ads.OxAdSdkManager;
import com.union.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void startKeepsTheAppContext() {
        Context app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OxAdSdkManager.getInstance().init(activity);
        assertSame(app, OxAdSdkManager.getInstance().getContext());
        assertTrue(AppLovinSdkHolder.getInstance().isSdkInitialed());
        assertEquals("Privacy Policy", app.getString(R.string.oxsdk_consent_consent_policy));
    }
}
