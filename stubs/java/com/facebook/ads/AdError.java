/*
 * Stand-in for Facebook Audience Network, which cannot run here (see shared build notes: its class
 * files fail verification, it binds Google Play services at start, and every load contacts
 * Facebook): it answers as the SDK does when no ad server can be reached. Only the members that the
 * library calls.
 */
package com.facebook.ads;

public class AdError {

    public static final int NETWORK_ERROR_CODE = 1000;
    public static final AdError NETWORK_ERROR = new AdError(NETWORK_ERROR_CODE, "Network Error");

    public AdError(int errorCode, String errorMessage) {
    }
}
