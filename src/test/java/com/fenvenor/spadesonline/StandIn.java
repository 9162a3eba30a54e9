package com.fenvenor.spadesonline;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Test support: the stand-in game server inside the test JVM, on the ports that the app's address
 * settings name, and a wait that runs the main looper while the sockets and REST calls answer.
 */
public final class StandIn {

    private StandIn() {
    }

    public static void start() {
        try {
            StandInServer.start(3000, 3001, 3002);
        } catch (Exception e) {
            throw new AssertionError("stand-in server did not start", e);
        }
    }

    /** Runs the main looper for a while, so that the replies that are on their way arrive. */
    public static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor("nothing", ms + 1000, () -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper until the condition holds; fails after timeoutMs. */
    public static void waitFor(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
