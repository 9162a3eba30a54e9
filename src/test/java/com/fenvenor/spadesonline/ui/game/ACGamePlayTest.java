package com.fenvenor.spadesonline.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.StandIn;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.network.Method;
import com.fenvenor.spadesonline.network.model.RoomModel;
import com.fenvenor.spadesonline.network.response.StatusCodes;
import com.fenvenor.spadesonline.ui.game.view.BidSelectionLayout;
import com.fenvenor.spadesonline.ui.game.view.BlindNilLayout;
import com.fenvenor.spadesonline.ui.game.view.OwnIskambilView;
import com.fenvenor.spadesonline.ui.home.ACHome;
import com.fenvenor.spadesonline.ui.home.ACRoomDetail;
import com.fenvenor.spadesonline.ui.profile.FRAchievements;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import io.socket.client.IO;
import io.socket.client.Socket;
import standin.StandInServer;

/**
 * A whole game at the table, solo and partners, from "play now" on the main menu and from a room's
 * seat, against the stand-in server's bots: seating, the deal, bids, cards, tricks, the score and
 * ranking dialogs, and the turn timers.
 */
@RunWith(RobolectricTestRunner.class)
public class ACGamePlayTest {

    private static final String[] SEATS = {"Bottom", "Left", "Top", "Right"};

    private long botWaitMs, botMoveMs, trickPauseMs, startDelayMs, nextDealMs, newGameMs;
    private int playNowHandCount, playNowHandTime;
    private final List<Socket> people = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final List<Socket> atTable = new ArrayList<>();
    private final List<String> atTableIds = new ArrayList<>();
    private String roomToken;

    /** What the table showed: the last bid and trick count seen on each seat; how my cards went. */
    private final Map<String, String> seatLabels = new HashMap<>();
    private int tapped, playedByItself, refused;
    private View waitingSingle;

    @Before
    public void setUp() {
        // Frames follow the looper's clock; otherwise every running animation moves the clock on
        ShadowChoreographer.setPaused(true);
        StandIn.start();
        botWaitMs = StandInServer.botWaitMs;
        botMoveMs = StandInServer.botMoveMs;
        trickPauseMs = StandInServer.trickPauseMs;
        startDelayMs = StandInServer.startDelayMs;
        nextDealMs = StandInServer.nextDealMs;
        newGameMs = StandInServer.newGameMs;
        playNowHandCount = StandInServer.playNowHandCount;
        playNowHandTime = StandInServer.playNowHandTime;
        StandInServer.botMoveMs = 20;
        StandInServer.trickPauseMs = 0;
        StandInServer.startDelayMs = 300;
        StandInServer.nextDealMs = 300;
        StandInServer.playNowHandCount = 1;
    }

    @After
    public void tearDown() {
        for (Socket person : people)
            person.disconnect();
        // closed as Android closes them, so that no screen of this test listens on in the next
        for (ActivityController<?> screen : screens) {
            if (!screen.get().isDestroyed())
                screen.pause().stop().destroy();
        }
        StandInServer.botWaitMs = botWaitMs;
        StandInServer.botMoveMs = botMoveMs;
        StandInServer.trickPauseMs = trickPauseMs;
        StandInServer.startDelayMs = startDelayMs;
        StandInServer.nextDealMs = nextDealMs;
        StandInServer.newGameMs = newGameMs;
        StandInServer.playNowHandCount = playNowHandCount;
        StandInServer.playNowHandTime = playNowHandTime;
    }

