/*
 * Connects a game table to the room's socket events. onCreate picks the main or the tournament
 * socket from the intent extra and attaches one listener per event; onDestroy detaches those same
 * listener objects. Each listener decompresses the first argument, parses it with Gson on the UI
 * thread, then holds or calls the matching hook, depending on whether takeRoomEvents has run. emit
 * is overridden so outgoing messages also use the room's socket.
 */
package com.fenvenor.spadesonline.application;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.fenvenor.spadesonline.network.Method;
import com.fenvenor.spadesonline.network.response.ErrorResponse;
import com.fenvenor.spadesonline.network.response.GetInfoMessageResponse;
import com.fenvenor.spadesonline.network.response.GetMessageResponse;
import com.fenvenor.spadesonline.network.response.GetRoomResponse;
import com.fenvenor.spadesonline.network.response.GetUsersResponse;
import com.fenvenor.spadesonline.network.response.LeaveRoomResponse;
import com.fenvenor.spadesonline.network.response.TournamentResponse;
import com.fenvenor.spadesonline.network.response.UserJoinedRoomResponse;
import com.fenvenor.spadesonline.network.response.UserLeavedRoomResponse;
import com.fenvenor.spadesonline.network.response.UserPausedRoomResponse;
import com.fenvenor.spadesonline.network.response.UserResumedRoomResponse;
import com.fenvenor.spadesonline.util.ByteUtils;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * Base of the game table. It listens on the room's socket (the tournament socket for a tournament
 * game, the main socket otherwise) and hands each event, decoded, to the hooks of the table on the
 * UI thread.
 */
public abstract class BaseGameActivity extends BaseActivity {

    /**
     * Intent extra key read in onCreate; when it is absent the table is a normal, non-tournament
     * one.
     */
    public static final String IS_TOURNAMENT = "isTournament";

    protected boolean isTournament;
    /**
     * Kept so onDestroy calls off on the same socket that onCreate registered on.
     */
    private Socket socket;
    // the room's events that come before the table can handle them, until takeRoomEvents
    private ArrayList<Runnable> heldEvents = new ArrayList<>();

    /**
     * Lets the one generic listener factory serve every event type through a method reference.
     */
    private interface Hook<T> {
        void call(T response);
    }

    private <T> Emitter.Listener listener(final Class<T> type, final Hook<T> hook) {
        return args -> {
            // Events without a payload, or with a null first argument, are dropped before any
            // decoding.
            if (args.length == 0 || args[0] == null)
                return;
            // Decompression runs on the socket's thread; only the parsing and the hook call are
            // moved to the UI thread.
            final String json = ByteUtils.getDecompressedGzipString(args[0].toString(), null);
            runOnUiThread(() -> {
                T response;
                try {
                    // Malformed JSON drops only this event: the stack trace is printed and no hook
                    // runs.
                    response = App.getInstance().getGson().fromJson(json, type);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    return;
                }
                // A finishing table ignores events, since its views may already be going away.
                if (isFinishing())
                    return;
                // Events are added here on the UI thread in arrival order. Once takeRoomEvents has
                // set the list to null, later events go straight to their hook.
                if (heldEvents != null)
                    heldEvents.add(() -> hook.call(response));
                else
                    hook.call(response);
            });
        };
    }

