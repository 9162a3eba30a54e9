/*
 * Checks how a BaseActivity subclass deals with REST replies. Requests go in through enqueue and
 * are tracked in activeRequests. Replies reach an Otto subscriber registered on BusProvider, and
 * each test asserts what was posted and that tracking ended. setUp runs StandIn.start, builds the
 * activity and then registers the Replies subscriber. tearDown unregisters it, so one test's
 * subscriber does not collect events from later tests.
 */
package com.fenvenor.spadesonline.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.StandIn;
import com.fenvenor.spadesonline.network.BaseRequest;
import com.fenvenor.spadesonline.network.ServiceMethod;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.network.request.GetOnlineUserCountRequest;
import com.fenvenor.spadesonline.network.request.GetUserDetailRequest;
import com.fenvenor.spadesonline.network.response.ErrorResponse;
import com.fenvenor.spadesonline.network.response.GetOnlineUserCountResponse;
import com.fenvenor.spadesonline.network.response.GetUserDetailResponse;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** ServiceActivity's handling of REST replies, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServiceActivityTest {

    /**
     * The tests touch none of its views; it only has to supply a layout id to inflate.
     */
    public static class Screen extends BaseActivity {
        @Override
        public int getLayoutId() {
            return R.layout.item_image_selector;
        }
    }

    /**
     * Keeps every reply in arrival order, so a test can check which type came first and how many
     * came in all.
     */
    public static class Replies {
        final List<Object> posted = new ArrayList<>();

        @Subscribe
        public void on(GetOnlineUserCountResponse response) {
            posted.add(response);
        }

        @Subscribe
        public void on(GetUserDetailResponse response) {
            posted.add(response);
        }

        @Subscribe
        public void on(ErrorResponse response) {
            posted.add(response);
        }
    }

    private Screen screen;
    private final Replies replies = new Replies();

    @Before
    public void setUp() {
        StandIn.start();
        screen = Robolectric.buildActivity(Screen.class).setup().get();
        BusProvider.register(replies);
    }

    @After
    public void tearDown() {
        BusProvider.unregister(replies);
    }

    @Test
    public void okReplyIsPostedOnTheBusAndEndsTheWait() {
        screen.enqueue(new GetOnlineUserCountRequest());
        // The request counts as active right after enqueue, before any reply has come back.
        assertEquals(1, screen.activeRequests.size());
        StandIn.waitFor("the reply", 10000, () -> !replies.posted.isEmpty());
        assertTrue(replies.posted.get(0) instanceof GetOnlineUserCountResponse);
        assertTrue(screen.activeRequests.isEmpty());
    }

    @Test
    public void errorReplyWithMessagePostsErrorResponseOnly() {
        GetUserDetailRequest request = new GetUserDetailRequest();
        UserModel nobody = new UserModel();
        nobody.setUserId("no-such-user");
        request.setUser(nobody);
        screen.enqueue(request);
        StandIn.waitFor("the error", 10000, () -> !replies.posted.isEmpty());
        // Stays idle a while after the first event, so a second post for the same request (a
        // GetUserDetailResponse as well as the error) would still be caught by the size check.
        StandIn.idleFor(300);
        assertEquals(1, replies.posted.size());
        // The error names the service method of the request that failed.
        assertEquals(ServiceMethod.GET_USER_DETAIL, ((ErrorResponse) replies.posted.get(0)).getServiceMethod());
        assertTrue(screen.activeRequests.isEmpty());
    }

    @Test
    public void cancelledCallIsDropped() {
        BaseRequest request = new GetOnlineUserCountRequest();
        screen.enqueue(request);
        // Cancels straight after enqueue; the idle that follows leaves time for a reply to arrive,
        // and none may reach the bus.
        screen.cancelCall(request);
        StandIn.idleFor(1000);
        assertTrue(replies.posted.isEmpty());
        assertTrue(screen.activeRequests.isEmpty());
    }
}