    @Test
    public void playNowSolo_wholeGameThenRankingAndPlayAgain() throws Exception {
        StandInServer.botWaitMs = 1500;
        StandInServer.newGameMs = 300;
        ACHome home = signIn();
        home.playNow(0, null);
        ACGame game = opened(home);

        // alone at the table at first: my seat, the waiting text; then the bots sit down
        play("the waiting text", 5000, () -> game.getString(R.string.waitingPlayers).equals(text(game, R.id.centerLoadingTextTV)));
        assertEquals(App.getInstance().getCurrentUser().getName(), text(game, R.id.tvNameBottom));
        assertTrue(text(game, R.id.tvNameLeft).isEmpty());
        play("the bots", 15000, () -> !text(game, R.id.tvNameRight).isEmpty());
        assertTrue(game.findViewById(R.id.countDownLV).isShown());
        RoomModel room = game.getRoom();
        for (int seat = 1; seat < 4; seat++) {
            String name = room.getUsers().get(seat).getName();
            assertEquals(name, text(game, id("tvName" + SEATS[seat])));
            assertEquals("1", text(game, id("tvProfile" + SEATS[seat] + "LevelBadge")));
        }
        // the seat backgrounds have the colours of the score table: seat 1 (blue) sits on the left
        assertEquals(R.drawable.bg_game_profile_middle_blue_selector, resource(game, R.id.imProfileLeftBG));
        assertEquals(R.drawable.bg_game_profile_middle_red_selector, resource(game, R.id.imProfileRightBG));

        // the deal: 13 cards face up, then my bid (I sit at seat 0, the first bidder)
        BaseSpadesGame table = await("the deal", 20000, () -> dealt(game));
        for (OwnIskambilView card : hand(table))
            assertEquals(BaseIskambilViewType.FACE_UP, card.getCardType());
        BidSelectionLayout picker = await("the bid picker", 10000, () -> picker(table));
        Button three = picker.findViewWithTag("3");
        assertTrue(three.isEnabled());
        three.performClick();
        assertEquals("/3", text(game, R.id.tvBidBottom));

        // trump, then the hand is played out: illegal taps refused, the last card plays by itself
        play("trump", 10000, table::isTrumpSelected);
        assertTrue(game.findViewById(R.id.imTrump).isShown());
        Dialog score = playHand(game, 3);
        assertEquals(13, tapped + playedByItself);
        assertTrue(playedByItself >= 1);

        // the score dialog: a row per seat, as the seats showed them
        String[] rows = {"ownPlayer", "firstCompPlayer", "secondCompPlayer", "thirdCompPlayer"};
        int tricks = 0;
        int[] totals = new int[4];
        for (int seat = 0; seat < 4; seat++) {
            assertEquals(text(game, id("tvName" + SEATS[seat])), text(score, id(rows[seat] + "NamesTV")));
            assertEquals(seatLabels.get("tvBid" + SEATS[seat]), "/" + text(score, id(rows[seat] + "BidTV")));
            assertEquals(seatLabels.get("tvScore" + SEATS[seat]), text(score, id(rows[seat] + "TricksTV")));
            tricks += Integer.parseInt(text(score, id(rows[seat] + "TricksTV")));
            totals[seat] = Integer.parseInt(text(score, id(rows[seat] + "GameScoreTV")).replace("+", ""));
        }
        assertEquals(13, tricks);
        assertEquals(game.getString(R.string.goToRankings), text(score, R.id.continueBtn));

        // the ranking: each seat's place and total, and my XP by my place (10, 4, 2, 0)
        score.findViewById(R.id.continueBtn).performClick();
        Dialog ranking = await("the ranking", 5000, () -> latestDialog(R.id.btnRepeat));
        int place = 0;
        for (int seat = 1; seat < 4; seat++)
            place += totals[seat] > totals[0] ? 1 : 0;
        int xp = new int[]{10, 4, 2, 0}[place];
        if (xp > 0)
            assertEquals("YOU EARN " + xp + " XP.", text(ranking, R.id.tvScoreInfo));
        for (int seat = 0; seat < 4; seat++)
            assertEquals(Integer.toString(totals[seat]), text(ranking, id("tvPoint" + seat)));

        // an achievement unlocked meanwhile waits for the ranking, then pops up on "play again"
        for (int i = 0; i < 49; i++)
            rest("achievement/increment", new JSONObject().put("userId", App.getInstance().getCurrentUserId()).put("achievementId", 10));
        game.incrementAchievement(10);
        StandIn.idleFor(1500);
        assertTrue(game.findViewById(R.id.tvAchievementTitle) == null);
        ranking.findViewById(R.id.btnRepeat).performClick();
        play("the unlock popup", 5000, () -> game.findViewById(R.id.tvAchievementTitle) != null);
        assertEquals(FRAchievements.titles[10], text(game, R.id.tvAchievementTitle));

        // playing again at the same table: a new deal
        await("the next game's deal", 30000, () -> dealt(game));
        assertEquals("1/1", text(game, R.id.tvGameHandCount));
        game.finish();
    }

