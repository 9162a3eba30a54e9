package com.fenvenor.spadesonline;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.fenvenor.spadesonline.application.App;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.socket.client.Manager;
import io.socket.client.Socket;
import standin.StandInServer;

/**
 * Test support: the stand-in game server inside the test JVM, on the ports that the app's address
 * settings name, and a wait that runs the main looper while the sockets and REST calls answer.
 */
public final class StandIn {

    private StandIn() {
    }

    /**
     * Starts the server, and does the part of the device that Robolectric leaves out: the device id
     * (Robolectric's is empty) and the content providers of the manifest.
     */
    public static void start() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.fenvenor.spadesonline.com.squareup.picasso");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        try {
            StandInServer.start(3000, 3001, 3002);
        } catch (Exception e) {
            throw new AssertionError("stand-in server did not start", e);
        }
    }

    /**
     * The app's socket is connected and its engine has finished its move from polling to
     * WebSocket, or given it up: what the app sends during that move waits for it.
     */
    public static void socketSettled() {
        waitFor("the socket, off its move to WebSocket", 15000,
                () -> App.getInstance().isSocketConnected() && !upgrading(App.getInstance().getSocket()));
        idleFor(100);
    }

    /**
     * The socket's engine (socket.io-client keeps it to itself) is moving to WebSocket, or probing
     * for it: its probe listens for "upgrading" until it has made the move or failed.
     */
    private static boolean upgrading(Socket socket) {
        try {
            Field engine = Manager.class.getDeclaredField("engine");
            engine.setAccessible(true);
            io.socket.engineio.client.Socket engineSocket = (io.socket.engineio.client.Socket) engine.get(socket.io());
            Field upgrading = io.socket.engineio.client.Socket.class.getDeclaredField("upgrading");
            upgrading.setAccessible(true);
            return upgrading.getBoolean(engineSocket) || engineSocket.hasListeners(io.socket.engineio.client.Socket.EVENT_UPGRADING);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for a while, so that the replies that are on their way arrive. */
    public static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor("nothing", ms + 1000, () -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after timeoutMs. */
    public static void waitFor(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // the looper's clock moves with real time, so posted delays run as on a device
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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
