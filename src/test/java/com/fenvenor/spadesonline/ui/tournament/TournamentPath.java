/*
 * Shared helpers for the tournament tests. They hold constants that match the state and mode
 * values in the app's models and the server's JSON, and they save, shorten and restore
 * StandInServer's timing statics. Navigation moves Robolectric ActivityControllers through the
 * lifecycle of a screen change: signIn, then openList, then open, with back undoing an open by
 * handing the closed screen's result to the one below. Readers flatten visible view texts into
 * strings. Other is a second socket.io client that keeps the latest tournament list the server
 * sent and answers state and roster questions from it.
 */
package com.fenvenor.spadesonline.ui.tournament;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.StandIn;
import com.fenvenor.spadesonline.network.model.TournamentControllerModel;
import com.fenvenor.spadesonline.network.model.TournamentPropertiesModel;
import com.fenvenor.spadesonline.ui.Players;
import com.fenvenor.spadesonline.ui.home.ACHome;
import com.fenvenor.spadesonline.util.ByteUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.OkHttpClient;
import standin.StandInServer;

/**
 * Test support for the tournament screens: the app's way to them (guest sign-in, the main menu's
 * tournaments entry), what a screen shows, the stand-in's timings, and other people on the
 * tournament socket.
 */
final class TournamentPath {

    /**
     * The states are compared with getState in the app's models and with "state" in the server's
     * JSON, so they must keep those values.
     */
    static final int WAITING = 0;
    static final int STARTED = 1;
    static final int FINISHED = 2;
    static final int PREPARED = 3;
    /**
     * Modes are checked against getGameMode and "gameMode". The same numbers as the states are
     * used on purpose, because they are a separate field.
     */
    static final int SOLO = 0;
    static final int DOUBLE = 1;

    /**
     * These fields hold the values that fast saved for restore. If restore runs without fast, it
     * writes Java's zero defaults.
     */
    private static long botWait;
    private static long start;
    private static long seat;
    private static long startDelay;
    private static long nextDeal;
    private static int handCount;

    private TournamentPath() {
    }

    /** Quick tournaments: bots fill at once, rounds start and seat at once, one hand a game. */
    static void fast() {
        // Every value is saved before any is overwritten. Calling fast twice without restore would
        // save the shortened values.
        botWait = StandInServer.tournamentBotWaitMs;
        start = StandInServer.tournamentStartMs;
        seat = StandInServer.tournamentSeatMs;
        startDelay = StandInServer.startDelayMs;
        nextDeal = StandInServer.nextDealMs;
        handCount = StandInServer.tournamentHandCount;
        StandInServer.tournamentBotWaitMs = 100;
        StandInServer.tournamentStartMs = 100;
        StandInServer.tournamentSeatMs = 100;
        StandInServer.startDelayMs = 100;
        StandInServer.nextDealMs = 100;
        StandInServer.tournamentHandCount = 1;
    }

    static void restore() {
        StandInServer.tournamentBotWaitMs = botWait;
        StandInServer.tournamentStartMs = start;
        StandInServer.tournamentSeatMs = seat;
        StandInServer.startDelayMs = startDelay;
        StandInServer.nextDealMs = nextDeal;
        StandInServer.tournamentHandCount = handCount;
    }

    /** A fresh guest signed in from the app's start; returns the main menu. */
    static ActivityController<ACHome> signIn() {
        StandIn.start();
        Players.freshDevice("tour");
        return Players.signInController();
    }

