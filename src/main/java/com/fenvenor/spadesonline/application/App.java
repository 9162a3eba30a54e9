/*
 * Serves as the process-wide application object that boots the app's SDKs, keeps the signed-in
 * user and friend and rank caches in sync with Preferences through one shared Gson, and owns the
 * two Socket.IO connections. onCreateApp sets the static instance, loads the stored user, measures
 * the display, starts the event bus and tracks the foreground activity, so getInstance returns
 * null until it has run. Caches load lazily from Preferences on first get, and setters write back
 * with timestamps that the is...UpdateRequired checks compare against. The main and tournament
 * sockets are built lazily by getSocket and getTournamentSocket, and every connection lifecycle
 * event is re-posted through BusProvider as a response object whose boolean says whether it came
 * from the tournament socket.
 */
package com.fenvenor.spadesonline.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import com.facebook.ads.AudienceNetworkAds;
import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.network.model.BaseUserModel;
import com.fenvenor.spadesonline.network.model.RankResponseModel;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.network.response.ConnectResponse;
import com.fenvenor.spadesonline.network.response.ConnectingResponse;
import com.fenvenor.spadesonline.network.response.ConnectionErrorResponse;
import com.fenvenor.spadesonline.network.response.DisconnectResponse;
import com.fenvenor.spadesonline.network.response.ReconnectErrorResponse;
import com.fenvenor.spadesonline.network.response.ReconnectFailedResponse;
import com.fenvenor.spadesonline.network.response.ReconnectResponse;
import com.fenvenor.spadesonline.network.response.ReconnectingResponse;
import com.fenvenor.spadesonline.network.response.TransportErrorResponse;
import com.fenvenor.spadesonline.util.ActivityLifecycleCallbacks;
import com.fenvenor.spadesonline.util.AdPreferences;
import com.fenvenor.spadesonline.util.AndroidLoggingHandler;
import com.fenvenor.spadesonline.util.DateUtil;
import com.fenvenor.spadesonline.util.Preferences;
import com.fenvenor.spadesonline.util.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.safedk.android.internal.DexBridge;

import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.Transport;
import io.socket.engineio.client.transports.Polling;
import io.socket.engineio.client.transports.WebSocket;

import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

public class App extends Application {

    /**
     * Compared for exact equality with args[0].toString() of error events, so a change in the
     * library's message text silently disables the branches that test for it.
     */
    private static final String TIMEOUT_REASON = "io.socket.client.SocketIOException: timeout";
    private static final String CONNECTION_ERROR_REASON = "io.socket.client.SocketIOException: Connection error";
    /**
     * Reason string reported when the server ended the session; the disconnect listeners call
     * connect() themselves in this case because the Socket.IO client does not reconnect on its own
     * after a server-side disconnect.
     */
    public static final String SERVER_DISCONNECT_REASON = "io server disconnect";

    public String TAG = getClass().getSimpleName();
    /**
     * Written from socket event callbacks and read through isSocketConnected; set true on connect
     * and false on disconnect or connect error.
     */
    private boolean isSocketConnected;
    private boolean isTournamentSocketConnected;

    /**
     * Lazily filled caches; a null value means "not loaded yet" and makes the matching getter read
     * the JSON stored in Preferences.
     */
    private UserModel user;
    private List<BaseUserModel> facebookFriends;
    private List<BaseUserModel> friends;
    private List<BaseUserModel> suggestionFriends;

    private RankResponseModel rankList;
    private boolean isAppOpen = false;
    private boolean isActivityPaused = false;
    private boolean isNewUser = false;
    /**
     * Zero means "no value stored"; getClientTimeout and getRestClientTimeout substitute their
     * defaults for it.
     */
    private long clientTimeout;
    private long restClientTimeout;

    /**
     * Static so it can be read without the instance; recomputed by setDisplaySizes on every
     * configuration change.
     */
    public static boolean isSmallHeight;
    public static DisplayMetrics metrics;
    /**
     * Subtracted from the longer screen side in setDisplaySizes; stays 0 unless assigned from
     * outside this class.
     */
    public int notchHeight;
    /**
     * Landscape-normalised: width holds the longer side minus notchHeight and height the shorter
     * side, whatever the current orientation.
     */
    private int height, width;
    private int adCount = 0;
    private boolean isProgressAchievementPopupShown = false;
    /*google analytics*/
    private static com.google.android.gms.analytics.Tracker mTracker;
    /**
     * Set by the lifecycle callbacks registered in onCreateApp and not cleared by them, so it
     * holds the last activity that was created, started or resumed.
     */
    Activity currentActivity;
    /**
     * Filled asynchronously by the messaging token task; stays null until that task succeeds.
     */
    String firebaseId;
    private Class openActivity;
    /**
     * Default HTTP timeout in seconds, used when HTTP_CLIENT_TIMEOUT is not stored.
     */
    private static final int TIMEOUT = 20;
    /**
     * Shared by both socket builders; setQueryString writes into whatever object is assigned here,
     * so each builder must assign it before calling setQueryString.
     */
    private IO.Options opts;

    private Socket mSocket;
    /**
     * One-shot guards for the manual connect in the reconnect-error listeners; the main one is
     * cleared in onConnect, the tournament one in onDisconnect.
     */
    private boolean isConnectedSocketAgain = false;
    private boolean isConnectedTournamentSocketAgain = false;
    /**
     * Server-driven switches read from Preferences in initSocket; only the value 1 turns on the
     * forced reconnect and the ping/pong reply respectively.
     */
    private long isConnectionAgain;
    private long isSendPong;
    /**
     * True from initSocket until the first connect or the first timeout connect error, so only the
     * very first connection attempt is analysed for timeouts.
     */
    private boolean isFirstTimeConnect = false;
    private Socket mTournamentSocket;

