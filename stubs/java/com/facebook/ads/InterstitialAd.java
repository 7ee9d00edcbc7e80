/*
 * Stand-in for Facebook Audience Network, which cannot run here (see shared build notes: its class
 * files fail verification, it binds Google Play services at start, and every load contacts
 * Facebook): it answers as the SDK does when no ad server can be reached. Only the members that the
 * library calls.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private final NoAdServer loader = new NoAdServer(this);

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        loader.setAdListener(adListener);
    }

    @Override
    public void loadAd() {
        loader.loadAd();
    }

    /**
     * No ad is ever loaded here.
     */
    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    @Override
    public void destroy() {
        loader.setAdListener(null);
    }
}
