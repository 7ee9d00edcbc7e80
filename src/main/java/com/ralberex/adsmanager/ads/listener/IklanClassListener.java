/*
 * A single callback for when an interstitial closes.
 */
package com.ralberex.adsmanager.ads.listener;

public interface IklanClassListener {
    void onAdClosed();
}
