/*
 * Tests the tournament list screen reached from the main menu, using TournamentPath helpers:
 * fast() and restore() around each test, signIn and openList to reach the screen, and closeable
 * Other players that join tournaments and wait for their states. Tests that need real tournaments
 * have those players join and play on the server. The screen is then checked for card order by
 * state, card texts and countdown, and the alerts toggle with its Firebase topic. They also check
 * joining versus watching, which lands in ACTournament, and taps while the socket is down or
 * reconnecting. The last two tests skip the server: one hands a built TOURNAMENTS reply to the
 * socket's listeners, and the other binds RecyclerTournamentAdapter by hand.
 */
package com.fenvenor.spadesonline.ui.tournament;

import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.DOUBLE;
import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.FINISHED;
import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.PREPARED;
import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.SOLO;
import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.STARTED;
import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.WAITING;
import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.card;
import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.cardView;
import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.open;
import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.openList;
import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.rows;
import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.signIn;
import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.text;
import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.StandIn;
import com.fenvenor.spadesonline.adapter.RecyclerTournamentAdapter;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.network.model.TournamentControllerModel;
import com.fenvenor.spadesonline.ui.home.ACHome;
import com.fenvenor.spadesonline.util.Preferences;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import io.socket.client.Manager;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import standin.Json;
import standin.StandInServer;

/**
 * The tournament list, opened from the main menu: its cards, the alerts toggle, joining and
 * watching.
 */
@RunWith(RobolectricTestRunner.class)
public class ACTournamentSelectionTest {

    @Before
    public void setUp() {
        // Each test changes StandInServer timing fields such as tournamentStartMs, and restore()
        // in tearDown runs after each of them.
        TournamentPath.fast();
    }

    @After
    public void tearDown() {
        TournamentPath.restore();
    }

    @Test
    public void listShowsWaitingPreparedStartedAndFinishedCards() {
        ActivityController<ACHome> home = signIn();
        try (TournamentPath.Other sam = new TournamentPath.Other("Sam");
             TournamentPath.Other fay = new TournamentPath.Other("Fay");
             TournamentPath.Other pat = new TournamentPath.Other("Pat")) {
            // Sam sits at a table and never plays: started. Fay leaves, the bots play it out.
            sam.waitFor(sam.join(DOUBLE), STARTED);
            // Fay's solo tournament is left once started, and the test waits until it is finished.
            String done = fay.join(SOLO);
            fay.waitFor(done, STARTED);
            fay.leave(done);
            fay.waitFor(done, FINISHED);
            // Pat's fills, and counts down for a minute.
            StandInServer.tournamentStartMs = 60000;
            pat.waitFor(pat.join(SOLO), PREPARED);

            ACTournamentSelection list = openList(home).get();
            // The cards must come grouped by state in the order waiting, prepared, started,
            // finished, which the index comparison below checks.
            int waiting = card(list, WAITING, -1);
            int prepared = card(list, PREPARED, SOLO);
            int started = card(list, STARTED, -1);
            int finished = card(list, FINISHED, -1);
            assertTrue(waiting < prepared && prepared < started && started < finished);

            List<String> green = texts(cardView(list, waiting));
            assertTrue(green.toString(), green.contains("Waiting for players…") && green.contains("Join Now"));
            View countdown = cardView(list, prepared);
            assertTrue(texts(countdown).toString(), texts(countdown).containsAll(List.of("The tournament starts soon", "Wait", "8")));
            TextView time = countdown.findViewById(R.id.tvTime);
            // First wait for a time in the 00:5x range, then for a different reading, which shows
            // the countdown is ticking and not fixed.
            StandIn.waitFor("the countdown", 5000, () -> time.getText().toString().matches("00:5\\d"));
            String first = time.getText().toString();
            StandIn.waitFor("a second less", 5000, () -> !time.getText().toString().equals(first));
            // A card that is counting down does not take a join tap.
            assertFalse(countdown.findViewById(R.id.btnJoin).isClickable());

            List<String> yellow = texts(cardView(list, started));
            assertTrue(yellow.toString(), yellow.containsAll(List.of("8", "Open")));
            List<String> red = texts(cardView(list, finished));
            assertTrue(red.toString(), red.contains("The tournament is over"));
            // Fay left and the bots played her tournament out, so the podium's first name starts
            // with "Bot".
            assertTrue(((TextView) cardView(list, finished).findViewById(R.id.tvName1)).getText().toString().startsWith("Bot"));
        }
    }

