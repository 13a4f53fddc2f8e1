package com.tormerio.adreport.api;

import com.tormerio.adcaffe.common.AdCaffeRequest;
import com.tormerio.core.connection.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports what users see and click of other vendors' ads to the ad-caffe server, one POST to
 * "/report" an event.
 */
public class HSAdCaffeReportManager {

    public enum AdEvent {
        SHOW,
        CLICK
    }

    private static final HSAdCaffeReportManager instance = new HSAdCaffeReportManager();

    public static HSAdCaffeReportManager getInstance() {
        return instance;
    }

    public void reportAdEvent(String vendor, AdEvent event, JSONObject data) {
        JSONObject body = new JSONObject();
        try {
            body.put("vendor", vendor);
            body.put("event", event.name());
            body.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new AdCaffeRequest("/report", HttpRequest.Method.POST, body).start();
    }
}
