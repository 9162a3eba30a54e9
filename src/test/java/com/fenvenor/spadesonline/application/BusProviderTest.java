package com.fenvenor.spadesonline.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusProviderTest {

    public static class Receiver {
        String event;
        Thread thread;

        @Subscribe
        public void onEvent(String event) {
            this.event = event;
            this.thread = Thread.currentThread();
        }
    }

    @Test
    public void postFromAnotherThreadIsDeliveredOnTheMainThread() throws Exception {
        BusProvider.init();
        Receiver receiver = new Receiver();
        BusProvider.register(receiver);

        Thread socketThread = new Thread(() -> BusProvider.post("connected"));
        socketThread.start();
        socketThread.join();
        assertNull(receiver.event);

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("connected", receiver.event);
        assertEquals(Looper.getMainLooper().getThread(), receiver.thread);

        BusProvider.unregister(receiver);
        // A second unregister, as when a screen left the bus early, is ignored.
        BusProvider.unregister(receiver);
        BusProvider.post("after");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("connected", receiver.event);
    }
}
