package com.ralraria.ad.task;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the requests added to it, at most maxRunning at once, the next one when one ends. A
 * request that an earlier one accepts joins that one's group and so shares its work.
 */
public class DownloadQueue {

    private final int maxRunning;
    private final List<AdRequest> waiting = new ArrayList<>();
    private final List<AdRequest> running = new ArrayList<>();

    public DownloadQueue(int maxRunning) {
        this.maxRunning = maxRunning;
    }

    public void add(AdRequest request) {
        for (AdRequest queued : all()) {
            if (queued.accepts(request)) {
                request.changeGroup(queued.getGroup());
                break;
            }
        }
        request.owner = this;
        waiting.add(request);
        startNext();
    }

    /**
     * Cancels every request with the key.
     */
    public void remove(String key) {
        for (AdRequest request : getRequests(key)) {
            request.cancel();
        }
    }

    public List<AdRequest> getRequests(String key) {
        List<AdRequest> found = new ArrayList<>();
        for (AdRequest request : all()) {
            if (TextUtils.equals(key, request.adKey)) {
                found.add(request);
            }
        }
        return found;
    }

    void removeRequest(AdRequest request) {
        waiting.remove(request);
        running.remove(request);
        startNext();
    }

    private List<AdRequest> all() {
        List<AdRequest> all = new ArrayList<>(running);
        all.addAll(waiting);
        return all;
    }

    private void startNext() {
        while (running.size() < maxRunning && !waiting.isEmpty()) {
            AdRequest request = waiting.remove(0);
            running.add(request);
            request.start();
        }
    }
}
