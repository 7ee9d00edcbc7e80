/*
 * Starts the ad library for an application and reports the ad counters gathered in the previous
 * run. The constructor bumps the launch count that InitBuild reads and keeps the Application and
 * developer name in static fields. While tracking is on, it registers a lifecycle hook that saves
 * the current counter object whenever an activity is destroyed. It then posts the counters saved
 * last time and clears them, so each saved set is sent once, and afterwards starts app monitoring
 * and Audience Network. Construct it once, early, because later static calls use mInstance.
 */
package com.ralberex.adsmanager.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ralberex.adsmanager.BuildConfig;
import com.ralberex.adsmanager.ads.Constant.Constant_Pref;
import com.ralberex.adsmanager.ads.helper.PrefsAdmob;
import com.ralberex.adsmanager.ads.listener.apiRest;
import com.ralberex.adsmanager.ads.model.AdsCounterItem;
import com.ralberex.adsmanager.ads.server.MonitorApp;
import com.ralberex.adsmanager.ads.server.ServerRequest;
import com.facebook.ads.AudienceNetworkAds;
import com.google.gson.Gson;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class InitServer {

    /**
     * Returned by getGodevName and sent as "name_godev" with each tracker post.
     */
    private static String godevName;
    /**
     * Counter object for the current run, replaced with a new one by the constructor;
     * saveDataTrackerAds saves it, and sendDataTrackerAds reads it back on the next launch.
     */
    private static AdsCounterItem adsCounterItem;
    /**
     * Static so that saveDataTrackerAds, which is static, can check it too.
     */
    private static boolean isTrackker = true;
    private boolean isMonitor = true;
    public static Application mInstance;

    public InitServer(Application mInstance, String godevName) {
        InitServer.mInstance = mInstance;
        // Adds one on every construction; InitBuild.showRateUsDialog prompts when this total is a
        // multiple of six.
        PrefsAdmob.saveIntPref(
                InitServer.mInstance,
                Constant_Pref.APP_LAUNCH,
                PrefsAdmob.getIntPref(InitServer.mInstance, Constant_Pref.APP_LAUNCH) + 1);
        if (BuildConfig.DEBUG) {
            Timber.plant(new Timber.DebugTree());
        }
        InitServer.godevName = godevName;
        if (isTrackker) {
            // Only onActivityDestroyed does any work, so the counters reach preferences each time
            // an activity of the app is destroyed, and the last save before the process dies is
            // what the next launch sends.
            InitServer.mInstance.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    InitServer.saveDataTrackerAds();
                }
            });

            // New counters are created before sending, so sendDataTrackerAds posts only the
            // earlier run's saved copy and not this run's empty object.
            adsCounterItem = new AdsCounterItem();
            sendDataTrackerAds();
        }

        if (isMonitor) {
            new MonitorApp(InitServer.mInstance).kirimDataApp();
        }

        // Audience Network may run its own process inside the app, and in that process the SDK is
        // not initialized again.
        if (AudienceNetworkAds.isInAdsProcess(InitServer.mInstance)) {
            return;
        }
        AudienceNetworkAds.initialize(InitServer.mInstance);
    }

    public static String getGodevName() {
        return godevName;
    }

    public static AdsCounterItem getAdsCounterItem() {
        return adsCounterItem;
    }

    /**
     * Overwrites the stored JSON on each call, so only the latest counts survive; a Gson error is
     * printed and the previous value is kept.
     */
    public static void saveDataTrackerAds() {
        if (isTrackker) {
            try {
                Gson gson = new Gson();
                PrefsAdmob.saveStringPref(
                        mInstance,
                        Constant_Pref.PREF_DATA_TRACKKER, gson.toJson(adsCounterItem, AdsCounterItem.class));
                Timber.d("Save Prefs Tracker Success");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendDataTrackerAds() {
        if (isTrackker) {

            Gson gson = new Gson();
            // Null means nothing has been saved since the last send, for example on a first launch
            // or when no activity was destroyed.
            String prefsData = PrefsAdmob.getStringPref(mInstance, Constant_Pref.PREF_DATA_TRACKKER);
            if (prefsData == null) {
                Timber.d("Data Prefs Tracker NULL");
                return;
            }

            AdsCounterItem myAdsItem = gson.fromJson(prefsData, AdsCounterItem.class);
            if (myAdsItem == null) {
                Timber.d("Data AdsCounterItem Tracker NULL");
                return;
            }

            Timber.d(myAdsItem.toString());

            // Cleared before the post, and onFailure does nothing, so a failed send does not
            // restore these counts.
            PrefsAdmob.saveStringPref(mInstance, Constant_Pref.PREF_DATA_TRACKKER, null);
            // Form fields for postDataAdsTracker; the device and location values come from the
            // saved item, but the developer name is the current one.
            HashMap<String, String> map = new HashMap<>();
            map.put("ip", myAdsItem.getIp());
            map.put("kota", myAdsItem.getCity());
            map.put("region", myAdsItem.getRegion());
            map.put("negara", myAdsItem.getCountry());
            map.put("device", myAdsItem.getDevice());
            map.put("os", myAdsItem.getOs());
            map.put("app_version", myAdsItem.getAppVersion());
            map.put("loc", myAdsItem.getLocation());
            map.put("isp", myAdsItem.getIsp());
            map.put("serial", myAdsItem.getUniqueID());
            map.put("name_app", myAdsItem.getAppName());
            map.put("name_godev", getGodevName());
            map.put("package_name", myAdsItem.getPackageName());

            // each counter is sent as "request|impression|clicked"
            StringBuilder sBuilder = new StringBuilder();
            sBuilder.append(myAdsItem.getCounterAdmobBanner().getRequest()).append("|");
            sBuilder.append(myAdsItem.getCounterAdmobBanner().getImpression()).append("|");
            sBuilder.append(myAdsItem.getCounterAdmobBanner().getKlicked());
            // For example, 10 requests, 8 impressions and 1 click give "10|8|1"; keys azzr to gzzr
            // carry AdmobBanner, AdmobInter, FANBanner, FANInter, HouseBanner, HouseInter and
            // HouseNative, in that order.
            map.put("azzr", sBuilder.toString());

            sBuilder = new StringBuilder();
            sBuilder.append(myAdsItem.getCounterAdmobInter().getRequest()).append("|");
            sBuilder.append(myAdsItem.getCounterAdmobInter().getImpression()).append("|");
            sBuilder.append(myAdsItem.getCounterAdmobInter().getKlicked());
            map.put("bzzr", sBuilder.toString());

            sBuilder = new StringBuilder();
            sBuilder.append(myAdsItem.getCounterFANBanner().getRequest()).append("|");
            sBuilder.append(myAdsItem.getCounterFANBanner().getImpression()).append("|");
            sBuilder.append(myAdsItem.getCounterFANBanner().getKlicked());
            map.put("czzr", sBuilder.toString());

            sBuilder = new StringBuilder();
            sBuilder.append(myAdsItem.getCounterFANInter().getRequest()).append("|");
            sBuilder.append(myAdsItem.getCounterFANInter().getImpression()).append("|");
            sBuilder.append(myAdsItem.getCounterFANInter().getKlicked());
            map.put("dzzr", sBuilder.toString());

            sBuilder = new StringBuilder();
            sBuilder.append(myAdsItem.getCounterHouseBanner().getRequest()).append("|");
            sBuilder.append(myAdsItem.getCounterHouseBanner().getImpression()).append("|");
            sBuilder.append(myAdsItem.getCounterHouseBanner().getKlicked());
            map.put("ezzr", sBuilder.toString());

            sBuilder = new StringBuilder();
            sBuilder.append(myAdsItem.getCounterHouseInter().getRequest()).append("|");
            sBuilder.append(myAdsItem.getCounterHouseInter().getImpression()).append("|");
            sBuilder.append(myAdsItem.getCounterHouseInter().getKlicked());
            map.put("fzzr", sBuilder.toString());

            sBuilder = new StringBuilder();
            sBuilder.append(myAdsItem.getCounterHouseNative().getRequest()).append("|");
            sBuilder.append(myAdsItem.getCounterHouseNative().getImpression()).append("|");
            sBuilder.append(myAdsItem.getCounterHouseNative().getKlicked());
            map.put("gzzr", sBuilder.toString());

            Timber.d(map.toString());

            // The post is asynchronous, so this method returns before the server replies, and the
            // reply is only logged.
            ServerRequest.getClient().create(apiRest.class)
                    .postDataAdsTracker(map).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        Timber.d("Post Data ke server berhasil");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }
    }


}
