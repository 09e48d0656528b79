package com.adcolony.sdk;

import android.content.Context;

/**
 * Stand-in for the AdColony ad SDK, which cannot be had here: it never fills, so every request is
 * answered with onRequestNotFilled.
 */
public class AdColony {

    public static boolean configure(Context context, String appId, String... zoneIds) {
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        listener.onRequestNotFilled(new AdColonyZone(zoneId));
        return true;
    }
}
