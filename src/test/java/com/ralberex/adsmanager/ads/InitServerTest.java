/*
 * Robolectric tests of how InitServer starts and how it saves ad counters, run against the local
 * AdServer and app given by AdsTestSupport. The first test saves one run's counters and then
 * starts twice more. It expects the start after the save to post those counters once to the
 * tracker path, every start to post to the monitor path and add one launch, and the saved counters
 * to be cleared. The second test expects the counters to be written to prefs as Gson JSON when an
 * activity or an IklanClass is destroyed.
 */
package com.ralberex.adsmanager.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;
import com.google.gson.Gson;
import com.ralberex.adsmanager.ads.Constant.Constant_Pref;
import com.ralberex.adsmanager.ads.helper.PrefsAdmob;
import com.ralberex.adsmanager.ads.model.AdsCounterItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class InitServerTest {

    @Test
    public void startPostsTheLastRunsCountersOnceAndTheApp() throws Exception {
        Application app = AdsTestSupport.app(null);
        AdServer server = AdsTestSupport.server();
        String pkg = app.getPackageName();
        // Counts are taken before anything runs, so the later waits and checks count only the
        // posts this test makes, whatever the server already holds.
        int trackerPosts = server.received("tracker", pkg).size();
        int monitorPosts = server.received("monitor", pkg).size();
        PrefsAdmob.saveIntPref(app, Constant_Pref.APP_LAUNCH, 5);

        // the last run saved its counters
        new InitServer(app, "Ralberex Studio");
        AdsCounterItem lastRun = InitServer.getAdsCounterItem();
        lastRun.getCounterAdmobBanner().addRequest();
        lastRun.getCounterHouseNative().addImpression();
        lastRun.getCounterHouseNative().addKlicked();
        InitServer.saveDataTrackerAds();

        new InitServer(app, "Ralberex Studio");
        // Two monitor posts are awaited, one for each InitServer so far, but only one tracker
        // post: the one from the start that finds the saved counters.
        AdsTestSupport.waitFor(() -> server.received("tracker", pkg).size() == trackerPosts + 1
                && server.received("monitor", pkg).size() == monitorPosts + 2);

        // Each start adds one launch to the preset 5, so two starts give 6 and then 7.
        assertEquals(7, PrefsAdmob.getIntPref(app, Constant_Pref.APP_LAUNCH));
        // The start that posts the saved counters also removes them, which is why the third start
        // below posts no counters.
        assertNull(PrefsAdmob.getStringPref(app, Constant_Pref.PREF_DATA_TRACKKER));
        List<Map<String, String>> posts = server.received("tracker", pkg);
        Map<String, String> post = posts.get(posts.size() - 1);
        // Each counter is posted as request|impression|click: one request on the AdMob banner
        // gives 1|0|0, and one impression plus one click on the house native give 0|1|1.
        assertEquals("1|0|0", post.get("azzr"));
        assertEquals("0|1|1", post.get("gzzr"));
        for (String field : new String[]{"bzzr", "czzr", "dzzr", "ezzr", "fzzr"}) {
            assertEquals("0|0|0", post.get(field));
        }
        assertEquals("Ralberex Studio", post.get("name_godev"));
        assertEquals(lastRun.getUniqueID(), post.get("serial"));
        for (String field : new String[]{"ip", "kota", "region", "negara", "loc", "isp"}) {
            assertEquals("", post.get(field));
        }
        assertFalse(post.get("device").isEmpty());
        assertFalse(post.get("os").isEmpty());
        assertNotNull(post.get("app_version"));
        assertNotNull(post.get("name_app"));
        // Index monitorPosts + 1 is the second start's monitor post, since the first start's post
        // sits at monitorPosts.
        Map<String, String> monitor = server.received("monitor", pkg).get(monitorPosts + 1);
        assertEquals("Ralberex Studio", monitor.get("name_godev"));
        assertEquals(lastRun.getUniqueID(), monitor.get("serial"));
        assertTrue(AudienceNetworkAds.isInitialized(app));

        // nothing saved since: the next start posts no counters
        new InitServer(app, "Ralberex Studio");
        AdsTestSupport.waitFor(() -> server.received("monitor", pkg).size() == monitorPosts + 3);
        // Only the monitor count is awaited; the tracker count must still equal the one after the
        // second start.
        assertEquals(trackerPosts + 1, server.received("tracker", pkg).size());
    }

    @Test
    public void countersAreSavedWhenAnActivityOrIklanClassIsDestroyed() throws Exception {
        Application app = AdsTestSupport.app(null);
        new InitServer(app, "Ralberex Studio");
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        InitServer.getAdsCounterItem().getCounterFANInter().addImpression();
        activity.destroy();
        AdsCounterItem saved = new Gson().fromJson(
                PrefsAdmob.getStringPref(app, Constant_Pref.PREF_DATA_TRACKKER), AdsCounterItem.class);
        assertEquals(1, saved.getCounterFANInter().getImpression());

        IklanClass iklanClass = new IklanClass(app);
        InitServer.getAdsCounterItem().getCounterFANInter().addImpression();
        iklanClass.onPause();
        iklanClass.onResume();
        iklanClass.onDestroy();
        saved = new Gson().fromJson(
                PrefsAdmob.getStringPref(app, Constant_Pref.PREF_DATA_TRACKKER), AdsCounterItem.class);
        // The count is 2, not 1, because saving leaves the in-memory counters as they were, so the
        // second impression adds to the first before IklanClass.onDestroy writes them again.
        assertEquals(2, saved.getCounterFANInter().getImpression());
    }
}
