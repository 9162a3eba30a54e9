// Stand-in for one game room of the game server: its four seats, the messages of the current
// deal, and the game itself as the server follows it from the players' messages (deals, bids,
// trump, tricks, scores), with bots playing the seats that have no person.
package standin;

import com.corundumstudio.socketio.SocketIOClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;

final class Table {
    static final int NONE = 0;
    static final int BIDDING = 1;
    static final int TRUMP = 2;
    static final int PLAY = 3;

    static final class Seat {
        JsonObject user;
        SocketIOClient client;
        boolean bot;
        boolean paused;
        ScheduledFuture<?> pauseTask;

        String userId() {
            return Json.str(user, "userId");
        }
    }

    final String token;
    final JsonObject props;
    final JsonObject owner;
    final boolean playNow;
    final Tournaments.Tour tour;
    final Seat[] seats = new Seat[4];
    /** The messages of the current deal, the deal (type 0) first. */
    final List<JsonObject> log = new ArrayList<>();

    boolean inGame;
    int phase = NONE;
    int hand;
    int firstBidder;
    int turn;
    int bidCount;
    int tricksDone;
    boolean spadesBroken;
    String dealToken;
    final List<List<Integer>> hands = new ArrayList<>();
    final int[] bids = new int[4];
    final boolean[] blind = new boolean[4];
    final int[] tricks = new int[4];
    final int[] totals = new int[4];
    final int[] bags = new int[4];
    final List<int[]> trick = new ArrayList<>();
    final Set<Integer> played = new HashSet<>();
    ScheduledFuture<?> startTask;
    ScheduledFuture<?> botTask;
    ScheduledFuture<?> fillTask;

    Table(String token, JsonObject props, JsonObject owner, boolean playNow, Tournaments.Tour tour) {
        this.token = token;
        this.props = props;
        this.owner = owner;
        this.playNow = playNow;
        this.tour = tour;
    }

    int gameMode() {
        return Json.num(props, "gameMode", 0);
    }

    boolean isDouble() {
        return gameMode() == 1;
    }

    int handsPerGame() {
        int n = Json.num(props, "handCount", 0);
        return n == 0 ? 1 : n;
    }

    int userCount() {
        int n = 0;
        for (Seat s : seats) {
            if (s != null) {
                n++;
            }
        }
        return n;
    }

    boolean hasPeople() {
        for (Seat s : seats) {
            if (s != null && !s.bot) {
                return true;
            }
        }
        return false;
    }

    Seat seatOf(String userId) {
        for (Seat s : seats) {
            if (s != null && s.userId().equals(userId)) {
                return s;
            }
        }
        return null;
    }

    /** The room as the app's RoomModel has it. */
    JsonObject room() {
        JsonArray users = new JsonArray();
        for (Seat s : seats) {
            if (s != null) {
                users.add(s.user);
            }
        }
        return Json.obj("roomToken", token, "maxUserCount", 4, "properties", props, "users", users,
                "ownerUser", owner, "isYourFriendHere", false);
    }

    /** A batch of game messages as the app's GetMessageResponse has it. */
    JsonObject messages(List<JsonObject> data, JsonObject from) {
        return Json.obj("roomToken", token, "data", Json.array(data), "user", from, "users", room().get("users"));
    }

    /** Sends to every person at the table except the user exceptUserId (null: everyone). */
    void toPeople(String event, JsonObject payload, String exceptUserId) {
        for (Seat s : seats) {
            if (s != null && !s.bot && s.client != null && !s.userId().equals(exceptUserId)) {
                StandInServer.send(s.client, event, payload);
            }
        }
    }

    Seat sit(JsonObject user, int index, SocketIOClient client, boolean bot) {
        Seat seat = new Seat();
        seat.user = user;
        seat.user.addProperty("turn", index);
        seat.client = client;
        seat.bot = bot;
        seats[index] = seat;
        return seat;
    }

    Seat sitBot(int index) {
        return sit(Rooms.seatUser(null, Json.str(Bots.newBot(), "userId")), index, null, true);
    }

