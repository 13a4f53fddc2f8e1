package com.mopub.nativeads;

/**
 * Stand-in for the MoPub SDK: the network-specific part of a native ad.
 */
public abstract class BaseNativeAd {
}
