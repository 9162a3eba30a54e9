// Stand-in for the game server's rooms: creating and listing them, taking a seat (chosen or "play
// now"), the room state on request, passing game and chat messages between the seats, leaving,
// and seats whose connection drops (paused, resumed, or handed to a bot after a while).
package standin;

import com.corundumstudio.socketio.SocketIOClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Rooms {
    static final Map<String, Table> TABLES = new LinkedHashMap<>();

    private Rooms() {
    }

    static void clear() {
        for (Table t : TABLES.values()) {
            t.cancelTasks();
        }
        TABLES.clear();
    }

    static Table create(String token, JsonObject props, JsonObject owner, boolean playNow, Tournaments.Tour tour) {
        String unique = token == null || token.isEmpty() ? "room-" + StandInServer.nextId() : token;
        while (TABLES.containsKey(unique)) {
            unique = token + "-" + StandInServer.nextId();
        }
        JsonObject properties = props == null ? new JsonObject() : props.deepCopy();
        properties.addProperty("isTournament", tour != null);
        Table table = new Table(unique, properties, owner, playNow, tour);
        TABLES.put(unique, table);
        return table;
    }

    /** Rooms a person can see in the lobby: not locked, not in a tournament. */
    static JsonArray lobby() {
        JsonArray rooms = new JsonArray();
        for (Table t : TABLES.values()) {
            if (!Json.bool(t.props, "isLock") && t.tour == null) {
                rooms.add(t.room());
            }
        }
        return rooms;
    }

    static void error(SocketIOClient client, int statusCode, String message) {
        StandInServer.send(client, StandInServer.ERROR_STATE, Json.obj("statusCode", statusCode, "statusMessage", message));
    }

    /** The user as a seat shows it: the stored user when known, else what the client sent. */
    static JsonObject seatUser(JsonObject sent, String userId) {
        JsonObject user = Users.view(userId);
        if (user == null) {
            user = sent == null ? Json.obj("userId", userId) : sent.deepCopy();
        }
        user.remove("achievements");
        user.addProperty("isChatEnable", sent == null || !sent.has("isChatEnable") || Json.bool(sent, "isChatEnable"));
        return user;
    }

    /** CONNECT_TO_ROOM {user (turn = wanted seat), roomToken}. */
    static void join(SocketIOClient client, String userId, JsonObject data) {
        Table table = TABLES.get(Json.str(data, "roomToken"));
        JsonObject sent = Json.child(data, "user");
        if (table == null) {
            error(client, StandInServer.ERROR_ROOM_NOT_FOUND, "The room is closed.");
            return;
        }
        if (table.seatOf(userId) != null) {
            table.seatOf(userId).client = client;
            StandInServer.send(client, StandInServer.CONNECT_TO_ROOM, Json.obj("statusCode", StandInServer.SUCCESS, "room", table.room()));
            return;
        }
        int wanted = Json.num(sent, "turn", -1);
        if (table.userCount() == 4) {
            error(client, StandInServer.ERROR_ROOM_FULL, "The room is full.");
        } else if (wanted >= 0 && wanted < 4 && table.seats[wanted] != null) {
            error(client, StandInServer.ERROR_SEAT_FULL, "The seat is taken.");
        } else if (Users.level(Users.get(userId)) < Json.num(table.props, "minLevel", 0)) {
            error(client, StandInServer.ERROR_USER_NOT_MIN_LEVEL, "Your level is too low for this room.");
        } else {
            int seat = wanted >= 0 && wanted < 4 ? wanted : freeSeat(table);
            seat(table, client, userId, sent, seat);
        }
    }

    /** CONNECT_TO_RANDOM_ROOM {user, gameMode (2: any)}: a free seat in an open room, else a new room. */
    static void joinRandom(SocketIOClient client, String userId, JsonObject data) {
        int mode = Json.num(data, "gameMode", 2);
        int level = Users.level(Users.get(userId));
        for (Table t : TABLES.values()) {
            if (t.tour == null && !t.inGame && t.userCount() < 4 && !Json.bool(t.props, "isLock")
                    && (mode == 2 || t.gameMode() == mode) && Json.num(t.props, "minLevel", 0) <= level
                    && t.seatOf(userId) == null) {
                seat(t, client, userId, Json.child(data, "user"), freeSeat(t));
                return;
            }
        }
        JsonObject props = Json.obj("gameMode", mode == 2 ? StandInServer.RANDOM.nextInt(2) : mode,
                "handCount", StandInServer.playNowHandCount, "handTime", StandInServer.playNowHandTime, "biddingType", 0, "blindNil", false,
                "minLevel", 0, "roomVersion", 1, "isLock", false);
        Table table = create(null, props, seatUser(Json.child(data, "user"), userId), true, null);
        seat(table, client, userId, Json.child(data, "user"), 0);
    }

    static int freeSeat(Table table) {
        for (int i = 0; i < 4; i++) {
            if (table.seats[i] == null) {
                return i;
            }
        }
        return -1;
    }

    static void seat(Table table, SocketIOClient client, String userId, JsonObject sent, int index) {
        leaveAll(userId, table);
        Table.Seat seat = table.sit(seatUser(sent, userId), index, client, false);
        StandInServer.send(client, StandInServer.CONNECT_TO_ROOM, Json.obj("statusCode", StandInServer.SUCCESS, "room", table.room()));
        table.toPeople(StandInServer.USER_JOINED_ROOM, Json.obj("room", table.room(), "user", seat.user), userId);
        if (table.playNow && table.userCount() < 4 && table.fillTask == null) {
            table.fillTask = StandInServer.later(StandInServer.botWaitMs, table::fillWithBots);
        }
        table.startWhenFull();
    }

    /** UPDATE_ROOM {roomToken}: the room and the messages of the current deal (none between games), to the asker. */
    static void update(SocketIOClient client, String userId, JsonObject data) {
        Table table = TABLES.get(Json.str(data, "roomToken"));
        Table.Seat seat = table == null ? null : table.seatOf(userId);
        if (table == null) {
            StandInServer.send(client, StandInServer.UPDATE_ROOM, Json.obj("statusCode", StandInServer.ERROR_ROOM_NOT_FOUND));
        } else if (seat == null) {
            StandInServer.send(client, StandInServer.UPDATE_ROOM, Json.obj("statusCode", StandInServer.ERROR_USER_NOT_FOUND,
                    "room", table.room()));
        } else {
            seat.client = client;
            if (seat.paused) {
                resume(table, seat);
            }
            StandInServer.send(client, StandInServer.UPDATE_ROOM, Json.obj("statusCode", StandInServer.SUCCESS,
                    "room", table.room(), "data", Json.array(table.inGame ? table.log : List.of())));
        }
    }

    /** SEND_MESSAGE_TO_ROOM {roomToken, user, messages}: followed, logged and passed to the others. */
    static void message(SocketIOClient client, String userId, JsonObject data) {
        Table table = TABLES.get(Json.str(data, "roomToken"));
        Table.Seat seat = table == null ? null : table.seatOf(userId);
        if (seat == null) {
            error(client, table == null ? StandInServer.ERROR_ROOM_NOT_FOUND : StandInServer.ERROR_USER_NOT_FOUND, null);
            return;
        }
        seat.client = client;
        table.receive(seat, Json.list(data, "messages"));
    }

    /** INFO_MESSAGE {roomToken, message}: to everyone at the table, the sender too. */
    static void info(SocketIOClient client, String userId, JsonObject data) {
        Table table = TABLES.get(Json.str(data, "roomToken"));
        if (table != null && table.seatOf(userId) != null) {
            table.toPeople(StandInServer.INFO_MESSAGE, Json.obj("roomToken", table.token, "data", Json.child(data, "message")), null);
        }
    }

    /** DISCONNECT_TO_ROOM {user, roomToken}. */
    static void leave(String userId, JsonObject data) {
        Table table = TABLES.get(Json.str(data, "roomToken"));
        if (table != null) {
            leave(table, userId);
        }
    }

    static void leaveAll(String userId, Table except) {
        for (Table t : new ArrayList<>(TABLES.values())) {
            if (t != except && t.seatOf(userId) != null) {
                leave(t, userId);
            }
        }
    }

    /**
     * A person leaves the table. During a game (and at any tournament table) a bot takes the seat
     * over, so the others play on; a table left to bots only is closed, unless in a tournament.
     */
    static void leave(Table table, String userId) {
        Table.Seat seat = table.seatOf(userId);
        if (seat == null) {
            return;
        }
        if (table.tour != null && !table.inGame && table.hand > 0) {
            // the tournament game is over: its result stands for this seat
            seat.client = null;
            return;
        }
        int index = Json.num(seat.user, "turn", 0);
        if (seat.pauseTask != null) {
            seat.pauseTask.cancel(false);
        }
        table.seats[index] = null;
        if (table.tour != null) {
            Tournaments.leftTable(table, seat);
        }
        if (!table.hasPeople() && table.tour == null) {
            table.cancelTasks();
            TABLES.remove(table.token);
            return;
        }
        table.toPeople(StandInServer.USER_LEAVED_ROOM, Json.obj("room", table.room(), "user", seat.user), null);
        if (table.inGame || table.tour != null) {
            Table.Seat bot = table.sitBot(index);
            table.toPeople(StandInServer.USER_JOINED_ROOM, Json.obj("room", table.room(), "user", bot.user), null);
            table.nextBot();
        } else if (table.playNow && table.fillTask == null) {
            table.fillTask = StandInServer.later(StandInServer.botWaitMs, table::fillWithBots);
        }
    }

    /** The socket of a seated person dropped: paused during a game (or at a tournament table), else the seat is left. */
    static void disconnected(SocketIOClient client, String userId) {
        for (Table t : new ArrayList<>(TABLES.values())) {
            Table.Seat seat = t.seatOf(userId);
            if (seat == null || seat.client != client) {
                continue;
            }
            if (!t.inGame && t.tour == null) {
                leave(t, userId);
                continue;
            }
            seat.client = null;
            seat.paused = true;
            t.toPeople(StandInServer.USER_PAUSED_ROOM, Json.obj("roomToken", t.token, "user", seat.user), userId);
            seat.pauseTask = StandInServer.later(StandInServer.pauseLimitMs, () -> {
                if (seat.paused && t.seatOf(userId) == seat) {
                    leave(t, userId);
                }
            });
        }
    }

    /** A person whose seat was paused is back on a new socket (the tournament one for tournament tables). */
    static void connected(SocketIOClient client, String userId, boolean tournamentSocket) {
        for (Table t : TABLES.values()) {
            Table.Seat seat = t.seatOf(userId);
            if (seat != null && seat.paused && !seat.bot && (t.tour != null) == tournamentSocket) {
                seat.client = client;
                resume(t, seat);
            }
        }
    }

    static void resume(Table table, Table.Seat seat) {
        seat.paused = false;
        if (seat.pauseTask != null) {
            seat.pauseTask.cancel(false);
            seat.pauseTask = null;
        }
        table.toPeople(StandInServer.USER_RESUMED_ROOM, Json.obj("roomToken", table.token, "user", seat.user), null);
    }
}
