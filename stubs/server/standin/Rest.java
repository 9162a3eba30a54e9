// Stand-in for the game server's REST API: POST <path> with the request's JSON, answered with
// the BaseResponse envelope (statusCode, statusMessage, clearData, dataVersion, async, tag) plus
// the response's fields. One path per network.ServiceMethod.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Rest {
    interface Call {
        JsonObject answer(JsonObject request);
    }

    private final HttpServer http;
    private final Map<String, Call> routes = new LinkedHashMap<>();

    Rest(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route("user/create", Rest::createUser);
        route("user/device", r -> Json.obj("user", Users.view(Json.str(Json.child(r, "user"), "userId"))));
        route("user/detail", r -> userOrError(Users.view(Json.str(Json.child(r, "user"), "userId"))));
        route("user/update", r -> userOrError(Users.view(Users.update(userSent(r)))));
        route("user/delete", r -> {
            Users.delete(Json.str(r, "userId"));
            return new JsonObject();
        });
        route("user/xp", r -> {
            Users.addXp(Json.str(r, "userId"), Users.ALL_MODES, Json.num(r, "xp", 0));
            return Json.obj("user", Users.view(Json.str(r, "userId")));
        });
        route("user/online", r -> Json.obj("onlineUserCount", StandInServer.onlineUserCount()));
        route("friend/list", r -> Json.obj("friends", Users.friends(Json.str(r, "userId"))));
        route("friend/send", Rest::sendFriendRequest);
        route("friend/accept", r -> Json.obj("accept", Users.accept(Json.str(r, "userId"), Json.str(r, "friendUserId")),
                "friends", Users.friends(Json.str(r, "userId"))));
        route("friend/cancel", r -> {
            Users.cancel(Json.str(r, "userId"), Json.str(r, "friendUserId"));
            return Json.obj("friends", Users.friends(Json.str(r, "userId")));
        });
        route("friend/suggestions", r -> Json.obj("friends", Users.suggestions(Json.str(r, "userId"), 20)));
        route("friend/search", r -> Json.obj("users", Users.search(Json.str(r, "searchText"), 20)));
        route("message/send", Rest::sendMessage);
        route("achievement/increment", r -> achievement(r, 1));
        route("achievement/unlock", r -> achievement(r, Integer.MAX_VALUE / 2));
        route("rank/list", r -> Json.obj("response", ranks()));
        route("rank/winners", Rest::winners);
        route("init", Rest::init);
        route("room/all", r -> {
            JsonArray rooms = Rooms.lobby();
            return Json.obj("onlineUserCount", StandInServer.onlineUserCount(), "roomCount", rooms.size(), "rooms", rooms);
        });
        route("room/create", Rest::createRoom);
        route("room/detail", r -> {
            Table table = Rooms.TABLES.get(Json.str(r, "roomToken"));
            return table == null ? error(StandInServer.ERROR_ROOM_NOT_FOUND, "The room is closed.") : Json.obj("room", table.room());
        });
        route("room/lock", r -> {
            Table table = Rooms.TABLES.get(Json.str(r, "roomToken"));
            if (table == null) {
                return error(StandInServer.ERROR_ROOM_NOT_FOUND, "The room is closed.");
            }
            table.props.addProperty("isLock", Json.bool(r, "lock"));
            return Json.obj("room", table.room());
        });
        route("room/invite", r -> {
            Users.INVITES.add(r);
            return new JsonObject();
        });
        route("complain/send", r -> {
            Users.COMPLAINTS.add(Json.obj("user", Json.child(r, "user"), "complainer", Json.child(r, "complainer"),
                    "message", Json.str(r, "message")));
            return Json.obj("statusMessage", "Thank you, your complaint has been received.");
        });
        http.createContext("/", this::handle);
        http.start();
    }

    void stop() {
        http.stop(0);
    }

    private void route(String path, Call call) {
        routes.put(path, call);
    }

    /** The call whose path the request's path is, or ends with (a base URL may carry a prefix). */
    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            Call call = null;
            for (Map.Entry<String, Call> e : routes.entrySet()) {
                if (path.equals("/" + e.getKey()) || path.endsWith("/" + e.getKey())) {
                    call = e.getValue();
                }
            }
            if (call == null) {
                reply(exchange, 404, error(StandInServer.NOT_FOUND, "No such path: " + path));
                return;
            }
            JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            JsonObject request = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            Call chosen = call;
            JsonObject answer;
            try {
                answer = StandInServer.call(() -> chosen.answer(request));
            } catch (Exception e) {
                e.printStackTrace();
                answer = error(500, "Server error: " + e);
            }
            JsonObject envelope = Json.obj("statusCode", StandInServer.SUCCESS, "statusMessage", null, "clearData", false,
                    "dataVersion", null, "async", Json.bool(request, "async"));
            for (String key : answer.keySet()) {
                envelope.add(key, answer.get(key));
            }
            reply(exchange, 200, envelope);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static void reply(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] out = Json.GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static JsonObject error(int statusCode, String message) {
        return Json.obj("statusCode", statusCode, "statusMessage", message);
    }

    static JsonObject userOrError(JsonObject user) {
        return user == null ? error(StandInServer.NOT_FOUND, "User not found.") : Json.obj("user", user);
    }

    static JsonObject userSent(JsonObject request) {
        JsonObject user = Json.child(request, "user");
        return user == null ? new JsonObject() : user;
    }

    /** A known userId signs in again (its stored user, updated); a new one is stored. */
    static JsonObject createUser(JsonObject request) {
        JsonObject sent = userSent(request);
        JsonObject user = Users.update(sent);
        if (user == null) {
            user = Users.create(sent, false);
        }
        return Json.obj("user", Users.view(user));
    }

    static JsonObject sendFriendRequest(JsonObject request) {
        String userId = Json.str(request, "userId");
        String friendId = Json.str(request, "friendUserId");
        if (Users.get(friendId) == null || friendId.equals(userId)) {
            return error(StandInServer.NOT_FOUND, "User not found.");
        }
        boolean cancel = Json.bool(request, "cancel");
        boolean added = false;
        if (cancel) {
            Users.cancel(userId, friendId);
        } else {
            added = Users.request(userId, friendId);
        }
        return Json.obj("add", added, "accept", !cancel && !added, "friends", Users.friends(userId));
    }

    static JsonObject sendMessage(JsonObject request) {
        JsonObject conversation = Json.child(request, "conversation");
        if (conversation == null) {
            return error(StandInServer.NOT_FOUND, "No message.");
        }
        Users.CONVERSATIONS.add(conversation);
        return Json.obj("conversation", conversation);
    }

    static JsonObject achievement(JsonObject request, int steps) {
        JsonObject answer = Users.incrementAchievement(Json.str(request, "userId"), Json.num(request, "achievementId", -1), steps);
        return answer == null ? error(StandInServer.NOT_FOUND, "Achievement not found.") : answer;
    }

    /** RankResponseModel: per game (all, solo, partners; the app's other two games are not played here) and period. */
    static JsonObject ranks() {
        JsonObject ranks = new JsonObject();
        String[] games = {"all", "tekli", "esli", "kozmaca", "gommeli"};
        int[] modes = {-1, 0, 1, 3, 4};
        for (int i = 0; i < games.length; i++) {
            JsonObject periods = new JsonObject();
            for (String period : List.of("year", "month", "day")) {
                periods.add(period, Users.ranking(modes[i], period, 100));
            }
            ranks.add(games[i], periods);
        }
        return ranks;
    }

    /**
     * Today's three best by XP (UserRankModel list, first to third) and the XP each took (PointModel
     * list in the winners dialog's slot order: second, first, third).
     */
    static JsonObject winners(JsonObject request) {
        JsonArray users = Users.ranking(-1, "day", 3);
        JsonArray points = new JsonArray();
        for (int slot : new int[]{1, 0, 2}) {
            if (slot < users.size()) {
                points.add(Json.obj("xp", users.get(slot).getAsJsonObject().get("xp")));
            }
        }
        return Json.obj("users", users, "points", points);
    }

    static JsonObject init(JsonObject request) {
        int version = Json.num(request, "version", 0);
        boolean major = version < StandInServer.minVersion;
        boolean minor = !major && version < StandInServer.latestVersion;
        return Json.obj("majorUpdate", major, "minorUpdate", minor,
                "message", major || minor ? "A new version of the game is available." : null);
    }

    static JsonObject createRoom(JsonObject request) {
        JsonObject properties = Json.child(request, "properties");
        JsonObject owner = Json.child(request, "ownerUser");
        Table table = Rooms.create(Json.str(request, "roomToken"), properties,
                Rooms.seatUser(owner, Json.str(owner, "userId")), false, null);
        return Json.obj("room", table.room());
    }
}
