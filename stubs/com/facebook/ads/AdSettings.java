package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network: test devices. The stand-in source serves every device
 * alike, so nothing is kept.
 */
public class AdSettings {
    public static void addTestDevice(String deviceId) {
    }
}
