/*
 * Drives the ACRooms lobby activity under Robolectric against a server reached through StandIn and
 * Players. Each test seeds users, rooms and seated players over REST and sockets, then opens the
 * lobby. It clicks views and asserts on toasts, started intents and server state read back over
 * REST. setUp gives each test a new device id so the guest user differs, and tearDown disconnects
 * every socket Players opened as well as the app's own. Server work is asynchronous, so any step
 * that depends on it waits on a condition instead of asserting at once. The helpers at the end
 * wait for the first list, capture the started game and find rows by the text they show, binding
 * off-screen rows first.
 */
package com.fenvenor.spadesonline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.StandIn;
import com.fenvenor.spadesonline.adapter.RecyclerRoomAdapter;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.dialog.DGAchievementProgress;
import com.fenvenor.spadesonline.network.model.AchievementModel;
import com.fenvenor.spadesonline.network.model.RoomModel;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.ui.game.ACGame;
import com.fenvenor.spadesonline.ui.home.ACHome;
import com.fenvenor.spadesonline.ui.home.ACRoomDetail;
import com.fenvenor.spadesonline.ui.profile.ACProfile;
import com.fenvenor.spadesonline.util.AdPreferences;
import com.fenvenor.spadesonline.util.Preferences;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The room lobby against the stand-in server: the list, joining a seat (and the server's
 * refusals), random and created rooms, a pending invite, the return from a game, the connection.
 */
@RunWith(RobolectricTestRunner.class)
public class ACRoomsTest {

    /**
     * The first test also creates the server user under this id before signing in as the guest.
     */
    private String device;

    @Before
    public void setUp() {
        StandIn.start();
        device = Players.freshDevice("lobby");
    }

    @After
    public void tearDown() {
        Players.leaveAll();
    }

