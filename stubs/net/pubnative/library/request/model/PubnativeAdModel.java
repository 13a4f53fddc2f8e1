package net.pubnative.library.request.model;

import android.view.View;

import standin.AdSource;

/**
 * Stand-in for the Pubnative library: one ad from the shared stand-in ad source. Tracking a view
 * counts an impression at once and a click on each tap, and tells the listener.
 */
public class PubnativeAdModel {

    public interface Listener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final AdSource.Ad ad;
    private View trackedView;

    public PubnativeAdModel(AdSource.Ad ad) {
        this.ad = ad;
    }

    public void startTracking(View view, final Listener listener) {
        trackedView = view;
        ad.impressions++;
        listener.onImpression(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.clicks++;
                listener.onClick(v);
            }
        });
    }

    public void stopTracking() {
        if (trackedView != null) {
            trackedView.setOnClickListener(null);
            trackedView = null;
        }
    }

    public String getTitle() {
        return ad.title;
    }

    public String getDescription() {
        return ad.body;
    }

    public String getIconUrl() {
        return ad.iconUrl;
    }

    public String getBannerUrl() {
        return ad.imageUrl;
    }

    public String getCtaText() {
        return ad.callToAction;
    }
}
