package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network: an ad.
 */
public interface Ad {
}
