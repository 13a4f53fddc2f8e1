/*
 * Parses one banner ad object: image_url is required, so its absence makes the constructor throw
 * JSONException, while the other keys fall back to defaults. Width and height do not come from the
 * JSON; they stay 0 until their setters run.
 */
package com.tormerio.adcaffe.banner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One banner ad as the server sends it: "image_url", "click_url", "impression_trackers",
 * "click_trackers" and "price" (negative when the server gives none), with the banner's size.
 */
public class BannerAdData {

    private final String imageUrl;
    private final String clickUrl;
    private final List<String> impressionTrackers;
    private final List<String> clickTrackers;
    private final double price;
    /**
     * Zero until setWidth runs; HSAdCaffeBannerView treats zero as no server size.
     */
    private int width;
    private int height;

    public BannerAdData(JSONObject ad) throws JSONException {
        imageUrl = ad.getString("image_url");
        clickUrl = ad.optString("click_url");
        // optJSONArray yields null for a missing or non-array key, and strings turns that null
        // into an empty list, never null.
        impressionTrackers = strings(ad.optJSONArray("impression_trackers"));
        clickTrackers = strings(ad.optJSONArray("click_trackers"));
        // Example: {"price": 0.8} gives 0.8, while a missing price key gives -1.
        price = ad.optDouble("price", -1);
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public List<String> getImpressionTrackers() {
        return impressionTrackers;
    }

    public List<String> getClickTrackers() {
        return clickTrackers;
    }

    public double getPrice() {
        return price;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
