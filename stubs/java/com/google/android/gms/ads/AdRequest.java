/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which no package registry serves: it answers as the
 * SDK does when no ad server can be reached. Only the members that the library calls.
 */
package com.google.android.gms.ads;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {

    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private final Location location;
    private final List<String> testDevices;

    private AdRequest(Builder builder) {
        location = builder.location;
        testDevices = builder.testDevices;
    }

    public Location getLocation() {
        return location;
    }

    public static class Builder {
        private Location location;
        private final List<String> testDevices = new ArrayList<>();

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
