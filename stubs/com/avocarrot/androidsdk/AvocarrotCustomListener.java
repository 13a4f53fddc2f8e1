package com.avocarrot.androidsdk;

import java.util.List;

/**
 * Stand-in for the Avocarrot SDK: hears loads, errors and clicks; overriders call these too.
 */
public class AvocarrotCustomListener {
    public void onAdLoaded(List<CustomModel> ads) {
    }

    public void onAdError(AdError error) {
    }

    public void onAdClicked() {
    }
}
