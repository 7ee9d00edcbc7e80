/*
 * Tests InitBuild against the replacement server. It fetches the settings for the app's package
 * into the preferences and stores its house ads, and it calls onSukses the first time only. It
 * also shows a forced-update dialog when APP_UPDATE is stored and a rate-us dialog on certain
 * launch counts. Each test starts from AdsTestSupport.app and waits on the server, or on a stretch
 * of main-looper time, before checking the preferences, dialogs, toasts and started intents.
 */
package com.ralberex.adsmanager.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralberex.adsmanager.R;
import com.ralberex.adsmanager.ads.Constant.Constant_Pref;
import com.ralberex.adsmanager.ads.HouseAds.InitCustomAds;
import com.ralberex.adsmanager.ads.helper.PrefsAdmob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class InitBuildTest {

    @Test
    public void fetchStoresTheAppsSettingsAndCallsOnSuksesTheFirstTimeOnly() throws Exception {
        Application app = AdsTestSupport.app(null);
        AtomicInteger sukses = new AtomicInteger();
        // Two fetches, each with a new InitBuild and the same counter, show that onSukses fires
        // once across both.
        for (int fetch = 1; fetch <= 2; fetch++) {
            InitBuild initBuild = new InitBuild(app);
            initBuild.setmOnSuksesLoadData(sukses::incrementAndGet);
            initBuild.loadRequestDataServer();
            // Waits until the request and its callback have both ended, so the stored values below
            // are in place.
            AdsTestSupport.waitForServerCalls();
        }
        assertEquals(1, sukses.get());
        assertEquals("admob-banner-101", PrefsAdmob.getStringPref(app, Constant_Pref.BANNER_ADMOB));
        assertEquals("admob-inter-101", PrefsAdmob.getStringPref(app, Constant_Pref.INTER_ADMOB));
        assertEquals("fb-banner-101", PrefsAdmob.getStringPref(app, Constant_Pref.BANNER_FB));
        assertEquals("fb-inter-101", PrefsAdmob.getStringPref(app, Constant_Pref.INTER_FB));
        assertEquals("admob-rewarded-101", PrefsAdmob.getStringPref(app, Constant_Pref.VIDEO_ADMOB));
        assertEquals("fb-rewarded-101", PrefsAdmob.getStringPref(app, Constant_Pref.VIDEO_FB));
        assertTrue(PrefsAdmob.getBooleanPref(app, Constant_Pref.ISLOCATION_ADMOB));
        assertEquals("-6.200000", PrefsAdmob.getStringPref(app, Constant_Pref.LAT_ADMOB));
        assertEquals("106.816666", PrefsAdmob.getStringPref(app, Constant_Pref.LONG_ADMOB));
        assertTrue(PrefsAdmob.getBooleanPref(app, Constant_Pref.IS_USE_FB));
        assertEquals("101", PrefsAdmob.getStringPref(app, Constant_Pref.ID_APP));
        assertEquals(5, PrefsAdmob.getIntPref(app, Constant_Pref.DELAY_ADS));
        assertEquals(4, PrefsAdmob.getIntPref(app, Constant_Pref.TYPE_IKLAN));
        assertEquals("com.ralberex.adsmanager.v2", PrefsAdmob.getStringPref(app, Constant_Pref.COM_APP_UPDATE));
        assertTrue(PrefsAdmob.getBooleanPref(app, Constant_Pref.APP_UPDATE));
        // Only presence is checked for this key, not its value.
        assertNotNull(PrefsAdmob.getStringPref(app, "1acId"));
        // The fetch stores the app's house ad list too, and the stub has two ads for it.
        assertEquals(2, InitCustomAds.getListHoustSize());
    }

    @Test
    public void anUnknownPackageStoresNothing() throws Exception {
        Application app = AdsTestSupport.app(null);
        // Only the package name differs, so the request asks for an app the server lacks, while
        // the preferences are still read through the same app.
        Context unknown = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.unknown";
            }
        };
        InitBuild initBuild = new InitBuild(unknown);
        // Any call to onSukses would throw and fail the test.
        initBuild.setmOnSuksesLoadData(() -> {
            throw new AssertionError("onSukses without settings");
        });
        initBuild.loadRequestDataServer();
        AdsTestSupport.waitForServerCalls();
        assertNull(PrefsAdmob.getStringPref(app, Constant_Pref.ID_APP));
        assertNull(PrefsAdmob.getStringPref(app, Constant_Pref.BANNER_ADMOB));
        // Neither the settings nor the house ad list are written for an unknown package.
        assertNull(PrefsAdmob.getStringPref(app, Constant_Pref.DATAJSON_LISTADS));
    }

    @Test
    public void forcedUpdateDialogOpensTheNewPackageOrItsLink() throws Exception {
        Application app = AdsTestSupport.app(null);
        AppCompatActivity activity = AdsTestSupport.activity();
        InitBuild initBuild = new InitBuild(app);
        // With APP_UPDATE never stored, nothing appears even after 2 s.
        initBuild.checkAppAntiBadai(activity, null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull("not marked: no dialog", ShadowDialog.getLatestDialog());

        PrefsAdmob.saveBooleanPref(app, Constant_Pref.APP_UPDATE, true);
        // A package name becomes a store link, while a URL is opened as it is.
        String[][] cases = {{"com.ralberex.v2", "market://details?id=com.ralberex.v2"},
                {"http://example.com/v2.apk", "http://example.com/v2.apk"}};
        SecurityManager before = System.getSecurityManager();
        // Turns System.exit into a SecurityException so the test JVM keeps running. The empty
        // checkPermission lets the finally block restore the earlier manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            for (String[] c : cases) {
                PrefsAdmob.saveStringPref(app, Constant_Pref.COM_APP_UPDATE, c[0]);
                // A null message falls back to the default text. A given message is shown instead.
                initBuild.checkAppAntiBadai(activity, c == cases[0] ? null : "Please update", null);
                // By 1.1 s of looper time the dialog is showing.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
                android.app.Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue(dialog.isShowing());
                TextView content = dialog.findViewById(R.id.tvContent);
                assertTrue(content.getText().toString().contains(c == cases[0] ? "update to the New version" : "Please update"));
                try {
                    // Update starts the link first and then exits with status 0, so the started
                    // activity is still recorded.
                    dialog.findViewById(R.id.btnUpdate).performClick();
                    throw new AssertionError("Update did not exit");
                } catch (SecurityException expected) {
                    assertEquals("exit 0", expected.getMessage());
                }
                assertEquals(c[1], shadowOf(activity).getNextStartedActivity().getDataString());
            }
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void rateUsDialogComesOnEverySixthLaunchUntilRated() throws Exception {
        Application app = AdsTestSupport.app(null);
        AppCompatActivity activity = AdsTestSupport.activity();
        InitBuild initBuild = new InitBuild(app);
        // Launch 5, where 5 is not a multiple of 6, brings no dialog within 11 s.
        PrefsAdmob.saveIntPref(app, Constant_Pref.APP_LAUNCH, 5);
        initBuild.showRateUsDialog(activity, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(ShadowDialog.getLatestDialog());

        PrefsAdmob.saveIntPref(app, Constant_Pref.APP_LAUNCH, 12);
        initBuild.showRateUsDialog(activity, 12);
        // For launch 12, a multiple of 6, nothing shows by 9 s, but the dialog is there by 11 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(3);
        // A rating under 5 closes the dialog with a thank-you toast and does not open the store or
        // set IS_FIVE_START.
        assertFalse(dialog.isShowing());
        assertEquals("Thanks for your rating", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(PrefsAdmob.getBooleanPref(app, Constant_Pref.IS_FIVE_START));

        initBuild.showRateUsDialog(activity, 12);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar)).setRating(5);
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(PrefsAdmob.getBooleanPref(app, Constant_Pref.IS_FIVE_START));

        ShadowDialog.reset();
        // Once IS_FIVE_START is set, even a matching launch shows no dialog.
        initBuild.showRateUsDialog(activity, 12);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull("rated: no dialog", ShadowDialog.getLatestDialog());
    }
}
