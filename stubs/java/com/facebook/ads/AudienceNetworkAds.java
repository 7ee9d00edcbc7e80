/*
 * Stand-in for Facebook Audience Network, which cannot run here (see shared build notes: its class
 * files fail verification, it binds Google Play services at start, and every load contacts
 * Facebook): it answers as the SDK does when no ad server can be reached. Only the members that the
 * library calls.
 */
package com.facebook.ads;

import android.app.Application;
import android.content.Context;

public class AudienceNetworkAds {

    private static boolean initialized;

    /**
     * The SDK runs some of its work in a process of its own; the app's process is never it.
     */
    public static boolean isInAdsProcess(Context context) {
        String appProcess = context.getApplicationInfo().processName;
        String current = Application.getProcessName();
        return appProcess != null && current != null && !current.equals(appProcess);
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }
}
