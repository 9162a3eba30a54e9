package com.fenvenor.spadesonline.ui;

import android.provider.Settings;
import android.view.View;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.StandIn;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.ui.home.ACHome;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * Test support for the lobby and profile tests: the signed-in user, and the other people on the
 * stand-in server (made through its REST API, seated through their own main socket).
 */
public final class Players {

    private static final List<Socket> SOCKETS = new ArrayList<>();

    private Players() {
    }

    /** A fresh device (its id becomes the guest's user id), so tests don't share server state. */
    public static String freshDevice(String prefix) {
        String id = prefix + "-" + System.nanoTime();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
        return id;
    }

    /** Signs in as a guest from the app's start, as a person would; returns the main menu. */
    public static ACHome signIn() {
        return signInController().get();
    }

    /** The same, with the main menu's controller, for tests that move it through its lifecycle. */
    public static ActivityController<ACHome> signInController() {
        ActivityController<ACHome> controller = Robolectric.buildActivity(ACHome.class).setup();
        ACHome home = controller.get();
        View guest = home.findViewById(R.id.btnGuest);
        StandIn.waitFor("the sign-in buttons", 20000, guest::isShown);
        guest.performClick();
        StandIn.waitFor("the main menu", 20000,
                () -> home.getSupportFragmentManager().findFragmentByTag("HomeFragment") != null);
        StandIn.socketSettled();
        return controller;
    }

    /** A user stored on the server and signed in on the app, as the sign-in leaves it. */
    public static UserModel signedIn(String name) {
        UserModel user = user(newUser(name));
        App.getInstance().setUser(user);
        return user;
    }

    /** The user the server keeps for userId, as the app reads it. */
    public static UserModel user(String userId) {
        JsonObject user = rest("user/detail", "{user:{userId:'" + userId + "'}}").getAsJsonObject("user");
        return App.getInstance().getGson().fromJson(user.toString(), UserModel.class);
    }

    /** Stores a user on the server and returns its id. */
    public static String newUser(String name) {
        String id = name + "-" + System.nanoTime();
        rest("user/create", "{user:{userId:'" + id + "', name:'" + name + "', avatarIndex:1}}");
        return id;
    }

    /** The two become friends on the server (b asks, a accepts). */
    public static void befriend(String a, String b) {
        rest("friend/send", "{userId:'" + b + "', friendUserId:'" + a + "', cancel:false}");
        rest("friend/accept", "{userId:'" + a + "', friendUserId:'" + b + "'}");
    }

    /** A room made on the server with nobody in it yet. */
    public static String newRoom(int gameMode, int handCount, int minLevel) {
        String token = "room-" + System.nanoTime();
        rest("room/create", "{roomToken:'" + token + "', maxUserCount:4, properties:{gameMode:" + gameMode
                + ", handCount:" + handCount + ", handTime:20, biddingType:0, minLevel:" + minLevel + ", roomVersion:1}, ownerUser:{userId:'owner'}}");
        return token;
    }

    /** Another person on the main socket, sitting down at seat turn of the room. */
    public static Socket sit(String userId, String roomToken, int turn) {
        try {
            IO.Options options = new IO.Options();
            options.forceNew = true;
            // WebSocket from the start: nothing waits for a move from polling
            options.transports = new String[]{"websocket"};
            options.query = "userId=" + userId;
            Socket socket = IO.socket("http://127.0.0.1:3000", options);
            AtomicBoolean seated = new AtomicBoolean();
            socket.on("connectToRoom", args -> seated.set(true));
            socket.connect();
            SOCKETS.add(socket);
            StandIn.waitFor("a socket", 10000, socket::connected);
            socket.emit("connectToRoom", new JSONObject("{user:{userId:'" + userId + "', turn:" + turn + "}, roomToken:'" + roomToken + "'}"));
            StandIn.waitFor(userId + " seated", 10000, seated::get);
            return socket;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Everyone seated by sit() leaves, and the app's socket closes (their rooms close with them). */
    public static void leaveAll() {
        for (Socket s : SOCKETS) {
            s.disconnect();
        }
        SOCKETS.clear();
        App.getInstance().clearSocket();
    }

    public static JsonObject rest(String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:3002/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(JsonParser.parseString(json).toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
