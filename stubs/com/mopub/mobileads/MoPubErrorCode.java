package com.mopub.mobileads;

/**
 * Stand-in for the MoPub SDK: why a banner failed; the stand-in source only ever has no fill.
 */
public enum MoPubErrorCode {
    NO_FILL
}
