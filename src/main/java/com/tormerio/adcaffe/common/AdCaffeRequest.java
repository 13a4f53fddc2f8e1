package com.tormerio.adcaffe.common;

import com.tormerio.commons.config.HSConfig;
import com.tormerio.core.connection.HttpConnection;
import com.tormerio.core.connection.http.HttpRequest;

import org.json.JSONObject;

/**
 * A request to the ad-caffe server, whose address is the setting adCaffe/server, with a JSON body.
 */
public class AdCaffeRequest extends HttpConnection {

    public AdCaffeRequest(String path, HttpRequest.Method method, JSONObject body) {
        super(HSConfig.optString("", "adCaffe", "server") + path, method);
        if (body != null) {
            setRequestBody(body.toString(), "application/json");
        }
    }
}
