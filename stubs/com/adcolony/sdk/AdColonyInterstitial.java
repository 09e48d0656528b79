package com.adcolony.sdk;

/** Stand-in for an AdColony interstitial; the AdColony stand-in never hands one out. */
public class AdColonyInterstitial {

    public boolean isExpired() {
        return true;
    }

    public boolean show() {
        return false;
    }
}
