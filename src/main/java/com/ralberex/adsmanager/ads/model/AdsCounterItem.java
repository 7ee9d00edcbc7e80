/*
 * Collects facts about the device and app, plus seven Counter objects, one per ad source and
 * format, which the ad classes increment through the getters. The constructor reads everything
 * from InitServer.mInstance, so that field must be set first. Gson also calls this no-argument
 * constructor when it restores a saved item, then overwrites the fields with the stored values.
 * The unique ID is made once and kept in PrefsAdmob, so every item on one install carries the same
 * ID.
 */
package com.ralberex.adsmanager.ads.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ralberex.adsmanager.ads.Constant.Constant_Pref;
import com.ralberex.adsmanager.ads.InitServer;
import com.ralberex.adsmanager.ads.helper.PrefsAdmob;

import java.util.UUID;

/**
 * The device's facts and the ad counters that InitServer saves with Gson and posts to the server.
 * ip, city, region, country, location and isp are not known on the device and stay empty.
 */
public class AdsCounterItem {

    /**
     * Kept as empty strings rather than null because Gson leaves null fields out of its output by
     * default.
     */
    private String ip = "";
    private String city = "";
    private String region = "";
    private String country = "";
    private String location = "";
    private String isp = "";
    private String device;
    private String os;
    /**
     * Stays empty when the package lookup fails or the package has no version name.
     */
    private String appVersion = "";
    private String appName;
    private String packageName;
    private String uniqueID;

    /**
     * Each counter starts at zero for a new item; a restored item gets its saved counts from Gson.
     */
    private Counter counterAdmobBanner = new Counter();
    private Counter counterAdmobInter = new Counter();
    private Counter counterFANBanner = new Counter();
    private Counter counterFANInter = new Counter();
    private Counter counterHouseBanner = new Counter();
    private Counter counterHouseInter = new Counter();
    private Counter counterHouseNative = new Counter();

    public AdsCounterItem() {
        Context context = InitServer.mInstance;
        device = Build.MANUFACTURER + " " + Build.MODEL;
        os = "Android " + Build.VERSION.RELEASE;
        packageName = context.getPackageName();
        // loadLabel gives the app's label, or its package name when it has none.
        appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        try {
            String versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            if (versionName != null) {
                appVersion = versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reused from the preferences when present, so the ID stays the same across launches until
        // the app's data is cleared.
        uniqueID = PrefsAdmob.getStringPref(context, Constant_Pref.PREF_UNIQUE_ID);
        if (uniqueID == null) {
            uniqueID = UUID.randomUUID().toString();
            PrefsAdmob.saveStringPref(context, Constant_Pref.PREF_UNIQUE_ID, uniqueID);
        }
    }

    public String getIp() {
        return ip;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getCountry() {
        return country;
    }

    public String getLocation() {
        return location;
    }

    public String getIsp() {
        return isp;
    }

    public String getDevice() {
        return device;
    }

    public String getOs() {
        return os;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public Counter getCounterAdmobBanner() {
        return counterAdmobBanner;
    }

    public Counter getCounterAdmobInter() {
        return counterAdmobInter;
    }

    public Counter getCounterFANBanner() {
        return counterFANBanner;
    }

    public Counter getCounterFANInter() {
        return counterFANInter;
    }

    public Counter getCounterHouseBanner() {
        return counterHouseBanner;
    }

    public Counter getCounterHouseInter() {
        return counterHouseInter;
    }

    public Counter getCounterHouseNative() {
        return counterHouseNative;
    }

    /**
     * Joins the app and device facts with every counter; the location fields are left out.
     */
    @Override
    public String toString() {
        return "AdsCounterItem{" + packageName + " " + appVersion + ", " + device + ", " + os
                + ", admobBanner=" + counterAdmobBanner + ", admobInter=" + counterAdmobInter
                + ", fanBanner=" + counterFANBanner + ", fanInter=" + counterFANInter
                + ", houseBanner=" + counterHouseBanner + ", houseInter=" + counterHouseInter
                + ", houseNative=" + counterHouseNative + "}";
    }

    /**
     * The requests, impressions and clicks of one kind of ad.
     */
    public static class Counter {
        /**
         * Each count starts at zero and only ever grows; nothing here resets it.
         */
        private int request;
        private int impression;
        private int klicked;

        public int getRequest() {
            return request;
        }

        public int getImpression() {
            return impression;
        }

        public int getKlicked() {
            return klicked;
        }

        public void addRequest() {
            request++;
        }

        public void addImpression() {
            impression++;
        }

        public void addKlicked() {
            klicked++;
        }

        @Override
        public String toString() {
            // 3 requests, 2 impressions and 1 click print as 3|2|1.
            return request + "|" + impression + "|" + klicked;
        }
    }
}
