package net.pubnative.library.request;

import android.content.Context;

import net.pubnative.library.request.model.PubnativeAdModel;

import java.util.ArrayList;
import java.util.List;

import standin.AdSource;

/**
 * Stand-in for the Pubnative library: a request answered from the shared stand-in ad source
 * (network "pubnative"), with the ad, or with no ads when none is there.
 */
public class PubnativeRequest {

    public enum Endpoint {
        NATIVE
    }

    public interface Listener {
        void onPubnativeRequestFinished(PubnativeRequest request, List<PubnativeAdModel> ads);

        void onPubnativeRequestFailed(PubnativeRequest request, Exception exception);
    }

    /**
     * The stand-in source serves the same ads whatever the app token and other parameters.
     */
    public void setParameter(String key, String value) {
    }

    public void start(Context context, Endpoint endpoint, final Listener listener) {
        AdSource.load("pubnative", new AdSource.Answer() {
            @Override
            public void onAnswer(AdSource.Ad ad) {
                List<PubnativeAdModel> ads = new ArrayList<>();
                if (ad != null) {
                    ads.add(new PubnativeAdModel(ad));
                }
                listener.onPubnativeRequestFinished(PubnativeRequest.this, ads);
            }
        });
    }
}
