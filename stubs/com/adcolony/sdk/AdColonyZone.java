package com.adcolony.sdk;

/** Stand-in for an AdColony ad zone. */
public class AdColonyZone {

    public AdColonyZone(String zoneId) {
    }
}
