/*
 * Four callbacks for an ad's load success, load failure, click and close.
 */
package com.ralraria.ad;

public interface AdCallback {
    public void onAdLoaded();
    public void onAdFailed();
    public void onAdClicked();
    public void onAdClosed();
}
