// Stand-in for the game server's tournaments (tournament socket): the list, joining and leaving,
// the roster, the chat, rounds of four-seat games (bots fill the places a tournament still has
// once a person joined; a full one counts down, and a new one opens) and the finish with its
// winners and prizes.
package standin;

import com.corundumstudio.socketio.SocketIOClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;

final class Tournaments {
    static final int WAITING = 0;
    static final int STARTED = 1;
    static final int FINISHED = 2;
    static final int PREPARED = 3;

    // util.TournamentTag tags.
    static final String TOURNAMENTS = "TOURNAMENTS";
    static final String TOURNAMENTS_LEAVE = "TOURNAMENTS_LEAVE";
    static final String CONNECT = "CONNECT";
    static final String USERS = "USERS";
    static final String LEAVE = "LEAVE";
    static final String UPDATED = "UPDATED";
    static final String FINISH = "FINISH";
    static final String USER_LEAVED_TOURNAMENTS = "USER_LEAVED_TOURNAMENTS";

    static final class Tour {
        final String id = "tournament-" + StandInServer.nextId();
        final int gameMode;
        final int playerCount = 8;
        /** Players who go on from each table: the best two (solo) or the winning partners. */
        final int winnerCount = 2;
        final List<Integer> points = List.of(100, 50, 25);
        int state = WAITING;
        /** When a full (PREPARED) tournament starts its first round (System.currentTimeMillis). */
        long startAt;
        /** The roster (connectedUsers), with the isTournamentWin / isTournamentGameOver flags. */
        final List<JsonObject> users = new ArrayList<>();
        final List<Table> tables = new ArrayList<>();
        final Set<SocketIOClient> watchers = new LinkedHashSet<>();
        ScheduledFuture<?> fillTask;

        Tour(int gameMode) {
            this.gameMode = gameMode;
        }

        JsonObject properties() {
            return Json.obj("tournamentId", id, "state", state, "playerCount", playerCount,
                    "handCount", StandInServer.tournamentHandCount, "gameMode", gameMode, "winnerCount", winnerCount,
                    "points", points, "isDailyTournament", false, "remainingTime", remainingSeconds());
        }

        /** Seconds until a PREPARED tournament starts, a started second counted whole. */
        long remainingSeconds() {
            return state == PREPARED ? Math.max(0, (startAt - System.currentTimeMillis() + 999) / 1000) : 0;
        }

        JsonObject user(String userId) {
            for (JsonObject u : users) {
                if (userId.equals(Json.str(u, "userId"))) {
                    return u;
                }
            }
            return null;
        }

        List<JsonObject> stillIn() {
            List<JsonObject> in = new ArrayList<>();
            for (JsonObject u : users) {
                if (!Json.bool(u, "isTournamentGameOver")) {
                    in.add(u);
                }
            }
            return in;
        }
    }

    static final Map<String, Tour> TOURS = new LinkedHashMap<>();
    static final Set<SocketIOClient> LIST_WATCHERS = new LinkedHashSet<>();

    private Tournaments() {
    }

    /** Empty state: one waiting solo and one waiting partners tournament. */
    static void reset() {
        for (Tour t : TOURS.values()) {
            if (t.fillTask != null) {
                t.fillTask.cancel(false);
            }
        }
        TOURS.clear();
        LIST_WATCHERS.clear();
        open(0);
        open(1);
    }

    static void open(int gameMode) {
        Tour tour = new Tour(gameMode);
        TOURS.put(tour.id, tour);
    }

    static JsonObject list() {
        JsonArray tournaments = new JsonArray();
        for (Tour t : TOURS.values()) {
            tournaments.add(Json.obj("properties", t.properties(), "users", Json.array(t.users)));
        }
        return Json.obj("tag", TOURNAMENTS, "tournaments", tournaments);
    }

    static void listChanged() {
        JsonObject list = list();
        for (SocketIOClient c : LIST_WATCHERS) {
            StandInServer.send(c, StandInServer.CONNECT_TO_TOURNAMENT, list);
        }
    }

    /** A CONNECT_TO_TOURNAMENT reply or change, to everyone watching the tournament. */
    static void tell(Tour tour, JsonObject payload) {
        payload.add("properties", tour.properties());
        payload.add("connectedUsers", Json.array(tour.users));
        for (SocketIOClient c : tour.watchers) {
            StandInServer.send(c, StandInServer.CONNECT_TO_TOURNAMENT, payload);
        }
    }