    /** The main menu's tournaments entry, and the list once its cards are there. */
    static ActivityController<ACTournamentSelection> openList(ActivityController<ACHome> home) {
        home.get().findViewById(R.id.flTournaments).performClick();
        ActivityController<ACTournamentSelection> list = open(home, ACTournamentSelection.class);
        RecyclerView cards = list.get().findViewById(R.id.rvTournaments);
        // Waits up to 15 s for an adapter with at least one card, so a list that stays empty fails
        // here.
        StandIn.waitFor("the tournament cards", 15000, () -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The screen that the activity started opens over it, as Android would run them. */
    static <T extends Activity> ActivityController<T> open(ActivityController<? extends Activity> from, Class<T> type) {
        return open(from, started(from.get(), type), type);
    }

    static <T extends Activity> ActivityController<T> open(ActivityController<? extends Activity> from, Intent intent, Class<T> type) {
        // The order is pause, then setup of the new screen through create, start and resume, then
        // stop. This follows Android, where the old screen pauses before the new one resumes and
        // stops after it.
        from.pause();
        ActivityController<T> next = Robolectric.buildActivity(type, intent).setup();
        from.stop();
        return next;
    }

    /** A finished screen closes and the one under it comes back with its result. */
    static void back(ActivityController<? extends Activity> closing, ActivityController<? extends Activity> under) {
        Activity closed = closing.get();
        // Waits until the closing screen has called finish. Its result is only final after that.
        StandIn.waitFor(closed.getClass().getSimpleName() + " closing", 15000, closed::isFinishing);
        closing.pause();
        under.restart();
        // Robolectric matches the closed screen's intent against the requests made with
        // startActivityForResult to find the request code, and then delivers the result code and
        // data.
        shadowOf(under.get()).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        under.resume();
        // The closed screen is destroyed last, after the screen below has resumed.
        closing.stop().destroy();
    }

    /** The intent of the screen the activity started last of the class. */
    static Intent started(Activity from, Class<?> type) {
        // A one-element array lets the lambda store the match, because captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        StandIn.waitFor(type.getSimpleName(), 15000, () -> {
            // Each poll takes the next started intent from the queue. Intents of other classes are
            // discarded, and the first match ends the wait.
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName()))
                found[0] = intent;
            return found[0] != null;
        });
        return found[0];
    }

    /** Position of the first card of a tournament with this state (and game mode, -1 any). */
    static int card(ACTournamentSelection list, int state, int gameMode) {
        List<TournamentControllerModel> tours = list.getTours();
        for (int i = 0; i < tours.size(); i++) {
            // Ad rows have no state to match and are skipped. A negative gameMode accepts any
            // mode.
            if (!tours.get(i).getIsAd() && tours.get(i).getProperties().getState() == state
                    && (gameMode < 0 || tours.get(i).getProperties().getGameMode() == gameMode))
                return i;
        }
        return -1;
    }

    /** The card's view as the list shows it, scrolled to. */
    static View cardView(ACTournamentSelection list, int position) {
        RecyclerView cards = list.findViewById(R.id.rvTournaments);
        // A holder exists only after the scrolled-to position has been laid out, hence the wait
        // that follows.
        cards.scrollToPosition(position);
        StandIn.waitFor("card " + position, 5000, () -> cards.findViewHolderForAdapterPosition(position) != null);
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Every row of a list, each as the texts it shows. */
    static List<String> rows(RecyclerView list) {
        // Each item is bound into a new holder rather than read from the views on screen. Rows off
        // screen are therefore included and the list's own children stay untouched. With no
        // adapter, the result is empty.
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            @SuppressWarnings("unchecked")
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(String.join(" ", texts(holder.itemView)));
        }
        return rows;
    }

    /** The texts a view shows, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Invisible and gone views are skipped along with their children. A hidden Report button
        // therefore adds nothing to a row's text.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Empty texts are left out, so the joined rows have no doubled spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    static String tournamentId(ACTournament lobby) {
        // Relies on the lobby's intent carrying a serialized TournamentPropertiesModel under
        // "properties".
        return ((TournamentPropertiesModel) lobby.getIntent().getSerializableExtra("properties")).getTournamentId();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Another person on the tournament socket, with a client of its own. */
    static final class Other implements AutoCloseable {
        /**
         * System.nanoTime gives each Other created in a run its own id.
         */
        final String userId = "other-" + System.nanoTime();
        final String name;
        private final Socket socket;
        /**
         * volatile because the socket's event thread writes the field while the test thread reads
         * it.
         */
        private volatile JSONObject list;

        Other(String name) {
            this.name = name;
            IO.Options options = new IO.Options();
            // forceNew gives each Other its own connection instead of a Manager shared with
            // another client.
            options.forceNew = true;
            options.query = "userId=" + userId;
            options.transports = new String[]{"websocket"};
            // One OkHttpClient serves both HTTP calls and websockets.
            OkHttpClient client = new OkHttpClient();
            options.callFactory = client;
            options.webSocketFactory = client;
            try {
                socket = IO.socket("http://127.0.0.1:3001", options);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            socket.on("connectToTournament", args -> {
                try {
                    // The payload is gzip, decompressed by ByteUtils. Only replies that carry
                    // "tournaments" replace the list, and other replies on this event are ignored.
                    JSONObject reply = new JSONObject(ByteUtils.getDecompressedGzipString(args[0].toString(), null));
                    if (reply.has("tournaments"))
                        list = reply;
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            });
            socket.connect();
            // The handler is registered before connect and emit, so the first reply is not missed.
            // The constructor blocks until a list arrives.
            emit("connectToTournament", "tag", "TOURNAMENTS");
            StandIn.waitFor("the list for " + name, 10000, () -> list != null);
        }

        /** Id of the first tournament in this state and mode. */
        String find(int state, int gameMode) {
            // Searches the last list received and does not ask for a fresh one. Returns null when
            // no tournament matches.
            try {
                JSONArray tours = list.getJSONArray("tournaments");
                for (int i = 0; i < tours.length(); i++) {
                    JSONObject properties = tours.getJSONObject(i).getJSONObject("properties");
                    if (properties.getInt("state") == state && properties.getInt("gameMode") == gameMode)
                        return properties.getString("tournamentId");
                }
                return null;
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }

        /** The tournament's state as the server's list has it now. */
        int state(String tournamentId) {
            // Returns -1 when the id is not in the current list.
            try {
                JSONArray tours = list.getJSONArray("tournaments");
                for (int i = 0; i < tours.length(); i++) {
                    JSONObject properties = tours.getJSONObject(i).getJSONObject("properties");
                    if (properties.getString("tournamentId").equals(tournamentId))
                        return properties.getInt("state");
                }
                return -1;
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }

        /** Joins the waiting tournament of the mode; returns its id. */
        String join(int gameMode) {
            String id = find(WAITING, gameMode);
            // If find returned null, org.json's put drops the key, so the request is sent without
            // a tournamentId.
            emit("connectToTournament", "tag", "CONNECT", "tournamentId", id, "user", user());
            return id;
        }

        void leave(String tournamentId) {
            emit("connectToTournament", "tag", "LEAVE", "tournamentId", tournamentId, "user", user());
        }

        void say(String tournamentId, String message) {
            emit("tournamentMessage", "tournamentId", tournamentId, "message", message, "user", user());
        }

        /** Waits on the server only: the app's main looper does not run meanwhile. */
        void waitFor(String tournamentId, int state) {
            // Nothing is sent here. The loop polls every 20 ms for up to 20 s, and list changes
            // only when the server pushes a new tournament list.
            long end = System.currentTimeMillis() + 20000;
            while (state(tournamentId) != state) {
                if (System.currentTimeMillis() > end)
                    throw new AssertionError("timed out waiting for tournament state " + state + ": " + list);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }

        /** The tournament's roster on the server: the user ids, each with " out" when out. */
        List<String> users(String tournamentId) {
            // Any new reply object counts as fresh, because it is compared by reference. After 10
            // s the old list is read anyway.
            JSONObject old = list;
            emit("connectToTournament", "tag", "TOURNAMENTS");
            long end = System.currentTimeMillis() + 10000;
            try {
                while (list == old && System.currentTimeMillis() < end)
                    Thread.sleep(10);
                JSONArray tours = list.getJSONArray("tournaments");
                List<String> users = new ArrayList<>();
                for (int i = 0; i < tours.length(); i++) {
                    if (!tours.getJSONObject(i).getJSONObject("properties").getString("tournamentId").equals(tournamentId))
                        continue;
                    JSONArray roster = tours.getJSONObject(i).getJSONArray("users");
                    for (int u = 0; u < roster.length(); u++)
                        users.add(roster.getJSONObject(u).getString("userId")
                                + (roster.getJSONObject(u).optBoolean("isTournamentGameOver") ? " out" : ""));
                }
                return users;
            } catch (JSONException | InterruptedException e) {
                throw new AssertionError(e);
            }
        }

        private JSONObject user() {
            try {
                // Each request carries this id and name, so the server sees this Other as the same
                // person on every request.
                return new JSONObject().put("userId", userId).put("name", name);
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }

        private void emit(String event, Object... keyValues) {
            try {
                JSONObject data = new JSONObject();
                // Arguments are read as pairs, with even indices as keys and odd ones as values.
                // For example, ("tag", "LEAVE") becomes {"tag":"LEAVE"}.
                for (int i = 0; i < keyValues.length; i += 2)
                    data.put((String) keyValues[i], keyValues[i + 1]);
                socket.emit(event, data);
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public void close() {
            // Closing disconnects the socket. try-with-resources in the tests relies on this.
            socket.close();
        }
    }
}
