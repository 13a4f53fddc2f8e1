/*
 * Carries the autoplay and mute flags that a loaded ad passes to preCacheOrGoLive.
 */
package com.tormerio.nativeads.base.api;

public class NativeAdOptions {
    public boolean autoplay;
    public boolean mute;

    public NativeAdOptions(boolean auto, boolean ifMute) {
        mute = ifMute;
        autoplay = auto;
    }
}
