/*
 * Holds the house ad list and one position as static state shared by every caller in the process.
 * setModelList rebuilds the list from the stored answer's data array and resets the position. The
 * house ad views call acakPosition to pick a random index, then getNativeCustom to read it, and
 * openTarget to follow a click.
 */
package com.ralberex.adsmanager.ads.HouseAds;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralberex.adsmanager.ads.Constant.Constant_Pref;
import com.ralberex.adsmanager.ads.helper.PrefsAdmob;
import com.ralberex.adsmanager.ads.model.BannerCustom;
import com.ralberex.adsmanager.ads.model.NativeCustom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The house ads of the ListAds2 answer that InitBuild stores whole under DATAJSON_LISTADS, and the
 * position of the one to show next.
 */
public class InitCustomAds {

    /**
     * Replaced whole rather than edited, so getNativeCustom reads one consistent list even if
     * setModelList runs meanwhile.
     */
    private static List<NativeCustom> listAds = new ArrayList<>();
    private static int position = 0;
    private static final Random random = new Random();

    /**
     * A missing key, malformed JSON or an answer without a data array leaves the list empty; the
     * exception is only printed.
     */
    public static void setModelList(Context context) {
        List<NativeCustom> list = new ArrayList<>();
        String stored = PrefsAdmob.getStringPref(context, Constant_Pref.DATAJSON_LISTADS);
        if (stored != null) {
            try {
                Gson gson = new Gson();
                JsonObject answer = gson.fromJson(stored, JsonObject.class);
                list.addAll(Arrays.asList(gson.fromJson(answer.get("data"), NativeCustom[].class)));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        listAds = list;
        position = 0;
    }

    public static int getListHoustSize() {
        return listAds.size();
    }

    public static void acakPosition() {
        // Random.nextInt needs a positive bound, so an empty list keeps position 0.
        position = listAds.isEmpty() ? 0 : random.nextInt(listAds.size());
    }

    public static BannerCustom getBannerCustom() {
        return getNativeCustom();
    }

    public static NativeCustom getNativeCustom() {
        List<NativeCustom> list = listAds;
        // Returns null when the list is empty, since position 0 is then out of range.
        return position < list.size() ? list.get(position) : null;
    }

    /**
     * Opens a house ad's target: an http link as it is, else the package's store page.
     */
    static void openTarget(Context context, String com) {
        // An https link also starts with http. The trim applies only to the test, and the
        // untrimmed string is what gets parsed.
        if (com.trim().startsWith("http")) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(com)));
        } else {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + com)));
            } catch (ActivityNotFoundException anfe) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + com)));
            }
        }
    }
}
