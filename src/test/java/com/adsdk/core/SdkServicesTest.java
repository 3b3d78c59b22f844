/*
 * Tests the SDK helper services: event logging to Firebase and to the game, the mapping of ad
 * impression keys, remote config values with their defaults, the stored game level, and reflective
 * method calls. Firebase logging is observed through ShadowLog messages under the "FA" tag, and
 * game forwarding through the EventSender callback, which records each event name with its "k"
 * parameter. Remote config is fed a key=value file whose path goes through a system property,
 * which tearDown clears again.
 */
package com.adsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.adsdk.android.ads.OxAdSdkManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SdkServicesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final List<String> events = new ArrayList<>();
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Drops any GameLevelStore left by an earlier test, so each test begins uninitialised.
        GameLevelStore.instance = null;
        OxAdSdkManager.getInstance().init(app);
        // Records each forwarded event as its name, a space and its "k" value, for example "shop
        // c".
        EventSender.setCallback((name, params) -> events.add(name + " " + params.getString("k")));
        // Clears earlier log lines, so firebaseLogs returns only this test's Firebase lines.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        System.clearProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY);
    }

    private static List<String> firebaseLogs() {
        return ShadowLog.getLogsForTag("FA").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static Bundle bundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    @Test
    public void eventsGoToFirebaseAndTheGame() {
        FirebaseEventLogger.logEventSafely(app, "level_up", bundle("k", "a"));
        FirebaseEventLogger.logEventSafely(null, "lost", bundle("k", "b"));
        FirebaseEventLogger.logEventToAll("shop", bundle("k", "c"));
        FirebaseEventLogger.forwardEvent("forwarded", bundle("k", "d"));
        // A null context sends "lost" nowhere; logEventToAll and logEventSafely with a context
        // reach both Firebase and the game, while forwardEvent reaches only the game.
        assertEquals(Arrays.asList("Logging event: level_up, params: {k=a}", "Logging event: shop, params: {k=c}"),
                firebaseLogs());
        assertEquals(Arrays.asList("level_up a", "shop c", "forwarded d"), events);
    }

    @Test
    public void adImpressionMapsItsKeysForFirebase() {
        Bundle impression = bundle("ad_platform", "MAX");
        impression.putString("networkName", "AppLovin");
        impression.putString("adformat", "BANNER");
        impression.putString("adUnitIdentifier", "unit1");
        impression.putDouble("revenue", 0.25);
        // networkName, adformat and adUnitIdentifier become ad_source, ad_format and ad_unit_name,
        // and revenue 0.25 becomes value with currency USD. An empty bundle still logs, with null
        // strings and value 0.0.
        FirebaseEventLogger.logAdImpression(impression);
        FirebaseEventLogger.logAdImpression(new Bundle());
        assertEquals(Arrays.asList("Logging event: ad_impression, params: {ad_format=BANNER, ad_platform=MAX,"
                        + " ad_source=AppLovin, ad_unit_name=unit1, currency=USD, value=0.25}",
                "Logging event: ad_impression, params: {ad_format=null, ad_platform=null, ad_source=null,"
                        + " ad_unit_name=null, currency=USD, value=0.0}"), firebaseLogs());
    }

    /**
     * Writes the text to a fresh temporary file and sets the property before getDefault is called,
     * so the provider it returns uses that file.
     */
    private RemoteConfigProvider remoteConfig(String text) throws Exception {
        File file = folder.newFile();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        System.setProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY, file.getPath());
        return RemoteConfigFactory.getInstance().getDefault();
    }

    @Test
    public void remoteConfigGivesTheRemoteValues() throws Exception {
        RemoteConfigProvider config = remoteConfig("s=text\nd=2.5\ni=42\nb=true\n");
        assertEquals("text", config.getString("s", "x"));
        assertEquals(2.5, config.getDouble("d", 0), 0);
        assertEquals(42, config.getInt("i", 0));
        assertTrue(config.getBoolean("b", false));
    }

    @Test
    public void remoteConfigGivesTheDefaultForMissingOrBadValues() throws Exception {
        RemoteConfigProvider config = remoteConfig("bad=abc\n");
        assertEquals("x", config.getString("missing", "x"));
        assertEquals(1.5, config.getDouble("missing", 1.5), 0);
        assertEquals(3, config.getInt("missing", 3));
        assertTrue(config.getBoolean("missing", true));
        // "abc" parses as neither a number nor a boolean, so each typed getter falls back to its
        // default, just as it does for a missing key.
        assertEquals(1.5, config.getDouble("bad", 1.5), 0);
        assertEquals(3, config.getInt("bad", 3));
        assertTrue(config.getBoolean("bad", true));
        // No provider is expected for the URL type.
        assertNull(RemoteConfigFactory.getInstance().create(RemoteConfigFactory.ProviderType.URL));
    }

    @Test
    public void gameLevelIsKeptAcrossInstancesAndIgnoredBeforeInit() {
        GameLevelStore.instance = null;
        // A level set before init is dropped, so the read gives 0.
        GameLevelStore.getInstance().setGameLevel(3);
        assertEquals(0, GameLevelStore.getInstance().getGameLevel());
        GameLevelStore.getInstance().init(app);
        GameLevelStore.getInstance().setGameLevel(5);
        assertEquals(5, GameLevelStore.getInstance().getGameLevel());
        GameLevelStore.instance = null;
        // A new instance initialised again reads 5, which shows the level is stored outside the
        // instance, in the SharedPreferences checked in SdkStartTest.
        GameLevelStore.getInstance().init(app);
        assertEquals(5, GameLevelStore.getInstance().getGameLevel());
    }

    /**
     * The private method sits in the superclass, so calling it on a Target succeeds only if the
     * lookup walks up to the superclass.
     */
    private static class Base {
        private String secret(String name) {
            return "secret " + name;
        }
    }

    private static class Target extends Base {
        private static int answer() {
            return 42;
        }

        private static int twice(int value) {
            return value * 2;
        }

        private String greet(String name, int times) {
            return name + times;
        }
    }

    @Test
    public void reflectionCallsStaticAndInstanceMethods() {
        assertEquals(42, ReflectionUtils.callStatic(Target.class, "answer"));
        // The boxed Integer 4 is matched to the declared int.class parameter, giving 8.
        assertEquals(8, ReflectionUtils.callStatic(Target.class, "twice",
                new Class<?>[]{int.class}, new Object[]{4}));
        assertEquals("ab2", ReflectionUtils.callMethod(new Target(), "greet",
                new Class<?>[]{String.class, int.class}, new Object[]{"ab", 2}));
    }

    @Test
    public void reflectionSearchesSuperclassesAndGivesNullWhenNothingFits() {
        Class<?>[] stringType = {String.class};
        assertEquals("secret x", ReflectionUtils.callMethod(new Target(), "secret", stringType, new Object[]{"x"}));
        // An argument count that does not match the declared types, or an unknown method name,
        // gives null and not an exception.
        assertNull(ReflectionUtils.callMethod(new Target(), "secret", stringType, new Object[]{"x", "y"}));
        assertNull(ReflectionUtils.callStatic(Target.class, "twice", new Class<?>[]{int.class}, new Object[]{}));
        assertNull(ReflectionUtils.callMethod(new Target(), "nowhere", stringType, new Object[]{"x"}));
    }
}