    /** Puts bots on the empty seats, telling the people at the table, then starts when full. */
    void fillWithBots() {
        fillTask = null;
        if (!hasPeople()) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            if (seats[i] == null) {
                Seat seat = sitBot(i);
                toPeople(StandInServer.USER_JOINED_ROOM, Json.obj("room", room(), "user", seat.user), null);
            }
        }
        startWhenFull();
    }

    void startWhenFull() {
        if (userCount() == 4 && !inGame && startTask == null) {
            startTask = StandInServer.later(StandInServer.startDelayMs, this::newGame);
        }
    }

    void newGame() {
        startTask = null;
        if (userCount() < 4 || inGame || !Rooms.TABLES.containsKey(token)) {
            return;
        }
        inGame = true;
        hand = 0;
        for (int i = 0; i < 4; i++) {
            totals[i] = 0;
            bags[i] = 0;
        }
        deal();
    }

    /** Shuffles 52 cards and sends them to every seat as the type-0 message; bidding starts. */
    void deal() {
        if (!inGame || !Rooms.TABLES.containsKey(token)) {
            return;
        }
        List<Integer> deck = new ArrayList<>();
        for (int i = 0; i < 52; i++) {
            deck.add(i);
        }
        Collections.shuffle(deck, StandInServer.RANDOM);
        hands.clear();
        for (int i = 0; i < 4; i++) {
            hands.add(new ArrayList<>());
            bids[i] = 0;
            blind[i] = false;
            tricks[i] = 0;
        }
        JsonArray cards = new JsonArray();
        for (int i = 0; i < 52; i++) {
            int card = deck.get(i);
            hands.get(i % 4).add(card);
            cards.add(Json.obj("type", Bots.suit(card), "number", Bots.rank(card), "image", card, "turn", i % 4,
                    "isDroppedCard", false));
        }
        firstBidder = hand % 4;
        turn = firstBidder;
        phase = BIDDING;
        bidCount = 0;
        tricksDone = 0;
        spadesBroken = false;
        trick.clear();
        played.clear();
        dealToken = "deal-" + token + "-" + StandInServer.nextId();
        JsonObject message = Json.obj("type", 0, "cards", cards, "turn", firstBidder, "whoBid", -1,
                "messageToken", dealToken);
        log.clear();
        log.add(message);
        toPeople(StandInServer.SEND_MESSAGE_TO_ROOM, messages(List.of(message), null), null);
        nextBot();
    }

    /**
     * Follows the game with one message of seat turn: 7 bid, 9 trump (the first bidder, after the
     * bids), 1 played card. Other types only travel. Returns false for a message out of turn.
     */
    boolean apply(JsonObject m) {
        int type = Json.num(m, "type", -1);
        int seat = Json.num(m, "turn", -1);
        if (type == 7) {
            if (phase != BIDDING || seat != turn) {
                return false;
            }
            bids[seat] = Json.num(m, "bid", 0);
            blind[seat] = Json.bool(m, "isBlindNil");
            bidCount++;
            turn = (turn + 1) % 4;
            if (bidCount == 4) {
                phase = TRUMP;
                turn = firstBidder;
            }
        } else if (type == 9) {
            if (phase != TRUMP || seat != firstBidder) {
                return false;
            }
            phase = PLAY;
        } else if (type == 1) {
            JsonObject card = Json.child(m, "playedCard");
            int code = (Json.num(card, "number", 0) - 2) * 4 + Json.num(card, "type", 0);
            if (phase != PLAY || seat != turn || !hands.get(seat).remove((Integer) code)) {
                return false;
            }
            trick.add(new int[]{code, seat});
            played.add(code);
            spadesBroken |= Bots.suit(code) == Bots.SPADES;
            if (trick.size() < 4) {
                turn = (turn + 1) % 4;
            } else {
                int winner = Bots.winner(trick)[1];
                tricks[winner]++;
                tricksDone++;
                trick.clear();
                turn = winner;
                if (tricksDone == 13) {
                    handOver();
                }
            }
        }
        return true;
    }

    /** Messages a seat sent: those not yet in the deal's log are followed, logged and relayed. */
    void receive(Seat from, List<JsonObject> data) {
        List<JsonObject> fresh = new ArrayList<>();
        for (JsonObject m : data) {
            String tokenOf = Json.str(m, "messageToken");
            boolean known = false;
            for (JsonObject old : log) {
                known |= tokenOf != null && tokenOf.equals(Json.str(old, "messageToken"));
            }
            if (!known) {
                if (!apply(m)) {
                    StandInServer.log("room " + token + ": message out of turn " + tokenOf);
                }
                log.add(m);
                fresh.add(m);
            }
        }
        if (!fresh.isEmpty()) {
            toPeople(StandInServer.SEND_MESSAGE_TO_ROOM, messages(fresh, from.user), from.userId());
        }
        nextBot();
    }

    /** When a bot has the next action, it takes it after a short wait. */
    void nextBot() {
        if (botTask != null || !inGame || phase == NONE) {
            return;
        }
        int actor = phase == TRUMP ? firstBidder : turn;
        if (seats[actor] == null || !seats[actor].bot) {
            return;
        }
        long wait = !hasPeople() ? StandInServer.botOnlyMoveMs
                : StandInServer.botMoveMs + (phase == PLAY && trick.isEmpty() && tricksDone > 0 ? StandInServer.trickPauseMs : 0);
        botTask = StandInServer.later(wait, this::botMove);
    }

    void botMove() {
        botTask = null;
        if (!inGame || phase == NONE || !Rooms.TABLES.containsKey(token)) {
            return;
        }
        int actor = phase == TRUMP ? firstBidder : turn;
        Seat seat = seats[actor];
        if (seat == null || !seat.bot) {
            return;
        }
        List<JsonObject> batch = new ArrayList<>();
        if (phase == BIDDING) {
            int partnerBid = isDouble() && bidCount >= 2 ? bids[(actor + 2) % 4] : -1;
            int bid = Bots.bid(hands.get(actor), Json.num(props, "biddingType", 0), partnerBid);
            batch.add(Json.obj("type", 7, "turn", actor, "bid", bid, "isBlindNil", false, "userName", seat.userId(),
                    "whoBid", -1, "messageToken", "bid-" + bid + "-" + actor + "-" + dealToken));
        } else {
            if (phase == TRUMP) {
                batch.add(Json.obj("type", 9, "turn", actor, "trumpCardType", Bots.SPADES, "userName", seat.userId(),
                        "whoBid", firstBidder, "messageToken", "trump-2-" + actor + "-" + dealToken));
                apply(batch.get(0));
            }
            int card = Bots.card(hands.get(actor), trick, spadesBroken, isDouble() ? (actor + 2) % 4 : -1, played);
            batch.add(Json.obj("type", 1, "turn", actor, "userName", seat.userId(), "whoBid", firstBidder,
                    "playedCard", Json.obj("type", Bots.suit(card), "number", Bots.rank(card), "image", card,
                            "turn", actor, "isDroppedCard", true),
                    "messageToken", "handPlayed-" + Bots.suit(card) + "-" + Bots.rank(card) + "-" + actor + "-" + dealToken));
        }
        apply(batch.get(batch.size() - 1));
        log.addAll(batch);
        toPeople(StandInServer.SEND_MESSAGE_TO_ROOM, messages(batch, seat.user), null);
        nextBot();
    }

    /** Scores the 13 tricks; then the next deal, or the end of the game after its last hand. */
    void handOver() {
        phase = NONE;
        if (isDouble()) {
            for (int team = 0; team < 2; team++) {
                int score = teamScore(team, team + 2);
                totals[team] += score;
                totals[team + 2] += score;
            }
        } else {
            for (int s = 0; s < 4; s++) {
                totals[s] += seatScore(s);
            }
        }
        hand++;
        if (hand < handsPerGame()) {
            StandInServer.later(StandInServer.nextDealMs, this::deal);
        } else {
            gameOver();
        }
    }

    /** A solo seat's score for the hand, as the app counts it (nil and blind nil 100/200). */
    int seatScore(int s) {
        int nil = 0;
        int bid = bids[s];
        int took = tricks[s];
        if (bid == 0) {
            nil = (took == 0 ? 1 : -1) * (blind[s] ? 200 : 100);
            took = 0;
        }
        int bag = Math.max(0, tricks[s] - bids[s]);
        return contract(bid, took, bag, s) + nil;
    }

    /** A partnership's score for the hand: nil bidders apart, the others' bids as one contract. */
    int teamScore(int a, int b) {
        int nil = 0;
        int bid = 0;
        int took = 0;
        for (int s : new int[]{a, b}) {
            if (bids[s] == 0) {
                nil += (tricks[s] == 0 ? 1 : -1) * (blind[s] ? 200 : 100);
            } else {
                bid += bids[s];
                took += tricks[s];
            }
        }
        int bag = Math.max(0, tricks[a] + tricks[b] - bids[a] - bids[b]);
        return contract(bid, took, bag, a) + nil;
    }

    /** 10 a bid trick and 1 a bag when made, -10 a bid trick when set; 10 bags cost 100. */
    int contract(int bid, int took, int bag, int bagSeat) {
        int score = took >= bid ? bid * 10 + bag : -bid * 10;
        bags[bagSeat] += bag;
        if (bags[bagSeat] >= 10) {
            bags[bagSeat] -= 10;
            score -= 100;
        }
        return score;
    }

    /** How many seats scored more than seat s (partners: 1 when the other team did): 0 is first. */
    int place(int s) {
        int place = 0;
        for (int o = 0; o < 4; o++) {
            if (totals[o] > totals[s]) {
                place++;
            }
        }
        return isDouble() ? Math.min(place, 1) : place;
    }

    void gameOver() {
        inGame = false;
        int[] soloXp = {10, 4, 2, 0};
        for (int s = 0; s < 4; s++) {
            if (seats[s] != null) {
                int place = place(s);
                Users.gameResult(seats[s].userId(), gameMode(), place == 0, isDouble() ? (place == 0 ? 10 : 0) : soloXp[place]);
            }
        }
        if (tour != null) {
            StandInServer.later(StandInServer.nextDealMs, () -> Tournaments.tableFinished(this));
        } else {
            StandInServer.later(StandInServer.newGameMs, this::startWhenFull);
        }
    }

    /** Seats from best to worst final score. */
    List<Seat> standings() {
        List<Integer> order = new ArrayList<>(List.of(0, 1, 2, 3));
        order.sort((x, y) -> totals[y] - totals[x]);
        List<Seat> out = new ArrayList<>();
        for (int s : order) {
            out.add(seats[s]);
        }
        return out;
    }

    void cancelTasks() {
        for (ScheduledFuture<?> f : new ScheduledFuture<?>[]{startTask, botTask, fillTask}) {
            if (f != null) {
                f.cancel(false);
            }
        }
        for (Seat s : seats) {
            if (s != null && s.pauseTask != null) {
                s.pauseTask.cancel(false);
            }
        }
    }
}