    @Test
    public void playNowPartners_twoHandsTeamScoresThenClose() {
        StandInServer.botWaitMs = 200;
        StandInServer.playNowHandCount = 2;
        ACHome home = signIn();
        home.playNow(1, null);
        ACGame game = opened(home);

        // hand 1: the score dialog per team, partners opposite ("me / top", "left / right")
        Dialog score = playHand(game, 2);
        assertEquals(game.getResources().getStringArray(R.array.game_type)[1], text(game, R.id.tvGameMode));
        assertEquals(text(game, R.id.tvNameBottom) + " / " + text(game, R.id.tvNameTop), text(score, R.id.ownPlayerNamesTV));
        assertEquals(text(game, R.id.tvNameLeft) + " / " + text(game, R.id.tvNameRight), text(score, R.id.compPlayerNamesTV));
        assertEquals(bid("Bottom") + bid("Top"), Integer.parseInt(text(score, R.id.ownPlayerBidTV)));
        assertEquals(bid("Left") + bid("Right"), Integer.parseInt(text(score, R.id.compPlayerBidTV)));
        assertEquals(13, Integer.parseInt(text(score, R.id.ownPlayerTricksTV)) + Integer.parseInt(text(score, R.id.compPlayerTricksTV)));
        assertEquals(game.getString(R.string.continueString), text(score, R.id.continueBtn));
        int ours = Integer.parseInt(text(score, R.id.ownPlayerGameScoreTV).replace("+", ""));
        int theirs = Integer.parseInt(text(score, R.id.compPlayerGameScoreTV).replace("+", ""));

        // the score table: the seats sorted by total, partners sharing theirs, in seat colours
        ViewGroup scoreTable = game.findViewById(R.id.llPointTable);
        assertEquals(4, scoreTable.getChildCount());
        for (int row = 0; row < 4; row++) {
            View line = scoreTable.getChildAt(row);
            String name = ((TextView) line.findViewById(R.id.tvName)).getText().toString();
            boolean mine = name.equals(text(game, R.id.tvNameBottom)) || name.equals(text(game, R.id.tvNameTop));
            assertEquals(Integer.toString(mine ? ours : theirs), ((TextView) line.findViewById(R.id.tvPoint)).getText().toString());
            assertTrue(ours == theirs || (row < 2) == (mine == ours > theirs));
            if (name.equals(text(game, R.id.tvNameBottom)))
                assertEquals(R.drawable.bg_game_rectangle_yellow, shadowOf(line.findViewById(R.id.tvName).getBackground()).getCreatedFromResId());
        }
        score.findViewById(R.id.continueBtn).performClick();

        // hand 2 ends the game: totals carried over, the ranking gives 10 XP to the winning team
        play("the second deal", 30000, () -> "2/2".equals(text(game, R.id.tvGameHandCount)));
        score = playHand(game, 2);
        assertEquals(game.getString(R.string.goToRankings), text(score, R.id.continueBtn));
        int hand = Integer.parseInt(text(score, R.id.ownPlayerScoreTV).replace("+", ""));
        int total = Integer.parseInt(text(score, R.id.ownPlayerGameScoreTV).replace("+", ""));
        theirs = Integer.parseInt(text(score, R.id.compPlayerGameScoreTV).replace("+", ""));
        assertEquals(ours + hand, total);
        score.findViewById(R.id.continueBtn).performClick();
        Dialog ranking = await("the ranking", 5000, () -> latestDialog(R.id.btnCancel));
        // a tie places both teams first, so it earns the XP too
        assertEquals(total >= theirs ? View.VISIBLE : View.INVISIBLE, ranking.findViewById(R.id.tvScoreInfo).getVisibility());
        assertEquals(Integer.toString(total), text(ranking, R.id.tvPoint0));
        assertEquals(Integer.toString(total), text(ranking, R.id.tvPoint2));

        // close: the table is left and the room goes on without me
        ranking.findViewById(R.id.btnCancel).performClick();
        StandIn.idleFor(500);
        assertTrue(game.isFinishing());
    }

