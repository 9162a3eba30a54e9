/*
 * Robolectric tests that drive the tournament lobby against StandInServer, reaching it through
 * TournamentPath's sign-in and list helpers, and adding TournamentPath.Other clients where the
 * server must see a second person. setUp shortens the server's tournament timings through
 * TournamentPath.fast, and tearDown puts them back, so a test that raises tournamentBotWaitMs or
 * tournamentStartMs changes only its own run. Socket replies arrive asynchronously, so most checks
 * poll with StandIn.waitFor rather than asserting at once.
 */
package com.fenvenor.spadesonline.ui.tournament;

import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.DOUBLE;
import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.PREPARED;
import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.SOLO;
import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.STARTED;
import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.WAITING;
import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.back;
import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.card;
import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.cardView;
import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.open;
import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.openList;
import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.rows;
import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.signIn;
import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.started;
import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.text;
import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.texts;
import static com.fenvenor.spadesonline.ui.tournament.TournamentPath.tournamentId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.StandIn;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.ui.game.ACGame;
import com.fenvenor.spadesonline.util.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.socket.client.Socket;
import standin.StandInServer;

/**
 * One tournament's lobby, reached from the list: chat, rounds, the table, the finish, leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class ACTournamentTest {

    @Before
    public void setUp() {
        // fast saves the current StandInServer values before overwriting them, and restore in
        // tearDown depends on that saved copy, so fast must run before a test changes any of them.
        TournamentPath.fast();
    }

    @After
    public void tearDown() {
        // Puts back the values that fast saved, so that a test's own settings, such as a 60000 ms
        // bot wait, do not carry into the next test.
        TournamentPath.restore();
    }

    /**
     * Joins the waiting tournament of the mode from the list. Tests that stay in a waiting one
     * take partners, so that the solo ones the others play out hold no one who is gone.
     */
    private static ActivityController<ACTournament> joinWaiting(ActivityController<ACTournamentSelection> list, int gameMode) {
        // card returns the first non-ad card that is waiting in this mode. If there is none, it
        // returns -1, and cardView then finds no holder for that position.
        cardView(list.get(), card(list.get(), WAITING, gameMode)).findViewById(R.id.btnJoin).performClick();
        // open pauses the list, builds the lobby from the intent the click started, and then stops
        // the list.
        ActivityController<ACTournament> lobby = open(list, ACTournament.class);
        String me = App.getInstance().getCurrentUser().getName();
        // The click only sends the request. The join counts only once the roster rows, joined into
        // one string, contain the signed-in name, so callers never act before the server has added
        // the player.
        StandIn.waitFor("me in the roster", 10000,
                () -> String.join(",", rows(lobby.get().findViewById(R.id.rvUser))).contains(me));
        return lobby;
    }

    /** Every text the view is given from now on. */
    private static List<String> history(TextView view) {
        // A watcher fills the list as changes happen. Only texts set after this call are recorded,
        // and callers read the list after the changes they expect.
        List<String> texts = new ArrayList<>();
        view.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Runs once for each change, so a status that is replaced quickly is still kept
                // here, although a later getText call would miss it.
                texts.add(s.toString());
            }
        });
        return texts;
    }

    private static Dialog dialog(String message) {
        // Passes only when the latest dialog is showing and one of its visible texts equals the
        // message as a whole string. An older dialog that is still open does not count.
        StandIn.waitFor("the dialog", 10000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void chatShowsWhatComesBackAndAComplaintGetsTheServersAnswer() {
        // A 60000 ms bot wait keeps bots from filling the tournament during the test, so the
        // player stays in a waiting lobby.
        StandInServer.tournamentBotWaitMs = 60000;
        ACTournament lobby = joinWaiting(openList(signIn()), DOUBLE).get();
        String id = tournamentId(lobby);
        RecyclerView chat = lobby.findViewById(R.id.rvChat);
        EditText input = lobby.findViewById(R.id.etMessage);
        input.setText("good luck all");
        lobby.findViewById(R.id.btnSend).performClick();
        // The input is cleared on send, but the chat is still empty. The line appears only once
        // the server sends it back, which is what the wait on the item count covers.
        assertEquals("", input.getText().toString());
        assertEquals(0, chat.getAdapter().getItemCount());
        StandIn.waitFor("my line", 10000, () -> chat.getAdapter().getItemCount() == 1);
        // A row is its visible texts joined by spaces, so "name good luck all" with nothing after
        // it means the player's own line shows no Report button.
        assertEquals(App.getInstance().getCurrentUser().getName() + " good luck all", rows(chat).get(0));

        // try-with-resources closes Ray's socket even when an assertion inside fails.
        try (TournamentPath.Other ray = new TournamentPath.Other("Ray")) {
            ray.say(id, "you all play badly");
            StandIn.waitFor("Ray's line", 10000, () -> chat.getAdapter().getItemCount() == 2);
            // a complaint is offered on the others' lines only
            assertEquals("Ray you all play badly Report", rows(chat).get(1));
            // A holder exists only after position 1 has been laid out, so the test scrolls and
            // waits before it clicks.
            chat.scrollToPosition(1);
            StandIn.waitFor("the line shown", 5000, () -> chat.findViewHolderForAdapterPosition(1) != null);
            chat.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnComplain).performClick();
            dialog("Report Ray for this message?").findViewById(R.id.btnPositive).performClick();
            // After the report is confirmed, the answer dialog must show the thank-you text and
            // also still show a "Report" text.
            assertTrue(texts(dialog("Thank you, your complaint has been received.").getWindow().getDecorView()).contains("Report"));
        }
    }

    @Test
    public void aBlockedPlayerCannotWrite() {
        ActivityController<ACTournamentSelection> list = openList(signIn());
        UserModel me = App.getInstance().getCurrentUser();
        // The block is set on the current user before the lobby opens, so the lobby sees it when
        // it is created.
        me.isMessageBlocked = true;
        // Worked number: the block ends in 2 days and 1 hour, which is 49 hours. The expected hint
        // says 3 days, so a part day counts as a full day.
        me.blockedDate = new SimpleDateFormat(DateUtil.SERVER_DATE_FORMAT, Locale.US)
                .format(System.currentTimeMillis() + 2 * 24 * 3600 * 1000L + 3600 * 1000L);
        StandInServer.tournamentBotWaitMs = 60000;
        ACTournament lobby = joinWaiting(list, DOUBLE).get();
        EditText input = lobby.findViewById(R.id.etMessage);
        assertFalse(input.isEnabled());
        assertFalse(lobby.findViewById(R.id.btnSend).isEnabled());
        assertEquals("Your chat is closed for 3 days because of bad language.", input.getHint().toString());
    }

    @Test
    public void aRoundSeatsThePlayerAtATournamentTableThatEndsBackInTheLobby() {
        // It starts at 60000 ms so that the solo tournament stays waiting after the player joins.
        // Lowering it later makes the value in force when Sam joins the one that applies.
        StandInServer.tournamentBotWaitMs = 60000;
        ActivityController<ACTournament> lobby = joinWaiting(openList(signIn()), SOLO);
        // The recorder is attached before the round starts, because "The round starts!" can be
        // replaced before tvInfo could be read.
        List<String> info = history(lobby.get().findViewById(R.id.tvInfo));
        View layer = lobby.get().findViewById(R.id.viLayer);
        // Sam joins too: bots fill it, it counts down, the first round starts and seats the player
        StandInServer.tournamentBotWaitMs = 100;
        try (TournamentPath.Other sam = new TournamentPath.Other("Sam")) {
            sam.join(SOLO);
            // started blocks until the lobby has launched ACGame, and it returns that intent for
            // open to use below.
            Intent table = started(lobby.get(), ACGame.class);
            assertTrue(info.toString(), info.contains("The round starts!"));
            assertEquals("Semi-final", text(lobby.get(), R.id.tvDescription));
            // the round-start animation plays over a dimmed layer, both gone at its end (the
            // host's window never reports visible, so its drawable is shown as the window would)
            LottieAnimationView animation = lobby.get().findViewById(R.id.animView);
            assertEquals(View.VISIBLE, layer.getVisibility());
            assertEquals(View.VISIBLE, animation.getVisibility());
            // The animation only advances when its drawable is visible, so it is set visible by
            // hand so that the end listener that hides the layer can run.
            animation.getDrawable().setVisible(true, false);
            StandIn.waitFor("the animation to end", 10000, () -> layer.getVisibility() == View.GONE);
            assertEquals(View.GONE, animation.getVisibility());

            assertTrue(table.getBooleanExtra("isTournament", false));
            assertEquals(5, table.getIntExtra("come", 0));
            // open builds the table from the lobby's intent and leaves the lobby stopped beneath
            // it.
            ActivityController<ACGame> game = open(lobby, table, ACGame.class);
            // the table is on the tournament socket
            assertTrue(App.getInstance().getTournamentSocket().hasListeners("sendMessageToRoom"));
            assertFalse(App.getInstance().getSocket().hasListeners("sendMessageToRoom"));
            StandIn.waitFor("the table's players", 10000,
                    () -> texts(game.get().getWindow().getDecorView()).contains(App.getInstance().getCurrentUser().getName()));

            // the player quits the table: out of the tournament, back in the lobby
            game.get().onBackPressed();
            dialog("If you leave, you are out of the tournament. Do you want to leave?").findViewById(R.id.btnPositive).performClick();
            back(game, lobby);
            StandIn.waitFor("out", 10000, () -> "You are out of the tournament".equals(text(lobby.get(), R.id.tvInfo)));
            assertFalse(lobby.get().isFinishing());
        }
    }

    @Test
    public void theFinishShowsThePodium() {
        ActivityController<ACTournamentSelection> list = openList(signIn());
        try (TournamentPath.Other sam = new TournamentPath.Other("Sam")) {
            // Under fast's 100 ms timings, bots fill Sam's solo tournament and it starts.
            // sam.waitFor watches only the server, so idleFor then lets the app's list catch up.
            String id = sam.join(SOLO);
            sam.waitFor(id, STARTED);
            StandIn.idleFor(300);
            // The first non-ad card with this id is looked up by position. get throws if the list
            // has not yet received the tournament.
            int started = list.get().getTours().indexOf(list.get().getTours().stream()
                    .filter(t -> !t.getIsAd() && id.equals(t.getProperties().getTournamentId())).findFirst().get());
            cardView(list.get(), started).findViewById(R.id.btnJoin).performClick();
            ActivityController<ACTournament> lobby = open(list, ACTournament.class);
            StandIn.waitFor("the roster", 10000, () -> rows(lobby.get().findViewById(R.id.rvUser)).size() > 0);

            // Sam leaves; the bots play it out
            sam.leave(id);
            View podium = lobby.get().findViewById(R.id.layoutWinner);
            StandIn.waitFor("the podium", 20000, () -> podium.getVisibility() == View.VISIBLE);
            assertEquals("100", text(lobby.get(), R.id.tvFirstWinner));
            assertEquals("50", text(lobby.get(), R.id.tvSecondWinner));
            assertEquals("25", text(lobby.get(), R.id.tvThirdWinner));
            assertTrue(text(lobby.get(), R.id.tvName1).startsWith("Bot"));
            assertTrue(text(lobby.get(), R.id.tvName3).startsWith("Bot"));
            // Once the podium is shown, the roster and the chat are both hidden.
            assertEquals(View.GONE, lobby.get().findViewById(R.id.rvUser).getVisibility());
            assertEquals(View.GONE, lobby.get().findViewById(R.id.flChat).getVisibility());

            // over: back leaves at once; the list comes back and loads its ad row again
            lobby.get().onBackPressed();
            back(lobby, list);
            StandIn.waitFor("the ad row", 10000, () -> list.get().getTours().stream().anyMatch(t -> t.getIsAd()));
            int adRow = list.get().getTours().indexOf(list.get().getTours().stream().filter(t -> t.getIsAd()).findFirst().get());
            View ad = cardView(list.get(), adRow);
            assertEquals(View.VISIBLE, ad.findViewById(R.id.admobNativeAdView).getVisibility());
        }
    }

    @Test
    public void backLeavesAWaitingTournamentAtOnce() {
        StandInServer.tournamentBotWaitMs = 60000;
        ActivityController<ACTournamentSelection> list = openList(signIn());
        ActivityController<ACTournament> lobby = joinWaiting(list, SOLO);
        String id = tournamentId(lobby.get());
        // Home in a waiting tournament leaves with no question, so the lobby finishes and back can
        // return to the list.
        lobby.get().findViewById(R.id.btnHome).performClick();
        back(lobby, list);
        try (TournamentPath.Other sam = new TournamentPath.Other("Sam")) {
            // Other.users asks the server for a fresh roster, which must no longer list the
            // player's id.
            assertFalse(sam.users(id).contains(App.getInstance().getCurrentUserId()));
        }
    }

    @Test
    public void backFromAStartedTournamentAsksAndNoKeepsTheLobbyListening() {
        StandInServer.tournamentBotWaitMs = 60000;
        ActivityController<ACTournament> lobby = joinWaiting(openList(signIn()), SOLO);
        String id = tournamentId(lobby.get());
        StandInServer.tournamentBotWaitMs = 100;
        try (TournamentPath.Other sam = new TournamentPath.Other("Sam")) {
            sam.join(SOLO);
            started(lobby.get(), ACGame.class);
            Socket socket = App.getInstance().getTournamentSocket();
            String quit = "If you leave, you are out of the tournament. Do you want to leave?";

            // Once the round has started, back asks first. Answering no must keep the lobby open
            // with its socket listeners still registered.
            lobby.get().onBackPressed();
            dialog(quit).findViewById(R.id.btnNegative).performClick();
            assertFalse(lobby.get().isFinishing());
            assertTrue(socket.hasListeners("connectToTournament"));
            assertTrue(socket.hasListeners("connectToRoom"));

            // Home asks the same question. Answering yes finishes the lobby and removes its
            // "connectToTournament" listener.
            lobby.get().findViewById(R.id.btnHome).performClick();
            dialog(quit).findViewById(R.id.btnPositive).performClick();
            assertTrue(lobby.get().isFinishing());
            assertFalse(socket.hasListeners("connectToTournament"));
            String me = App.getInstance().getCurrentUserId();
            // users adds " out" to the ids of players who are out, so the player is expected to
            // stay in the server's roster and be marked as out.
            StandIn.waitFor("me out", 10000, () -> sam.users(id).contains(me + " out"));
        }
    }

    @Test
    public void joiningATournamentThatFilledMeanwhileShowsTheServersRefusal() {
        ActivityController<ACTournamentSelection> list = openList(signIn());
        View join = cardView(list.get(), card(list.get(), WAITING, SOLO)).findViewById(R.id.btnJoin);
        try (TournamentPath.Other sam = new TournamentPath.Other("Sam")) {
            // A 60000 ms start delay keeps Sam's tournament in the prepared state after the bots
            // fill it, rather than letting it start.
            StandInServer.tournamentStartMs = 60000;
            // sam.waitFor does not run the app's main looper, so the card fetched earlier still
            // shows the tournament as waiting when its button is tapped.
            sam.waitFor(sam.join(SOLO), PREPARED);
            // the list has not drawn the change yet when the player taps
            join.performClick();
            ActivityController<ACTournament> lobby = open(list, ACTournament.class);
            StandIn.waitFor("the refusal", 10000,
                    () -> "The tournament has already started.".equals(ShadowToast.getTextOfLatestToast()));
            // After the refusal, the player's name must not appear in any roster row.
            assertFalse(String.join(",", rows(lobby.get().findViewById(R.id.rvUser))).contains(App.getInstance().getCurrentUser().getName()));
        }
    }

    @Test
    public void theStatusPulsesWhenItIsSet() {
        StandInServer.tournamentBotWaitMs = 60000;
        ActivityController<ACTournament> lobby = joinWaiting(openList(signIn()), DOUBLE);
        View info = lobby.get().findViewById(R.id.tvInfo);
        List<Float> scales = new ArrayList<>();
        // The update listener records scaleX on each frame. The pulse counts once some frame
        // exceeded 1.1 and both scales are back to 1.
        info.animate().setUpdateListener(frame -> scales.add(info.getScaleX()));
        // back from another app: the status is set again, and grows for a moment
        lobby.pause().resume();
        StandIn.waitFor("the status grown and back", 5000,
                () -> scales.stream().anyMatch(scale -> scale > 1.1f) && info.getScaleX() == 1f && info.getScaleY() == 1f);
    }

    @Test
    public void aLobbyMadeAgainListensOnce() {
        StandInServer.tournamentBotWaitMs = 60000;
        ActivityController<ACTournament> lobby = joinWaiting(openList(signIn()), DOUBLE);
        // made again by the system, as on a change of configuration
        lobby.recreate();
        Socket socket = App.getInstance().getTournamentSocket();
        for (String event : List.of("errorState", "connectToRoom", "connectToTournament", "tournamentMessage", "tournamentNewTour"))
            assertEquals(event, 1, socket.listeners(event).size());
    }
}
