// Stand-in for the game server's user store: users, their scores and achievements, friends,
// conversations, complaints and game invites, all in memory and built only from what clients sent
// and from the games played on this server.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Users {
    /** Steps to unlock achievement id 0..13 (games played, games won in a row, good bids made). */
    static final int[] ACHIEVEMENT_STEPS = {10, 100, 500, 1000, 5000, 10000, 50000, 3, 5, 10, 50, 50, 60, 60};
    /** XP given when achievement id 0..13 unlocks. */
    static final int[] ACHIEVEMENT_XP = {10, 100, 500, 1000, 5000, 10000, 50000, 30, 50, 100, 500, 500, 600, 600};
    /** Upper XP bound of level 1..16, as the app's level table has them. */
    static final int[] LEVEL_MAX_XP = {79, 399, 1299, 3069, 6069, 12069, 24069, 48069, 96069, 196069, 400069,
            800069, 1600069, 3200069, 5600069, 8800069};
    static final int ALL_MODES = 2;

    static final Map<String, JsonObject> USERS = new LinkedHashMap<>();
    /** Every XP gain: {userId, gameMode, xp, epochDay, year, month}. */
    static final List<JsonObject> XP_LOG = new ArrayList<>();
    static final Map<String, Set<String>> FRIENDS = new HashMap<>();
    /** Pending friend requests: receiver id -> sender ids. */
    static final Map<String, Set<String>> REQUESTS = new HashMap<>();
    static final List<JsonObject> CONVERSATIONS = new ArrayList<>();
    static final List<JsonObject> COMPLAINTS = new ArrayList<>();
    static final List<JsonObject> INVITES = new ArrayList<>();

    private Users() {
    }

    static void clear() {
        USERS.clear();
        XP_LOG.clear();
        FRIENDS.clear();
        REQUESTS.clear();
        CONVERSATIONS.clear();
        COMPLAINTS.clear();
        INVITES.clear();
    }

    /** Stores a new user from what the client sent; a missing userId gets a fresh one. */
    static JsonObject create(JsonObject sent, boolean bot) {
        JsonObject user = sent == null ? new JsonObject() : sent.deepCopy();
        String id = Json.str(user, "userId");
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
            user.addProperty("userId", id);
        }
        if (Json.str(user, "name") == null) {
            user.addProperty("name", "Player-" + id.substring(Math.max(0, id.length() - 5)));
        }
        user.addProperty("isBot", bot);
        user.addProperty("isGuest", !bot && Json.str(user, "facebookId") == null);
        JsonArray scores = new JsonArray();
        for (int mode = 0; mode <= ALL_MODES; mode++) {
            scores.add(Json.obj("gameMode", mode, "order", 0, "win", 0, "lose", 0, "xp", 0));
        }
        user.add("scores", scores);
        JsonArray achievements = new JsonArray();
        for (int i = 0; i < ACHIEVEMENT_STEPS.length; i++) {
            achievements.add(Json.obj("id", i, "xp", ACHIEVEMENT_XP[i], "totalStep", ACHIEVEMENT_STEPS[i],
                    "currentStep", 0, "isUnlock", false, "canRepeat", false));
        }
        user.add("achievements", achievements);
        USERS.put(id, user);
        return user;
    }

    static JsonObject get(String userId) {
        return userId == null ? null : USERS.get(userId);
    }

    /** What a client gets for a user: a copy, with the ALL entry's order set to the XP rank. */
    static JsonObject view(JsonObject user) {
        if (user == null) {
            return null;
        }
        JsonObject copy = user.deepCopy();
        for (JsonObject score : Json.list(copy, "scores")) {
            if (Json.num(score, "gameMode", -1) == ALL_MODES) {
                score.addProperty("order", rankOf(Json.str(user, "userId")));
            }
        }
        return copy;
    }

    static JsonObject view(String userId) {
        return view(get(userId));
    }

    /** Copies the fields the client changed (name, avatar, firebase id, ...) into the stored user. */
    static JsonObject update(JsonObject sent) {
        JsonObject user = get(Json.str(sent, "userId"));
        if (user == null) {
            return null;
        }
        for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
            if (!e.getValue().isJsonNull() && !e.getKey().equals("scores") && !e.getKey().equals("achievements")
                    && !e.getKey().equals("isBot") && !e.getKey().equals("turn")) {
                user.add(e.getKey(), e.getValue());
            }
        }
        return user;
    }

    static void delete(String userId) {
        USERS.remove(userId);
        FRIENDS.remove(userId);
        REQUESTS.remove(userId);
        for (Set<String> s : FRIENDS.values()) {
            s.remove(userId);
        }
        for (Set<String> s : REQUESTS.values()) {
            s.remove(userId);
        }
    }

    static int xp(JsonObject user) {
        int total = 0;
        for (JsonObject score : Json.list(user, "scores")) {
            total += Json.num(score, "xp", 0);
        }
        return total;
    }

    static int level(JsonObject user) {
        int xp = user == null ? 0 : xp(user);
        for (int i = 0; i < LEVEL_MAX_XP.length; i++) {
            if (xp <= LEVEL_MAX_XP[i]) {
                return i + 1;
            }
        }
        return LEVEL_MAX_XP.length;
    }

    static boolean isBot(JsonObject user) {
        return Json.bool(user, "isBot");
    }

    /** Adds XP to the user's entry for gameMode (0 solo, 1 double, 2 anything else) and logs it. */
    static void addXp(String userId, int gameMode, int xp) {
        JsonObject user = get(userId);
        if (user == null || xp == 0) {
            return;
        }
        JsonObject score = score(user, gameMode);
        score.addProperty("xp", Json.num(score, "xp", 0) + xp);
        LocalDate today = LocalDate.now(ZoneId.systemDefault());
        XP_LOG.add(Json.obj("userId", userId, "gameMode", gameMode, "xp", xp, "epochDay", today.toEpochDay(),
                "year", today.getYear(), "month", today.getMonthValue()));
    }

    /** Records one finished game for the user: a win or a loss, its XP and the game achievements. */
    static void gameResult(String userId, int gameMode, boolean win, int xp) {
        JsonObject user = get(userId);
        if (user == null) {
            return;
        }
        JsonObject score = score(user, gameMode);
        score.addProperty(win ? "win" : "lose", Json.num(score, win ? "win" : "lose", 0) + 1);
        addXp(userId, gameMode, xp);
        for (int id = 0; id <= 6; id++) {
            incrementAchievement(userId, id, 1);
        }
        for (int id = 7; id <= 9; id++) {
            if (win) {
                incrementAchievement(userId, id, 1);
            } else {
                JsonObject a = achievement(user, id);
                if (a != null && !Json.bool(a, "isUnlock")) {
                    a.addProperty("currentStep", 0);
                }
            }
        }
    }

    private static JsonObject score(JsonObject user, int gameMode) {
        for (JsonObject score : Json.list(user, "scores")) {
            if (Json.num(score, "gameMode", -1) == gameMode) {
                return score;
            }
        }
        JsonObject score = Json.obj("gameMode", gameMode, "order", 0, "win", 0, "lose", 0, "xp", 0);
        user.getAsJsonArray("scores").add(score);
        return score;
    }

    static JsonObject achievement(JsonObject user, int id) {
        for (JsonObject a : Json.list(user, "achievements")) {
            if (Json.num(a, "id", -1) == id) {
                return a;
            }
        }
        return null;
    }

    /**
     * Adds steps to an achievement and unlocks it when the steps reach its total. Returns
     * {achievement, achievementUnlockedNow}, or null for an unknown user or id.
     */
    static JsonObject incrementAchievement(String userId, int id, int steps) {
        JsonObject user = get(userId);
        JsonObject a = achievement(user, id);
        if (a == null) {
            return null;
        }
        boolean unlockedNow = false;
        if (!Json.bool(a, "isUnlock")) {
            int step = Math.min(Json.num(a, "currentStep", 0) + steps, Json.num(a, "totalStep", 1));
            a.addProperty("currentStep", step);
            if (step >= Json.num(a, "totalStep", 1)) {
                a.addProperty("isUnlock", true);
                unlockedNow = true;
                addXp(userId, ALL_MODES, Json.num(a, "xp", 0));
            }
        }
        return Json.obj("achievement", a.deepCopy(), "achievementUnlockedNow", unlockedNow);
    }

    /** 1-based place of the user among the people (not bots) by total XP. */
    static int rankOf(String userId) {
        List<JsonObject> people = people();
        people.sort(Comparator.comparingInt(Users::xp).reversed());
        for (int i = 0; i < people.size(); i++) {
            if (Json.str(people.get(i), "userId").equals(userId)) {
                return i + 1;
            }
        }
        return 0;
    }

    static List<JsonObject> people() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : USERS.values()) {
            if (!isBot(u)) {
                out.add(u);
            }
        }
        return out;
    }

    /**
     * XP ranking for one game mode (-1: all) and period ("year", "month", "day"), highest first:
     * UserRankModel entries {user, xp, index}.
     */
    static JsonArray ranking(int gameMode, String period, int limit) {
        LocalDate today = LocalDate.now(ZoneId.systemDefault());
        Map<String, Integer> sums = new LinkedHashMap<>();
        for (JsonObject e : XP_LOG) {
            if (gameMode >= 0 && Json.num(e, "gameMode", -1) != gameMode) {
                continue;
            }
            boolean in = period.equals("day") ? Json.num(e, "epochDay", 0) == today.toEpochDay()
                    : Json.num(e, "year", 0) == today.getYear()
                    && (period.equals("year") || Json.num(e, "month", 0) == today.getMonthValue());
            JsonObject user = get(Json.str(e, "userId"));
            if (in && user != null && !isBot(user)) {
                sums.merge(Json.str(e, "userId"), Json.num(e, "xp", 0), Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(sums.entrySet());
        sorted.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        JsonArray out = new JsonArray();
        for (int i = 0; i < sorted.size() && i < limit; i++) {
            out.add(Json.obj("user", view(sorted.get(i).getKey()), "xp", sorted.get(i).getValue(), "index", i + 1));
        }
        return out;
    }

    static List<JsonObject> friends(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : FRIENDS.getOrDefault(userId, Set.of())) {
            JsonObject f = view(id);
            if (f != null) {
                out.add(f);
            }
        }
        return out;
    }

    /** A friend request; when the other side has already asked, the two become friends. */
    static boolean request(String from, String to) {
        if (REQUESTS.getOrDefault(from, Set.of()).contains(to)) {
            accept(from, to);
            return false;
        }
        if (!FRIENDS.getOrDefault(from, Set.of()).contains(to)) {
            REQUESTS.computeIfAbsent(to, k -> new LinkedHashSet<>()).add(from);
        }
        return true;
    }

    /** userId accepts the request that friendUserId sent. */
    static boolean accept(String userId, String friendUserId) {
        Set<String> pending = REQUESTS.getOrDefault(userId, new LinkedHashSet<>());
        if (!pending.remove(friendUserId) || get(friendUserId) == null) {
            return false;
        }
        FRIENDS.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(friendUserId);
        FRIENDS.computeIfAbsent(friendUserId, k -> new LinkedHashSet<>()).add(userId);
        return true;
    }

    /** Withdraws or declines a request between the two, and ends a friendship between them. */
    static void cancel(String userId, String friendUserId) {
        REQUESTS.getOrDefault(userId, new LinkedHashSet<>()).remove(friendUserId);
        REQUESTS.getOrDefault(friendUserId, new LinkedHashSet<>()).remove(userId);
        FRIENDS.getOrDefault(userId, new LinkedHashSet<>()).remove(friendUserId);
        FRIENDS.getOrDefault(friendUserId, new LinkedHashSet<>()).remove(userId);
    }

    /** People who are neither the user nor the user's friends, newest first. */
    static List<JsonObject> suggestions(String userId, int limit) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> people = people();
        Set<String> friends = FRIENDS.getOrDefault(userId, Set.of());
        for (int i = people.size() - 1; i >= 0 && out.size() < limit; i--) {
            String id = Json.str(people.get(i), "userId");
            if (!id.equals(userId) && !friends.contains(id)) {
                out.add(view(people.get(i)));
            }
        }
        return out;
    }

    static List<JsonObject> search(String text, int limit) {
        List<JsonObject> out = new ArrayList<>();
        String needle = text == null ? "" : text.trim().toLowerCase();
        for (JsonObject u : people()) {
            String name = Json.str(u, "name");
            if (!needle.isEmpty() && name != null && name.toLowerCase().contains(needle) && out.size() < limit) {
                out.add(view(u));
            }
        }
        return out;
    }
}
