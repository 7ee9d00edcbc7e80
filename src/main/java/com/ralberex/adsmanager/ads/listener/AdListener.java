/*
 * Callbacks about a house ad's loading, showing, closing and clicks.
 */
package com.ralberex.adsmanager.ads.listener;

public interface AdListener {
    void onAdShown();

    void onAdClosed();

    void onAdLoaded();

    void onAdLoadFailed(String message);

    void onApplicationLeft();
}
