/*
 * Works in two stages that share the view's fields: load builds a BannerAd from the placement,
 * location and bid floors set beforehand, and that ad's success starts a second HTTP fetch for the
 * image. Only a decoded image stores adData, which the click handler, onMeasure and getCPM all
 * read, so none of them act on an ad before it is on screen. destroy cancels whichever stage has
 * begun.
 */
package com.tormerio.adcaffe.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.tormerio.adcaffe.banner.BannerAdData;
import com.tormerio.adcaffe.banner.ad.BannerAd;
import com.tormerio.adcaffe.banner.ad.BannerTracker;
import com.tormerio.commons.utils.HSError;
import com.tormerio.core.connection.HttpConnection;
import com.tormerio.core.connection.http.HttpRequest;

import java.util.List;

/**
 * Shows one ad-caffe banner: load() fetches the ad for the placement, shows its image at the
 * banner's size and sends its impression trackers; a click opens the ad's click URL and sends its
 * click trackers.
 */
public class HSAdCaffeBannerView extends ImageView {

    /**
     * A decoded image ends in onBannerLoaded; a BannerAd error, a failed connection or an
     * undecodable image ends in onBannerFailed.
     */
    public interface BannerListener {
        void onBannerLoaded(HSAdCaffeBannerView adView);

        void onBannerFailed(HSAdCaffeBannerView adView, HSError error);

        void onBannerClicked(HSAdCaffeBannerView adView);
    }

    private BannerListener listener;
    private String placementId;
    private Location location;
    private List<Double> bidFloors;
    private BannerAd bannerAd;
    private HttpConnection imageRequest;
    /**
     * Null until an image decodes; only showImage sets it.
     */
    private BannerAdData adData;

    public HSAdCaffeBannerView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adData == null) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adData.getClickUrl()));
                // FLAG_ACTIVITY_NEW_TASK lets the view open the URL even when its context is not
                // an activity.
                getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                track(adData.getClickTrackers());
                if (listener != null) {
                    listener.onBannerClicked(HSAdCaffeBannerView.this);
                }
            }
        });
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void setPlacementID(String placementId) {
        this.placementId = placementId;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setBidFloors(List<Double> bidFloors) {
        this.bidFloors = bidFloors;
    }

    /**
     * Reads the setters' values at call time, so set placement, location and bid floors first;
     * each call makes a new BannerAd.
     */
    public void load() {
        bannerAd = new BannerAd();
        bannerAd.setPlacementId(placementId);
        bannerAd.setLocation(location);
        bannerAd.setBids(bidFloors);
        bannerAd.setListener(new BannerAd.Listener() {
            @Override
            public void onAdLoaded(BannerAd ad, BannerAdData data) {
                showImage(data);
            }

            @Override
            public void onError(BannerAd ad, HSError error) {
                fail(error);
            }
        });
        bannerAd.start();
    }

    private void showImage(final BannerAdData data) {
        // Kept in a field so destroy can cancel the image fetch as well.
        imageRequest = new HttpConnection(data.getImageUrl(), HttpRequest.Method.GET);
        imageRequest.setListener(new HttpConnection.ConnectionListener() {
            @Override
            public void onConnectionFinished(HttpConnection connection) {
                byte[] body = connection.getBody();
                // A failed response and bytes that do not decode as an image both leave bitmap
                // null and end in INVALID_RESPONSE.
                Bitmap bitmap = connection.isSucceeded() ? BitmapFactory.decodeByteArray(body, 0, body.length) : null;
                if (bitmap == null) {
                    fail(new HSError(AdCaffeErrors.INVALID_RESPONSE, AdCaffeErrors.DOMAIN));
                    return;
                }
                // adData must be set before requestLayout so the next onMeasure can use the
                // server's size.
                adData = data;
                setImageBitmap(bitmap);
                requestLayout();
                if (listener != null) {
                    listener.onBannerLoaded(HSAdCaffeBannerView.this);
                }
                // Impressions are sent only once the image is showing and the listener has heard
                // of it.
                track(data.getImpressionTrackers());
            }

            @Override
            public void onConnectionFailed(HttpConnection connection, HSError error) {
                fail(error);
            }
        });
        imageRequest.start();
    }

    private void fail(HSError error) {
        if (listener != null) {
            listener.onBannerFailed(this, error);
        }
    }

    /**
     * Starts one BannerTracker per URL; an empty list sends nothing.
     */
    private static void track(List<String> urls) {
        for (String url : urls) {
            new BannerTracker(url).start();
        }
    }

    /**
     * The banner's size from the server, in dp, when it gave one.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A width or height of zero or less, as BannerAdData has until its setters run, falls back
        // to the ImageView's own measuring.
        if (adData == null || adData.getWidth() <= 0 || adData.getHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // Example: 320 by 50 dp at density 2 asks for 640 by 100 px; resolveSize then takes an
        // EXACTLY spec's size or caps the request at an AT_MOST limit.
        setMeasuredDimension(resolveSize((int) (adData.getWidth() * density), widthMeasureSpec),
                resolveSize((int) (adData.getHeight() * density), heightMeasureSpec));
    }

    /**
     * The shown ad's price, negative while none is known.
     */
    public double getCPM() {
        // BannerAdData's price is itself -1 when the server sent none, so -1 covers both cases.
        return adData == null ? -1 : adData.getPrice();
    }

    /**
     * Cancels a fetch in flight; no listener call follows.
     */
    public void destroy() {
        // Either stage may be absent: bannerAd exists only after load, imageRequest only after an
        // ad has arrived.
        if (bannerAd != null) {
            bannerAd.cancel();
        }
        if (imageRequest != null) {
            imageRequest.cancel();
        }
    }
}
