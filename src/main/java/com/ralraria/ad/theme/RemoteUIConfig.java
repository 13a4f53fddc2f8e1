/*
 * Ties a request group to one RemoteUIDownloader. startRequests builds and starts the downloader,
 * its success and error callbacks become complete and fail, and cancel stops it after the group's
 * own cancel.
 */
package com.ralraria.ad.theme;

import com.ralraria.ad.task.RequestGroup;
import com.tormerio.commons.utils.HSError;

public class RemoteUIConfig extends RequestGroup {

    private String remoteUrl;
    private String localPath;
    /**
     * Null until startRequests runs, so a cancel before then only cancels the group.
     */
    private RemoteUIDownloader downloader;

    public RemoteUIConfig(String remoteUrl, String localPath) {
        this.remoteUrl = remoteUrl;
        this.localPath = localPath;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * remoteUrl is what the downloader fetches and localPath is its local target folder. Success calls
     * complete; any error calls fail.
     */
    @Override
    protected void startRequests() {
        downloader = new RemoteUIDownloader(remoteUrl, localPath);
        downloader.setListener(new RemoteUIDownloader.Listener() {
            @Override
            public void onSuccess(RemoteUIDownloader downloader, String localPath) {
                complete();
            }

            @Override
            public void onError(RemoteUIDownloader downloader, HSError error) {
                fail(error);
            }
        });

        downloader.start();
    }

    @Override
    protected void cancel() {
        super.cancel();
        if (downloader != null) {
            // The downloader clears its listener here, so a download that finishes later calls
            // neither complete nor fail.
            downloader.cancel();
        }
    }
}
