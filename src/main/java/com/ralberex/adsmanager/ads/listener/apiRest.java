/*
 * Retrofit calls to the ad server: a GET of any full URL, and form-encoded POSTs to tracker and
 * monitor, relative to the base URL, each sending its map's entries as fields.
 */
package com.ralberex.adsmanager.ads.listener;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface apiRest {

    @GET
    Call<ResponseBody> getResultAppDataAsJSON(@Url String url);

    @FormUrlEncoded
    @POST("tracker")
    Call<ResponseBody> postDataAdsTracker(@FieldMap HashMap<String, String> fields);

    @FormUrlEncoded
    @POST("monitor")
    Call<ResponseBody> postDataMonitorApp(@FieldMap HashMap<String, String> fields);
}
