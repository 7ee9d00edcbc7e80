/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which no package registry serves: it answers as the
 * SDK does when no ad server can be reached. Only the members that the library calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd extends NoAdServer {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * No ad is ever loaded here.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
