package com.ralberex.adsmanager.ads;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.ralberex.adsmanager.BuildConfig;
import com.ralberex.adsmanager.R;
import com.ralberex.adsmanager.ads.Constant.Constant_Pref;
import com.ralberex.adsmanager.ads.HouseAds.InitCustomAds;
import com.ralberex.adsmanager.ads.helper.PrefsAdmob;
import com.ralberex.adsmanager.ads.server.ServerRequest;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import adserver.AdServer;
import okhttp3.OkHttpClient;

/**
 * The replacement server with the example's data (one per test JVM), and waits that let the main
 * looper, Picasso and the server's answers move on.
 */
public final class AdsTestSupport {

    private static AdServer server;

    public static synchronized AdServer server() throws IOException {
        if (server == null) {
            server = new AdServer(URI.create(BuildConfig.ADS_SERVER_URL).getPort(), Paths.get("stubs/data/apps.json"));
        }
        return server;
    }

    /** The server up, Picasso's provider created, the app's house ads (none for null) stored as ListAds2 answers them. */
    public static Application app(String houseAdsAnswer) throws IOException {
        server();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        PrefsAdmob.saveStringPref(app, Constant_Pref.DATAJSON_LISTADS, houseAdsAnswer);
        InitCustomAds.setModelList(app);
        return app;
    }

    /** An activity with the AppCompat theme that the library's dialogs need. */
    public static AppCompatActivity activity() {
        return Robolectric.setupActivity(ThemedActivity.class);
    }

    public static class ThemedActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }
    }

    /** A ListAds2 answer with one house ad whose image the server serves. */
    public static String oneHouseAd(String title, String com) {
        return "{\"result\":\"ok\",\"data\":[{\"title\":\"" + title + "\",\"desc\":\"Its description\","
                + "\"imgUrl\":\"" + BuildConfig.ADS_SERVER_URL + "images/puzzle-blue.png\",\"com\":\"" + com + "\"}]}";
    }

    /** Until every call to the server has ended, its callback included. */
    public static void waitForServerCalls() {
        waitFor(() -> ((OkHttpClient) ServerRequest.getClient().callFactory()).dispatcher().runningCallsCount() == 0);
    }

    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 150; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not reached");
    }
}
