/*
 * Stand-in for Facebook Audience Network, which cannot run here (see shared build notes: its class
 * files fail verification, it binds Google Play services at start, and every load contacts
 * Facebook): it answers as the SDK does when no ad server can be reached. Only the members that the
 * library calls.
 */
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(-1, 90);

    public AdSize(int width, int height) {
    }
}
