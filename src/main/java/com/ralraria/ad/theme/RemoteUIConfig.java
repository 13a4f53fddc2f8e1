package com.ralraria.ad.theme;

import com.ralraria.ad.task.RequestGroup;
import com.tormerio.commons.utils.HSError;

public class RemoteUIConfig extends RequestGroup {

    private String name;
    private String url;
    private RemoteUIDownloader downloader;

    public RemoteUIConfig(String name, String Url) {
        this.name = name;
        this.url = Url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * name is what the downloader fetches and url is its local target folder. Success calls
     * complete; any error calls fail.
     */
    @Override
    protected void startRequests() {
        downloader = new RemoteUIDownloader(name, url);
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

    /**
     * Cancelling the downloader drops its listener, so late results never reach complete or fail.
     */
    @Override
    protected void cancel() {
        super.cancel();
        if (downloader != null) {
            downloader.cancel();
        }
    }
}
