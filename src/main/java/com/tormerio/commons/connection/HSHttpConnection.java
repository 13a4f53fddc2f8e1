/*
 * A GET whose connect performs the request synchronously and then calls its own finished-listener
 * on the same thread. It does not use HttpConnection's thread and looper.
 */
package com.tormerio.commons.connection;

import com.tormerio.commons.utils.HSError;
import com.tormerio.core.connection.HttpConnection;
import com.tormerio.core.connection.http.HttpRequest;

/**
 * A GET whose connect() runs on the calling thread and tells the listener there.
 */
public class HSHttpConnection extends HttpConnection {

    public interface OnConnectionFinishedListener {
        void onConnectionFinished(HSHttpConnection connection);

        void onConnectionFailed(HSHttpConnection connection, HSError error);
    }

    private OnConnectionFinishedListener finishedListener;

    public HSHttpConnection(String url) {
        super(url, HttpRequest.Method.GET);
    }

    public void setConnectionFinishedListener(OnConnectionFinishedListener listener) {
        this.finishedListener = listener;
    }

    public void connect() {
        // Blocks until the whole response is read, so it must not be called on Android's main
        // thread, where network access is refused.
        HSError error = perform();
        if (finishedListener == null) {
            return;
        }
        // Any status code counts as finished. Only a failure to send or read the request reaches
        // onConnectionFailed.
        if (error == null) {
            finishedListener.onConnectionFinished(this);
        } else {
            finishedListener.onConnectionFailed(this, error);
        }
    }
}