    /**
     * Application-level event names, separate from the engine's own heartbeat; the client answers
     * EVENT_PING with EVENT_PONG when isSendPong is 1.
     */
    private static final String EVENT_PING = "ping1";
    private static final String EVENT_PONG = "pong1";

    /**
     * Main-socket connect handler: marks the socket connected, ends the first-attempt window,
     * re-arms the forced reconnect guard and posts ConnectResponse(false), where false identifies
     * the main socket.
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            isSocketConnected = true;
            isFirstTimeConnect = false;
            isConnectedSocketAgain = false;
            if (args != null && args.length > 0) {
                Log.e(TAG, "OnConnect " + args[0].toString());
                FirebaseCrashlytics.getInstance().log("OnConnect " + args[0].toString());
            } else {
                Log.e(TAG, "OnConnect");
                FirebaseCrashlytics.getInstance().log("OnConnect");
            }
            BusProvider.post(new ConnectResponse(false));
        }
    };

    /**
     * Main-socket disconnect handler; reconnects explicitly for a server-initiated disconnect,
     * then always posts DisconnectResponse(false, reason) with reason null when the event carried
     * no arguments.
     */
    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            isSocketConnected = false;
            isConnectedTournamentSocketAgain = false;
            String reason = null;
            if (args != null && args.length > 0) {
                reason = args[0].toString();
                try {
                    reason = args[0].toString();
                    errorLog(TAG, "OnDisconnect " + args[0].toString());
                    FirebaseCrashlytics.getInstance().log("OnDisconnect " + args[0].toString());
                    // Any other reason, such as a transport close, is left to the client's
                    // automatic reconnection, so only this reason triggers a manual connect.
                    if(reason.equals(SERVER_DISCONNECT_REASON)){
                        errorLog("OnDisconnect", "io server disconnect new connect socket");
                        FirebaseCrashlytics.getInstance().log("OnDisconnect "+ SERVER_DISCONNECT_REASON + " new connect socket");
                        mSocket.connect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                errorLog(TAG, "OnDisconnect");
            }
            BusProvider.post(new DisconnectResponse(false, reason));
        }
    };

