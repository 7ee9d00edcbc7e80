/*
 * Sends one report about the running app to the ad server: its package, name, version, developer
 * name, device and serial. The call goes through the shared Retrofit client. It is enqueued, so
 * kirimDataApp returns before the post has ended, and a later call posts again.
 */
package com.ralberex.adsmanager.ads.server;

import android.app.Application;

import com.ralberex.adsmanager.ads.InitServer;
import com.ralberex.adsmanager.ads.listener.apiRest;
import com.ralberex.adsmanager.ads.model.AdsCounterItem;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * Posts the app's identity to the server; a failure is ignored.
 */
public class MonitorApp {

    /**
     * Only the package name is read from it, when each report is built.
     */
    private final Application application;

    public MonitorApp(Application application) {
        this.application = application;
    }

    public void kirimDataApp() {
        // A fresh AdsCounterItem is used here only to supply the app name, version, device and
        // serial values put into the map below.
        AdsCounterItem app = new AdsCounterItem();
        HashMap<String, String> map = new HashMap<>();
        map.put("package_name", application.getPackageName());
        map.put("name_app", app.getAppName());
        map.put("app_version", app.getAppVersion());
        map.put("name_godev", InitServer.getGodevName());
        map.put("device", app.getDevice());
        map.put("serial", app.getUniqueID());

        // The map goes out as the body of postDataMonitorApp, and a successful answer is only
        // logged.
        ServerRequest.getClient().create(apiRest.class)
                .postDataMonitorApp(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("Monitor app posted");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }
}
