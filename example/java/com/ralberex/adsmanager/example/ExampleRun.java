/*
 * Drives one scripted session of the example app against a local AdServer and prints each
 * observation. The server listens on the port of the library's configured server URL and serves
 * the stubs file, so the app's requests reach it. The test launches ExampleActivity twice, then
 * builds a new InitServer as the next app start would, and finally asks the server what it
 * received. Between steps, waitForServer lets OkHttp's running calls end, and settle advances
 * Robolectric's main looper while giving background threads real time.
 */
package com.ralberex.adsmanager.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralberex.adsmanager.BuildConfig;
import com.ralberex.adsmanager.R;
import com.ralberex.adsmanager.ads.Constant.Constant_Pref;
import com.ralberex.adsmanager.ads.InitServer;
import com.ralberex.adsmanager.ads.helper.PrefsAdmob;
import com.ralberex.adsmanager.ads.server.ServerRequest;
import com.squareup.picasso.PicassoProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;

import adserver.AdServer;
import okhttp3.OkHttpClient;

/**
 * Starts the replacement ad server with the shipped data, then the example app under Robolectric,
 * and prints what came of it. Run by the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ExampleRun {

    private static AdServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The data path is relative to the working directory the test runs in.
        server = new AdServer(URI.create(BuildConfig.ADS_SERVER_URL).getPort(), Paths.get("stubs/data/apps.json"));
    }

    @Test
    public void run() throws Exception {
        ExampleApp app = (ExampleApp) RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        // Robolectric does not create the providers of the app's merged manifest
        Robolectric.setupContentProvider(PicassoProvider.class);

        System.out.println("\n== launch 1: " + pkg + ", launch count " + PrefsAdmob.getIntPref(app, Constant_Pref.APP_LAUNCH));
        // setup() takes the activity through create, start and resume, so onCreate's fetch has
        // begun when it returns.
        ActivityController<ExampleActivity> launch = Robolectric.buildActivity(ExampleActivity.class).setup();
        waitForServer();
        settle(Duration.ofSeconds(2));
        System.out.println("settings fetched: type " + PrefsAdmob.getIntPref(app, Constant_Pref.TYPE_IKLAN)
                + ", AdMob banner " + PrefsAdmob.getStringPref(app, Constant_Pref.BANNER_ADMOB)
                + ", Facebook banner " + PrefsAdmob.getStringPref(app, Constant_Pref.BANNER_FB)
                + ", delay " + PrefsAdmob.getIntPref(app, Constant_Pref.DELAY_ADS) + " s"
                + ", update to " + PrefsAdmob.getStringPref(app, Constant_Pref.COM_APP_UPDATE));
        ViewGroup container = launch.get().bannerContainer;
        // A child left hidden means its ad did not load; the title is found only when the child
        // holds the house ad layout.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            TextView title = child.findViewById(R.id.houseAds_title);
            System.out.println("banner container: " + child.getClass().getName()
                    + (child.getVisibility() == View.VISIBLE ? " (shown)" : " (hidden: no ad)")
                    + (title != null ? " house ad \"" + title.getText() + "\"" : ""));
        }
        // The container's parent is the activity's root layout, whose first child is the button.
        View next = ((ViewGroup) container.getParent()).getChildAt(0);
        next.performClick();
        System.out.println("interstitial on the first click (it starts the app's delay): " + describe(ShadowDialog.getLatestDialog()));
        // the app's delay between interstitials runs on the wall clock
        Thread.sleep((PrefsAdmob.getIntPref(app, Constant_Pref.DELAY_ADS) + 1) * 1000L);
        next.performClick();
        settle(Duration.ofMillis(500));
        Dialog interstitial = ShadowDialog.getLatestDialog();
        System.out.println("interstitial after the app's delay: " + describe(interstitial));
        // Only a shown interstitial is closed, by its close button, so its dismiss callbacks run
        // before the activity is torn down.
        if (interstitial != null) {
            interstitial.findViewById(R.id.houseAds_close).performClick();
            settle(Duration.ofMillis(500));
        }
        launch.pause().stop().destroy();
        System.out.println("counters saved when the activity was destroyed: "
                + PrefsAdmob.getStringPref(app, Constant_Pref.PREF_DATA_TRACKKER));

        System.out.println("\n== launch 2: the settings are stored now");
        // Clears the dialogs of launch 1 so getLatestDialog reports only those of launch 2.
        ShadowDialog.reset();
        launch = Robolectric.buildActivity(ExampleActivity.class).setup();
        settle(Duration.ofMillis(1500));
        System.out.println("forced-update dialog: " + describe(ShadowDialog.getLatestDialog()));
        System.out.println("rate-us dialog: only on every 6th launch, this is launch "
                + PrefsAdmob.getIntPref(app, Constant_Pref.APP_LAUNCH));
        waitForServer();
        launch.pause().stop().destroy();

        System.out.println("\n== next start of the app: the saved counters are posted");
        new InitServer(app, "Ralberex Studio");
        waitForServer();
        System.out.println("\nthe server received, monitor: " + server.received("monitor", pkg));
        System.out.println("the server received, tracker: " + server.received("tracker", pkg));
        server.stop();
    }

    /**
     * Returns "none shown" for no dialog or a dismissed one; a dialog with a tvContent view is a
     * text dialog, and one without it is taken for the house interstitial.
     */
    private static String describe(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return "none shown";
        }
        TextView text = dialog.findViewById(R.id.tvContent);
        return dialog.getClass().getSimpleName() + (text != null ? " \"" + text.getText() + "\"" : " (house interstitial)");
    }

    /**
     * Polls every 50 ms while OkHttp has calls running and gives up quietly after 100 rounds,
     * about five seconds; calls that are queued but not yet running are not counted.
     */
    private static void waitForServer() throws InterruptedException {
        // Assumes the Retrofit client's call factory is an OkHttpClient, so its dispatcher can be
        // read.
        OkHttpClient client = (OkHttpClient) ServerRequest.getClient().callFactory();
        for (int i = 0; i < 100 && client.dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(50);
        }
    }

    /** Lets the app's clock run on, with time for Picasso's loads. */
    private static void settle(Duration duration) throws InterruptedException {
        // Each 100 ms step idles the main looper's clock and sleeps 10 ms of real time, so 1500 ms
        // gives 15 steps. A length that is not a multiple of 100 rounds up, so 150 ms runs two
        // steps.
        for (long ms = 0; ms < duration.toMillis(); ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
