package com.apptracker.android.nativead;

/**
 * Stand-in for the Leadbolt AppTracker SDK: the media size a native ad load asks for; the stand-in
 * source serves its one image whatever the size.
 */
public class ATNativeAdOptions {
    public void setWidth(int width) {
    }

    public void setHeight(int height) {
    }
}
