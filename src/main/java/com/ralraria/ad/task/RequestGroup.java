/*
 * Runs the shared work for a set of AdRequests and settles them together. begin starts the work
 * once, and only from Init. A subclass ends the work with complete or fail, which schedule one
 * pass that finishes or fails each request. The group cancels itself when its last request leaves.
 */
package com.ralraria.ad.task;

import com.tormerio.commons.utils.HSError;

import java.util.ArrayList;
import java.util.List;

public abstract class RequestGroup {
    private final List<AdRequest> requests = new ArrayList<AdRequest>();
    protected AdRequest.RequestState state;
    protected boolean completed;
    protected Scheduler timer;

    public RequestGroup() {
        state = AdRequest.RequestState.Init;
        completed = false;
    }

    protected abstract void startRequests();

    protected final void begin() {
        if (state == AdRequest.RequestState.Init) {
            state = AdRequest.RequestState.Running;
            startRequests();
        }
    }

    protected AdRequest.RequestState getState() {
        return state;
    }

    void addRequest(AdRequest request) {
        if (!requests.contains(request)) {
            requests.add(request);
        }
    }

    /**
     * When the list becomes empty, including during the settling pass, the group is cancelled and
     * its timer stopped.
     */
    void removeRequest(AdRequest request) {
        requests.remove(request);
        if (requests.isEmpty()) {
            this.cancel();
        }
    }

    protected void cancel() {
        state = AdRequest.RequestState.Canceled;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    protected void complete() {
        completed = true;
        state = AdRequest.RequestState.Finished;

        // Only the first of complete or fail schedules a pass; a later call still changes state.
        if (timer == null) {
            timer = new Scheduler();
            timer.scheduleOnce(new Runnable() {
                @Override
                public void run() {
                    // A copy is iterated because each finish calls release, which removes the
                    // request from requests and would otherwise change the list mid-loop.
                    final List<AdRequest> theRequests = new ArrayList<AdRequest>(requests);
                    for (final AdRequest r : theRequests) {
                        r.finish();
                    }
                }
            });
        }
    }


    protected void fail(final HSError error) {
        state = AdRequest.RequestState.Failed;

        if (timer == null) {
            timer = new Scheduler();
            timer.scheduleOnce(new Runnable() {
                @Override
                public void run() {
                    final List<AdRequest> theRequests = new ArrayList<AdRequest>(requests);
                    for (final AdRequest r : theRequests) {
                        r.fail(error);
                    }
                }
            });
        }
    }

}
