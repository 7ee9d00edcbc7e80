/*
 * Robolectric tests for the three house ad forms (banner, dialog and native) against the
 * replacement ad server. Each test calls start with a stored ListAds answer, usually a single ad.
 * It then drives the ad, checks the filled views, the listener events and the intent that was
 * started, and compares the house counters. Calling start a second time in a test re-initialises
 * InitServer and the activity, so the second half of a test reads a new set of counters.
 */
package com.ralberex.adsmanager.ads.HouseAds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralberex.adsmanager.R;
import com.ralberex.adsmanager.ads.AdsTestSupport;
import com.ralberex.adsmanager.ads.InitServer;
import com.ralberex.adsmanager.ads.listener.AdListener;
import com.ralberex.adsmanager.ads.listener.BannerAdListener;
import com.ralberex.adsmanager.ads.model.AdsCounterItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {

    private AppCompatActivity activity;

    /**
     * Stores the answer and builds a new InitServer on it and a new activity, then returns the
     * banner, interstitial and native house counters in that order. Callers index the array with
     * 0, 1 and 2.
     */
    private AdsCounterItem.Counter[] start(String houseAdsAnswer) throws Exception {
        new InitServer(AdsTestSupport.app(houseAdsAnswer), "Ralberex Studio");
        activity = AdsTestSupport.activity();
        AdsCounterItem counters = InitServer.getAdsCounterItem();
        return new AdsCounterItem.Counter[]{counters.getCounterHouseBanner(), counters.getCounterHouseInter(), counters.getCounterHouseNative()};
    }

    /**
     * The view must be a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Relies on Counter.toString joining request, impression and click with bars, so counts of 1,
     * 1, 1 must print as "1|1|1".
     */
    private static void assertCounts(AdsCounterItem.Counter counter, int request, int impression, int klicked) {
        assertEquals(request + "|" + impression + "|" + klicked, counter.toString());
    }

    @Test
    public void bannerIsFilledAndItsButtonOpensTheStorePage() throws Exception {
        // an image that no other test loads, so that it is not in Picasso's memory cache yet
        AdsCounterItem.Counter banner = start(AdsTestSupport.oneHouseAd("Block Puzzle", "com.ralberex.blockpuzzle").replace(".png", ".png?banner"))[0];
        // Listener callbacks are appended in the order they fire, so order mistakes show up in the
        // string compare.
        List<String> events = new ArrayList<>();
        BannerAdListener listener = new BannerAdListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdLoadFailed(Exception exception) {
                events.add("failed");
            }
        };
        LinearLayout container = new LinearLayout(activity);
        HouseAdsBanner houseAdsBanner = new HouseAdsBanner(activity);
        houseAdsBanner.setBannerView(container);
        houseAdsBanner.setBannerAdListener(listener);
        houseAdsBanner.loadAds();
        // Picasso holds the header image's target weakly
        System.gc();
        // Polls up to 150 times, idling the main looper 100 ms and sleeping 20 ms between checks,
        // so the server answer and the Picasso load can finish.
        AdsTestSupport.waitFor(houseAdsBanner::isAdLoaded);
        assertEquals("[loaded]", events.toString());
        assertEquals("Block Puzzle", text(container, R.id.houseAds_title));
        assertEquals("Its description", text(container, R.id.houseAds_description));
        assertNotNull(((ImageView) container.findViewById(R.id.houseAds_app_icon)).getDrawable());
        // The com value is a package name, so the button opens its store page. That single load,
        // show and click gives one request, one impression and one click.
        container.findViewById(R.id.houseAds_cta).performClick();
        assertEquals("market://details?id=com.ralberex.blockpuzzle", shadowOf(activity).getNextStartedActivity().getDataString());
        assertCounts(banner, 1, 1, 1);

        // Each click through the new listener adds the clicked view, so the size counts the calls.
        List<View> clicked = new ArrayList<>();
        houseAdsBanner.setCallToActionListener(clicked::add);
        container.findViewById(R.id.houseAds_app_icon).performClick();
        assertEquals(1, clicked.size());
        assertNull("the listener replaces the navigation", shadowOf(activity).getNextStartedActivity());
        // The same container and listener are reused, so this reload adds a second "loaded" event.
        houseAdsBanner.loadAds();
        assertEquals("a reload replaces the banner", 1, container.getChildCount());

        // an image that the server does not have
        start(AdsTestSupport.oneHouseAd("Block Puzzle", "x").replace("puzzle-blue.png", "missing.png"));
        HouseAdsBanner missing = new HouseAdsBanner(activity);
        missing.setBannerView(new LinearLayout(activity));
        missing.setBannerAdListener(listener);
        missing.loadAds();
        // The listener is shared with the first banner and its reload, so the failed load of the
        // missing image is the third event.
        AdsTestSupport.waitFor(() -> events.size() == 3);
        assertEquals("[loaded, loaded, failed]", events.toString());
        assertFalse(missing.isAdLoaded());
    }

    @Test
    public void dialogShowsTheAdAndItsButtonOpensTheLink() throws Exception {
        // Here com is an http link rather than a package name, and the button opens it unchanged.
        AdsCounterItem.Counter inter = start(AdsTestSupport.oneHouseAd("Street Racing", "http://example.com/racing"))[1];
        List<String> events = new ArrayList<>();
        HouseAdsDialog houseAdsDialog = new HouseAdsDialog(activity);
        houseAdsDialog.setAdListener(new AdListener() {
            @Override
            public void onAdShown() {
                events.add("shown");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }

            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdLoadFailed(String message) {
                events.add("failed");
            }

            @Override
            public void onApplicationLeft() {
                events.add("left");
            }
        });
        // Loading is asynchronous, so showAd is called only after isAdLoaded turns true.
        houseAdsDialog.loadAds();
        AdsTestSupport.waitFor(houseAdsDialog::isAdLoaded);
        houseAdsDialog.showAd();
        // Showing posts work to the main looper, which must run before the dialog can be found.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Street Racing", text(dialog.getWindow().getDecorView(), R.id.houseAds_title));
        // The one-ad answer carries no rating, so 4 is the value the dialog shows when none is
        // given.
        assertEquals(4.0f, ((RatingBar) dialog.findViewById(R.id.houseAds_rating)).getRating(), 0f);
        dialog.findViewById(R.id.houseAds_cta).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // A click on the button reports leaving the app before the close it causes.
        assertEquals("[loaded, shown, left, closed]", events.toString());
        assertEquals("http://example.com/racing", shadowOf(activity).getNextStartedActivity().getDataString());
        assertCounts(inter, 1, 1, 1);
        // A loaded dialog can be shown again. Cancelling it gives "shown" and "closed" without
        // "left", because nothing was clicked.
        houseAdsDialog.showAd();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded, shown, left, closed, shown, closed]", events.toString());

        // no house ad: a request is counted, nothing is shown
        AdsCounterItem.Counter none = start(null)[1];
        // Clears the dialog recorded by the first half, so a null result means this ad showed
        // nothing.
        ShadowDialog.reset();
        HouseAdsDialog empty = new HouseAdsDialog(activity);
        empty.loadAds();
        // With no ad loaded, showAd returns without showing and without counting an impression.
        empty.showAd();
        assertNull(ShadowDialog.getLatestDialog());
        assertCounts(none, 1, 0, 0);
    }

    @Test
    public void nativeAdFillsTheGivenViewAndItsButtonOpensTheStorePage() throws Exception {
        AdsCounterItem.Counter counter = start(AdsTestSupport.oneHouseAd("Block Puzzle", "com.ralberex.blockpuzzle"))[2];
        LinearLayout view = new LinearLayout(activity);
        // The second argument is passed as the tests use it, unchanged.
        HouseAdsNative houseAdsNative = new HouseAdsNative(activity, 1);
        houseAdsNative.setNativeAdView(view);
        // Title and description are set during loadAds, so they are read at once. The header image
        // arrives later through Picasso and has to be waited for.
        houseAdsNative.loadAds();
        assertEquals("Block Puzzle", text(view, R.id.houseAds_title));
        assertEquals("Its description", text(view, R.id.houseAds_description));
        AdsTestSupport.waitFor(() -> ((ImageView) view.findViewById(R.id.houseAds_header_image)).getDrawable() != null);
        view.findViewById(R.id.houseAds_cta).performClick();
        assertEquals("market://details?id=com.ralberex.blockpuzzle", shadowOf(activity).getNextStartedActivity().getDataString());
        assertCounts(counter, 1, 1, 1);
        // Reloading into the same view replaces the earlier ad, so there is still one child.
        houseAdsNative.loadAds();
        assertEquals("a reload replaces the ad", 1, view.getChildCount());
    }
}