    @Test
    public void mainMenuOpensLobbyWithFriendsRoomsFirstAndTabsFilter() {
        String me = device;
        // Created before signIn, so the guest signing in from this device is already a user named
        // Me that befriend can link.
        Players.rest("user/create", "{user:{userId:'" + me + "', name:'Me'}}");
        String friend = Players.newUser("Friend");
        Players.befriend(me, friend);
        // The arguments are game mode, hand count and minimum level. The tab asserts below show
        // that mode 0 stays under Single and mode 1 stays under Trump.
        String solo = Players.newRoom(0, 5, 0);
        Players.sit(Players.newUser("Stranger"), solo, 0);
        String partners = Players.newRoom(1, 5, 0);
        // The friend sits at seat 1, which is why the first card shows the friend in tvName1.
        Players.sit(friend, partners, 1);

        ACHome home = Players.signIn();
        // Waits until the app holds exactly one friend before opening the lobby, so the friend's
        // room can already be told apart.
        StandIn.waitFor("the friends", 10000, () -> App.getInstance().getFriends().size() == 1);
        StandIn.socketSettled();
        home.findViewById(R.id.flGameRooms).performClick();
        // The main menu starts the lobby for a result, and the lobby under test is built from that
        // very intent.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ACRooms.class.getName(), started.intent.getComponent().getClassName());
        ACRooms rooms = Robolectric.buildActivity(ACRooms.class, started.intent).setup().get();
        loaded(rooms);

        RecyclerView rv = rooms.findViewById(R.id.rvRooms);
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        // the server's counts: its rooms (all listed) and the people online (at least these three)
        View header = rooms.findViewById(R.id.itemRoomListHeaderTypeTwo);
        // roomCards counts only rows whose roomRootCL is visible, so rows without a room card are
        // left out of the comparison.
        assertEquals(Integer.toString(roomCards(rv)), text(header, R.id.tvOnlineRoomCount));
        // At least Me, Friend and Stranger are connected; users from other tests may still be
        // counted, hence the lower bound.
        assertTrue(Integer.parseInt(text(header, R.id.tvOnlineUserCount)) >= 3);
        // the friend's room (a free seat) comes first and says so
        RecyclerView.ViewHolder first = holder(rv, 0);
        assertEquals("Friend", text(first.itemView, R.id.tvName1));
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.yourFriendIsHereTV).getVisibility());
        assertNotNull(card(rooms, "Stranger"));

        // Single keeps only mode 0 rooms, Trump keeps only mode 1 rooms, and All Games shows both
        // again.
        rooms.findViewById(R.id.btnSingle).performClick();
        assertNull(card(rooms, "Friend"));
        assertNotNull(card(rooms, "Stranger"));
        rooms.findViewById(R.id.btnTrump).performClick();
        assertNotNull(card(rooms, "Friend"));
        assertNull(card(rooms, "Stranger"));
        rooms.findViewById(R.id.btnAllGame).performClick();
        assertNotNull(card(rooms, "Stranger"));

        // pull to refresh shows a room made since
        String later = Players.newRoom(0, 5, 0);
        Players.sit(Players.newUser("Latecomer"), later, 2);
        assertNull(card(rooms, "Latecomer"));
        SwipeRefreshLayout swipe = rooms.findViewById(R.id.swipeRefresh);
        // Calls the listener directly, as the swipe gesture would.
        rooms.onRefresh();
        StandIn.waitFor("the new room", 10000, () -> card(rooms, "Latecomer") != null);
        // The spinner stops once the refreshed list has arrived.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aRowBoundAgainShowsOnlyWhatItsNewItemHas() {
        Players.signedIn("Me");
        Players.sit(Players.newUser("Host"), Players.newRoom(0, 5, 0), 0);
        Players.sit(Players.newUser("Guest"), Players.newRoom(0, 5, 0), 0);
        ACRooms rooms = startLobby();
        // each ad row bound once more, as when it scrolls back, keeps one choices icon
        RecyclerView rv = rooms.findViewById(R.id.rvRooms);
        RecyclerRoomAdapter lobby = (RecyclerRoomAdapter) rv.getAdapter();
        int ads = 0;
        for (int i = 0; i < lobby.getItemCount(); i++) {
            RecyclerRoomAdapter.ViewHolder h = (RecyclerRoomAdapter.ViewHolder) holder(rv, i);
            lobby.onBindViewHolder(h, i);
            for (int id : new int[]{R.id.ad_choices_container, R.id.admob_ad_choices_container}) {
                ViewGroup choices = h.itemView.findViewById(id);
                // A container counts only while it is shown, so a row that is not an ad adds
                // nothing.
                if (choices.isShown()) {
                    ads++;
                    assertEquals(1, choices.getChildCount());
                }
            }
        }
        // The list holds exactly two shown ad choices containers here.
        assertEquals(2, ads);

        // a room without properties, bound where a room was, takes no taps on its seats
        List<RoomModel> joined = new ArrayList<>();
        // The listener records any join attempt, so an empty list proves that no tap went through.
        RecyclerRoomAdapter adapter = new RecyclerRoomAdapter(rooms, (mode, token, seat, level) -> joined.add(null));
        // The first room has properties and the second has none. Binding one row with position 0
        // and then position 1 reuses its views the way recycling does.
        RoomModel room = App.getInstance().getGson().fromJson("{roomToken:'r', properties:{gameMode:0}}", RoomModel.class);
        adapter.setData(new ArrayList<>(List.of(room, App.getInstance().getGson().fromJson("{roomToken:'s'}", RoomModel.class))));
        RecyclerRoomAdapter.ViewHolder row = adapter.onCreateViewHolder(rv, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        row.itemView.findViewById(R.id.tvSeat0).performClick();
        assertTrue(joined.isEmpty());
    }

    @Test
    public void tapOnFreeSeatJoinsAndOpensTheTable() {
        UserModel me = Players.signedIn("Me");
        String token = Players.newRoom(0, 5, 0);
        Players.sit(Players.newUser("Host"), token, 0);
        ACRooms rooms = startLobby();

        card(rooms, "Host").findViewById(R.id.tvSeat2).performClick();
        // gameStarted waits for the ACGame intent sent with the GAME_PAGE request code.
        Intent game = gameStarted(rooms);
        RoomModel room = (RoomModel) game.getSerializableExtra("room");
        assertEquals(token, room.getRoomToken());
        // The turn extra is the tapped seat: tvSeat2 gives 2.
        assertEquals(2, game.getIntExtra("turn", -1));
        assertEquals(me.getUserId(), ((UserModel) game.getSerializableExtra("me")).getUserId());
        // The room handed to the game already lists Host and Me.
        assertEquals(2, room.getUsers().size());
    }

    @Test
    public void refusedSeatShowsTheServersReasonAndReloads() {
        Players.signedIn("Me");
        // Each room is set up for one refusal. seatTaken still has seat 1 free, gone has a single
        // player, lastSeat has three of four seats taken, and highLevel requires level 3.
        String seatTaken = Players.newRoom(0, 5, 0);
        Players.sit(Players.newUser("First"), seatTaken, 0);
        String gone = Players.newRoom(0, 5, 0);
        io.socket.client.Socket leaver = Players.sit(Players.newUser("Leaver"), gone, 0);
        String lastSeat = Players.newRoom(0, 5, 0);
        Players.sit(Players.newUser("One"), lastSeat, 0);
        Players.sit(Players.newUser("Two"), lastSeat, 1);
        Players.sit(Players.newUser("Three"), lastSeat, 2);
        String highLevel = Players.newRoom(0, 5, 3);
        String expert = Players.newUser("Expert");
        Players.rest("user/xp", "{userId:'" + expert + "', xp:500}");
        Players.sit(expert, highLevel, 0);
        ACRooms rooms = startLobby();

        // the seat is taken after the list was drawn
        Players.sit(Players.newUser("Quicker"), seatTaken, 1);
        card(rooms, "First").findViewById(R.id.tvSeat1).performClick();
        StandIn.waitFor("seat taken", 10000, () -> rooms.getString(R.string.seatFull).equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the list is read again, and seat 1 now shows Quicker.
        StandIn.waitFor("the reload", 10000, () -> "Quicker".equals(text(card(rooms, "First"), R.id.tvName1)));

        // the last seat goes after the list was drawn
        Players.sit(Players.newUser("Four"), lastSeat, 3);
        StandIn.idleFor(2100);
        card(rooms, "One").findViewById(R.id.tvSeat3).performClick();
        StandIn.waitFor("room full", 10000, () -> rooms.getString(R.string.roomFull).equals(ShadowToast.getTextOfLatestToast()));
        StandIn.waitFor("the reload", 10000, () -> "Four".equals(text(card(rooms, "One"), R.id.tvName3)));

        // the room closes after the list was drawn
        leaver.disconnect();
        StandIn.idleFor(2100);
        card(rooms, "Leaver").findViewById(R.id.tvSeat1).performClick();
        StandIn.waitFor("room gone", 10000, () -> rooms.getString(R.string.roomRemoved).equals(ShadowToast.getTextOfLatestToast()));
        StandIn.waitFor("the reload", 10000, () -> card(rooms, "Leaver") == null);

        // a room above the user's level
        StandIn.idleFor(2100);
        card(rooms, "Expert").findViewById(R.id.tvSeat1).performClick();
        // Asserted at once with no wait, and no game is started: this refusal comes before any
        // join is answered.
        assertEquals(rooms.getString(R.string.roomLevelError), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(rooms).getNextStartedActivityForResult());
    }

    @Test
    public void randomJoinsTheRoomTheServerPicks() {
        UserModel me = Players.signedIn("Me");
        ACRooms rooms = startLobby();

        rooms.findViewById(R.id.itemRoomListHeaderTypeTwo).findViewById(R.id.btnRandom).performClick();
        Intent game = gameStarted(rooms);
        RoomModel room = (RoomModel) game.getSerializableExtra("room");
        // Reads the chosen room back from the server and checks that the signed-in user is among
        // its users.
        JsonObject onServer = Players.rest("room/detail", "{roomToken:'" + room.getRoomToken() + "'}").getAsJsonObject("room");
        assertTrue(onServer.get("users").toString().contains(me.getUserId()));
    }

    @Test
    public void createdRoomHasTheDialogsChoicesAndTheCreatorAtSeatZero() {
        Players.signedIn("Me");
        ACRooms rooms = startLobby();

        rooms.findViewById(R.id.itemRoomListHeaderTypeTwo).findViewById(R.id.btnCreateRoom).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // One click on each field moves it one step. The asserts below show the result: type at
        // index 1 of game_type, hand count at index 1 of game_hand_count, and minimum level 1.
        dialog.findViewById(R.id.tvGameType).performClick();
        dialog.findViewById(R.id.tvGameCount).performClick();
        dialog.findViewById(R.id.tvMinLevel).performClick();
        String[] types = rooms.getResources().getStringArray(R.array.game_type);
        String[] counts = rooms.getResources().getStringArray(R.array.game_hand_count);
        assertEquals(types[1], text(dialog.getWindow().getDecorView(), R.id.tvGameType));
        dialog.findViewById(R.id.btnCreateRoom).performClick();

        Intent game = gameStarted(rooms);
        // The dialog is closed once the game starts, and the creator gets turn 0.
        assertFalse(dialog.isShowing());
        assertEquals(0, game.getIntExtra("turn", -1));
        RoomModel room = (RoomModel) game.getSerializableExtra("room");
        JsonObject props = Players.rest("room/detail", "{roomToken:'" + room.getRoomToken() + "'}")
                .getAsJsonObject("room").getAsJsonObject("properties");
        // The server stored what the dialog showed: mode 1, the hand count parsed from
        // game_hand_count[1], and minimum level 1.
        assertEquals(1, props.get("gameMode").getAsInt());
        assertEquals(Integer.parseInt(counts[1]), props.get("handCount").getAsInt());
        assertEquals(1, props.get("minLevel").getAsInt());
    }

    @Test
    public void pendingInviteOpensTheRoomDetail() {
        Players.signedIn("Me");
        String token = Players.newRoom(1, 5, 0);
        Players.sit(Players.newUser("Inviter"), token, 0);
        // Saved before the lobby opens. The lobby reads it, opens that room's detail and clears
        // it.
        Preferences.setString(Preferences.Keys.INVITED_ROOM_TOKEN, token);
        ACRooms rooms = startLobby();

        StandIn.waitFor("the room detail", 10000, () -> shadowOf(rooms).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult detail = shadowOf(rooms).getNextStartedActivityForResult();
        assertEquals(ACRoomDetail.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(ACRooms.ROOM_DETAIL, detail.requestCode);
        assertEquals(token, ((RoomModel) detail.intent.getSerializableExtra("room")).getRoomToken());
        assertNull(Preferences.getString(Preferences.Keys.INVITED_ROOM_TOKEN));

        // back in the lobby, joins are answered again
        shadowOf(rooms).receiveResult(detail.intent, Activity.RESULT_OK, null);
        StandIn.waitFor("the reload", 10000, () -> card(rooms, "Inviter") != null);
        card(rooms, "Inviter").findViewById(R.id.tvSeat1).performClick();
        assertEquals(token, ((RoomModel) gameStarted(rooms).getSerializableExtra("room")).getRoomToken());
    }

    @Test
    public void backFromGameShowsUnlockThenProgressThenRatePromptAndRefreshesTheUser() {
        UserModel me = Players.signedIn("Me");
        ACRooms rooms = startLobby();

        // achievement(7, 3, 3) is unlocked because step equals total; the progress one stands at 4
        // of 10.
        AchievementModel unlocked = achievement(7, 3, 3);
        Intent result = new Intent().putExtra("achievementModel", unlocked).putExtra("progressAchievementModel", achievement(0, 4, 10));
        // Sent with both extras, the unlock is drawn in the activity's own window and no dialog is
        // opened. So the unlock wins over the progress.
        shadowOf(rooms).callOnActivityResult(ACRooms.GAME_PAGE, Activity.RESULT_OK, result);
        assertEquals("3 GAME STRIKE", text(rooms.getWindow().getDecorView(), R.id.tvAchievementTitle));
        assertNull(ShadowDialog.getLatestDialog());

        // XP won in the game: the user is read again from the server
        Players.rest("user/xp", "{userId:'" + me.getUserId() + "', xp:150}");
        shadowOf(rooms).callOnActivityResult(ACRooms.GAME_PAGE, Activity.RESULT_OK, new Intent().putExtra("progressAchievementModel", achievement(0, 4, 10)));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DGAchievementProgress && progress.isShowing());
        // With only a progress extra, DGAchievementProgress shows currentStep / totalStep, here "4
        // / 10".
        assertEquals("4 / 10", text(progress.getWindow().getDecorView(), R.id.tvStep));
        StandIn.waitFor("the user refreshed", 10000, () -> App.getInstance().getCurrentUser().getXP() == 150);
        // The button closes the dialog and opens ACProfile with redirectToAchievements set.
        progress.findViewById(R.id.btnGoAchievementPage).performClick();
        assertFalse(progress.isShowing());
        Intent achievements = shadowOf(rooms).getNextStartedActivity();
        assertEquals(ACProfile.class.getName(), achievements.getComponent().getClassName());
        assertTrue(achievements.getBooleanExtra("redirectToAchievements", false));

        // A start count of 9 followed by a return with no achievement extras brings up the rate
        // prompt.
        AdPreferences.setAppStartCount(rooms, 9);
        shadowOf(rooms).callOnActivityResult(ACRooms.GAME_PAGE, Activity.RESULT_OK, new Intent());
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.btnPositive).performClick();
        ShadowActivity.IntentForResult store = shadowOf(rooms).getNextStartedActivityForResult();
        assertEquals(ACRooms.FROM_APP_RATE, store.requestCode);
        // The positive button both opens the store for FROM_APP_RATE and awards 200 XP on the
        // server (150 becomes 350), without waiting for the store's result.
        StandIn.waitFor("200 XP", 10000, () -> Players.user(me.getUserId()).getXP() == 350);
        // Even a cancelled result from the store shows the youWon200Xp toast.
        shadowOf(rooms).callOnActivityResult(ACRooms.FROM_APP_RATE, Activity.RESULT_CANCELED, null);
        assertEquals(rooms.getString(R.string.youWon200Xp), ShadowToast.getTextOfLatestToast());

        // shown once only
        shadowOf(rooms).callOnActivityResult(ACRooms.GAME_PAGE, Activity.RESULT_OK, new Intent());
        assertEquals(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void connectionStateToastsAndHeaderSlidesWhileDragging() {
        Players.signedIn("Me");
        String token = Players.newRoom(0, 5, 0);
        Players.sit(Players.newUser("Host"), token, 0);
        ACRooms rooms = startLobby();
        assertEquals(rooms.getString(R.string.connected), ShadowToast.getTextOfLatestToast());

        // While the app's socket is down the lobby toasts the loss, and a seat tap gives
        // noConnection instead of a join.
        App.getInstance().getSocket().disconnect();
        StandIn.waitFor("lost", 10000, () -> rooms.getString(R.string.disconnect).equals(ShadowToast.getTextOfLatestToast()));
        card(rooms, "Host").findViewById(R.id.tvSeat1).performClick();
        assertEquals(rooms.getString(R.string.noConnection), ShadowToast.getTextOfLatestToast());
        App.getInstance().getSocket().connect();
        StandIn.waitFor("connected", 10000, () -> rooms.getString(R.string.connected).equals(ShadowToast.getTextOfLatestToast()));
        StandIn.socketSettled();

        View header = rooms.findViewById(R.id.itemRoomListHeaderTypeTwo);
        RecyclerView rv = rooms.findViewById(R.id.rvRooms);
        // A drag from y 300 to y 200 slides the header up, giving it a negative translation, while
        // the finger is down. After the release it returns to 0.
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        StandIn.idleFor(600);
        assertTrue(header.getTranslationY() < 0);
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 200, 0));
        StandIn.idleFor(900);
        assertEquals(0f, header.getTranslationY(), 0.01f);
    }

    /** The lobby as ACHome starts it, once the first list has arrived. */
    private static ACRooms startLobby() {
        ACRooms rooms = Robolectric.buildActivity(ACRooms.class,
                new Intent(RuntimeEnvironment.getApplication(), ACRooms.class)).setup().get();
        // the lobby opens the socket, and lists the rooms again when it connects (its toast says so)
        StandIn.waitFor("the socket", 15000, () -> ShadowToast.showedToast(rooms.getString(R.string.connected)));
        StandIn.socketSettled();
        // The first list counts as arrived once the swipe spinner has stopped.
        loaded(rooms);
        return rooms;
    }

    private static void loaded(ACRooms rooms) {
        SwipeRefreshLayout swipe = rooms.findViewById(R.id.swipeRefresh);
        // The spinner stopping is the only signal used for the list having loaded.
        StandIn.waitFor("the room list", 15000, () -> !swipe.isRefreshing());
    }

    private static Intent gameStarted(ACRooms rooms) {
        // Peeks first so that the wait does not consume the intent; the get below takes it off the
        // queue.
        StandIn.waitFor("the table", 10000, () -> shadowOf(rooms).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(rooms).getNextStartedActivityForResult();
        assertEquals(ACGame.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(ACRooms.GAME_PAGE, started.requestCode);
        return started.intent;
    }

    /**
     * An achievement with step equal to total is marked unlocked and titled, e.g. (7, 3, 3); (0,
     * 4, 10) is only in progress.
     */
    private static AchievementModel achievement(int id, int step, int total) {
        // as the table hands it back (the unlocked one with its title already set)
        return App.getInstance().getGson().fromJson("{id:" + id + ", currentStep:" + step + ", totalStep:" + total
                + (step == total ? ", isUnlock:true, title:'3 GAME STRIKE'" : "") + "}", AchievementModel.class);
    }

    private static RecyclerView.ViewHolder holder(RecyclerView rv, int position) {
        // Rows off screen have no holder. The helper scrolls to the position and runs the main
        // looper for 50 ms so the row gets laid out; the result can still be null.
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        if (h == null) {
            rv.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            h = rv.findViewHolderForAdapterPosition(position);
        }
        return h;
    }

    private static int roomCards(RecyclerView rv) {
        int n = 0;
        // Visits every adapter position, binding off-screen rows through holder.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            if (holder(rv, i).itemView.findViewById(R.id.roomRootCL).getVisibility() == View.VISIBLE)
                n++;
        return n;
    }

    /** The room card that shows text (a player's name), or null. */
    private static View card(ACRooms rooms, String text) {
        // Scans the positions in order and returns the first row that shows the text; null holders
        // are skipped.
        RecyclerView rv = rooms.findViewById(R.id.rvRooms);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = holder(rv, i);
            if (h != null && shows(h.itemView, text))
                return h.itemView;
        }
        return null;
    }

    /**
     * Searches depth first. A view that is not visible is skipped together with all its children,
     * so text in a hidden seat or container never matches.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return false;
        // contentEquals compares the whole text, so a name that only contains the text does not
        // match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
