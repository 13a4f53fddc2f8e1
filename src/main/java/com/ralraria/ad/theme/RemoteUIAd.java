package com.ralraria.ad.theme;

import android.text.TextUtils;

import com.ralraria.ad.task.AdRequest;
import com.tormerio.commons.utils.HSError;

public class RemoteUIAd extends AdRequest {

    private Listener listener;

    public RemoteUIAd(String remoteUrl, String localPath) {
        super(new RemoteUIConfig(remoteUrl, localPath));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void fail(HSError error) {
        super.fail(error);

        if (listener != null) {
            listener.onError(this, error);
        }
    }

    /**
     * Only compares with another RemoteUIAd; any other request makes the cast throw. Equal when
     * remote URL and local path both match, and two nulls count as equal.
     */
    @Override
    public boolean accepts(AdRequest request) {
        RemoteUIConfig my = (RemoteUIConfig)group;
        RemoteUIConfig other = (RemoteUIConfig)((RemoteUIAd)request).group;
        return  TextUtils.equals(my.getLocalPath(), other.getLocalPath()) && TextUtils.equals(my.getRemoteUrl(), other.getRemoteUrl());
    }

    /**
     * Reports the config's local path as the UI path, since the downloader unpacks into that folder.
     */
    @Override
    protected void finish() {
        super.finish();
        if (listener != null) {
            listener.onSuccess(this, ((RemoteUIConfig)group).getLocalPath());
        }
    }

    public interface Listener {
        public void onSuccess(RemoteUIAd request, String uiPath);
        public void onError(RemoteUIAd request, HSError error);
    }

    public String getRemoteUrl() {
        RemoteUIConfig remoteUIConfig = (RemoteUIConfig)group;
        return remoteUIConfig.getRemoteUrl();
    }
}