    /**
     * Each listener is built once per activity, because socket.off removes only the exact object
     * that socket.on registered.
     */
    private final Emitter.Listener onMessage = listener(GetMessageResponse.class, this::onMessage);
    private final Emitter.Listener onInfoMessage = listener(GetInfoMessageResponse.class, this::onInfoMessage);
    private final Emitter.Listener onLeaveRoom = listener(LeaveRoomResponse.class, this::onLeaveRoom);
    private final Emitter.Listener onUserJoined = listener(UserJoinedRoomResponse.class, this::onUserJoined);
    private final Emitter.Listener onUserLeaved = listener(UserLeavedRoomResponse.class, this::onUserLeaved);
    private final Emitter.Listener onUserPaused = listener(UserPausedRoomResponse.class, this::onUserPaused);
    private final Emitter.Listener onUserResumed = listener(UserResumedRoomResponse.class, this::onUserResumed);
    private final Emitter.Listener onErrorMessage = listener(ErrorResponse.class, this::onErrorMessage);
    private final Emitter.Listener onTournamentNewTour = listener(TournamentResponse.class, this::onTournamentNewTour);
    private final Emitter.Listener onUpdateRoom = listener(GetRoomResponse.class, this::updateRoom);
    private final Emitter.Listener onUpdateUsers = listener(GetUsersResponse.class, this::updateUsers);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate, so it is already set when BaseActivity.onCreate calls
        // getLayoutId and binds the views.
        isTournament = getIntent().getBooleanExtra(IS_TOURNAMENT, false);
        super.onCreate(savedInstanceState);
        // Listeners are attached only after the layout is bound, so no event is queued or handled
        // before the views exist.
        socket = isTournament ? App.getInstance().getTournamentSocket() : App.getInstance().getSocket();
        socket.on(Method.SEND_MESSAGE_TO_ROOM.getAction(), onMessage);
        socket.on(Method.INFO_MESSAGE.getAction(), onInfoMessage);
        socket.on(Method.LEAVE_ROOM.getAction(), onLeaveRoom);
        socket.on(Method.USER_JOINED_ROOM.getAction(), onUserJoined);
        socket.on(Method.USER_LEAVED_ROOM.getAction(), onUserLeaved);
        socket.on(Method.USER_PAUSED_ROOM.getAction(), onUserPaused);
        socket.on(Method.USER_RESUMED_ROOM.getAction(), onUserResumed);
        socket.on(Method.ERROR_STATE.getAction(), onErrorMessage);
        socket.on(Method.TOURNAMENT_NEW_TOUR.getAction(), onTournamentNewTour);
        socket.on(Method.UPDATE_ROOM.getAction(), onUpdateRoom);
        socket.on(Method.UPDATE_USERS.getAction(), onUpdateUsers);
    }

    @Override
    protected void onDestroy() {
        // Every event attached in onCreate is detached with the same listener object. Any listener
        // left on the socket would keep a reference to this activity after it is gone.
        socket.off(Method.SEND_MESSAGE_TO_ROOM.getAction(), onMessage);
        socket.off(Method.INFO_MESSAGE.getAction(), onInfoMessage);
        socket.off(Method.LEAVE_ROOM.getAction(), onLeaveRoom);
        socket.off(Method.USER_JOINED_ROOM.getAction(), onUserJoined);
        socket.off(Method.USER_LEAVED_ROOM.getAction(), onUserLeaved);
        socket.off(Method.USER_PAUSED_ROOM.getAction(), onUserPaused);
        socket.off(Method.USER_RESUMED_ROOM.getAction(), onUserResumed);
        socket.off(Method.ERROR_STATE.getAction(), onErrorMessage);
        socket.off(Method.TOURNAMENT_NEW_TOUR.getAction(), onTournamentNewTour);
        socket.off(Method.UPDATE_ROOM.getAction(), onUpdateRoom);
        socket.off(Method.UPDATE_USERS.getAction(), onUpdateUsers);
        super.onDestroy();
    }

    /**
     * The table can handle the room's events now: those held so far are handed on in order.
     */
    protected void takeRoomEvents() {
        // Nulling the field switches every listener to calling its hook directly; the local copy
        // is then replayed in arrival order.
        ArrayList<Runnable> held = heldEvents;
        heldEvents = null;
        for (Runnable event : held)
            event.run();
    }

    /**
     * Sends on the room's socket.
     */
    @Override
    public void emit(Method method, Object data) {
        // BaseActivity.emit always uses the main socket, so a tournament table is sent to the
        // tournament socket here instead.
        if (isTournament)
            emitTournament(method, data);
        else
            super.emit(method, data);
    }

    /**
     * The table of a tournament game is over: back to the tournament lobby, which is still open.
     */
    public void onTournamentGameOver() {
        finish();
    }

    /**
     * The player confirmed leaving a tournament game: the room is left and the table closes.
     */
    public void onTournamentQuitConfirmed() {
        finish();
    }

    /**
     * Does nothing by default, so the table stays open.
     */
    public void onTournamentQuitCancelled() {
    }

    public abstract void onMessage(GetMessageResponse response);

    public abstract void onInfoMessage(GetInfoMessageResponse response);

    public abstract void onLeaveRoom(LeaveRoomResponse response);

    public abstract void onUserJoined(UserJoinedRoomResponse response);

    public abstract void onUserLeaved(UserLeavedRoomResponse response);

    public abstract void onUserPaused(UserPausedRoomResponse response);

    public abstract void onUserResumed(UserResumedRoomResponse response);

    public abstract void onErrorMessage(ErrorResponse response);

    public abstract void onTournamentNewTour(TournamentResponse response);

    public abstract void updateRoom(GetRoomResponse response);

    public abstract void updateUsers(GetUsersResponse response);

    /**
     * Not attached to any socket event in this class.
     */
    public abstract void updateRoomCards(GetMessageResponse response);

    public abstract boolean isValidRoom(String messageRoomToken, String roomRoomToken);
}
