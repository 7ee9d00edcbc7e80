package com.ralberex.adsmanager.example;

import android.app.Application;

import com.ralberex.adsmanager.ads.InitServer;

/**
 * The example app: it starts the library when the app starts.
 */
public class ExampleApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new InitServer(this, "Ralberex Studio");
    }
}
