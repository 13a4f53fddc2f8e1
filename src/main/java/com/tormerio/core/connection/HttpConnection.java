package com.tormerio.core.connection;

import android.os.Handler;
import android.os.Looper;

import com.tormerio.commons.utils.HSError;
import com.tormerio.core.connection.http.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One HTTP request. start() sends it on a thread of its own; the listener hears the outcome on the
 * looper of the thread that started it. A response of any status finishes the connection; only a
 * request that could not be sent or read fails.
 */
public class HttpConnection {

    public interface ConnectionListener {
        void onConnectionFinished(HttpConnection connection);

        void onConnectionFailed(HttpConnection connection, HSError error);
    }

    private static final String ERROR_DOMAIN = "HttpConnection";

    private final String url;
    private final HttpRequest.Method method;
    private byte[] requestBody;
    private String contentType;
    private volatile ConnectionListener listener;
    private volatile HttpURLConnection connection;
    private int responseCode;
    private byte[] responseBody;

    public HttpConnection(String url, HttpRequest.Method method) {
        this.url = url;
        this.method = method;
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    protected void setRequestBody(String body, String contentType) {
        this.requestBody = body.getBytes(StandardCharsets.UTF_8);
        this.contentType = contentType;
    }

    public void start() {
        Looper looper = Looper.myLooper();
        final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HSError error = perform();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ConnectionListener current = listener;
                        if (current == null) {
                            return;
                        }
                        if (error == null) {
                            current.onConnectionFinished(HttpConnection.this);
                        } else {
                            current.onConnectionFailed(HttpConnection.this, error);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Sends the request and reads the whole response on the calling thread. Returns the error, or
     * null when a response came.
     */
    protected HSError perform() {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method.name());
            if (requestBody != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(requestBody);
                }
            }
            responseCode = connection.getResponseCode();
            InputStream in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                responseBody = new byte[0];
            } else {
                try (InputStream stream = in) {
                    responseBody = IOUtils.toByteArray(stream);
                }
            }
            return null;
        } catch (IOException | RuntimeException e) {
            return new HSError(responseCode, ERROR_DOMAIN + ": " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Drops the listener, so no outcome is told, and breaks off the transfer.
     */
    public void cancel() {
        listener = null;
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    public boolean isSucceeded() {
        return responseCode == HttpURLConnection.HTTP_OK;
    }

    public byte[] getBody() {
        return responseBody;
    }

    /**
     * The response as a JSON object, or null when it is not one.
     */
    public JSONObject getBodyJSON() {
        try {
            return responseBody == null ? null : new JSONObject(new String(responseBody, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return null;
        }
    }
}
