package com.fenvenor.spadesonline.ui.home;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.facebook.login.LoginManager;
import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.StandIn;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.util.FriendUtil;
import com.fenvenor.spadesonline.util.MessageUtil;
import com.fenvenor.spadesonline.util.NotificationUtil;
import com.fenvenor.spadesonline.util.Preferences;
import com.fenvenor.spadesonline.util.PushService;
import com.google.android.gms.games.PlayGames;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import butterknife.internal.DebouncingOnClickListener;
import io.socket.client.IO;
import io.socket.client.Socket;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import standin.StandInServer;

/**
 * The home screens' test path: the app started as the launcher starts it (ACHome) against the
 * stand-in server, a player of its own (a fresh stored id, so tests don't share a user), signed in
 * as a guest; the screens it opens; and other players made through the stand-in's REST API.
 */
final class HomeFlow {

    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();
    private static final List<ActivityController<?>> STOPPED = new ArrayList<>();
    private static final List<Socket> OTHERS = new ArrayList<>();
    private static long ids = System.nanoTime();

    private HomeFlow() {
    }

    /**
     * The stand-in server and a clean device whose stored user id is a fresh one (returned; the
     * version is already set, so the id is kept), the tutorial and today's winners seen;
     * animations take no time.
     */
    static String prepare() {
        StandIn.start();
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale",
                ReflectionHelpers.ClassParameter.from(float.class, 0f));
        LoginManager.getInstance().logOut();
        // ButterKnife's one-click-per-frame gate is static: a screen of an earlier test may have
        // closed it and gone before its frame ran
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        NotificationUtil.clearInstance();
        FriendUtil.clearInstance();
        MessageUtil.clearInstance();
        String userId = freshId();
        App.getInstance().setUser(null);
        Preferences.deleteKey(Preferences.Keys.USER);
        Preferences.setString(Preferences.Keys.VERSION, "1.0.0");
        Preferences.setString(Preferences.Keys.USER_ID, userId);
        Preferences.setBoolean(Preferences.Keys.IS_TUTORIAL_SHOWED, true);
        // today's winners already seen
        Preferences.setString(Preferences.Keys.WINNERS_LAST_UPDATE, App.getInstance().getGson().toJson(new Date()));
        return userId;
    }

    /** A tap, then the frame it happened in ends (ButterKnife lets one tap through a frame). */
    static void click(View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String freshId() {
        return "t" + (++ids);
    }

    /** ACHome as the launcher starts it, once its sign-in buttons (or its home) show. */
    static ACHome launch() {
        return launch(new Intent(App.getInstance(), ACHome.class));
    }

    static ACHome launch(Intent intent) {
        ActivityController<ACHome> controller = Robolectric.buildActivity(ACHome.class, intent).setup();
        STARTED.add(controller);
        return controller.get();
    }

    /** The screen goes behind another and comes to the front again. */
    static void backToFront(android.app.Activity activity) {
        for (ActivityController<?> controller : STARTED)
            if (controller.get() == activity)
                controller.pause().resume();
    }

    static void waitForButtons(ACHome home) {
        View guest = home.findViewById(R.id.btnGuest);
        StandIn.waitFor("the sign-in buttons", 15000, () -> guest != null && guest.isShown());
    }

    static FRHome waitForHome(ACHome home) {
        StandIn.waitFor("the main menu", 15000, () -> frHome(home) != null && frHome(home).isResumed());
        // its first requests (version check, online count, friends) answered
        StandIn.idleFor(500);
        return frHome(home);
    }

    /** A new guest signed in from the launcher: the main menu is up. */
    static ACHome signInAsGuest() {
        prepare();
        ACHome home = launch();
        waitForButtons(home);
        home.findViewById(R.id.btnGuest).performClick();
        waitForHome(home);
        return home;
    }

    static FRHome frHome(ACHome home) {
        return (FRHome) home.getSupportFragmentManager().findFragmentByTag("HomeFragment");
    }

    /**
     * A screen that ACHome (or another screen) started, built from the intent it was given; the
     * screen under it stops, as it does under a new activity.
     */
    static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<?> under = STARTED.get(STARTED.size() - 1);
        under.pause().stop();
        STOPPED.add(under);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(controller);
        return controller.get();
    }

    /** The activity the given one started last, checked to be of the given class. */
    static Intent started(android.app.Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        return intent;
    }

    /** Waits until the activity starts another one, which must be of the given class. */
    static Intent waitForStarted(android.app.Activity from, Class<?> type) {
        StandIn.waitFor(type.getSimpleName() + " started", 10000, () -> shadowOf(from).peekNextStartedActivity() != null);
        return started(from, type);
    }

    /** The shown dialog fragment of the given class. */
    static <T extends Fragment> T dialog(ACHome home, Class<T> type) {
        StandIn.waitFor(type.getSimpleName(), 5000, () -> find(home, type) != null && find(home, type).isResumed());
        return find(home, type);
    }

    static <T extends Fragment> T find(ACHome home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        return null;
    }

    /** The latest plain dialog (DGAlert, DGCreateRoom, DGDailyWinners, ...), if it shows. */
    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The first shown view of the given class in the activity's window, or null. */
    static <T extends View> T shownView(android.app.Activity activity, Class<T> type) {
        return findShown(activity.getWindow().getDecorView(), type);
    }

    private static <T extends View> T findShown(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown())
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findShown(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The texts shown in a view and its children, joined by new lines. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof android.widget.TextView)
            out.append(((android.widget.TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    /** A call to the stand-in's REST API, as another device would make it. */
    static JsonObject rest(String path, String json) {
        try {
            StandInServer.start(3000, 3001, 3002);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Request request = new Request.Builder().url("http://127.0.0.1:3002/" + path)
                .post(RequestBody.create(MediaType.get("application/json"), json)).build();
        try (Response response = HTTP.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Another player on the server, with the given XP gained today. */
    static String otherPlayer(String name, int xp) {
        String id = freshId();
        rest("user/create", "{\"user\":{\"userId\":\"" + id + "\",\"name\":\"" + name + "\"}}");
        if (xp > 0)
            rest("user/xp", "{\"userId\":\"" + id + "\",\"xp\":" + xp + "}");
        return id;
    }

    /** A push delivered as the push host delivers it (see PushServiceTest). */
    static void push(String... keyValues) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("app@fcm.googleapis.com");
        for (int i = 0; i < keyValues.length; i += 2)
            builder.addData(keyValues[i], keyValues[i + 1]);
        Robolectric.buildService(PushService.class).create().get().onMessageReceived(builder.build());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The two are friends on the server: other asked, userId accepted. */
    static void befriend(String userId, String otherId) {
        rest("friend/send", "{\"userId\":\"" + otherId + "\",\"friendUserId\":\"" + userId + "\"}");
        rest("friend/accept", "{\"userId\":\"" + userId + "\",\"friendUserId\":\"" + otherId + "\"}");
    }

    /** A room made on the server by another player, who is not seated; returns its token. */
    static String otherPlayersRoom(String properties) {
        String token = freshId();
        rest("room/create", "{\"roomToken\":\"" + token + "\",\"maxUserCount\":4,\"properties\":" + properties
                + ",\"ownerUser\":{\"userId\":\"" + otherPlayer("Owner", 0) + "\",\"name\":\"Owner\"}}");
        return token;
    }

    /** Another player's own connection, seated at the given seat of the room. */
    static Socket otherAtTable(String userId, String roomToken, int turn) {
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.transports = new String[]{"websocket"};
        options.query = "userId=" + userId;
        CountDownLatch joined = new CountDownLatch(1);
        try {
            Socket socket = IO.socket("http://127.0.0.1:3000", options);
            socket.on("connectToRoom", args -> joined.countDown());
            socket.connect();
            socket.emit("connectToRoom", new JSONObject().put("roomToken", roomToken)
                    .put("user", new JSONObject().put("userId", userId).put("turn", turn)));
            OTHERS.add(socket);
            if (!joined.await(10, TimeUnit.SECONDS))
                throw new AssertionError(userId + " not seated");
            return socket;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Ends the screens a test started and the app's socket, so the next test starts clean. */
    static void finish() {
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            try {
                ActivityController<?> c = STARTED.get(i);
                if (!STOPPED.contains(c))
                    c.pause().stop();
                c.destroy();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        STARTED.clear();
        STOPPED.clear();
        for (Socket socket : OTHERS)
            socket.disconnect();
        OTHERS.clear();
        if (App.getInstance() != null) {
            App.getInstance().clearSocket();
            App.getInstance().closeTournamentSocket();
        }
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale",
                ReflectionHelpers.ClassParameter.from(float.class, 1f));
        ReflectionHelpers.setStaticField(PlayGames.class, "signedIn", true);
        LoginManager.getInstance().logOut();
    }
}
