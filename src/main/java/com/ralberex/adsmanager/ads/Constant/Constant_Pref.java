/*
 * Declares short string constants as public static fields, one per named setting; the string
 * values are opaque and carry no meaning of their own.
 */
package com.ralberex.adsmanager.ads.Constant;

//Declare Pref

public class Constant_Pref {

    /**
     * None of these fields is final, so any code can reassign a key at runtime. The values must
     * stay distinct, because two names sharing a value could not be told apart by any lookup that
     * uses them.
     */
    public static String APP_LAUNCH = "aar";
    public static String APP_UPDATE = "aak";
    public static String COM_APP_UPDATE = "aal";
    public static String ID_APP = "aao";
    public static String DELAY_ADS = "aan";
    public static String BANNER_ADMOB = "aaa";
    public static String INTER_ADMOB  = "aab";
    public static String BANNER_FB    = "aac";
    public static String INTER_FB     = "aad";
    public static String VIDEO_FB     = "aaf";
    public static String VIDEO_ADMOB  = "aag";
    public static String LAT_ADMOB    = "aai";
    public static String LONG_ADMOB   = "aaj";
    public static String ISLOCATION_ADMOB = "aah";
    public static String IS_USE_FB    = "aam";
    public static String LAST_DATE_ADS = "aas";
    public static String TYPE_IKLAN   = "aat";
    public static String PREF_UNIQUE_ID   = "aau";
    public static String PREF_DATA_TRACKKER   = "aav";
    public static String PREF_DATA_SUCCES   = "aaw";
    public static String DATAJSON_LISTADS   = "aap";
    public static String IS_FIVE_START   = "aaq";

}