    @Test
    public void messagesBeforeTheFirstLayoutAreHandledOnceTheGameIsMade() {
        // the bots sit down and the deal comes at once, while the table is not laid out yet
        StandInServer.botWaitMs = 300;
        StandInServer.startDelayMs = 200;
        ACHome home = signIn();
        home.playNow(0, null);
        ActivityController<ACGame> screen = created(home, ACGame.class);
        StandIn.idleFor(2000);
        ACGame game = screen.start().postCreate(null).resume().visible().get();

        await("the deal", 10000, () -> dealt(game));
        playHand(game, 3);
        assertEquals(13, tapped + playedByItself);
        // none of the room's events failed in its handler (each reports "<event>Response roomtoken=")
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Crashlytics"))
            assertTrue(String.valueOf(log.throwable), log.throwable == null || !log.throwable.getMessage().contains("Response"));
    }

    @Test
    public void turnTimers_bidAndPlayForYouAndThreeIdleTurnsThrowYouOut() throws Exception {
        StandInServer.botWaitMs = 200;
        StandInServer.playNowHandTime = 1;
        ACHome home = signIn();
        home.playNow(0, null);
        ACGame game = opened(home);
        BaseSpadesGame table = await("the deal", 20000, () -> dealt(game));

        // nobody taps: the timer bids for me, then plays my cards
        play("the automatic bid", 10000, () -> !text(game, R.id.tvBidBottom).isEmpty());
        play("an automatic card", 10000, () -> hand(table).size() == 12);
        play("the warning", 10000, () -> game.getString(R.string.thrown_warning).equals(ShadowToast.getTextOfLatestToast()));

        // the third idle turn: out of the room
        Dialog alert = await("the thrown-out alert", 10000, () -> latestDialog(R.id.tvMessage));
        assertEquals(game.getString(R.string.thrown_room), text(alert, R.id.tvMessage));
        alert.findViewById(R.id.btnNatural).performClick();
        StandIn.idleFor(500);
        assertTrue(game.isFinishing());
        // the server had me leave: a table of bots only is closed
        assertEquals(StatusCodes.ERROR_ROOM_NOT_FOUND, rest("room/detail",
                new JSONObject().put("roomToken", game.getRoom().getRoomToken())).getInt("statusCode"));
    }

