package com.fenvenor.spadesonline.application;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * The app-wide Otto bus. Otto delivers on the main thread only, while App and the REST callbacks
 * post from socket and network threads, so a post from another thread is handed to the main
 * looper first.
 */
public final class BusProvider {

    private static Bus bus;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BusProvider() {
    }

    /**
     * A new bus for a new app start (App.onCreate).
     */
    public static void init() {
        bus = new Bus();
    }

    private static Bus getBus() {
        if (bus == null)
            init();
        return bus;
    }

    public static void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            getBus().post(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    getBus().post(event);
                }
            });
        }
    }

    public static void register(Object object) {
        getBus().register(object);
    }

    /**
     * A screen may unregister itself early (ACGame on a room change) and again when it is
     * destroyed; Otto refuses the second call, which is ignored here.
     */
    public static void unregister(Object object) {
        try {
            getBus().unregister(object);
        } catch (IllegalArgumentException e) {
            App.infoLog("BusProvider", "not registered: " + object.getClass().getSimpleName());
        }
    }
}
