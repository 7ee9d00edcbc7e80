/*
 * Tests IklanClass, which picks AdMob, Facebook or house ads by the TYPE_IKLAN stored before it is
 * built. In these tests the AdMob and Facebook units never load, so their failure callbacks bring
 * in the next network of each type's chain. setUp stores one house ad and an id for each AdMob and
 * Facebook banner and interstitial unit. Each case then builds an IklanClass through iklanOfType
 * and reads which ad views were added, which counters rose, and which dialogs appeared.
 */
package com.ralberex.adsmanager.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ralberex.adsmanager.R;
import com.ralberex.adsmanager.ads.Constant.Constant_Pref;
import com.ralberex.adsmanager.ads.helper.PrefsAdmob;
import com.ralberex.adsmanager.ads.model.AdsCounterItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class IklanClassTest {

    private Application app;
    private AppCompatActivity activity;

    /**
     * InitServer is built on the prepared app before the activity, and the unit ids are stored
     * afterwards.
     */
    @Before
    public void setUp() throws Exception {
        app = AdsTestSupport.app(AdsTestSupport.oneHouseAd("Block Puzzle", "com.ralberex.blockpuzzle"));
        new InitServer(app, "Ralberex Studio");
        activity = AdsTestSupport.activity();
        PrefsAdmob.saveStringPref(app, Constant_Pref.BANNER_ADMOB, "admob-banner");
        PrefsAdmob.saveStringPref(app, Constant_Pref.BANNER_FB, "fb-banner");
        PrefsAdmob.saveStringPref(app, Constant_Pref.INTER_ADMOB, "admob-inter");
        PrefsAdmob.saveStringPref(app, Constant_Pref.INTER_FB, "fb-inter");
    }

    /**
     * The type is saved before construction, because IklanClass takes the stored type when it is
     * built; the setTypeIklan case below shows this.
     */
    private IklanClass iklanOfType(int type) {
        PrefsAdmob.saveIntPref(app, Constant_Pref.TYPE_IKLAN, type);
        return new IklanClass(activity);
    }

    /** The banners placed in a container, in their order: A AdMob, F Facebook, H house. */
    private static StringBuilder kinds(ViewGroup container) {
        StringBuilder kinds = new StringBuilder();
        // Records every child as it is added and ignores removals. A failed network whose view is
        // followed by a fallback therefore leaves two letters in order.
        container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // The AdMob AdView is checked first, then the Facebook one, and any other view
                // counts as house.
                kinds.append(child instanceof AdView ? "A" : child instanceof com.facebook.ads.AdView ? "F" : "H");
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return kinds;
    }

    /** IklanClass reads the wall clock through Date, which Robolectric's clock does not move. */
    private void lastInterstitialSecondsAgo(int seconds) {
        // Writes the format IklanClass parses for the last interstitial time. The product is taken
        // in long, so 50 seconds gives 50000 ms.
        PrefsAdmob.saveStringPref(app, Constant_Pref.LAST_DATE_ADS, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(new Date().getTime() - seconds * 1000L)));
    }

    @Test
    public void everyAdTypePlacesItsBannerWithTheFallBacksOfFailedNetworks() {
        // Index is the type. For example, 2 tries AdMob and then Facebook after the failure, 4
        // goes AdMob, Facebook, house, 6 is AdMob alone, and 7 is house alone.
        String[] expected = {"A", "F", "AF", "FA", "AFH", "FAH", "A", "H"};
        for (int type = 0; type < expected.length; type++) {
            // Even types get a RelativeLayout and odd ones a LinearLayout, so both container kinds
            // are placed into.
            ViewGroup container = type % 2 == 0 ? new RelativeLayout(activity) : new LinearLayout(activity);
            StringBuilder kinds = kinds(container);
            iklanOfType(type).createBannerUnitAds(container, 1);
            // Running the looper delivers the failed loads and the fallbacks they place.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("type " + type, expected[type], kinds.toString());
        }

        // with no AdMob id, type 2 goes to Facebook at once
        PrefsAdmob.saveStringPref(app, Constant_Pref.BANNER_ADMOB, "");
        RelativeLayout container = new RelativeLayout(activity);
        StringBuilder kinds = kinds(container);
        iklanOfType(2).createBannerUnitAds(container, 1);
        // No looper run is needed, because the empty AdMob id sends type 2 to Facebook during the
        // call.
        assertEquals("F", kinds.toString());

        // the caller's type wins over the stored one
        IklanClass chosen = iklanOfType(0);
        // The AdMob id is restored after construction and before the banner is created, so the
        // type 4 chain can start with AdMob.
        PrefsAdmob.saveStringPref(app, Constant_Pref.BANNER_ADMOB, "admob-banner");
        // Called after construction, and the AFH result is the type 4 chain rather than the stored
        // 0.
        chosen.setTypeIklan(4);
        container = new RelativeLayout(activity);
        kinds = kinds(container);
        chosen.createBannerUnitAds(container, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AFH", kinds.toString());
    }

    @Test
    public void bannerSizesAndShowHide() {
        RelativeLayout container = new RelativeLayout(activity);
        IklanClass admob = iklanOfType(0);
        // The custom size is given in these units and read back unchanged from the AdSize.
        admob.createBannerUnitCustomAds(container, 320, 100);
        AdView adView = (AdView) container.getChildAt(0);
        assertEquals(320, adView.getAdSize().getWidth());
        assertEquals(100, adView.getAdSize().getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        // Only after the looper runs does the failed load change the visibility.
        assertEquals("failed load hides it", View.GONE, adView.getVisibility());
        admob.showBanner();
        assertEquals(View.VISIBLE, adView.getVisibility());
        admob.hideBanner();
        assertEquals(View.GONE, adView.getVisibility());

        AdsCounterItem counters = InitServer.getAdsCounterItem();
        LinearLayout nativeContainer = new LinearLayout(activity);
        // With 2 as the second argument, type 7 counts a house native request, leaves the banner
        // counter at zero, and fills the native layout.
        iklanOfType(7).createBannerUnitAds(nativeContainer, 2);
        assertEquals(1, counters.getCounterHouseNative().getRequest());
        assertEquals(0, counters.getCounterHouseBanner().getRequest());
        assertEquals("Block Puzzle", ((TextView) nativeContainer.findViewById(R.id.houseAds_title)).getText().toString());

        LinearLayout houseContainer = new LinearLayout(activity);
        // Attaching the container gives it layout params, which the house banner then resizes.
        activity.setContentView(houseContainer, new ViewGroup.LayoutParams(10, 10));
        IklanClass house = iklanOfType(7);
        house.createBannerUnitCustomAds(houseContainer, 320, 50);
        assertEquals(1, counters.getCounterHouseBanner().getRequest());
        float density = activity.getResources().getDisplayMetrics().density;
        // The width is converted from dp and rounded, so at a density of 2.0 it is 320 × 2 + 0.5 =
        // 640.5, cast to 640.
        assertEquals((int) (320 * density + 0.5f), houseContainer.getLayoutParams().width);
        // For house banners, hiding and showing act on the container itself.
        house.hideBanner();
        assertEquals(View.GONE, houseContainer.getVisibility());
        house.showBanner();
        assertEquals(View.VISIBLE, houseContainer.getVisibility());
    }

    @Test
    public void interstitialIsShownOnlyWhenLoadedAndAfterTheDelay() {
        // Types 0 to 3 use only AdMob and Facebook. Types 4 to 7 include the house interstitial,
        // which loads from the replacement server.
        for (int type = 0; type < 8; type++) {
            ShadowDialog.reset();
            IklanClass iklan = iklanOfType(type);
            iklan.createInterstitialUnitAds();
            // Set after the create call. Fifty seconds is past the default 45-second delay, so
            // readiness depends only on the load.
            lastInterstitialSecondsAgo(50);
            if (type < 4) {
                shadowOf(Looper.getMainLooper()).idle();
                assertFalse("type " + type + ": AdMob and Facebook never load here", iklan.interstitialIsReady());
            } else {
                AdsTestSupport.waitFor(iklan::interstitialIsReady);
            }
            iklan.showInterstitial();
            // A dialog appears only for the types whose house interstitial loaded.
            assertEquals("type " + type, type >= 4, ShadowDialog.getLatestDialog() != null);
        }

        AtomicInteger closed = new AtomicInteger();
        IklanClass iklan = iklanOfType(7);
        iklan.setIklanClassListener(closed::incrementAndGet);
        assertFalse("the first check ever only stamps the time", iklan.interstitialIsReady());
        iklan.createInterstitialUnitAds();
        // Forty seconds is under the default 45, so a loaded ad is still held back.
        lastInterstitialSecondsAgo(40);
        // One second of looper time lets the load move on, so the false result below comes from
        // the delay and not from loading.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse("45 s by default", iklan.interstitialIsReady());
        // Lowers the delay to 30 s, and a new IklanClass is built after it is stored.
        PrefsAdmob.saveIntPref(app, Constant_Pref.DELAY_ADS, 30);
        iklan = iklanOfType(7);
        iklan.setIklanClassListener(closed::incrementAndGet);
        iklan.createInterstitialUnitAds();
        // Forty seconds now exceeds the 30-second delay.
        lastInterstitialSecondsAgo(40);
        AdsTestSupport.waitFor(iklan::interstitialIsReady);
        ShadowDialog.reset();
        iklan.showInterstitial();
        Dialog shown = ShadowDialog.getLatestDialog();
        // Showing records a new last time, so the delay starts again.
        assertFalse("just shown", iklan.interstitialIsReady());
        // Closing the house dialog calls the IklanClass listener once.
        shown.findViewById(R.id.houseAds_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, closed.get());
    }

    @Test
    public void houseInterstitialShowsFullScreenOrMiniAndReloadsAfterClose() {
        AdsCounterItem counters = InitServer.getAdsCounterItem();
        IklanClass iklan = new IklanClass(activity);
        // Before any load, both show methods return without a dialog.
        iklan.ShowInterHouseAds();
        iklan.ShowInterHouseAdsmini();
        assertNull("nothing loaded yet", ShadowDialog.getLatestDialog());
        iklan.loadInterHouseAds();
        // Show is retried on each poll because it does nothing until the load has finished.
        AdsTestSupport.waitFor(() -> {
            iklan.ShowInterHouseAds();
            return ShadowDialog.getLatestDialog() != null;
        });
        shadowOf(Looper.getMainLooper()).idle();
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        assertNotNull(((ImageView) full.findViewById(R.id.houseAds_header_image)).getDrawable());
        assertEquals(1, counters.getCounterHouseInter().getImpression());
        full.findViewById(R.id.houseAds_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(full.isShowing());
        // The close starts a new load, so the interstitial request count rises from 1 to 2.
        assertEquals("a new one loads after the close", 2, counters.getCounterHouseInter().getRequest());

        // Waits for a dialog other than the closed one, which is the reloaded ad being shown.
        AdsTestSupport.waitFor(() -> {
            iklan.ShowInterHouseAds();
            return ShadowDialog.getLatestDialog() != full;
        });
        // The header image acts as the button. It opens the store page of the ad's package and
        // counts one click.
        ShadowDialog.getLatestDialog().findViewById(R.id.houseAds_header_image).performClick();
        assertEquals("market://details?id=com.ralberex.blockpuzzle", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(1, counters.getCounterHouseInter().getKlicked());

        ShadowDialog.reset();
        AdsTestSupport.waitFor(() -> {
            iklan.ShowInterHouseAdsmini();
            // The mini form is an AlertDialog and has no close button, which the last check
            // confirms.
            return ShadowDialog.getLatestDialog() instanceof AlertDialog;
        });
        Dialog mini = ShadowDialog.getLatestDialog();
        assertTrue(mini.isShowing());
        assertEquals("Block Puzzle", ((TextView) mini.findViewById(R.id.houseAds_title)).getText().toString());
        assertNull(mini.findViewById(R.id.houseAds_close));
    }
}
