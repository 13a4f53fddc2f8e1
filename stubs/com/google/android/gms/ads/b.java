package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads: the class whose presence tells that the SDK is there.
 */
public class b {
}
