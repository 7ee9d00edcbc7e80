/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which no package registry serves: it answers as the
 * SDK does when no ad server can be reached. Only the members that the library calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final NoAdServer loader = new NoAdServer() {
    };
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        loader.setAdListener(adListener);
    }

    public void loadAd(AdRequest adRequest) {
        loader.loadAd(adRequest);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        loader.setAdListener(null);
    }
}
