package com.ralberex.adsmanager.ads.server;

import com.ralberex.adsmanager.BuildConfig;

import retrofit2.Retrofit;

/**
 * The one Retrofit client of the library, on the ad server of the build setting.
 */
public class ServerRequest {

    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BuildConfig.ADS_SERVER_URL)
                    .build();
        }
        return retrofit;
    }
}
