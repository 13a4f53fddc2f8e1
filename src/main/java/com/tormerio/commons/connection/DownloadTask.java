/*
 * Extends HttpConnection with a GET that writes the body to the output file when a 200 response
 * arrives, still on the worker thread, and marks the task successful. setListener adapts the
 * generic connection listener to one that receives this task. A non-200 answer still completes
 * without writing anything, and an IO error while writing becomes a failure.
 */
package com.tormerio.commons.connection;

import com.tormerio.commons.utils.HSError;
import com.tormerio.core.connection.HttpConnection;
import com.tormerio.core.connection.http.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads a URL into the output file, off the calling thread; the listener hears the outcome on
 * the starting thread's looper. A download completes whatever the status; isSuccessful tells
 * whether a 200 answer was saved.
 */
public class DownloadTask extends HttpConnection {

    public interface Listener {
        void onComplete(DownloadTask task);

        void onError(DownloadTask task, HSError error);
    }

    /**
     * Must be set before start.
     */
    private File outputFile;
    /**
     * Volatile because it is written on the download thread and read from the listener's thread.
     */
    private volatile boolean successful;

    public DownloadTask(String url) {
        super(url, HttpRequest.Method.GET);
    }

    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    public void setListener(final Listener listener) {
        setListener(new ConnectionListener() {
            @Override
            public void onConnectionFinished(HttpConnection connection) {
                listener.onComplete(DownloadTask.this);
            }

            @Override
            public void onConnectionFailed(HttpConnection connection, HSError error) {
                listener.onError(DownloadTask.this, error);
            }
        });
    }

    @Override
    protected HSError perform() {
        HSError error = super.perform();
        // Only a 200 response is saved. A 404, for example, leaves error null, so onComplete runs
        // with isSuccessful false.
        if (error == null && isSucceeded()) {
            try (FileOutputStream out = new FileOutputStream(outputFile)) {
                out.write(getBody());
                successful = true;
            } catch (IOException e) {
                // A failed write is reported as an error with code 0, even though a response came.
                return new HSError(0, "DownloadTask: " + e);
            }
        }
        return error;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
