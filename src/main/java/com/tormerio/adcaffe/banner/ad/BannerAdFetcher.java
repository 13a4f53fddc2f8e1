/*
 * Loads one banner ad over HTTP. onStart checks the placement ID and looks up the advertising ID
 * asynchronously. fetch then builds a JSON body from the placement, bids, location and device
 * details, POSTs it to "/get", and checks the response one step at a time. On success the first ad
 * is stored with the banner's width and height and exposed through getAd; every failure path
 * reports an HSError instead. cancel stops any HTTP request already started.
 */
package com.tormerio.adcaffe.banner.ad;

import android.location.Location;
import android.text.TextUtils;

import com.tormerio.adcaffe.api.AdCaffeErrors;
import com.tormerio.adcaffe.banner.BannerAdData;
import com.tormerio.adcaffe.common.AdCaffeRequest;
import com.tormerio.adcaffe.common.AdOperation;
import com.tormerio.adcaffe.common.AdvertisingIdListener;
import com.tormerio.adcaffe.common.DeviceUtils;
import com.tormerio.adcaffe.common.NetworkTypes;
import com.tormerio.core.connection.HttpConnection;
import com.tormerio.core.connection.http.HttpRequest;
import com.tormerio.commons.utils.HSError;
import com.tormerio.commons.utils.HSLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerAdFetcher extends AdOperation {

    /**
     * Required: onStart fails with INVALID_PLACEMENT_ID when this is null or empty.
     */
    private String placementId;
    /**
     * Optional, and held as a copy made in setBids.
     */
    private List<Double> bids;
    /**
     * Stays null until a response passes every check, so getAd returns null before success and
     * after a failure.
     */
    private BannerAdData ad;
    /**
     * Set by fetch just before the request starts, and cleared by cancel.
     */
    private HttpConnection request;
    /**
     * Optional; when null, lat and lon are left out of the geo object.
     */
    private Location location;

    /**
     * Skips the put when the key or the value is null or empty, so a blank carrier ("") leaves
     * "carrier" out entirely.
     */
    private void putIfNotEmpty(JSONObject jsonObject, final String key, final String value) {
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(key)) {
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * advertisingId is the one obtained in onStart. Only a failure to add ad_id or placement_id
     * aborts the request; every later field is best effort and is left out if it cannot be added.
     */
    private void fetch(final String advertisingId) {

        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("ad_id", advertisingId);
        } catch (JSONException e) {
            e.printStackTrace();
            notifyFailure(new HSError(AdCaffeErrors.INVALID_AD_ID, AdCaffeErrors.DOMAIN));
            return;
        }

        try {
            requestBody.put("placement_id", placementId);
        } catch (JSONException e) {
            e.printStackTrace();
            notifyFailure(new HSError(AdCaffeErrors.INVALID_PLACEMENT_ID, AdCaffeErrors.DOMAIN));
            return;
        }

        // Bids are sent only when the list has at least one entry, kept in list order; [0.5, 1.25]
        // becomes "bids":[0.5,1.25]. A null or empty list omits the key.
        if (bids != null && bids.size() > 0) {
            JSONArray bidsArray = new JSONArray();
            for (Double bid : bids) {
                bidsArray.put(bid);
            }
            try {
                requestBody.put("bids", bidsArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Content
        JSONObject content = new JSONObject();

        // Device
        JSONObject deviceObject = new JSONObject();
        // Carrier
        putIfNotEmpty(deviceObject, "carrier", getCarrier());
        // Connection Type
        try {
            // Always added as an integer, and 0 when the network type is not recognised.
            deviceObject.put("connectiontype", getConnectionType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Geo Object
        JSONObject geoObject = new JSONObject();
        // Country
        putIfNotEmpty(geoObject, "country", DeviceUtils.getCountry());
        // lat&lon
        if (location != null) {
            // Both coordinates share one try, so if putting the longitude throws, the latitude
            // already added stays.
            try {
                geoObject.put("lat", location.getLatitude());
                geoObject.put("lon", location.getLongitude());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Geo Object
        if (geoObject.length() > 0) {
            try {
                deviceObject.put("geo", geoObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Language
        putIfNotEmpty(deviceObject, "language", DeviceUtils.getLanguage());
        // Make
        putIfNotEmpty(deviceObject, "make", DeviceUtils.getMake());
        // Model
        putIfNotEmpty(deviceObject, "model", DeviceUtils.getModel());
        // OSV
        putIfNotEmpty(deviceObject, "osv", DeviceUtils.getOsVersion());

        // Device
        try {
            // Device is added even when every optional field was skipped.
            content.put("device", deviceObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Content
        try {
            requestBody.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The full body, including the advertising ID, is logged only while HSLogger debugging is
        // on.
        if (HSLogger.isDebugging()) {
            HSLogger.debug("HSAdCaffe", "Fetch BannerAdData request : " + requestBody);
        }

        // Stored in the field before start so that cancel can reach the in-flight request.
        request = new AdCaffeRequest("/get", HttpRequest.Method.POST, requestBody);
        request.setListener(new HttpConnection.ConnectionListener() {
            @Override
            public void onConnectionFinished(HttpConnection request) {
                // From here each missing or bad piece of the response fails with INVALID_RESPONSE,
                // checked in order: status, body, meta, code, data, banner, ads.
                if (!request.isSucceeded()) {
                    BannerAdFetcher.this.notifyFailure(new HSError(AdCaffeErrors.INVALID_RESPONSE, AdCaffeErrors.DOMAIN));
                    return;
                }

                JSONObject json = request.getBodyJSON();
                if (json == null) {
                    BannerAdFetcher.this.notifyFailure(new HSError(AdCaffeErrors.INVALID_RESPONSE, AdCaffeErrors.DOMAIN));
                    return;
                }

                if (HSLogger.isDebugging()) {
                    HSLogger.debug("HSAdCaffe", "Fetch BannerAdData response : " + json);
                }

                JSONObject meta = json.optJSONObject("meta");
                if (meta == null) {
                    BannerAdFetcher.this.notifyFailure(new HSError(AdCaffeErrors.INVALID_RESPONSE, AdCaffeErrors.DOMAIN));
                    return;
                }

                // optInt gives 0 when code is absent, which also fails this check.
                int code = meta.optInt("code");
                if (code != 200) {
                    BannerAdFetcher.this.notifyFailure(new HSError(AdCaffeErrors.INVALID_RESPONSE, AdCaffeErrors.DOMAIN));
                    return;
                }

                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    BannerAdFetcher.this.notifyFailure(new HSError(AdCaffeErrors.INVALID_RESPONSE, AdCaffeErrors.DOMAIN));
                    return;
                }

                JSONObject banner = data.optJSONObject("banner");
                if (banner == null) {
                    BannerAdFetcher.this.notifyFailure(new HSError(AdCaffeErrors.INVALID_RESPONSE, AdCaffeErrors.DOMAIN));
                    return;
                }

                // Missing w or h default to 0 through optInt and do not fail the load.
                int w = banner.optInt("w");
                int h = banner.optInt("h");

                JSONArray ads = data.optJSONArray("ads");
                // Ads must be a non-empty array; only the first entry is used.
                if (ads == null || ads.length() <= 0) {
                    BannerAdFetcher.this.notifyFailure(new HSError(AdCaffeErrors.INVALID_RESPONSE, AdCaffeErrors.DOMAIN));
                    return;
                }

                try {
                    // getJSONObject(0) throws when the first entry is not an object, which leads
                    // to the catch below. The ad is stored before notifySuccess so that getAd
                    // already returns it during the success callbacks.
                    BannerAdData bannerAdData = new BannerAdData(ads.getJSONObject(0));
                    bannerAdData.setHeight(h);
                    bannerAdData.setWidth(w);
                    ad = bannerAdData;
                    BannerAdFetcher.this.notifySuccess();
                } catch (JSONException e) {
                    e.printStackTrace();
                    BannerAdFetcher.this.notifyFailure(new HSError(AdCaffeErrors.INVALID_RESPONSE, AdCaffeErrors.DOMAIN));
                }
            }

            @Override
            public void onConnectionFailed(HttpConnection request, HSError error) {
                // A transport failure passes the connection's own error on unchanged.
                BannerAdFetcher.this.notifyFailure(error);
            }
        });
        request.start();
    }

    /**
     * returns connection type defined by OpenRTB
     * 0 Unknown
     * 2 WIFI
     * 4 2G
     * 5 3G
     * 6 4G
     */
    private int getConnectionType() {
        String networkType = DeviceUtils.getNetworkType();
        // Any type not matched below, including null, keeps 0; for example MOBILE_3G gives 5 and
        // WIFI gives 2.
        int connectionType = 0;
        if (TextUtils.equals(networkType, NetworkTypes.NONE)) {
            connectionType = 0;
        } else if (TextUtils.equals(networkType, NetworkTypes.MOBILE_2G)) {
            connectionType = 4;
        } else if (TextUtils.equals(networkType, NetworkTypes.MOBILE_3G)) {
            connectionType = 5;
        } else if (TextUtils.equals(networkType, NetworkTypes.MOBILE_4G)) {
            connectionType = 6;
        } else if (TextUtils.equals(networkType, NetworkTypes.WIFI)) {
            connectionType = 2;
        }
        return connectionType;
    }

    private String getCarrier() {
        String mcc = DeviceUtils.getMcc();
        String mnc = DeviceUtils.getMnc();
        // Stays "" unless both codes are present; mcc "123" with mnc "45" gives "123-45".
        String carrier = "";
        if (!TextUtils.isEmpty(mcc) && !TextUtils.isEmpty(mnc)) {
            carrier = mcc + "-" + mnc;
        }
        return carrier;
    }

    /**
     * Ad
     */
    public BannerAdData getAd () {
        return ad;
    }

    /**
     * Location
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Placement ID
     */
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Bids
     */
    public void setBids(List<Double> bids) {
        // The copy means changes the caller makes to the list afterwards do not alter the request;
        // passing null clears the bids.
        this.bids = bids == null ? null : new ArrayList<>(bids);
    }

    @Override
    protected void onStart() {
        // Fails at once, before the advertising ID lookup starts.
        if (TextUtils.isEmpty(placementId)) {
            notifyFailure(new HSError(AdCaffeErrors.INVALID_PLACEMENT_ID, AdCaffeErrors.DOMAIN));
            return;
        }

        // The lookup is asynchronous; fetch runs only from the success callback.
        DeviceUtils.getAdvertisingId(new AdvertisingIdListener() {
            @Override
            public void onSucceeded(final String advertisingId) {
                // A cancel during the lookup leaves no request to make.
                if (!ended) {
                    fetch(advertisingId);
                }
            }

            @Override
            public void onFailed() {
                // A failed lookup reports INVALID_AD_ID, and no request is built.
                BannerAdFetcher.this.notifyFailure(new HSError(AdCaffeErrors.INVALID_AD_ID, AdCaffeErrors.DOMAIN));
            }
        });
    }

    @Override
    public void cancel() {
        super.cancel();

        // request is null when cancel comes before fetch has run, or on a second cancel; clearing
        // it means the connection is cancelled at most once here.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }
}
