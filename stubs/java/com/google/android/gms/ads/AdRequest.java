/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which no package registry serves: it answers as the
 * SDK does when no ad server can be reached. Only the members that the library calls.
 */
package com.google.android.gms.ads;

import android.location.Location;

public class AdRequest {

    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static class Builder {

        public Builder setLocation(Location location) {
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