    /** CONNECT_TO_TOURNAMENT {tag, tournamentId, user}. */
    static void request(SocketIOClient client, String userId, JsonObject data) {
        String tag = Json.str(data, "tag");
        Tour tour = TOURS.get(Json.str(data, "tournamentId"));
        if (TOURNAMENTS.equals(tag)) {
            LIST_WATCHERS.add(client);
            StandInServer.send(client, StandInServer.CONNECT_TO_TOURNAMENT, list());
        } else if (TOURNAMENTS_LEAVE.equals(tag)) {
            LIST_WATCHERS.remove(client);
        } else if (tour == null) {
            Rooms.error(client, StandInServer.ERROR_TOURNAMENT_JOIN, "The tournament is over.");
        } else if (USERS.equals(tag)) {
            tour.watchers.add(client);
            JsonObject reply = Json.obj("tag", USERS, "properties", tour.properties(), "connectedUsers", Json.array(tour.users));
            StandInServer.send(client, StandInServer.CONNECT_TO_TOURNAMENT, reply);
        } else if (USER_LEAVED_TOURNAMENTS.equals(tag)) {
            tour.watchers.remove(client);
        } else if (CONNECT.equals(tag)) {
            join(client, userId, tour, Json.child(data, "user"));
        } else if (LEAVE.equals(tag)) {
            leave(tour, userId);
        }
    }

    static void join(SocketIOClient client, String userId, Tour tour, JsonObject sent) {
        if (tour.user(userId) != null) {
            return;
        }
        if (tour.state != WAITING || tour.users.size() >= tour.playerCount) {
            Rooms.error(client, StandInServer.ERROR_TOURNAMENT_JOIN, "The tournament has already started.");
            return;
        }
        tour.watchers.add(client);
        add(tour, Rooms.seatUser(sent, userId));
        // the bots come tournamentBotWaitMs after the latest person joined
        if (tour.fillTask != null) {
            tour.fillTask.cancel(false);
        }
        if (tour.state == WAITING) {
            tour.fillTask = StandInServer.later(StandInServer.tournamentBotWaitMs, () -> fillWithBots(tour));
        }
    }

    static void add(Tour tour, JsonObject user) {
        user.addProperty("isTournamentNormal", true);
        user.addProperty("isTournamentWin", false);
        user.addProperty("isTournamentGameOver", false);
        tour.users.add(user);
        if (tour.users.size() == tour.playerCount) {
            // full: a countdown to the first round, and a new tournament of the mode to join
            tour.state = PREPARED;
            tour.startAt = System.currentTimeMillis() + StandInServer.tournamentStartMs;
            StandInServer.later(StandInServer.tournamentStartMs, () -> {
                tour.state = STARTED;
                round(tour);
            });
            open(tour.gameMode);
        }
        tell(tour, Json.obj("tag", CONNECT, "user", user));
        listChanged();
    }

    static void fillWithBots(Tour tour) {
        tour.fillTask = null;
        boolean people = false;
        for (JsonObject u : tour.users) {
            people |= !Users.isBot(u);
        }
        while (people && tour.state == WAITING && tour.users.size() < tour.playerCount) {
            add(tour, Rooms.seatUser(null, Json.str(Bots.newBot(), "userId")));
        }
    }

    static void leave(Tour tour, String userId) {
        JsonObject user = tour.user(userId);
        if (user == null) {
            return;
        }
        if (tour.state == WAITING) {
            tour.users.remove(user);
            tell(tour, Json.obj("tag", LEAVE, "user", user));
            listChanged();
            return;
        }
        for (Table t : tour.tables) {
            if (t.seatOf(userId) != null) {
                Rooms.leave(t, userId);
            }
        }
        if (!Json.bool(user, "isTournamentGameOver")) {
            user.addProperty("isTournamentGameOver", true);
            tell(tour, Json.obj("tag", UPDATED, "users", Json.array(List.of(user))));
        }
    }

    /** A person left a tournament table: out of the tournament; the bot on the seat plays on for it. */
    static void leftTable(Table table, Table.Seat seat) {
        JsonObject user = table.tour.user(seat.userId());
        if (user != null && !Json.bool(user, "isTournamentGameOver")) {
            user.addProperty("isTournamentGameOver", true);
            tell(table.tour, Json.obj("tag", UPDATED, "users", Json.array(List.of(user))));
        }
    }

