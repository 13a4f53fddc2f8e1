/*
 * Sends one GET request to a tracking URL and reports the result. A connection that finishes
 * counts as success, and a failed connection passes its HSError on. cancel stops the request once
 * it has started.
 */
package com.tormerio.adcaffe.banner.ad;

import com.tormerio.adcaffe.common.AdOperation;
import com.tormerio.core.connection.HttpConnection;
import com.tormerio.core.connection.http.HttpRequest;
import com.tormerio.commons.utils.HSError;
import com.tormerio.commons.utils.HSLogger;

public class TrackerRequest extends AdOperation {

    private String url;
    /**
     * Created in onStart and cleared by cancel.
     */
    private HttpConnection request;

    public TrackerRequest(String url) {
        this.url = url;
    }

    @Override
    protected void onStart() {
        if (HSLogger.isDebugging()) {
            HSLogger.debug("HSAdCaffe", "Start tracker : " + url);
        }

        request = new HttpConnection(url, HttpRequest.Method.GET);
        request.setListener(new HttpConnection.ConnectionListener() {
            @Override
            public void onConnectionFinished(HttpConnection httpRequest) {
                // Neither the status nor the body is checked, so any response that finishes counts
                // as success.
                TrackerRequest.this.notifySuccess();
            }

            @Override
            public void onConnectionFailed(HttpConnection httpRequest, HSError error) {
                TrackerRequest.this.notifyFailure(error);
            }
        });
        request.start();
    }

    @Override
    protected void cancel() {
        super.cancel();

        // request is null when cancel comes before onStart; clearing it means the connection is
        // cancelled at most once here.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }
}
