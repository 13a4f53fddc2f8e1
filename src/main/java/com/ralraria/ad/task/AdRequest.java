/*
 * A single ad request inside a RequestGroup; the group does the work and then finishes or fails
 * every request it holds. A request joins its group when built, can move with changeGroup, and
 * starts by starting its group. finish, fail and cancel each end in release, which detaches it
 * from its group, its DownloadQueue owner and its timer.
 */
package com.ralraria.ad.task;

import com.tormerio.commons.utils.HSError;

public abstract class AdRequest {

    protected RequestState state;
    DownloadQueue owner;
    String adKey;
    protected RequestGroup group;
    private Object data;
    private Scheduler timer;
    private AdRequestListener listener;

    protected AdRequest(RequestGroup group) {
        state = RequestState.Init;
        this.group = group;
        this.group.addRequest(this);
    }

    protected void finish() {
        state = RequestState.Finished;
        if (this.listener != null) {
            this.listener.onSuccess();
        }
        this.release();
    }

    protected void fail(final HSError error) {
        state = RequestState.Failed;
        if (this.listener != null) {
            this.listener.onFailure(error);
        }

        this.release();
    }

    /**
     * Clearing the listener first makes any later finish or fail silent. Removing the last request
     * from a group cancels that group.
     */
    private void release() {
        this.listener = null;
        group.removeRequest(this);

        if (this.owner != null) {
            this.owner.removeRequest(this);
        }

        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    protected RequestGroup getGroup() {
        return group;
    }

    /**
     * The request takes on the new group's state, e.g. Running when that group has already begun.
     */
    void changeGroup(RequestGroup group) {
        this.group.removeRequest(this);
        this.group = group;
        state = this.group.getState();
        this.group.addRequest(this);
    }

    public boolean accepts(AdRequest request) {
        return false;
    }

    public final void start() {
        state = RequestState.Running;
        group.begin();
    }

    public void cancel() {
        state = RequestState.Canceled;
        this.release();
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return this.data;
    }

    public enum RequestState {
        Init, Running, Finished, Failed, Canceled
    }

    public interface AdRequestListener {
        void onSuccess();
        void onFailure(HSError exception);
    }
}
