/*
 * Two methods check and unwrap the answer's envelope. The rest parse the data text and copy single
 * fields into PrefsAdmob through the saveString, saveBoolean and saveInt helpers. read turns
 * malformed text into an empty JSONObject, so a bad answer makes every setter store nothing
 * instead of throwing. A field that is present but of the wrong type is still stored, coerced by
 * org.json's opt methods.
 */
package com.ralberex.adsmanager.ads.helper;

import android.content.Context;

import com.ralberex.adsmanager.ads.Constant.Constant_Pref;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's answers, {"result":"ok","data":...}. Each getData_* / get_* method reads one
 * setting from DataApp's data and stores it under its Constant_Pref key; a missing field stores
 * nothing.
 */
public class JsonUtils {

    /**
     * False for malformed JSON, a missing result field or any value other than exactly "ok".
     */
    public static boolean get_isResultOK(String answer) {
        try {
            return "ok".equals(new JSONObject(answer).getString("result"));
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * An object comes back as its JSON text: {"result":"ok","data":{"delay_ads":3}} gives
     * {"delay_ads":3}. A missing data field or malformed JSON gives null.
     */
    public static String get_isResultData(String answer) {
        try {
            return new JSONObject(answer).get("data").toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static void getData_banner_id(Context context, String data) {
        saveString(context, read(data), "banner_admob", Constant_Pref.BANNER_ADMOB);
    }

    public static void getData_interestial_id(Context context, String data) {
        saveString(context, read(data), "inter_admob", Constant_Pref.INTER_ADMOB);
    }

    public static void getDataFB_banner_id(Context context, String data) {
        saveString(context, read(data), "banner_fb", Constant_Pref.BANNER_FB);
    }

    public static void getDataFB_interestial_id(Context context, String data) {
        saveString(context, read(data), "inter_fb", Constant_Pref.INTER_FB);
    }

    /**
     * The ids sit in a nested object: {"rewarded":{"admob":"a"}} stores only VIDEO_ADMOB and
     * leaves VIDEO_FB as it was.
     */
    public static void getData_Rewarded_list(Context context, String data) {
        JSONObject rewarded = read(data).optJSONObject("rewarded");
        if (rewarded != null) {
            saveString(context, rewarded, "admob", Constant_Pref.VIDEO_ADMOB);
            saveString(context, rewarded, "fb", Constant_Pref.VIDEO_FB);
        }
    }

    public static void get_isLocation(Context context, String data) {
        saveBoolean(context, read(data), "is_location", Constant_Pref.ISLOCATION_ADMOB);
    }

    public static void get_setLatitude(Context context, String data) {
        saveString(context, read(data), "lat", Constant_Pref.LAT_ADMOB);
    }

    public static void get_setLongitude(Context context, String data) {
        saveString(context, read(data), "long", Constant_Pref.LONG_ADMOB);
    }

    public static void get_isUseFB(Context context, String data) {
        saveBoolean(context, read(data), "use_fb", Constant_Pref.IS_USE_FB);
    }

    public static void get_idApk(Context context, String data) {
        saveString(context, read(data), "id_apk", Constant_Pref.ID_APP);
    }

    public static void get_setDelayAds(Context context, String data) {
        // optInt coerces, so "5" stores 5, while a non-numeric value stores 0 because has() still
        // passes.
        saveInt(context, read(data), "delay_ads", Constant_Pref.DELAY_ADS);
    }

    public static void get_setTypeIklan(Context context, String data) {
        saveInt(context, read(data), "type_iklan", Constant_Pref.TYPE_IKLAN);
    }

    /**
     * Malformed text becomes an object with no fields, so each caller's has() check fails.
     */
    private static JSONObject read(String data) {
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static void saveString(Context context, JSONObject reader, String field, String key) {
        if (reader.has(field)) {
            PrefsAdmob.saveStringPref(context, key, reader.optString(field));
        }
    }

    private static void saveBoolean(Context context, JSONObject reader, String field, String key) {
        if (reader.has(field)) {
            // optBoolean reads true or the string "true" as true and anything else as false.
            PrefsAdmob.saveBooleanPref(context, key, reader.optBoolean(field));
        }
    }

    private static void saveInt(Context context, JSONObject reader, String field, String key) {
        if (reader.has(field)) {
            PrefsAdmob.saveIntPref(context, key, reader.optInt(field));
        }
    }
}