    @Test
    public void roomSeat_sameTableAndTheRoomsBiddingTypes() throws Exception {
        ACHome home = signIn();

        // Whiz with blind nil: cards face down until I choose; then bids up to my spade count
        ACGame game = joinRoomSeat(home, 0, 0, 2, true);
        BaseSpadesGame table = table(game);
        BlindNilLayout choice = await("the blind nil choice", 10000, () -> child(table, BlindNilLayout.class));
        for (OwnIskambilView card : hand(table))
            assertEquals(BaseIskambilViewType.FACE_DOWN, card.getCardType());

        // a card from the left seat while I bid is out of turn: it is not played on the table
        atTable.get(0).emit(Method.SEND_MESSAGE_TO_ROOM.getAction(), new JSONObject()
                .put("roomToken", game.getRoom().getRoomToken())
                .put("messages", new org.json.JSONArray().put(new JSONObject().put("type", 1).put("turn", 1)
                        .put("userName", atTableIds.get(0)).put("whoBid", 0).put("messageToken", "out-of-turn")
                        .put("playedCard", new JSONObject().put("type", 0).put("number", 2).put("image", 0).put("turn", 1)))));
        play("the card out of turn", 10000, () -> game.isHandPlayedWrongTime);
        assertTrue(child(table, com.fenvenor.spadesonline.ui.game.view.CompetitorIskambilView.class) == null);
        leaveTable();

        choice.findViewById(R.id.showCardsBtn).performClick();
        BidSelectionLayout picker = await("the bid picker", 5000, () -> picker(table));
        for (OwnIskambilView card : hand(table))
            assertEquals(BaseIskambilViewType.FACE_UP, card.getCardType());
        int spades = 0;
        for (OwnIskambilView card : hand(table))
            spades += card.getIskambilModel().type == 2 ? 1 : 0;
        for (int bid = 0; bid <= 13; bid++)
            assertEquals("bid " + bid, bid <= spades, picker.findViewWithTag("" + bid).isEnabled());
        // the bid keeps the room's time (20 s), not the 6 s of the blind nil choice
        StandIn.idleFor(7000);
        assertTrue(picker.isShow());
        // without a connection the bid is not sent and the picker stays
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        picker.findViewWithTag("" + spades).performClick();
        assertEquals(game.getString(R.string.checkConnection), ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShow());
        assertTrue(text(game, R.id.tvBidBottom).isEmpty());
        network.setActiveNetworkInfo(online);
        picker.findViewWithTag("" + spades).performClick();
        assertEquals("/" + spades, text(game, R.id.tvBidBottom));
        game.finish();

        // blind nil: a bid of 0 without seeing the cards
        ACGame blind = joinRoomSeat(home, 0, 0, 0, true);
        leaveTable();
        BaseSpadesGame blindTable = table(blind);
        await("the blind nil choice", 10000, () -> child(blindTable, BlindNilLayout.class))
                .findViewById(R.id.setBlindNilBtn).performClick();
        assertEquals("/0", text(blind, R.id.tvBidBottom));
        assertTrue(blindTable.getPlayers().get(0).isBlindNil());
        blind.finish();

        // Mirror: the bid is my spade count, without a picker and face up
        ACGame mirror = joinRoomSeat(home, 0, 0, 1, true);
        leaveTable();
        BaseSpadesGame mirrorTable = table(mirror);
        play("my bid", 10000, () -> !text(mirror, R.id.tvBidBottom).isEmpty());
        int mirrorSpades = 0;
        for (OwnIskambilView card : hand(mirrorTable)) {
            assertEquals(BaseIskambilViewType.FACE_UP, card.getCardType());
            mirrorSpades += card.getIskambilModel().type == 2 ? 1 : 0;
        }
        assertEquals("/" + mirrorSpades, text(mirror, R.id.tvBidBottom));
        assertTrue(child(mirrorTable, BidSelectionLayout.class) == null);
        mirror.finish();

        // Suicide (partners): my partner bid first, so my bid is nil by itself
        ACGame suicide = joinRoomSeat(home, 1, 2, 3, false);
        leaveTable();
        play("my bid", 20000, () -> !text(suicide, R.id.tvBidBottom).isEmpty());
        assertTrue(!"/0".equals(text(suicide, R.id.tvBidTop)));
        assertEquals("/0", text(suicide, R.id.tvBidBottom));
        suicide.finish();
    }

    // ---------------------------------------------------------------------------------------

    /** Card types of OwnIskambilView (BaseIskambilView's constants). */
    private interface BaseIskambilViewType {
        int FACE_UP = com.fenvenor.spadesonline.ui.game.view.BaseIskambilView.WILL_DROP_CARD;
        int FACE_DOWN = com.fenvenor.spadesonline.ui.game.view.BaseIskambilView.REVERSED_CARD;
    }

    /** The main menu after a guest sign-in, as the app starts. */
    private ACHome signIn() {
        ActivityController<ACHome> screen = Robolectric.buildActivity(ACHome.class).setup();
        screens.add(screen);
        ACHome home = screen.get();
        View guest = home.findViewById(R.id.btnGuest);
        StandIn.waitFor("the sign-in buttons", 15000, guest::isShown);
        guest.performClick();
        StandIn.waitFor("the main menu", 15000,
                () -> home.getSupportFragmentManager().findFragmentByTag("HomeFragment") != null);
        StandIn.socketSettled();
        return home;
    }

    /**
     * The activity that the screen started, started with its intent; a screen that finished
     * itself on the way is destroyed, as Android does.
     */
    private <T extends Activity> T opened(Activity from, Class<T> type) {
        return created(from, type).start().postCreate(null).resume().visible().get();
    }

