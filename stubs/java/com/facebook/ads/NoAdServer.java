/*
 * Stand-in for Facebook Audience Network, which cannot run here (see shared build notes: its class
 * files fail verification, it binds Google Play services at start, and every load contacts
 * Facebook): it answers as the SDK does when no ad server can be reached. Only the members that the
 * library calls.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * A load that reaches no ad server: it ends later, on the main looper, in onError with
 * NETWORK_ERROR; nothing is loaded, and a destroyed ad no longer calls back.
 */
final class NoAdServer {

    private final Ad ad;
    private AdListener adListener;

    NoAdServer(Ad ad) {
        this.ad = ad;
    }

    void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(ad, AdError.NETWORK_ERROR);
                }
            }
        });
    }
}