    @Test
    public void alertsToggleSubscribesToTheTopicAndIsKept() {
        ActivityController<ACHome> home = signIn();
        ActivityController<ACTournamentSelection> list = openList(home);
        // The topic is not subscribed before the toggle is tapped.
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("tournament"));

        list.get().findViewById(R.id.flNotification).performClick();
        assertTrue(Preferences.getBoolean(Preferences.Keys.TOURNAMENT_NOTIFICATION, false));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("tournament"));

        // closed and opened again: still on
        list.get().onBackPressed();
        // The list is taken fully down and home resumed, and the 2.1 s idle lets home settle
        // before the list is opened again.
        list.pause().stop().destroy();
        home.resume();
        StandIn.idleFor(2100);
        // The topic is dropped by hand, so the subscription found after reopening must come from
        // the saved preference.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("tournament");
        list = openList(home);
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("tournament"));

        list.get().findViewById(R.id.flNotification).performClick();
        // The default passed is true, so reading false proves the second tap wrote it.
        assertFalse(Preferences.getBoolean(Preferences.Keys.TOURNAMENT_NOTIFICATION, true));
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("tournament"));
    }

    @Test
    public void joinOpensTheLobbyWithThePlayerIn() {
        // A 60 s bot wait keeps the partners tournament waiting, so the lobby still shows the
        // player waiting for others.
        StandInServer.tournamentBotWaitMs = 60000;
        ActivityController<ACTournamentSelection> list = openList(signIn());
        // partners: the test stays in it (the solo ones are played out by others)
        int waiting = card(list.get(), WAITING, DOUBLE);
        // The lobby must open with isConnect true, show the player in the roster, and carry the
        // partners settings: 8 players, 1 hand, and 100/50/25 XP.
        cardView(list.get(), waiting).findViewById(R.id.btnJoin).performClick();

        ACTournament lobby = open(list, ACTournament.class).get();
        assertTrue(lobby.getIntent().getBooleanExtra("isConnect", false));
        String me = App.getInstance().getCurrentUser().getName();
        RecyclerView roster = lobby.findViewById(R.id.rvUser);
        StandIn.waitFor("me in the roster", 10000, () -> String.join(",", rows(roster)).contains(me));
        // The count label must match the rows actually in the roster.
        assertEquals(String.valueOf(rows(roster).size()), text(lobby, R.id.tvCount));
        assertEquals("8", text(lobby, R.id.tvTotal));
        assertEquals("Partners", text(lobby, R.id.tvGameMode));
        assertEquals("1 hands", text(lobby, R.id.tvGameCount));
        assertEquals("100", text(lobby, R.id.tvFirstXp));
        assertEquals("50", text(lobby, R.id.tvSecondXp));
        assertEquals("25", text(lobby, R.id.tvThirdXp));
        assertEquals("Waiting for players…", text(lobby, R.id.tvInfo));
        assertEquals("The two winners of each table go on", text(lobby, R.id.tvTour));
    }

    @Test
    public void joinConnectsFirstWhenTheSocketIsDownAndOnlyTellsWhileItConnects() {
        ActivityController<ACTournamentSelection> list = openList(signIn());
        Socket socket = App.getInstance().getTournamentSocket();
        View join = cardView(list.get(), card(list.get(), WAITING, DOUBLE)).findViewById(R.id.btnJoin);

        // down: a tap connects, and the list is asked for again; no lobby yet
        socket.disconnect();
        // The tap is made only after the socket reports itself disconnected; it must then connect
        // again without opening a lobby.
        StandIn.waitFor("down", 5000, () -> !socket.connected());
        join.performClick();
        StandIn.waitFor("connected again", 10000, socket::connected);
        StandIn.idleFor(500);
        assertNull(shadowOf(list.get()).getNextStartedActivity());

        // a reconnect running: a tap only says so
        socket.disconnect();
        StandIn.waitFor("down", 5000, () -> !socket.connected());
        // Emitting a reconnect attempt on the manager makes the screen treat a reconnect as
        // running. The tap then only shows "Connecting…" and leaves the socket down.
        socket.io().emit(Manager.EVENT_RECONNECT_ATTEMPT, 1);
        StandIn.idleFor(100);
        join.performClick();
        assertEquals("Connecting…", ShadowToast.getTextOfLatestToast());
        StandIn.idleFor(500);
        assertFalse(socket.connected());
        assertNull(shadowOf(list.get()).getNextStartedActivity());
    }

    @Test
    public void openWatchesAStartedTournamentWithoutJoining() {
        ActivityController<ACHome> home = signIn();
        try (TournamentPath.Other sam = new TournamentPath.Other("Sam")) {
            String id = sam.join(SOLO);
            sam.waitFor(id, STARTED);
            ActivityController<ACTournamentSelection> list = openList(home);
            // Ads sit among the cards, so the card is found by tournament id among the non-ad
            // entries and its index is taken from getTours().
            int started = list.get().getTours().indexOf(list.get().getTours().stream()
                    .filter(t -> !t.getIsAd() && id.equals(t.getProperties().getTournamentId())).findFirst().get());
            cardView(list.get(), started).findViewById(R.id.btnJoin).performClick();

            ACTournament lobby = open(list, ACTournament.class).get();
            // Watching opens the lobby with isConnect false, and the default true makes that check
            // meaningful.
            assertFalse(lobby.getIntent().getBooleanExtra("isConnect", true));
            RecyclerView roster = lobby.findViewById(R.id.rvUser);
            StandIn.waitFor("the roster", 10000, () -> String.join(",", rows(roster)).contains("Sam"));
            assertEquals("You did not join this tournament", text(lobby, R.id.tvInfo));
            assertFalse(String.join(",", rows(roster)).contains(App.getInstance().getCurrentUser().getName()));
            // The server's user list must not gain the watcher.
            assertFalse(sam.users(id).contains(App.getInstance().getCurrentUserId()));
        }
    }

    /** One tournament of the list as the server sends it (users null: not sent). */
    private static String tour(String id, int state, boolean daily, String users) {
        // Single quotes are swapped for double quotes after the string is built, giving JSON such
        // as {"properties":{"tournamentId":"w",...,"isDailyTournament":false},"users":[]}; a null
        // users argument leaves the key out.
        return ("{'properties':{'tournamentId':'" + id + "','state':" + state + ",'playerCount':8,'winnerCount':2,'isDailyTournament':"
                + daily + "}" + (users == null ? "" : ",'users':" + users) + "}").replace('\'', '"');
    }

    /**
     * Gives the three podium name views as texts() lists joined by commas, for example
     * "[Ann],[Bob],[Cid]".
     */
    private static String names(RecyclerView.ViewHolder card) {
        return texts(card.itemView.findViewById(R.id.tvName1)) + "," + texts(card.itemView.findViewById(R.id.tvName2)) + ","
                + texts(card.itemView.findViewById(R.id.tvName3));
    }

    @Test
    public void theDailyTournamentGoesAheadOfItsGroup() {
        ACTournamentSelection list = openList(signIn()).get();
        // The reply order is w, p, daily, s and the expected order is w, daily, p, s: the daily
        // prepared tournament is placed ahead of the other prepared one.
        String reply = "{\"tag\":\"TOURNAMENTS\",\"tournaments\":[" + tour("w", WAITING, false, "[]") + ","
                + tour("p", PREPARED, false, "[]") + "," + tour("daily", PREPARED, true, "[]") + "," + tour("s", STARTED, false, "[]") + "]}";
        // the server's list reply, as the tournament socket hands it to the screen
        for (Emitter.Listener listener : App.getInstance().getTournamentSocket().listeners("connectToTournament"))
            listener.call(Json.encode(JsonParser.parseString(reply)));
        // Ads are filtered out so only the server's tournaments are compared.
        assertEquals(List.of("w", "daily", "p", "s"), list.getTours().stream().filter(t -> !t.getIsAd())
                .map(t -> t.getProperties().getTournamentId()).collect(Collectors.toList()));
    }

    @Test
    public void aCardBoundAgainShowsOnlyItsOwnTournamentAndAd() {
        ACTournamentSelection list = openList(signIn()).get();
        List<TournamentControllerModel> tours = new ArrayList<>();
        for (String json : List.of(
                tour("a", FINISHED, false, "[{'userId':'1','name':'Ann'},{'userId':'2','name':'Bob'},{'userId':'3','name':'Cid'}]"),
                tour("b", FINISHED, false, "[{'userId':'4','name':'Dee'},{'userId':'5','name':'Eve'}]"),
                tour("c", FINISHED, false, null),
                tour("d", WAITING, false, null)))
            tours.add(App.getInstance().getGson().fromJson(json, TournamentControllerModel.class));
        // The click handlers are empty, so binding cards by hand never navigates.
        RecyclerTournamentAdapter adapter = new RecyclerTournamentAdapter(list, tours) {
            @Override
            public void onItemClicked(TournamentControllerModel tournament) {
            }

            @Override
            public void onClickedJoin(TournamentControllerModel tournament) {
            }
        };
        RecyclerView cards = list.findViewById(R.id.rvTournaments);

        // a finished card's podium, the card used again for two players, then for a list not sent
        RecyclerView.ViewHolder finished = adapter.createViewHolder(cards, adapter.getItemViewType(0));
        // The same holder is bound three times. Going from three names to two must clear the
        // third, and a tournament whose users were not sent must clear all three.
        adapter.bindViewHolder(finished, 0);
        assertEquals("[Ann],[Bob],[Cid]", names(finished));
        adapter.bindViewHolder(finished, 1);
        assertEquals("[Dee],[Eve],[]", names(finished));
        adapter.bindViewHolder(finished, 2);
        assertEquals("[],[],[]", names(finished));

        // a waiting card whose list is not sent: no one in yet
        RecyclerView.ViewHolder waiting = adapter.createViewHolder(cards, adapter.getItemViewType(3));
        adapter.bindViewHolder(waiting, 3);
        // A waiting tournament whose users were not sent shows a count of 0.
        assertEquals("0", ((TextView) waiting.itemView.findViewById(R.id.tvCount)).getText().toString());

        // an ad without a call to action, then one with it, in the same card
        adapter.setNativeAppInstallAd(new NativeAd(null) {
            @Override
            public String getCallToAction() {
                return null;
            }
        });
        // Adding the ad changes the shared list, so entry 2 becomes an ad; the assertion checks
        // that before the ad card is bound.
        adapter.addAdmobNativeAd();
        assertTrue(tours.get(2).getIsAd());
        RecyclerView.ViewHolder ad = adapter.createViewHolder(cards, adapter.getItemViewType(2));
        adapter.bindViewHolder(ad, 2);
        // The second ad is bound into the same holder, and its call-to-action must then show
        // "Install", so the earlier null call-to-action does not stick.
        adapter.setNativeAppInstallAd(new NativeAd(null));
        adapter.bindViewHolder(ad, 2);
        View action = ad.itemView.findViewById(R.id.admob_native_ad_call_to_action);
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals("Install", ((TextView) action).getText().toString());
    }
}
