package com.ralraria.ad.theme;

import android.text.TextUtils;

import com.ralraria.ad.task.AdRequest;
import com.tormerio.commons.utils.HSError;

public class RemoteUIAd extends AdRequest {

    private Listener listener;

    public RemoteUIAd(String name, String url) {
        super(new RemoteUIConfig(name, url));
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
     * name and url both match, and two nulls count as equal.
     */
    @Override
    public boolean accepts(AdRequest request) {
        RemoteUIConfig my = (RemoteUIConfig)group;
        RemoteUIConfig other = (RemoteUIConfig)((RemoteUIAd)request).group;
        return  TextUtils.equals(my.getUrl(), other.getUrl()) && TextUtils.equals(my.getName(), other.getName());
    }

    /**
     * Reports the config's url as the UI path, since the downloader unpacks into that folder.
     */
    @Override
    protected void finish() {
        super.finish();
        if (listener != null) {
            listener.onSuccess(this, ((RemoteUIConfig)group).getUrl());
        }
    }

    public interface Listener {
        public void onSuccess(RemoteUIAd request, String uiPath);
        public void onError(RemoteUIAd request, HSError error);
    }

    public String release() {
        RemoteUIConfig remoteUIConfig = (RemoteUIConfig)group;
        return remoteUIConfig.getName();
    }
}
