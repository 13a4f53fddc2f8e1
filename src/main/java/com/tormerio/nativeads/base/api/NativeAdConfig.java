/*
 * Holds an ad's options. A null NativeAdOptions is replaced by one with autoplay and mute both
 * false, so getOptions never returns null.
 */
package com.tormerio.nativeads.base.api;

public class NativeAdConfig {
    public enum PrimaryViewType{
        MEDIA,
        IMAGE;
    }

    private NativeAdOptions options;
    private PrimaryViewType mediaType;

    public NativeAdConfig(NativeAdOptions opts){
        options = opts;
        if (opts == null){
            options = new NativeAdOptions(false,false);
        }
    }

    public NativeAdOptions getOptions() {
        return options;
    }

    public PrimaryViewType getMediaType() {
        return mediaType;
    }
}