    /** Seats the players still in at tables of four and starts their games. */
    static void round(Tour tour) {
        List<JsonObject> players = tour.stillIn();
        Collections.shuffle(players, StandInServer.RANDOM);
        for (JsonObject u : players) {
            u.addProperty("isTournamentWin", false);
        }
        tour.tables.clear();
        JsonObject newTour = Json.obj("properties", tour.properties(), "connectedUsers", Json.array(tour.users));
        Set<SocketIOClient> told = new LinkedHashSet<>(tour.watchers);
        for (int i = 0; i + 4 <= players.size(); i += 4) {
            JsonObject props = Json.obj("gameMode", tour.gameMode, "handCount", StandInServer.tournamentHandCount,
                    "handTime", 20, "biddingType", 0, "blindNil", false, "minLevel", 0, "roomVersion", 1, "isLock", false);
            Table table = Rooms.create(null, props, null, false, tour);
            tour.tables.add(table);
            for (int s = 0; s < 4; s++) {
                JsonObject u = players.get(i + s).deepCopy();
                boolean bot = Users.isBot(u);
                table.sit(u, s, bot ? null : StandInServer.TOURNAMENT_CLIENTS.get(Json.str(u, "userId")), bot);
                if (!bot && table.seats[s].client != null) {
                    told.add(table.seats[s].client);
                }
            }
        }
        for (SocketIOClient c : told) {
            StandInServer.send(c, StandInServer.TOURNAMENT_NEW_TOUR, newTour);
        }
        listChanged();
        StandInServer.later(StandInServer.tournamentSeatMs, () -> {
            for (Table table : tour.tables) {
                JsonObject joined = Json.obj("statusCode", StandInServer.SUCCESS, "room", table.room());
                for (Table.Seat seat : table.seats) {
                    if (seat != null && !seat.bot) {
                        StandInServer.send(seat.client, StandInServer.CONNECT_TO_ROOM, joined);
                    }
                }
                table.startWhenFull();
            }
        });
    }

    /** A tournament game is over: its winners go on; after the last table, the next round or the finish. */
    static void tableFinished(Table table) {
        Tour tour = table.tour;
        List<Table.Seat> standings = table.standings();
        Set<String> winners = new LinkedHashSet<>();
        if (table.isDouble()) {
            int team = Json.num(standings.get(0).user, "turn", 0) % 2;
            for (Table.Seat s : table.seats) {
                if (Json.num(s.user, "turn", 0) % 2 == team) {
                    winners.add(s.userId());
                }
            }
        } else {
            for (int i = 0; i < tour.winnerCount; i++) {
                winners.add(standings.get(i).userId());
            }
        }
        List<JsonObject> changed = new ArrayList<>();
        for (Table.Seat s : table.seats) {
            JsonObject user = tour.user(s.userId());
            if (user == null) {
                // a bot that took over a person's seat plays on for the tournament
                user = s.user.deepCopy();
                tour.users.add(user);
            }
            user.addProperty(winners.contains(s.userId()) ? "isTournamentWin" : "isTournamentGameOver", true);
            changed.add(user);
        }
        tell(tour, Json.obj("tag", UPDATED, "users", Json.array(changed)));
        Rooms.TABLES.remove(table.token);
        table.cancelTasks();
        for (Table t : tour.tables) {
            if (Rooms.TABLES.containsKey(t.token)) {
                return;
            }
        }
        if (tour.tables.size() > 1) {
            round(tour);
        } else {
            finish(tour, standings);
        }
    }

    static void finish(Tour tour, List<Table.Seat> standings) {
        tour.state = FINISHED;
        List<JsonObject> podium = new ArrayList<>();
        for (int i = 0; i < standings.size(); i++) {
            JsonObject user = tour.user(standings.get(i).userId());
            if (i < tour.points.size()) {
                Users.addXp(standings.get(i).userId(), tour.gameMode, tour.points.get(i));
                JsonObject stored = Users.view(standings.get(i).userId());
                if (stored != null) {
                    user.add("scores", stored.get("scores"));
                }
            }
            podium.add(user);
        }
        tour.users.removeAll(podium);
        tour.users.addAll(0, podium);
        tell(tour, Json.obj("tag", FINISH, "users", Json.array(podium)));
        listChanged();
    }

    /** TOURNAMENT_MESSAGE {user, message, tournamentId}: to everyone watching the tournament. */
    static void chat(SocketIOClient client, String userId, JsonObject data) {
        Tour tour = TOURS.get(Json.str(data, "tournamentId"));
        if (tour == null) {
            return;
        }
        tour.watchers.add(client);
        JsonObject reply = Json.obj("statusCode", StandInServer.SUCCESS, "message", Json.str(data, "message"),
                "user", Json.child(data, "user"));
        for (SocketIOClient c : tour.watchers) {
            StandInServer.send(c, StandInServer.TOURNAMENT_MESSAGE, reply);
        }
    }

    static void disconnected(SocketIOClient client) {
        LIST_WATCHERS.remove(client);
        for (Tour t : TOURS.values()) {
            t.watchers.remove(client);
        }
    }
}