    /** As opened, only created: not yet laid out. */
    private <T extends Activity> ActivityController<T> created(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        StandIn.waitFor(type.getSimpleName(), 15000, () -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName()))
                started[0] = intent;
            return started[0] != null;
        });
        for (ActivityController<?> screen : screens) {
            if (screen.get().isFinishing() && !screen.get().isDestroyed())
                screen.pause().stop().destroy();
        }
        ActivityController<T> screen = Robolectric.buildActivity(type, started[0]).create();
        screens.add(screen);
        return screen;
    }

    private ACGame opened(Activity from) {
        return opened(from, ACGame.class);
    }

    /**
     * A room made by another person, with three more people on the other seats (atTable, in seat
     * order), and me joining seat mySeat from the room's page, until the cards are dealt.
     */
    private ACGame joinRoomSeat(ACHome home, int gameMode, int mySeat, int biddingType, boolean blindNil) throws Exception {
        String owner = "owner-" + StandInServer.class.hashCode() + "-" + System.nanoTime();
        JSONObject properties = new JSONObject().put("gameMode", gameMode).put("biddingType", biddingType)
                .put("blindNil", blindNil).put("handCount", 1).put("handTime", 20).put("minLevel", 0);
        JSONObject created = rest("room/create", new JSONObject().put("properties", properties).put("maxUserCount", 4)
                .put("ownerUser", new JSONObject().put("userId", owner).put("name", "Owner")));
        RoomModel room = App.getInstance().getGson().fromJson(created.getJSONObject("room").toString(), RoomModel.class);
        atTable.clear();
        atTableIds.clear();
        for (int seat = 0; seat < 4; seat++) {
            if (seat != mySeat) {
                atTableIds.add(seat == 0 ? owner : owner + "-" + seat);
                atTable.add(person(atTableIds.get(atTableIds.size() - 1), room.getRoomToken(), seat));
            }
        }
        while (shadowOf(home).getNextStartedActivity() != null) {
            // started earlier, and opened or not wanted
        }
        home.showRoom(room);
        ACRoomDetail detail = opened(home, ACRoomDetail.class);
        play("the free seat", 10000, () -> detail.findViewById(id("tvSeat" + mySeat)).isShown());
        detail.findViewById(id("tvSeat" + mySeat)).performClick();
        ACGame game = opened(detail);
        assertEquals(room.getRoomToken(), game.getRoom().getRoomToken());
        roomToken = room.getRoomToken();
        await("the deal", 20000, () -> dealt(game));
        for (int seat = 0; seat < 4; seat++) {
            if (seat != mySeat)
                assertEquals("Person " + seat, text(game, id("tvName" + SEATS[game.relativeTurnIndex(seat)])));
        }
        return game;
    }

    /** The people leave the table; bots take their seats and play on. */
    private void leaveTable() throws Exception {
        for (Socket person : atTable)
            person.emit(Method.DISCONNECT_TO_ROOM.getAction(), new JSONObject().put("roomToken", roomToken));
    }

    /** Another person at the table: a socket of their own, sitting on a seat. */
    private Socket person(String userId, String roomToken, int seat) throws Exception {
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.transports = new String[]{"websocket"};
        options.query = "userId=" + userId;
        Socket socket = IO.socket("http://127.0.0.1:3000", options);
        socket.connect();
        socket.emit(Method.CONNECT_TO_ROOM.getAction(), new JSONObject().put("roomToken", roomToken)
                .put("user", new JSONObject().put("userId", userId).put("name", "Person " + seat).put("turn", seat)));
        people.add(socket);
        return socket;
    }

    private static JSONObject rest(String path, JSONObject body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:3002/" + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /**
     * Plays my cards until the hand's score dialog shows: a bid of myBid (or the nearest
     * allowed) when the picker opens, one illegal tap (refused), and taps on legal cards, except
     * when only one card is legal, which plays by itself.
     */
    private Dialog playHand(ACGame game, int myBid) {
        tapped = 0;
        playedByItself = 0;
        refused = 0;
        return await("the end of the hand", 240000, () -> {
            act(game, myBid);
            return latestDialog(R.id.continueBtn);
        });
    }

    private void act(ACGame game, int myBid) {
        BaseSpadesGame table = table(game);
        if (table == null)
            return;
        // a seat's labels during a hand (between hands its bid is cleared and its tricks are 0)
        for (String seat : SEATS) {
            if (!text(game, id("tvBid" + seat)).isEmpty()) {
                seatLabels.put("tvBid" + seat, text(game, id("tvBid" + seat)));
                seatLabels.put("tvScore" + seat, text(game, id("tvScore" + seat)));
            }
        }
        BidSelectionLayout picker = picker(table);
        if (picker != null) {
            for (int bid = myBid; bid >= 0; bid--) {
                Button button = picker.findViewWithTag("" + bid);
                if (button.isEnabled()) {
                    button.performClick();
                    return;
                }
            }
        }
        if (waitingSingle != null) {
            if (waitingSingle.getParent() == null || ((OwnIskambilView) waitingSingle).getCardType() != BaseIskambilViewType.FACE_UP) {
                playedByItself++;
                waitingSingle = null;
            }
            return;
        }
        if (table.getRelativeTurn() != 0 || !table.isTrumpSelected())
            return;
        List<OwnIskambilView> legal = new ArrayList<>();
        OwnIskambilView illegal = null;
        for (OwnIskambilView card : hand(table)) {
            if (!card.hasOnClickListeners())
                return;
            if (card.getColorFilter() == null)
                legal.add(card);
            else
                illegal = card;
        }
        if (legal.size() == 1) {
            waitingSingle = legal.get(0);
        } else if (illegal != null && refused == 0) {
            int before = hand(table).size();
            illegal.performClick();
            assertEquals(before, hand(table).size());
            assertEquals(BaseIskambilViewType.FACE_UP, illegal.getCardType());
            assertEquals(0, table.getRelativeTurn());
            refused++;
        } else if (!legal.isEmpty()) {
            legal.get(0).performClick();
            tapped++;
        }
    }

    private int bid(String seat) {
        return Integer.parseInt(seatLabels.get("tvBid" + seat).substring(1));
    }

    /**
     * Runs the main looper and its clock 200 ms a step, ahead of real time, until the condition
     * holds: the table's animations and turn timers pass quickly, the server answers in real time.
     */
    private static void play(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** As play, returning the value once it is not null. */
    private static <T> T await(String what, long timeoutMs, java.util.function.Supplier<T> value) {
        Object[] found = new Object[1];
        play(what, timeoutMs, () -> (found[0] = value.get()) != null);
        @SuppressWarnings("unchecked")
        T t = (T) found[0];
        return t;
    }

    /** The table once my 13 cards are laid out. */
    private static BaseSpadesGame dealt(ACGame game) {
        BaseSpadesGame table = table(game);
        return table != null && hand(table).size() == 13 ? table : null;
    }

    private static BaseSpadesGame table(ACGame game) {
        ViewGroup container = game.findViewById(R.id.gameContainerLL);
        for (int i = 0; i < container.getChildCount(); i++)
            if (container.getChildAt(i) instanceof BaseSpadesGame)
                return (BaseSpadesGame) container.getChildAt(i);
        return null;
    }

    /** The cards still in my hand, face up or down. */
    private static List<OwnIskambilView> hand(BaseSpadesGame table) {
        List<OwnIskambilView> cards = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            View v = table.getChildAt(i);
            if (v instanceof OwnIskambilView && (((OwnIskambilView) v).getCardType() == BaseIskambilViewType.FACE_UP || ((OwnIskambilView) v).getCardType() == BaseIskambilViewType.FACE_DOWN))
                cards.add((OwnIskambilView) v);
        }
        return cards;
    }

    private static BidSelectionLayout picker(BaseSpadesGame table) {
        BidSelectionLayout picker = child(table, BidSelectionLayout.class);
        return picker != null && picker.isShow() ? picker : null;
    }

    private static <T extends View> T child(ViewGroup parent, Class<T> type) {
        for (int i = 0; i < parent.getChildCount(); i++)
            if (type.isInstance(parent.getChildAt(i)))
                return type.cast(parent.getChildAt(i));
        return null;
    }

    /** The showing dialog that has the view, if it is the latest. */
    private static Dialog latestDialog(int viewId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null ? dialog : null;
    }

    private static int id(String name) {
        return org.robolectric.RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", "com.fenvenor.spadesonline");
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static int resource(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
