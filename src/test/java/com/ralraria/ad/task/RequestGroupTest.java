/*
 * Tests how AdRequest members share a RequestGroup and how DownloadQueue schedules them. Group
 * only counts startRequests calls, and Request logs finish and fail into events. accepts treats
 * two requests as joinable when their groups have the same url. Group outcomes are delivered on a
 * later looper turn, so the tests idle or settle before checking events.
 */
package com.ralraria.ad.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.tormerio.testing.LocalServer.idleUntil;
import static com.tormerio.testing.LocalServer.settle;

import com.tormerio.commons.utils.HSError;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestGroupTest {

    static class Group extends RequestGroup {
        final String url;
        int starts;

        Group(String url) {
            this.url = url;
        }

        @Override
        protected void startRequests() {
            starts++;
        }
    }

    static class Request extends AdRequest {
        final List<String> events = new ArrayList<>();

        Request(String url) {
            super(new Group(url));
        }

        Group group() {
            return (Group) getGroup();
        }

        @Override
        protected void finish() {
            events.add("finish");
            super.finish();
        }

        @Override
        protected void fail(HSError error) {
            events.add("fail " + error);
            super.fail(error);
        }

        @Override
        public boolean accepts(AdRequest request) {
            return group().url.equals(((Request) request).group().url);
        }
    }

    @Test
    public void groupMembersFinishTogetherOnLaterTurn() throws Exception {
        Request first = new Request("a");
        Request second = new Request("b");
        // Moving second into first's group means starting both starts that group only once.
        second.changeGroup(first.getGroup());
        first.start();
        second.start();
        assertEquals(1, first.group().starts);

        // A fail after complete is ignored, and nothing is delivered synchronously. After idling,
        // each member has received one finish.
        first.getGroup().complete();
        first.getGroup().fail(new HSError(1, "late"));
        assertTrue(first.events.isEmpty());
        idleUntil(() -> second.events.size() == 1);
        settle();
        assertEquals(List.of("finish"), first.events);
        assertEquals(List.of("finish"), second.events);
    }

    @Test
    public void failureReachesEveryMemberOnce() throws Exception {
        Request request = new Request("a");
        request.start();
        request.getGroup().fail(new HSError(2, "test"));
        idleUntil(() -> !request.events.isEmpty());
        settle();
        // The logged text shows HSError printing as its message, then "error" and its code.
        assertEquals(List.of("fail test error 2"), request.events);
    }

    @Test
    public void cancelledOrEmptiedGroupDeliversNothing() throws Exception {
        Request emptied = new Request("a");
        emptied.start();
        // Cancelling a member after completion, or cancelling the group itself, suppresses
        // delivery. The two settle calls give a later turn the chance to show otherwise.
        emptied.getGroup().complete();
        emptied.cancel();

        Request cancelled = new Request("b");
        cancelled.start();
        cancelled.getGroup().complete();
        cancelled.getGroup().cancel();
        settle();
        settle();
        assertTrue(emptied.events.isEmpty());
        assertTrue(cancelled.events.isEmpty());
    }

    @Test
    public void queueRunsAtMostNAndJoinsAcceptedRequests() throws Exception {
        // Capacity 1, so only one group may run at a time.
        DownloadQueue queue = new DownloadQueue(1);
        Request first = new Request("a");
        Request second = new Request("b");
        Request third = new Request("a");
        first.setAdKey("k1");
        second.setAdKey("k2");
        third.setAdKey("k3");
        queue.add(first);
        queue.add(second);
        // third has first's url and joins first's running group, while second waits for a free
        // slot.
        queue.add(third);
        assertEquals(1, first.group().starts);
        assertEquals(0, second.group().starts);
        assertSame(first.getGroup(), third.getGroup());
        assertEquals(List.of(second), queue.getRequests("k2"));

        first.getGroup().complete();
        // Completing first's group finishes both of its members and frees the slot, so second's
        // group starts on a later turn.
        idleUntil(() -> second.group().starts == 1);
        assertEquals(List.of("finish"), first.events);
        assertEquals(List.of("finish"), third.events);
        assertEquals(1, second.group().starts);

        // Removing by key before completion drops the request, so the later completion delivers
        // nothing to it.
        queue.remove("k2");
        assertTrue(queue.getRequests("k2").isEmpty());
        second.getGroup().complete();
        settle();
        assertTrue(second.events.isEmpty());
    }
}
