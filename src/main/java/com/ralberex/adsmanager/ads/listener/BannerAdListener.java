/*
 * Load-result callbacks for a banner, plus a nested listener for call-to-action clicks.
 */
package com.ralberex.adsmanager.ads.listener;

import android.view.View;

public interface BannerAdListener {
    void onAdLoaded();

    void onAdLoadFailed(Exception exception);

    interface CallToActionListener {
        void onCallToActionClicked(View view);
    }
}
