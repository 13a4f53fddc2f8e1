package com.ralraria.ad.adapter;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;

import com.ralraria.ad.AdCallback;
import com.ralraria.ad.AdNetwork;
import com.ralraria.ad.task.ValueParser;
import com.tormerio.commons.utils.HSLogger;

import java.util.Map;

/**
 * Loads and shows one ad item's banner through its network. The host makes an adapter with create,
 * hands in the location and the AdCallback that hears what the banner does, calls loadAd, and takes
 * getBannerView once onAdLoaded comes.
 */
public abstract class HSAdAdapter {

    protected Map<String, Object> adItem;
    protected Context context;
    protected View bannerView;
    protected Location location;
    private AdCallback callback;

    protected HSAdAdapter(Map<String, Object> adItem, Context context) {
        this.adItem = adItem;
        this.context = context;
    }

    /**
     * The adapter of the item's "adType" network, or null when the network is unknown or has no
     * adapter.
     */
    public static HSAdAdapter create(Map<String, Object> adItem, Context context, AdCallback callback) {
        AdNetwork network = AdNetwork.parse(adItem.get("adType"));
        if (network == null || network.getAdapterClass() == null) {
            return null;
        }
        try {
            HSAdAdapter adapter = network.getAdapterClass().getDeclaredConstructor(Map.class, Context.class)
                    .newInstance(adItem, context);
            adapter.callback = callback;
            return adapter;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(network + " has no (Map, Context) constructor", e);
        }
    }

    public Context getContext() {
        return context;
    }

    public AdNetwork getAdType() {
        return AdNetwork.parse(adItem.get("adType"));
    }

    /**
     * The item's own "cpm".
     */
    public float getCPM() {
        return ValueParser.toFloat(adItem.get("cpm"));
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public View getBannerView() {
        return bannerView;
    }

    public abstract void loadAd();

    /**
     * Takes the banner off the screen and drops it.
     */
    public void unloadAd() {
        if (bannerView != null && bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        bannerView = null;
    }

    protected void adapterDidFinishLoading() {
        if (callback != null) {
            callback.onAdLoaded();
        }
    }

    protected void adapterDidFail(Exception e) {
        HSLogger.log("HSAd", getAdType() + " failed: " + e.getMessage());
        if (callback != null) {
            callback.onAdFailed();
        }
    }

    protected void adapterDidClickBannerAd() {
        if (callback != null) {
            callback.onAdClicked();
        }
    }
}
