package com.appnext.appnextsdk.API;

/**
 * Stand-in for the Appnext SDK: how many ads a load asks for; the stand-in source has one a
 * network.
 */
public class AppnextAdRequest {
    public AppnextAdRequest setCount(int count) {
        return this;
    }
}
