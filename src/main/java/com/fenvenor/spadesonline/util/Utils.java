/*
 * Static helpers that share no state. They check the network through the connectivity service and
 * test whether the game server is reachable by opening a TCP socket with a bounded wait. They also
 * convert dp to pixels, give a short vibration, and deep-copy an object through Java
 * serialization.
 */
package com.fenvenor.spadesonline.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.TypedValue;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.application.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class Utils {

    private static final int VIBRATE_MILLIS = 100;

    /**
     * True when the device has a connected network.
     */
    public static boolean checkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service the device counts as offline instead of throwing.
        if (connectivityManager == null)
            return false;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when the game server (the host and port of main_socket_url) accepts a connection within
     * timeoutMillis. The attempt runs on a worker thread, so the main thread may call this too; it
     * then waits at most timeoutMillis.
     */
    public static boolean internetConnectionAvailable(final int timeoutMillis) {
        final Uri uri = Uri.parse(App.getInstance().getString(R.string.main_socket_url));
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<Boolean> future = executor.submit(() -> {
                int port = uri.getPort() != -1 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(uri.getHost(), port), timeoutMillis);
                    return true;
                }
            });
            // The same timeout bounds both the connect and this wait, so a call gives up after
            // about timeoutMillis. A timeout, a refused connection or an unknown host all end in
            // the catch as false.
            return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            return false;
        } finally {
            // shutdownNow interrupts a worker that is still connecting, so no thread outlives the
            // call; each call makes its own executor.
            executor.shutdownNow();
        }
    }

    public static float dp2px(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null)
            return;
        // VibrationEffect exists from API 26 on; older devices take the millisecond overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            vibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_MILLIS, VibrationEffect.DEFAULT_AMPLITUDE));
        else
            vibrator.vibrate(VIBRATE_MILLIS);
    }

    /**
     * A deep copy made by serializing the object and reading it back.
     */
    public static Object deepClone(Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the object stream, so the byte array holds the whole serialized
            // graph before it is read back.
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Any non-serializable object in the graph raises NotSerializableException, which is
            // an IOException, so it reaches the caller as an unchecked exception.
            throw new IllegalStateException("deepClone failed", e);
        }
    }
}
