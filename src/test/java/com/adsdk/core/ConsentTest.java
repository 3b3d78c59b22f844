/*
 * Tests the consent flow. ConsentController is set up with a GDPR tool and reports through a
 * callback whether consent is required. It then shows either the SDK's own ConsentDialog with its
 * exit dialog, or a form with a button1, and ConsentDialogManager keeps the stored choice in
 * preferences. setUp sets the default locale to Germany; the AppLovin configuration stub takes its
 * country from that locale, which is what makes consent required. tearDown restores the saved
 * locale. The start, show and click helpers drive the shared ConsentController.INSTANCE and idle
 * the main looper, so dialog work has run before each assertion.
 */
package com.adsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.gdpr.GDPRTool;
import com.adsdk.android.ads.gdpr.GdprToolConfig;
import com.union.game.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    /**
     * Preference key under which ConsentDialogManager keeps the user's choice: 1 means consent
     * given, 0 means refused, and choice() reads -1 when nothing is stored.
     */
    private static final String CHOICE = "pref_custom_consent_string";

    /**
     * Captured when the test instance is built, before setUp changes the default locale, so
     * tearDown can put it back.
     */
    private final Locale savedLocale = Locale.getDefault();
    private final List<Boolean> results = new ArrayList<>();
    private Application app;
    private Activity activity;
    /**
     * Counts calls of the dismiss callback passed to showConsentDialog. Each finished dialog flow
     * is expected to add exactly one.
     */
    private int dismissed;

    @Before
    public void setUp() {
        Locale.setDefault(Locale.GERMANY);
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK is started before the controller is initialised; SdkStartTest shows that a
        // consent check made before this init is reported only once the init runs.
        OxAdSdkManager.getInstance().init(activity);
    }

    @After
    public void tearDown() {
        Locale.setDefault(savedLocale);
    }

    private void start(GDPRTool tool) {
        // Every consent-required value the controller reports is appended to results, so the list
        // shows both how many reports were made and what they were.
        ConsentController.INSTANCE.init(activity, tool, "key", results::add);
    }

    private boolean show(boolean force) {
        // Returns whether a dialog was shown; idling afterwards lets the dialog's show work
        // finish.
        boolean shown = ConsentController.INSTANCE.showConsentDialog(activity, force, () -> dismissed++);
        ShadowLooper.idleMainLooper();
        return shown;
    }

    /**
     * Returns the latest dialog after the click, which may be a new one such as the exit dialog
     * and not the one clicked.
     */
    private Dialog click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private int choice() {
        return ConsentDialogManager.getInstance(app).getPreferences().getInt(CHOICE, -1);
    }

    /**
     * Replaces the whole application metaData bundle, so each call drops any key an earlier call
     * set.
     */
    private void setMetaData(String key, String value) {
        Bundle metaData = new Bundle();
        metaData.putString(key, value);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    @Test
    public void maxCheckReportsOnceAndDialogCallsBackOnSave() {
        start(GDPRTool.MAX);
        // One check after init is expected to report true exactly once.
        ConsentController.INSTANCE.checkConsentResult(app);
        assertEquals(Arrays.asList(true), results);
        assertTrue(ConsentController.INSTANCE.isConsentRequired());

        assertTrue(show(false));
        // A second non-forced show is refused while the first dialog is up.
        assertFalse(show(false));
        Dialog dialog = click(R.id.oxsdk_consent_save);
        // The checkbox starts checked, so saving stores 1 and also sets the AppLovin consent flag.
        assertEquals(1, choice());
        assertEquals(1, dismissed);
        assertFalse(dialog.isShowing());
        assertFalse(ConsentDialogManager.getInstance(app).isDialogShowing());
        assertTrue(appLovinConsent());

        // After a new init the AppLovin flag read from preferences is still true.
        start(GDPRTool.MAX);
        assertTrue(appLovinConsent());
    }

    private boolean appLovinConsent() {
        // Reads the preference file and key that the AppLovinPrivacySettings stub writes.
        return app.getSharedPreferences("applovin_privacy_settings", 0).getBoolean("has_user_consent", false);
    }

    @Test
    public void umpCheckReportsOnceAndFormCallsBackOnClose() {
        start(GDPRTool.GOOGLE_UMP);
        ConsentController.INSTANCE.checkConsentResult(app);
        assertEquals(Arrays.asList(true), results);

        assertTrue(show(false));
        assertFalse(show(false));
        // button1 is the form's closing button; closing it must call the dismiss callback once and
        // hide the form.
        Dialog form = click(android.R.id.button1);
        assertEquals(1, dismissed);
        assertFalse(form.isShowing());
        // Once the form has been answered, only a forced show opens it again.
        assertFalse(show(false));
        assertTrue(show(true));
    }

    @Test
    public void toolInManifestBeatsDefault() {
        // A tool named in the manifest metadata is expected to override the MAX tool passed to
        // start, giving the form rather than a ConsentDialog.
        setMetaData(GdprToolConfig.META_GDPR_TOOL, "GOOGLE_UMP");
        start(GDPRTool.MAX);
        assertTrue(show(false));
        Dialog form = ShadowDialog.getLatestDialog();
        assertFalse(form instanceof ConsentDialog);
        assertNotNull(form.findViewById(android.R.id.button1));
    }

    @Test
    public void outsideRegionNeedsNoConsentAndShowsNoDialog() {
        // With a US locale the stub configuration reports a country outside the consent region.
        Locale.setDefault(Locale.US);
        for (GDPRTool tool : GDPRTool.values()) {
            start(tool);
            assertFalse(ConsentController.INSTANCE.isConsentRequired());
            assertFalse(show(true));
        }
        // One false is expected per start, one for each GDPRTool value, and no dialog even when
        // the show is forced.
        assertEquals(Arrays.asList(false, false), results);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backOnFirstDialogAsksThroughExitDialog() {
        start(GDPRTool.MAX);
        show(false);
        // Back on a first-time dialog opens ConsentExitDialog rather than closing. The checked
        // box's choice 1 is already stored, but dismiss has not been called yet.
        assertTrue(click(R.id.oxsdk_consent_back) instanceof ConsentExitDialog);
        assertEquals(1, choice());
        assertEquals(0, dismissed);

        // The exit dialog's back button returns to a showing ConsentDialog; back then confirm
        // finally dismisses once.
        Dialog again = click(R.id.oxsdk_consent_exit_back);
        assertTrue(again instanceof ConsentDialog && again.isShowing());
        click(R.id.oxsdk_consent_back);
        click(R.id.oxsdk_consent_exit_confirm);
        assertEquals(1, dismissed);
        assertFalse(ConsentDialogManager.getInstance(app).isDialogShowing());
    }

    @Test
    public void forcedDialogShowsAfterSavedChoiceAndBackConfirms() {
        // Stores an earlier choice of 1, so a non-forced show is refused and only force opens the
        // dialog.
        ConsentDialogManager.getInstance(app).getPreferences().edit().putInt(CHOICE, 1).commit();
        start(GDPRTool.MAX);
        assertFalse(show(false));
        assertTrue(show(true));
        ((ConsentDialog) ShadowDialog.getLatestDialog()).consentCheckBox.setChecked(false);
        // With a choice already stored, back skips the exit dialog, saves the unchecked box as 0
        // and dismisses once.
        Dialog dialog = click(R.id.oxsdk_consent_back);
        assertFalse(dialog instanceof ConsentExitDialog || dialog.isShowing());
        assertEquals(0, choice());
        assertEquals(1, dismissed);
    }

    @Test
    public void checkBoxFollowsStoredChoice() {
        // No stored choice (-1) checks the box; a stored 0 unchecks it and a stored 1 checks it.
        assertTrue(new ConsentDialog(activity).consentCheckBox.isChecked());
        ConsentDialogManager.getInstance(app).getPreferences().edit().putInt(CHOICE, 0).commit();
        assertFalse(new ConsentDialog(activity).consentCheckBox.isChecked());
        ConsentDialogManager.getInstance(app).getPreferences().edit().putInt(CHOICE, 1).commit();
        assertTrue(new ConsentDialog(activity).consentCheckBox.isChecked());
    }

    private ClickableSpan[] noteLinks() {
        // Builds a fresh dialog and collects the ClickableSpans in its note text, which is how the
        // privacy link is detected.
        TextView note = new ConsentDialog(activity).findViewById(R.id.oxsdk_consent_note);
        Spanned text = (Spanned) note.getText();
        return text.getSpans(0, text.length(), ClickableSpan.class);
    }

    @Test
    public void privacyLinkOnlyWithUrl() {
        start(GDPRTool.MAX);
        assertEquals(0, noteLinks().length);

        // start runs again after the metadata is set, and the link is expected to appear only
        // then.
        setMetaData(GdprToolConfig.META_PRIVACY_POLICY_URL, "https://example.com/privacy");
        start(GDPRTool.MAX);
        ClickableSpan[] links = noteLinks();
        assertEquals(1, links.length);
        // The span's click must start an activity whose data is exactly the configured URL.
        links[0].onClick(null);
        assertEquals(Uri.parse("https://example.com/privacy"), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void demandLinkOpensInBrowserElseToast() {
        ListView list = new ConsentDialog(activity).findViewById(R.id.oxsdk_consent_demand_links);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(Uri.parse("https://www.applovin.com/privacy/"), shadowOf(app).getNextStartedActivity().getData());
        assertNull(ShadowToast.getLatestToast());

        // With checkActivities(true), Robolectric makes startActivity throw
        // ActivityNotFoundException when no activity resolves the intent. That is expected to make
        // the second entry show the failure toast and start nothing.
        shadowOf(app).checkActivities(true);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.oxsdk_consent_consent_open_failed), ShadowToast.getTextOfLatestToast());
    }
}
