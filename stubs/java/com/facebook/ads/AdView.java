/*
 * Stand-in for Facebook Audience Network, which cannot run here (see shared build notes: its class
 * files fail verification, it binds Google Play services at start, and every load contacts
 * Facebook): it answers as the SDK does when no ad server can be reached. Only the members that the
 * library calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {

    private final NoAdServer loader = new NoAdServer(this);

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        loader.setAdListener(adListener);
    }

    @Override
    public void loadAd() {
        loader.loadAd();
    }

    @Override
    public void destroy() {
        loader.setAdListener(null);
    }
}