    /**
     * Tournament counterpart of onConnect; posts ConnectResponse(true) and touches only the
     * tournament connection flag.
     */
    private Emitter.Listener onTournamentConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            isTournamentSocketConnected = true;
            if (args != null && args.length > 0) {
                Log.e(TAG, "onTournamentConnect " + args[0].toString());
                FirebaseCrashlytics.getInstance().log("onTournamentConnect");
            } else {
                Log.e(TAG, "onTournamentConnect");
                FirebaseCrashlytics.getInstance().log("onTournamentConnect");
            }
            BusProvider.post(new ConnectResponse(true));
        }
    };

    /**
     * Tournament counterpart of onDisconnect, reconnecting mTournamentSocket for a
     * server-initiated disconnect and posting DisconnectResponse(true, reason).
     */
    private Emitter.Listener onTournamentDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            isTournamentSocketConnected = false;
            String reason = null;
            if (args != null && args.length > 0) {
                reason = args[0].toString();
                try {
                    reason = args[0].toString();
                    errorLog(TAG, "onTournamentDisconnect " + args[0].toString());
                    FirebaseCrashlytics.getInstance().log("onTournamentDisconnect " + args[0].toString());
                    if(reason.equals(SERVER_DISCONNECT_REASON)){
                        errorLog("onTournamentDisconnect", "io server disconnect new connect socket");
                        FirebaseCrashlytics.getInstance().log("onTournamentDisconnect "+ SERVER_DISCONNECT_REASON + " new connect socket");
                        mTournamentSocket.connect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "onTournamentDisconnect");
            }
            BusProvider.post(new DisconnectResponse(true, reason));
        }
    };

    /**
     * Registered on the main Manager's transport event, which fires each time a new transport is
     * created; it attaches an error logger to that transport and posts
     * TransportErrorResponse(false, null) for every creation, not only when an error occurs.
     */
    private Emitter.Listener onTransport = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // The cast relies on the library passing the new Transport as the first argument;
            // there is no null or length check here.
            Transport transport = (Transport) args[0];
            transport.on(Transport.EVENT_ERROR, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Exception e = (Exception) args[0];
                    Log.e(TAG, "onTransport Transport error " + e);
                    FirebaseCrashlytics.getInstance().log("onTransport Transport error " + e);
                    e.printStackTrace();
                    if (e.getCause() != null) {
                        e.getCause().printStackTrace();
                    }
                }
            });
            BusProvider.post(new TransportErrorResponse(false, null));
        }
    };

    /**
     * Main-socket connect error handler; marks the socket disconnected, examines a first-attempt
     * timeout once, and posts ConnectionErrorResponse(false, reason).
     */
    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            isSocketConnected = false;
            String reason = null;
            if (args != null && args.length > 0) {
                try {
                    reason = args[0].toString();
                    Log.e(TAG, "OnConnectionError " + args[0].toString());
                    // Example: the first connect after initSocket times out, so reason equals
                    // TIMEOUT_REASON and isFirstTimeConnect is true; the flag is cleared at once,
                    // so a second timeout in the same session is not recorded again.
                    if (isFirstTimeConnect && reason.equals(TIMEOUT_REASON)) {
                        isFirstTimeConnect = false;
                        // Connectivity is checked so the recorded exception and the analytics
                        // event can tell a server-side timeout from the device being offline; the
                        // analytics event is logged only when the check succeeds.
                        boolean hasInternet = Utils.internetConnectionAvailable(5000);
                        FirebaseCrashlytics.getInstance().log("OnConnectionError isFirstTimeConnect error");
                        FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("İlk socket connect timeout error! hasInternet=" + hasInternet));
                        Log.e(TAG, "OnConnectionError isFirstTimeConnect");
                        if (hasInternet) {
                            Bundle analyticsParams = new Bundle();
                            analyticsParams.putString("connect_error", "connect_error_user");
                            FirebaseAnalytics.getInstance(App.this.getApplicationContext()).logEvent("isFirstTimeConnectError", analyticsParams);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "OnConnectionError");
            }
            BusProvider.post(new ConnectionErrorResponse(false, reason));
        }
    };

    /**
     * Tournament connect error handler; unlike the main one it does no first-attempt analysis and
     * just posts ConnectionErrorResponse(true, reason).
     */
    private Emitter.Listener onTournamentConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            isTournamentSocketConnected = false;
            String reason = null;
            if (args != null && args.length > 0) {
                try {
                    reason = args[0].toString();
                    Log.e(TAG, "OnConnectionError " + args[0].toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "OnConnectionError");
            }
            BusProvider.post(new ConnectionErrorResponse(true, reason));
        }
    };

    /**
     * Relays a successful automatic reconnection of the main socket as ReconnectResponse(false,
     * reason); whatever the Manager passes as args[0] is stringified as the reason.
     */
    private Emitter.Listener onReconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            String reason = null;
            if (args != null && args.length > 0) {
                try {
                    reason = args[0].toString();
                    Log.e(TAG, "onReconnect " + args[0].toString());
                    FirebaseCrashlytics.getInstance().log("onReconnect " + args[0].toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "onReconnect");
            }
            BusProvider.post(new ReconnectResponse(false, reason));
        }
    };

    /**
     * Tournament counterpart of onReconnect, posting ReconnectResponse(true, reason).
     */
    private Emitter.Listener onTournamentReconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            String reason = null;
            if (args != null && args.length > 0) {
                try {
                    reason = args[0].toString();
                    Log.e(TAG, "onTournamentReconnect " + args[0].toString());
                    FirebaseCrashlytics.getInstance().log("onTournamentReconnect " + args[0].toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "onTournamentReconnect");
            }
            BusProvider.post(new ReconnectResponse(true, reason));
        }
    };

    /**
     * Registered on the same reconnect-attempt event as onReconnecting, so every attempt posts
     * both a ReconnectingResponse and a ConnectingResponse for the main socket.
     */
    private Emitter.Listener onConnecting = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e(TAG, "onReconnecting");
            BusProvider.post(new ConnectingResponse(false));
        }
    };

    /**
     * Posts ReconnectingResponse(false, reason) for each reconnect attempt; reason is args[0] as
     * text, or null without arguments.
     */
    private Emitter.Listener onReconnecting = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            String reason = null;
            if (args != null && args.length > 0) {
                try {
                    reason = args[0].toString();
                    Log.e(TAG, "onReconnecting " + args[0].toString());
                    FirebaseCrashlytics.getInstance().log("onReconnecting " + args[0].toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "onReconnecting");
            }
            BusProvider.post(new ReconnectingResponse(false, reason));
        }
    };

    /**
     * Tournament counterpart of onConnecting, posting ConnectingResponse(true) on each reconnect
     * attempt.
     */
    private Emitter.Listener onTournamentConnecting = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e(TAG, "onTournamentConnecting");
            BusProvider.post(new ConnectingResponse(true));
        }
    };

    /**
     * Tournament counterpart of onReconnecting, posting ReconnectingResponse(true, reason).
     */
    private Emitter.Listener onTournamentReconnecting = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            String reason = null;
            if (args != null && args.length > 0) {
                try {
                    reason = args[0].toString();
                    Log.e(TAG, "onTournamentReconnecting " + args[0].toString());
                    FirebaseCrashlytics.getInstance().log("onTournamentReconnecting " + args[0].toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "onTournamentReconnecting");
            }
            BusProvider.post(new ReconnectingResponse(true, reason));
        }
    };

    /**
     * Fires once the Manager gives up reconnecting the main socket; posts
     * ReconnectFailedResponse(false, reason) so the UI can react.
     */
    private Emitter.Listener onReconnectFailed = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            String reason = null;
            if (args != null && args.length > 0) {
                try {
                    reason = args[0].toString();
                    Log.e(TAG, "onReconnectFailed " + args[0].toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "onReconnectFailed");
            }
            BusProvider.post(new ReconnectFailedResponse(false, reason));
        }
    };

    /**
     * Tournament counterpart of onReconnectFailed, posting ReconnectFailedResponse(true, reason).
     */
    private Emitter.Listener onTournamentReconnectFailed = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            String reason = null;
            if (args != null && args.length > 0) {
                try {
                    reason = args[0].toString();
                    Log.e(TAG, "onTournamentReconnectFailed " + args[0].toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "onTournamentReconnectFailed");
            }
            BusProvider.post(new ReconnectFailedResponse(true, reason));
        }
    };

    /**
     * Main-socket reconnect error handler; when the server flag isConnectionAgain is 1, the error
     * is exactly CONNECTION_ERROR_REASON and the connectivity check passes, it forces one manual
     * connect, and the guard blocks further forced connects until onConnect clears it.
     */
    private Emitter.Listener onReconnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            String reason = null;
            if (args != null && args.length > 0) {
                try {
                    reason = args[0].toString();
                    // The conditions are evaluated left to right, so the connectivity check runs
                    // only after the cheaper flag and string tests have all passed.
                    if (!isConnectedSocketAgain && isConnectionAgain == 1 && reason.equals(CONNECTION_ERROR_REASON) && Utils.internetConnectionAvailable(5000)) {
                        isConnectedSocketAgain = true;
                        mSocket.connect();
                    }
                    Log.e(TAG, "onReconnectError " + args[0].toString());
                    FirebaseCrashlytics.getInstance().log("onReconnectError " + args[0].toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "onReconnectError");
            }
            BusProvider.post(new ReconnectErrorResponse(false, reason));
        }
    };

    /**
     * Tournament counterpart of onReconnectError, guarded by isConnectedTournamentSocketAgain and
     * forcing a connect on mTournamentSocket.
     */
    private Emitter.Listener onTournamentReconnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            String reason = null;
            if (args != null && args.length > 0) {
                try {

                    reason = args[0].toString();
                    if (!isConnectedTournamentSocketAgain && isConnectionAgain == 1 && reason.equals(CONNECTION_ERROR_REASON) && Utils.internetConnectionAvailable(5000)) {
                        isConnectedTournamentSocketAgain = true;
                        mTournamentSocket.connect();
                    }
                    Log.e(TAG, "onTournamentReconnectError " + args[0].toString());
                    FirebaseCrashlytics.getInstance().log("onTournamentReconnectError " + args[0].toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "onTournamentReconnectError");
            }
            BusProvider.post(new ReconnectErrorResponse(true, reason));
        }
    };

    /**
     * Replies to the server's EVENT_PING with EVENT_PONG on the main socket; initSocket registers
     * it only when isSendPong is 1.
     */
    private Emitter.Listener onPing1 = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e(TAG, "onPing1");
            mSocket.emit(EVENT_PONG);
        }
    };

    /**
     * Logs only; it emits nothing back to the server.
     */
    private Emitter.Listener onPing = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e(TAG, "onPing");
            FirebaseCrashlytics.getInstance().log("Socket onPing");
        }
    };

    private Gson gson;
    private static App instance;

    /**
     * Returns the instance stored by onCreateApp; null if called before the application has been
     * created.
     */
    public static App getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        com.safedk.android.utils.Logger.d("SafeDK|SafeDK: App> Lcom/fenvenor/spadesonline/application/App;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        createApp(this);
    }

    public static void createApp(App app) {
        app.onCreateApp();
    }

    private void onCreateApp() {
        // The framework's Application.onCreate is invoked here rather than in onCreate, so it runs
        // after the DexBridge hook.
        super.onCreate();
        instance = this;
        adCount = 0;
        isProgressAchievementPopupShown = false;
        // Missing keys read as 0, which the timeout getters later replace with their defaults.
        clientTimeout = Preferences.getLong(Preferences.Keys.CLIENT_TIMEOUT, 0);
        restClientTimeout = Preferences.getLong(Preferences.Keys.REST_CLIENT_TIMEOUT, 0);
        PlayGamesSdk.initialize(this);
        // The token arrives asynchronously; until it does, getFirebaseId returns null, and a
        // failed fetch is only logged.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (task.isSuccessful()) {
                    firebaseId = task.getResult();

                    return;
                }
                Log.w(TAG, "Fetching FCM registration token failed", task.getException());
            }
        });
        // Malformed stored JSON is replaced by an empty UserModel; a missing value makes Gson
        // return null, leaving user null so getCurrentUser retries the load later.
        try {
            user = getGson().fromJson(Preferences.getString(Preferences.Keys.USER), UserModel.class);
            FirebaseCrashlytics.getInstance().log("App onCreate user Dolu");
        } catch (JsonSyntaxException e) {
            user = new UserModel();
            FirebaseCrashlytics.getInstance().log("App onCreate user null!!");
        }
        // Computes width, height and isSmallHeight first; metrics is filled separately with the
        // default display's metrics and stays zeroed if no WindowManager is returned.
        setDisplaySizes();

        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }
        // The bus is initialised here, before any socket can exist, since sockets are only created
        // later by getSocket or getTournamentSocket and their listeners post to it.
        BusProvider.init();
        // Counts application starts across launches by incrementing the stored value on each
        // process start.
        AdPreferences.setAppStartCount(this, AdPreferences.getAppStartCount(this) + 1);
        initializeGa();

        // Keeps currentActivity pointing at the most recently created, started or resumed activity
        // for getCurrentActivity.
        registerActivityLifecycleCallbacks(new com.fenvenor.spadesonline.util.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                currentActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                currentActivity = activity;
            }
        });
        // A failure here is printed and swallowed so the rest of startup is not aborted by the ad
        // SDK.
        try {
            AudienceNetworkAds.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the real display size including system bars and normalises it to landscape. Example: a
     * 1080x2340 portrait screen with notchHeight 0 gives width 2340 and height 1080; 1080*2 = 2160
     * < 2340, so isSmallHeight is true, while 1200x1920 gives 2400 >= 1920 and false.
     */
    public void setDisplaySizes() {
        try {
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();

            display.getRealSize(size);

            int orientationWidth = size.x;
            int orientationHeight = size.y;

            if (orientationWidth > orientationHeight) {
                width = orientationWidth - notchHeight;
                height = orientationHeight;
            } else {
                width = orientationHeight - notchHeight;
                height = orientationWidth;
            }

            // getHeight and getWidth are read after both fields were assigned, so they return the
            // values just computed instead of re-measuring.
            if ((getHeight() * 2) < getWidth()) {
                isSmallHeight = true;
            } else {
                isSmallHeight = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-measures on every configuration change; because the sizes are normalised, a rotation
     * alone leaves width and height unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setDisplaySizes();
    }

    /**
     * Reloads the user from Preferences when the cache is null; returns null if nothing is stored,
     * and malformed JSON throws JsonSyntaxException to the caller because this path does not catch
     * it.
     */
    public UserModel getCurrentUser() {
        if (user == null) {
            FirebaseCrashlytics.getInstance().log("App getUser user null!!");
            user = getGson().fromJson(Preferences.getString(Preferences.Keys.USER), UserModel.class);
            if (user != null) {
                FirebaseCrashlytics.getInstance().log("App getUser user dolu");
            } else {
                FirebaseCrashlytics.getInstance().log("App getUser2 user null!!");
            }
        }
        return user;
    }

    /**
     * Resolves an id in order: the cached user's id, the stored USER_ID, the device's android_id,
     * and finally the current time in milliseconds; a fallback id is persisted so later calls
     * return the same value.
     */
    public String getCurrentUserId() {
        String userId;
        // With a cached user its id is returned as is, even if it is null; the fallback chain
        // applies only when no user is cached.
        if (user != null) {
            userId = user.getUserId();
        } else {
            userId = Preferences.getString(Preferences.Keys.USER_ID);
            if (TextUtils.isEmpty(userId)) {
                try {
                    userId = Settings.Secure.getString(getContentResolver(), "android_id");
                } catch (Exception e) {
                    userId = System.currentTimeMillis() + "";
                }
                Preferences.setString(Preferences.Keys.USER_ID, userId);
            }
        }
        return userId;
    }

    /**
     * Marks the user with setNewApp(true) before serialising, so the stored JSON carries the flag;
     * a null user only clears the cache and leaves the stored values untouched.
     */
    public void setUser(UserModel user) {
        this.user = user;
        if (user != null) {
            user.setNewApp(true);
            Preferences.setString(Preferences.Keys.USER, getGson().toJson(user));
            Preferences.setString(Preferences.Keys.USER_ID, user.getUserId());
        }
    }

    /**
     * Returns the cached list, loading it from Preferences on first use; never returns null
     * because a missing value becomes an empty list.
     */
    public List<BaseUserModel> getFacebookFriends() {
        if (facebookFriends == null) {
            Type collectionType = new TypeToken<List<BaseUserModel>>() {
            }.getType();
            facebookFriends = getGson().fromJson(Preferences.getString(Preferences.Keys.FACEBOOK_FRIEND), collectionType);
            if (facebookFriends == null) {
                facebookFriends = new ArrayList<>();
            }
        }
        return facebookFriends;
    }

    /**
     * A null or empty list clears both the cache and the stored key instead of storing an empty
     * array, so the next get reloads from Preferences.
     */
    public void setFacebookFriends(List<BaseUserModel> friends) {
        if (friends != null && friends.size() > 0) {
            facebookFriends = friends;
            Preferences.setString(Preferences.Keys.FACEBOOK_FRIEND, getGson().toJson(facebookFriends));
        } else {
            facebookFriends = null;
            Preferences.deleteKey(Preferences.Keys.FACEBOOK_FRIEND);
        }
    }

    /**
     * Builds a fresh list on every call that skips null entries and entries without a userId, so
     * callers can modify the result without touching the cache; returns an empty list when nothing
     * is stored.
     */
    public List<BaseUserModel> getFriends() {
        if (friends == null) {
            Type collectionType = new TypeToken<List<BaseUserModel>>() {
            }.getType();
            friends = getGson().fromJson(Preferences.getString(Preferences.Keys.FRIEND), collectionType);
        }
        List<BaseUserModel> availableFriend = new ArrayList<>();
        if (friends != null) {
            for (int i = 0; i < friends.size(); i++) {
                BaseUserModel friend = friends.get(i);
                if (friend != null && friend.getUserId() != null) {
                    availableFriend.add(friend);
                }
            }
        }
        return availableFriend;
    }

    /**
     * Applies the same userId filter before caching and storing, resets FRIEND_UPDATE to false and
     * stamps LAST_FRIEND_UPDATE, which is what makes isFriendUpdateRequired report false for the
     * next 24 hours; a null argument stores an empty list.
     */
    public void setFriends(List<BaseUserModel> friends) {
        List<BaseUserModel> availableFriend = new ArrayList<>();
        if (friends != null) {
            for (int i = 0; i < friends.size(); i++) {
                BaseUserModel friend = friends.get(i);
                if (friend != null && friend.getUserId() != null) {
                    availableFriend.add(friend);
                }
            }
        }
        this.friends = availableFriend;
        Preferences.setString(Preferences.Keys.FRIEND, getGson().toJson(this.friends));
        Preferences.setBoolean(Preferences.Keys.FRIEND_UPDATE, false);
        Preferences.setLong(Preferences.Keys.LAST_FRIEND_UPDATE, System.currentTimeMillis());
    }

    /**
     * Built once and shared by every serialisation in this class; its date format also governs how
     * WINNERS_LAST_UPDATE is parsed in isWinnerUpdateRequired.
     */
    public Gson getGson() {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gson = gsonBuilder.setDateFormat("dd-MM-yyyy HH:mm").create();
        }
        return gson;
    }

    /**
     * Loaded lazily like the friend lists; may return null when no rank list is stored.
     */
    public RankResponseModel getRankList() {
        if (rankList == null) {
            Type collectionType = new TypeToken<RankResponseModel>() {
            }.getType();
            rankList = getGson().fromJson(Preferences.getString(Preferences.Keys.RANK_LIST), collectionType);
        }
        return rankList;
    }

    /**
     * Persists only non-null lists and stamps LAST_RANK_UPDATE for isRankUpdateRequired; null just
     * empties the cache.
     */
    public void setRankList(RankResponseModel rankList) {
        this.rankList = rankList;
        if (rankList != null) {
            Preferences.setString(Preferences.Keys.RANK_LIST, getGson().toJson(rankList));
            Preferences.setLong(Preferences.Keys.LAST_RANK_UPDATE, System.currentTimeMillis());
        }
    }

    /**
     * Requires a refresh when no list is stored, no timestamp exists (read as -1), or
     * DateUtil.getHourDiff reports more than 0 since the last save.
     */
    public boolean isRankUpdateRequired() {
        String rankList = Preferences.getString(Preferences.Keys.RANK_LIST);
        if (TextUtils.isEmpty(rankList)) {
            return true;
        } else {
            long lastUpdate = Preferences.getLong(Preferences.Keys.LAST_RANK_UPDATE, -1);
            if (lastUpdate == -1) {
                return true;
            } else {
                return DateUtil.getHourDiff(lastUpdate) > 0;
            }
        }
    }

    /**
     * Requires a refresh when no friends are stored, when FRIEND_UPDATE has been set true, when
     * there is no timestamp, or when more than 23 hours have passed according to
     * DateUtil.getHourDiff.
     */
    public boolean isFriendUpdateRequired() {
        boolean isFriendUpdate = false;
        String friends = Preferences.getString(Preferences.Keys.FRIEND);
        if (TextUtils.isEmpty(friends)) {
            isFriendUpdate = true;
        } else {
            isFriendUpdate = Preferences.getBoolean(Preferences.Keys.FRIEND_UPDATE, false);
            if (!isFriendUpdate) {
                long lastUpdate = Preferences.getLong(Preferences.Keys.LAST_FRIEND_UPDATE, -1);
                if (lastUpdate == -1) {
                    isFriendUpdate = true;
                } else {
                    isFriendUpdate = DateUtil.getHourDiff(lastUpdate) > 23;
                }
            }

        }
        return isFriendUpdate;
    }

    /**
     * Parses the stored winners date with the shared Gson; a missing value means a refresh is
     * needed, otherwise the result depends on DateUtil.getCompareDates between that date and now
     * being positive.
     */
    public boolean isWinnerUpdateRequired() {
        Date lastUpdate = getGson().fromJson(Preferences.getString(Preferences.Keys.WINNERS_LAST_UPDATE), Date.class);
        if (lastUpdate == null) {
            return true;
        } else {
            Date today = Calendar.getInstance().getTime();
            return DateUtil.getCompareDates(lastUpdate, today) > 0;
        }
    }

    /**
     * Same rule as the friend check but without a manual flag: refresh when nothing is stored, no
     * timestamp exists, or more than 23 hours have passed.
     */
    public boolean isSuggestionFriendRequired() {
        String friends = Preferences.getString(Preferences.Keys.SUGGESTION_FRIEND);
        if (TextUtils.isEmpty(friends)) {
            return true;
        } else {
            long lastUpdate = Preferences.getLong(Preferences.Keys.LAST_SUGGESTION_FRIEND_UPDATE, -1);
            if (lastUpdate == -1) {
                return true;
            } else {
                return DateUtil.getHourDiff(lastUpdate) > 23;
            }
        }
    }

    public boolean isAppOpen() {
        return isAppOpen;
    }

    public void setAppOpen(boolean isAppOpen) {
        this.isAppOpen = isAppOpen;
    }

    public boolean isActivityPaused() {
        return isActivityPaused;
    }

    public void setActivityPaused(boolean isActivityPaused) {
        this.isActivityPaused = isActivityPaused;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    /**
     * Returns the cached suggestions, loading them from Preferences on first use; may return null
     * when nothing is stored.
     */
    public List<BaseUserModel> getSuggestionFriends() {
        if (suggestionFriends == null) {
            Type collectionType = new TypeToken<List<BaseUserModel>>() {
            }.getType();
            suggestionFriends = getGson().fromJson(Preferences.getString(Preferences.Keys.SUGGESTION_FRIEND), collectionType);
        }
        return suggestionFriends;
    }

    /**
     * An empty or null list is cached but neither stored nor time-stamped, so
     * isSuggestionFriendRequired keeps reporting that an update is needed.
     */
    public void setSuggestionFriends(List<BaseUserModel> suggestionFriends) {
        this.suggestionFriends = suggestionFriends;
        if (suggestionFriends != null && suggestionFriends.size() > 0) {
            Preferences.setString(Preferences.Keys.SUGGESTION_FRIEND, getGson().toJson(this.suggestionFriends));
            Preferences.setLong(Preferences.Keys.LAST_SUGGESTION_FRIEND_UPDATE, System.currentTimeMillis());
        }
    }

    /**
     * A value of 0 means unset and becomes 40000; setClientTimeout(0) therefore stores 0 but reads
     * back as 40000.
     */
    public long getClientTimeout() {
        if (clientTimeout == 0) {
            clientTimeout = 40000;
        }
        return clientTimeout;
    }

    public void setClientTimeout(long clientTimeout) {
        Preferences.setLong(Preferences.Keys.CLIENT_TIMEOUT, clientTimeout);
        this.clientTimeout = clientTimeout;
    }

    /**
     * Same rule as getClientTimeout with a default of 8000.
     */
    public long getRestClientTimeout() {
        if (restClientTimeout == 0) {
            restClientTimeout = 8000;
        }
        return restClientTimeout;
    }

    /**
     * Writes the value to Preferences before updating the field, so later processes pick it up at
     * startup.
     */
    public void setRestClientTimeout(long restClientTimeout) {
        Preferences.setLong(Preferences.Keys.REST_CLIENT_TIMEOUT, restClientTimeout);
        this.restClientTimeout = restClientTimeout;
    }

    /**
     * Measures the display lazily if height is still 0.
     */
    public int getHeight() {
        if (height == 0) {
            setDisplaySizes();
        }
        return height;
    }

    /**
     * Measures the display lazily if width is still 0.
     */
    public int getWidth() {
        if (width == 0) {
            setDisplaySizes();
        }
        return width;
    }

    /**
     * In-memory counter only; it is not persisted and is reset to 0 in onCreateApp on every
     * process start.
     */
    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void increaseAdCount() {
        adCount++;
    }

    public boolean isProgressAchievementPopupShown() {
        return isProgressAchievementPopupShown;
    }

    public void setProgressAchievementPopupShown(boolean progressAchievementPopupShown) {
        isProgressAchievementPopupShown = progressAchievementPopupShown;
    }

    /**
     * Reads the static metrics assigned in onCreateApp, so it must not be called before the
     * application has been created.
     */
    public static boolean isTooSmallScreen() {
        return App.metrics.widthPixels < 900;
    }

    /**
     * Google analytics
     */
    //analiz
    private void initializeGa() {
        // The tracker is configured from the analitics XML resource and is kept statically for
        // getmTracker; the library logger is set to verbose.
        GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
        mTracker = ga.newTracker(R.xml.analitics);
        ga.getLogger().setLogLevel(com.google.android.gms.analytics.Logger.LogLevel.VERBOSE);
    }

    public static Tracker getmTracker() {
        return mTracker;
    }

    /**
     * OPEN ACTIVITY
     */
    public Class getOpenActivity() {
        return openActivity;
    }

    /**
     * Plain holder of an activity class that other code sets and reads back; nothing in this class
     * acts on it.
     */
    public void setOpenActivity(Class openActivity) {
        this.openActivity = openActivity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /*OKHTTP TIMEOUT*/

    private OkHttpClient getOkHttpClient() {

        // The stored value is taken as seconds and drives both the ping interval and the connect
        // timeout, while write and read timeouts are fixed at one minute.
        long timeout = Preferences.getLong(Preferences.Keys.HTTP_CLIENT_TIMEOUT, TIMEOUT);

        return new OkHttpClient.Builder()
                .pingInterval(timeout, TimeUnit.SECONDS)
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();
    }

    /**
     * Builds and connects the main socket: re-reads the server flags, enables detailed library
     * logging, installs a fresh OkHttp client, sets the query, registers the listeners and calls
     * connect.
     */
    public void initSocket() {

        // Read on each init, so a changed server flag takes effect the next time the socket is
        // rebuilt.
        isConnectionAgain = Preferences.getLong(Preferences.Keys.IS_CONN_AGAIN, 0);
        isSendPong = Preferences.getLong(Preferences.Keys.IS_SEND_PONG, 0);

        try {
            // Routes java.util.logging output of the Socket.IO and engine classes to the Android
            // log at the most detailed level.
            AndroidLoggingHandler.reset(new AndroidLoggingHandler());
            Logger.getLogger(Socket.class.getName()).setLevel(Level.FINEST);
            Logger.getLogger(io.socket.engineio.client.Socket.class.getName()).setLevel(Level.FINEST);
            Logger.getLogger(Manager.class.getName()).setLevel(Level.FINEST);


            // Without a user id no socket is created, so getSocket returns null in that case.
            if (TextUtils.isEmpty(getCurrentUserId())) {
                return;
            }

            // Set before connecting so onConnectError can recognise a timeout on this first
            // attempt.
            isFirstTimeConnect = true;
            OkHttpClient okHttpClient = getOkHttpClient();
            // These setters change IO's process-wide defaults, so sockets created afterwards,
            // including the tournament socket, use this client unless they install their own.
            IO.setDefaultOkHttpCallFactory(okHttpClient);
            IO.setDefaultOkHttpWebSocketFactory(okHttpClient);
            // The main socket uses a plain Options object with library defaults, unlike the
            // tournament socket, which uses the preference-driven getOpts.
            opts = new IO.Options();

            // Must follow the assignment above, because setQueryString writes into opts.
            setQueryString();

            mSocket = IO.socket(getString(R.string.main_socket_url), opts);
            mSocket.on(Socket.EVENT_CONNECT, onConnect);
            mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
            mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);

            // Reconnection and transport events come from the Manager returned by io(), not from
            // the Socket, so they are registered there.
            mSocket.io().on(Manager.EVENT_TRANSPORT, onTransport);
            mSocket.io().on(Manager.EVENT_RECONNECT, onReconnect);
            mSocket.io().on(Manager.EVENT_RECONNECT_ATTEMPT, onReconnecting);
            mSocket.io().on(Manager.EVENT_RECONNECT_ATTEMPT, onConnecting);
            mSocket.io().on(Manager.EVENT_RECONNECT_FAILED, onReconnectFailed);
            mSocket.io().on(Manager.EVENT_RECONNECT_ERROR, onReconnectError);


            // The ping handler is attached only when the server flag is 1, so otherwise EVENT_PING
            // goes unanswered.
            if (isSendPong == 1) {
                mSocket.on(EVENT_PING, onPing1);
            }

            mSocket.connect();
            Log.e(TAG, "will Connect to socket");
            FirebaseCrashlytics.getInstance().log("Will Connect to socket");
        } catch (URISyntaxException e) {
            Log.e(TAG, "will Connect to socket " + e.getMessage());
            // A malformed socket URL resource is rethrown unchecked, so it crashes the caller
            // instead of leaving a half-built socket.
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes all socket-level listeners before disconnecting, so this disconnect is not relayed
     * as a DisconnectResponse; Manager-level listeners and isSocketConnected are left as they are.
     */
    public void clearSocket() {
        if (mSocket != null) {
            mSocket.off();
            mSocket.disconnect();
            Log.e(TAG, "will Disconnect to socket");
        }

        mSocket = null;
    }

    /**
     * Builds the main socket on first use; returns null when initSocket found no user id.
     */
    public Socket getSocket() {
        if (mSocket == null) {
            initSocket();
        }
        return mSocket;
    }

    public boolean isSocketConnected() {
        return isSocketConnected;
    }

    /**
     * Builds the tournament socket on first use; returns null when no user id is available.
     */
    public Socket getTournamentSocket() {
        if (mTournamentSocket == null) {
            initTournamentSocket();
        }
        return mTournamentSocket;
    }

    /**
     * Selects the tournament or main socket by the flag, building it lazily through the matching
     * getter.
     */
    public Socket getGameSocket(boolean isTournament) {
        if (isTournament) {
            return getTournamentSocket();
        }
        return getSocket();
    }

    /**
     * Builds and connects the tournament socket with preference-driven options; compared with
     * initSocket it registers no transport listener and no ping handler.
     */
    public void initTournamentSocket() {
        try {
            if (TextUtils.isEmpty(getCurrentUserId())) {
                return;
            }
            OkHttpClient okHttpClient = getOkHttpClient();
            IO.setDefaultOkHttpCallFactory(okHttpClient);
            IO.setDefaultOkHttpWebSocketFactory(okHttpClient);
            // Replaces the shared opts field, so a later setQueryString writes into this object
            // and not into the main socket's options.
            opts = getOpts();

            setQueryString();

            mTournamentSocket = IO.socket(getString(R.string.tournament_socket_url), opts);
            mTournamentSocket.on(Socket.EVENT_CONNECT, onTournamentConnect);
            mTournamentSocket.on(Socket.EVENT_DISCONNECT, onTournamentDisconnect);
            mTournamentSocket.on(Socket.EVENT_CONNECT_ERROR, onTournamentConnectError);
            mTournamentSocket.io().on(Manager.EVENT_RECONNECT, onTournamentReconnect);
            mTournamentSocket.io().on(Manager.EVENT_RECONNECT_ATTEMPT, onTournamentReconnecting);
            mTournamentSocket.io().on(Manager.EVENT_RECONNECT_ATTEMPT, onTournamentConnecting);
            mTournamentSocket.io().on(Manager.EVENT_RECONNECT_FAILED, onTournamentReconnectFailed);
            mTournamentSocket.io().on(Manager.EVENT_RECONNECT_ERROR, onTournamentReconnectError);


            mTournamentSocket.connect();
            Log.e(TAG, "will Tournament Connect to socket");
            FirebaseCrashlytics.getInstance().log("Will Tournament Connect to socket");

        } catch (URISyntaxException e) {
            Log.e(TAG, "will  Tournament Connect to socket " + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Calls close while leaving the listeners attached, so the resulting disconnect is still
     * relayed through onTournamentDisconnect before the reference is dropped.
     */
    public void closeTournamentSocket() {
        if (mTournamentSocket != null) {
            mTournamentSocket.close();
        }
        mTournamentSocket = null;
    }

    /**
     * Maps stored preferences to connection options. SOCKET_CONNECTION_TYPE 0 or any unknown value
     * gives WebSocket only, 1 polling only, 2 polling then WebSocket; SOCKET_FORCE_NEW and UPGRADE
     * are inverted, so a stored 0 means true; TIMEOUT defaults to 20000.
     */
    private IO.Options getOpts() {
        IO.Options opts = new IO.Options();
        long socketConnectionType = Preferences.getLong(Preferences.Keys.SOCKET_CONNECTION_TYPE, 0);//0 websocket, 1 polling, 2 polling & websocket
        long isForceNew = Preferences.getLong(Preferences.Keys.SOCKET_FORCE_NEW, 0);
        long isUpgrade = Preferences.getLong(Preferences.Keys.UPGRADE, 0);
        long timeout = Preferences.getLong(Preferences.Keys.TIMEOUT, 20000);

        // forceNew true makes the client create its own Manager for this socket instead of reusing
        // one cached for the same host.
        opts.forceNew = isForceNew == 0 ? true : false;
        opts.timeout = timeout;
        opts.upgrade = isUpgrade == 0 ? true : false;
        if (socketConnectionType == 0) {
            opts.transports = new String[]{WebSocket.NAME};
        } else if (socketConnectionType == 1) {
            opts.transports = new String[]{Polling.NAME};
        } else if (socketConnectionType == 2) {
            opts.transports = new String[]{Polling.NAME, WebSocket.NAME};
        } else {
            opts.transports = new String[]{WebSocket.NAME};
        }
        return opts;
    }

    /**
     * Example: user id abc and versionCode 42 give the query userId=abc&versionCode=42; with no
     * user id the query is left unchanged.
     */
    private void setQueryString() {
        String userId = getCurrentUserId();
        if (!TextUtils.isEmpty(userId)) {
            opts.query = "userId=" + userId + "&versionCode=" + getVersionCode();
        }
    }


    /**
     * Returns the installed package's integer versionCode, or 0 if the lookup throws.
     */
    private int getVersionCode() {
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static void errorLog(String tag, String value) {
    }

    public static void infoLog(String tag, String value) {
    }

    /**
     * Returns the messaging token captured in onCreateApp, or null while the token request is
     * pending or after it failed.
     */
    public String getFirebaseId() {
        return firebaseId;
    }
}
