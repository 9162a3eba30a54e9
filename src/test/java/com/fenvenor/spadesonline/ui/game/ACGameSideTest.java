/*
 * Runs the game table (ACGame) under Robolectric against StandInServer, one fresh guest per test.
 * Each test follows the same order: newDevice starts the server and sets a random ANDROID_ID,
 * signIn taps the guest button on ACHome, and openTable catches the ACGame intent that ACHome
 * fires and builds that activity from it. Other players are Peer sockets that record every event
 * they receive; rest() posts JSON to the server's REST paths to seed users, friendships and room
 * checks. Tests that change StandInServer's static timings rely on tearDown to put the saved
 * values back and to close every screen and peer socket.
 */
package com.fenvenor.spadesonline.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.StandIn;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.dialog.DGEarnedXp;
import com.fenvenor.spadesonline.dialog.DGRanking;
import com.fenvenor.spadesonline.dialog.DGScore;
import com.fenvenor.spadesonline.network.Method;
import com.fenvenor.spadesonline.network.ServiceMethod;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.network.response.GetMessageResponse;
import com.fenvenor.spadesonline.network.response.GetRoomResponse;
import com.fenvenor.spadesonline.network.response.StatusCodes;
import com.fenvenor.spadesonline.ui.game.view.EmojiBalloonsView;
import com.fenvenor.spadesonline.ui.game.view.MessageBalloonsView;
import com.fenvenor.spadesonline.ui.home.ACHome;
import com.fenvenor.spadesonline.util.ByteUtils;
import com.fenvenor.spadesonline.util.EmojiUtil;
import com.fenvenor.spadesonline.util.Preferences;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;
import io.socket.engineio.client.transports.WebSocket;
import standin.StandInServer;

/**
 * What the game table does besides the play itself (chat, friends and invites, the room lock, the
 * sound and vibration toggles, back, lost connections, other players coming and going,
 * notifications and freeze reports), reached as the app reaches it (guest sign-in, then "play now"
 * or "play with friends" on the main menu), against the stand-in server. Another player at the
 * table is a plain socket.io client.
 */
@RunWith(RobolectricTestRunner.class)
public class ACGameSideTest {

    /**
     * Copied when the instance is built. JUnit 4 builds a new instance for each test, so these
     * hold the timings as they stood before the test changed them.
     */
    private final long botWaitMs = StandInServer.botWaitMs;
    private final long startDelayMs = StandInServer.startDelayMs;
    /**
     * Each Peer adds itself here in its constructor, in join order, so peers.get(0) is the first
     * player created (Ann in dealAndBid); tearDown closes every socket listed.
     */
    private final List<Peer> peers = new ArrayList<>();
    /**
     * Set by signIn; openTable reads the started intents from home.
     */
    private ActivityController<ACHome> homeController;
    private ACHome home;
    /**
     * Set by newDevice and written as the device's ANDROID_ID, so the guest that signs in and the
     * user the tests create through rest() share this id.
     */
    private String userId;
    /**
     * Set by openTable; the helpers table(), chat() and Peer.chat read the activity through game.
     */
    private ActivityController<ACGame> controller;
    private ACGame game;

    @After
    public void tearDown() {
        // Statics outlive the test, so a 60 s bot wait or 300 ms start delay would otherwise carry
        // into the next test.
        StandInServer.botWaitMs = botWaitMs;
        StandInServer.startDelayMs = startDelayMs;
        // screens left open would answer the next test's events on the app-wide bus
        for (ActivityController<?> screen : new ActivityController<?>[]{controller, homeController})
            if (screen != null && !screen.get().isDestroyed())
                screen.pause().stop().destroy();
        // Closing the sockets ends each peer's session at the server, so no peer from this test
        // stays connected during the next one.
        for (Peer peer : peers)
            peer.socket.close();
        App.getInstance().clearSocket();
        // ButterKnife's click debounce is let go by a post to the main looper
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chatFromTheDrawerReachesTheOtherSeatsAndTheirsShowsAsBubbles() throws Exception {
        // Raised to 60000 ms for this test only; tearDown puts the saved value back.
        StandInServer.botWaitMs = 60000;
        playNow();
        Peer peer = new Peer("Ann");
        peer.join(game.getRoom().getRoomToken());
        // Ann joins as the next seat, so her name showing in tvNameLeft is the sign her join
        // reached the table.
        StandIn.waitFor("Ann at the table", 10000, () -> "Ann".contentEquals(game.tvNameLeft.getText()));

        click(game.imSendMessage);
        // slide() moves the drawer one step and returns true, so each poll of waitFor advances the
        // slide before checking whether it is fully open.
        StandIn.waitFor("the chat drawer open", 3000, () -> slide() && game.drawerLayout.isDrawerOpen(GravityCompat.END));
        View drawer = chat().getView();
        TextView quickText = drawer.findViewById(R.id.tvText1);
        // Three chat lines are sent in turn: the quick text tvText1, the emoji picked from the
        // smiley panel (imImage2, which the assertion below matches to EmojiUtil.EMOJIS[1]), and
        // the typed "good luck".
        click(quickText);
        click(drawer.findViewById(R.id.viSimileClick));
        click(drawer.findViewById(R.id.imImage2));
        ((EditText) drawer.findViewById(R.id.etMessage)).setText("good luck");
        click(drawer.findViewById(R.id.btnSend));
        // Ann's socket receives one INFO_MESSAGE event per line sent from the drawer, so three
        // events mean all three lines arrived.
        StandIn.waitFor("the chat at Ann's seat", 5000, () -> peer.count(Method.INFO_MESSAGE) == 3);
        // events.toString() joins every recorded event, so each check is a substring search across
        // all of them.
        assertTrue(peer.events.toString().contains("\"info\":\"" + quickText.getText() + "\""));
        assertTrue(peer.events.toString().contains("\"info\":\"" + EmojiUtil.EMOJIS[1] + "\""));
        assertTrue(peer.events.toString().contains("\"info\":\"good luck\""));
        StandIn.waitFor("the chat drawer closed", 3000, () -> slide() && !game.drawerLayout.isDrawerVisible(GravityCompat.END));
        // my own line comes back from the server and shows at my seat
        StandIn.waitFor("my bubble", 5000, () -> find(game.gameContainerLL, "good luck") != null);
        // The bubble is placed by its FrameLayout gravity; only the vertical part is checked, as
        // BOTTOM marks my own seat.
        int mine = ((FrameLayout.LayoutParams) find(game.gameContainerLL, "good luck").getLayoutParams()).gravity;
        assertEquals(Gravity.BOTTOM, mine & Gravity.VERTICAL_GRAVITY_MASK);

        peer.chat("well played");
        StandIn.waitFor("Ann's bubble", 5000, () -> find(game.gameContainerLL, "well played") != null);
        // Ann sits at the next seat: the left one
        int gravity = ((FrameLayout.LayoutParams) find(game.gameContainerLL, "well played").getLayoutParams()).gravity;
        assertEquals(Gravity.LEFT, gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        // The list holds my three lines plus Ann's, so her line is at index 3, shown as "name:
        // text".
        assertEquals(4, chat().lvChat.getCount());
        assertEquals("Ann: well played", chat().lvChat.getAdapter().getItem(3));
        // An emoji from another seat also shows as a bubble on the table.
        peer.chat(EmojiUtil.EMOJIS[4]);
        StandIn.waitFor("Ann's emoji", 5000, () -> find(game.gameContainerLL, EmojiUtil.EMOJIS[4]) != null);
    }

    @Test
    public void chatOffHidesTheSendButtonAndDropsTheOthersChat() throws Exception {
        StandInServer.botWaitMs = 60000;
        playNow();
        Peer peer = new Peer("Ann");
        peer.join(game.getRoom().getRoomToken());
        StandIn.waitFor("Ann at the table", 10000, () -> "Ann".contentEquals(game.tvNameLeft.getText()));

        // The first tap turns chat off: the send button goes INVISIBLE and CHAT_ENABLE is stored
        // false. Reading with a default of true shows the false was written.
        click(game.imChat);
        assertEquals(View.INVISIBLE, game.imSendMessage.getVisibility());
        assertFalse(Preferences.getBoolean(Preferences.Keys.CHAT_ENABLE, true));
        peer.chat("anyone there?");
        // 1.5 s is time enough for Ann's line to arrive if it were taken in; the bubble and the
        // list must both stay empty.
        StandIn.idleFor(1500);
        assertNull(find(game.gameContainerLL, "anyone there?"));
        assertEquals(0, chat().lvChat.getCount());

        // A second tap turns chat back on, and Ann's next line shows as a bubble again.
        click(game.imChat);
        assertEquals(View.VISIBLE, game.imSendMessage.getVisibility());
        peer.chat("hello");
        StandIn.waitFor("Ann's bubble", 5000, () -> find(game.gameContainerLL, "hello") != null);
    }

    @Test
    public void addFriendFromTheTable() throws Exception {
        StandInServer.botWaitMs = 60000;
        playNow();
        Peer peer = new Peer("Ann");
        // Ann is registered with her name before joining; the wait then looks for the add-friend
        // icon at her left seat.
        rest(ServiceMethod.CREATE_USER, "{\"user\":{\"userId\":\"" + peer.userId + "\",\"name\":\"Ann\"}}");
        peer.join(game.getRoom().getRoomToken());
        StandIn.waitFor("Ann at the table", 10000, () -> game.imProfileLeftAddFriendImg.getVisibility() == View.VISIBLE);

        click(game.imProfileLeftAddFriendImg);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm text starts with her name and a space, so the dialog speaks of the player at
        // that seat.
        assertTrue(((TextView) confirm.findViewById(R.id.tvMessage)).getText().toString().startsWith("Ann "));
        click(confirm.findViewById(R.id.btnPositive));
        String added = game.getString(R.string.add_friend_description);
        // The request counts as sent once the toast shows the add_friend_description text.
        StandIn.waitFor("the request's answer", 5000, () -> added.equals(ShadowToast.getTextOfLatestToast()));
        // Ann asks back: the two are friends now
        JSONObject answer = rest(ServiceMethod.SEND_FRIEND_REQUEST,
                "{\"userId\":\"" + peer.userId + "\",\"friendUserId\":\"" + userId + "\",\"cancel\":false}");
        // Once Ann asks back, the server's answer lists my userId among her friends.
        assertTrue(answer.getString("friends").contains(userId));
    }

    @Test
    public void ownerOfALockedRoomInvitesFriendsAndUnlocksTheRoom() throws Exception {
        // All users and friendships are made at the server before signIn, so the friend list the
        // app loads at sign-in already has all four.
        newDevice();
        rest(ServiceMethod.CREATE_USER, "{\"user\":{\"userId\":\"" + userId + "\"}}");
        String[] names = {"Bea", "Cem", "Dan", "Eda"};
        List<String> friendIds = new ArrayList<>();
        for (String name : names) {
            String friendId = "friend-" + UUID.randomUUID();
            friendIds.add(friendId);
            rest(ServiceMethod.CREATE_USER, "{\"user\":{\"userId\":\"" + friendId + "\",\"name\":\"" + name + "\"}}");
            rest(ServiceMethod.SEND_FRIEND_REQUEST, "{\"userId\":\"" + friendId + "\",\"friendUserId\":\"" + userId + "\"}");
            rest(ServiceMethod.ACCEPT_FRIEND_REQUEST, "{\"userId\":\"" + userId + "\",\"friendUserId\":\"" + friendId + "\"}");
        }
        signIn();
        StandIn.waitFor("the friend list", 10000, () -> App.getInstance().getFriends() != null
                && App.getInstance().getFriends().size() == names.length);
        // "Play with friends", then "create room" in the dialog that opens; the room made this way
        // starts locked.
        click(home.findViewById(R.id.btnGameWithFriend));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnCreateRoom));
        openTable();
        assertTrue(game.getRoom().getProperties().isLock());
        assertEquals(View.VISIBLE, game.imAddPeople.getVisibility());

        click(game.imAddPeople);
        // Gives the invite fragment time to be added before it is looked up by its tag.
        StandIn.idleFor(300);
        FRInviteFriend invite = (FRInviteFriend) game.getSupportFragmentManager().findFragmentByTag("FRInviteFriend");
        ListView list = invite.lvList;
        assertEquals(names.length, list.getAdapter().getCount());
        String roomToken = game.getRoom().getRoomToken();
        // Rows are built straight from the adapter with no view to reuse; each row's invite button
        // is tapped in turn.
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tvName)).getText().toString());
            click(row.findViewById(R.id.btnInvite));
        }
        // three seats to fill: the fourth friend is one too many
        assertEquals(View.VISIBLE, invite.tvError.getVisibility());
        // invites() reads the server's stored invites as one string; the third friend's id marks
        // that all three allowed invites arrived, and the fourth's id must be absent.
        StandIn.waitFor("the invites at the server", 5000, () -> invites().contains(friendIds.get(2)));
        assertTrue(invites().contains(friendIds.get(0)) && invites().contains(roomToken));
        assertFalse(invites().contains(friendIds.get(3)));
        click(invite.imClose);

        // Tapping the lock and confirming unlocks the room; both the lock and add-people buttons
        // then stop taking clicks.
        click(game.imLock);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        StandIn.waitFor("the room unlocked", 5000, () -> !game.imLock.isClickable());
        assertFalse(game.imAddPeople.isClickable());
        assertEquals(R.drawable.ic_unlocked, shadowOf(game.imLock.getDrawable()).getCreatedFromResId());
        // The server's room detail must agree that the room is no longer locked.
        JSONObject room = rest(ServiceMethod.GET_ROOM_DETAIL, "{\"roomToken\":\"" + roomToken + "\"}");
        assertFalse(room.getJSONObject("room").getJSONObject("properties").getBoolean("isLock"));
    }

    @Test
    public void soundAndVibrationTogglesAreStoredAndRestored() throws Exception {
        StandInServer.botWaitMs = 60000;
        playNow();
        // Each tap flips its toggle, stores it in Preferences and swaps the icon; the default of
        // true in getBoolean shows that false was written.
        click(game.imSound);
        click(game.imVibration);
        assertFalse(Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true));
        assertFalse(Preferences.getBoolean(Preferences.Keys.VIBRATE, true));
        assertEquals(R.drawable.ic_volume_off, shadowOf(game.imSound.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_vibration_off, shadowOf(game.imVibration.getDrawable()).getCreatedFromResId());

        // A second table built from the same intent reads the stored toggles at start, so both
        // icons show off without any tap.
        ActivityController<ACGame> again = Robolectric.buildActivity(ACGame.class, game.getIntent()).setup();
        ACGame next = again.get();
        assertEquals(R.drawable.ic_volume_off, shadowOf(next.imSound.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_vibration_off, shadowOf(next.imVibration.getDrawable()).getCreatedFromResId());
        click(next.imSound);
        // Read with a default of false, so true here proves the tap on the new table stored it.
        assertTrue(Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, false));
        assertEquals(R.drawable.ic_volume_on, shadowOf(next.imSound.getDrawable()).getCreatedFromResId());
        // tearDown only closes controller and homeController, so this second table is closed here.
        again.pause().stop().destroy();
    }

    @Test
    public void backWhileWaitingForPlayersLeavesAtOnce() throws Exception {
        StandInServer.botWaitMs = 60000;
        playNow();
        // While the table is still waiting for players, back finishes at once: no new dialog
        // appears, so the latest dialog is the same one as before.
        Dialog before = ShadowDialog.getLatestDialog();
        game.onBackPressed();
        // (Robolectric's Activity.onBackPressed finishes the activity without calling its finish())
        assertTrue(game.isFinishing());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backDuringAGameAsksBeforeLeaving() throws Exception {
        dealAndBid();
        game.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        // During a game, back asks first with the quitMessage dialog; the negative button keeps
        // the table open.
        assertEquals(game.getString(R.string.quitMessage), ((TextView) ask.findViewById(R.id.tvMessage)).getText().toString());
        click(ask.findViewById(R.id.btnNegative));
        assertFalse(game.isFinishing());

        game.onBackPressed();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        assertTrue(game.isFinishing());
        // After leaving, my userId must drop out of the room's user list at the server.
        StandIn.waitFor("a bot in my seat", 5000, () -> !seated(game.getRoom().getRoomToken(), userId));
    }

    @Test
    public void aLostConnectionShowsTheBannerAndResumes() throws Exception {
        dealAndBid();
        // The banner must show the will-resume text while isConnected() reports false.
        dropConnection();
        String willResume = game.getString(R.string.connectedWillResume);
        StandIn.waitFor("the banner", 5000, () -> game.topDialogProgressLL.getVisibility() == View.VISIBLE
                && willResume.contentEquals(game.topLoadingTextTV.getText()));
        assertFalse(game.isConnected());

        String resumed = game.getString(R.string.connectedResume);
        // socket.io reconnects by itself; the connectedResume toast marks that the table took the
        // connection back.
        StandIn.waitFor("the connection back", 15000, () -> ShadowToast.showedToast(resumed));
        assertTrue(game.isConnected());
        StandIn.waitFor("the banner gone", 5000, () -> game.topDialogProgressLL.getVisibility() == View.GONE);
        assertFalse(game.isFinishing());
        // the table in the foreground posts no notification
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        // The table is in the foreground throughout, so the notification manager must hold none.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void aConnectionLostForTwentySecondsEndsTheGame() throws Exception {
        StandInServer.botWaitMs = 60000;
        playNow();
        // Reconnection is turned off so the drop lasts.
        App.getInstance().getSocket().io().reconnection(false);
        dropConnection();
        StandIn.waitFor("the banner", 5000, () -> game.topDialogProgressLL.getVisibility() == View.VISIBLE);
        // Moves the main looper's clock 20 s ahead, so the table's timeout runs without waiting in
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        Dialog alert = ShadowDialog.getLatestDialog();
        // The alert carries the disconnectRoom text; its neutral button closes the table.
        assertEquals(game.getString(R.string.disconnectRoom), ((TextView) alert.findViewById(R.id.tvMessage)).getText().toString());
        click(alert.findViewById(R.id.btnNatural));
        assertTrue(game.isFinishing());
    }

    @Test
    public void anotherPlayersJoinPauseResumeAndLeaveShowOnTheTable() throws Exception {
        StandInServer.botWaitMs = 60000;
        // startDelayMs is cut to 300 ms for this test; tearDown restores it.
        StandInServer.startDelayMs = 300;
        playNow();
        Peer peer = new Peer("Ann");
        peer.join(game.getRoom().getRoomToken());
        // Ann's arrival shows as a toast with her name, and her name fills the left seat.
        StandIn.waitFor("Ann's arrival", 5000, () -> ShadowToast.showedToast("Ann connected to room!"));
        assertEquals("Ann", game.tvNameLeft.getText().toString());
        for (String name : new String[]{"Cem", "Dan"})
            new Peer(name).join(game.getRoom().getRoomToken());
        // With Ann, Cem and Dan seated the table is full; the wait ends when the game view reports
        // isGameResume().
        StandIn.waitFor("the deal", 10000, () -> table().isGameResume());

        // Ann's socket going down shows a banner naming her; once it connects again the banner is
        // hidden.
        peer.socket.disconnect();
        StandIn.waitFor("the pause banner", 5000, () -> game.topDialogProgressLL.getVisibility() == View.VISIBLE
                && "Reconnecting with Ann".contentEquals(game.topLoadingTextTV.getText()));
        peer.socket.connect();
        StandIn.waitFor("the banner gone", 5000, () -> game.topDialogProgressLL.getVisibility() == View.GONE);

        // Ann leaves the room for good: a name starting with "Bot " takes her seat and her id
        // leaves the players map.
        peer.emit(Method.DISCONNECT_TO_ROOM, "{\"roomToken\":\"" + game.getRoom().getRoomToken() + "\",\"user\":{\"userId\":\""
                + peer.userId + "\"}}");
        StandIn.waitFor("a bot in Ann's seat", 5000, () -> game.tvNameLeft.getText().toString().startsWith("Bot "));
        assertFalse(game.getPlayersByUserId().containsKey(peer.userId));
    }

    @Test
    public void aLocalNotificationWhileInTheBackgroundIsClearedWhenTheTableCloses() throws Exception {
        StandInServer.botWaitMs = 60000;
        StandInServer.startDelayMs = 300;
        playNow();
        // The table is paused and stopped before the others join, so the deal's events reach it
        // while it is in the background.
        controller.pause().stop();
        for (String name : new String[]{"Ann", "Cem", "Dan"})
            new Peer(name).join(game.getRoom().getRoomToken());
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        StandIn.waitFor("a notification", 15000, () -> shadowOf(notifications).size() == 1);
        // the deal's "new game", or the bid it asks of me
        String text = shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString();
        // The message passed to assertTrue is the content text itself, so a failure shows what the
        // notification said.
        assertTrue(text, Arrays.asList(game.getString(R.string.startedNewGame), game.getString(R.string.yourTurn)).contains(text));
        // its tap goes to the table that is playing, on top of its task
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        ActivityInfo table = game.getPackageManager().resolveActivity(tap, 0).activityInfo;
        assertEquals(ACGame.class.getName(), table.name);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, table.launchMode);

        // Destroying the table clears the notification it posted while in the background.
        controller.destroy();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void anInfoMessageKeptInTheDealLetsAFrozenGameBeReported() throws Exception {
        dealAndBid();
        // Ann (next to bid) sends an info message among the game messages, then does not move
        Peer ann = peers.get(0);
        int annTurn = game.getPlayersByUserId().get(ann.userId).getTurn();
        // A type 13 message is sent among the room's game messages with Ann's own turn and a token
        // of its own; the table keeps it in its historical messages.
        ann.emit(Method.SEND_MESSAGE_TO_ROOM, "{\"roomToken\":\"" + game.getRoom().getRoomToken() + "\",\"user\":{\"userId\":\""
                + ann.userId + "\"},\"messages\":[{\"type\":13,\"info\":\"hi\",\"turn\":" + annTurn + ",\"userName\":\""
                + ann.userId + "\",\"messageToken\":\"info-" + ann.userId + "\"}]}");
        StandIn.waitFor("Ann's info message", 5000, () -> game.getHistoricalMessages().size() == 1
                && game.getHistoricalMessages().get(0).type == 13);
        // the poll 12 s later asks for the room; its reply holds the deal, my bid and the info message
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        StandIn.waitFor("the room's reply", 5000, () -> game.getHistoricalMessages().size() == 3);
        // no move for 40 s more: the freeze is reported
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        boolean reported = false;
        // Any one matching log is enough; String.valueOf keeps a throwable with no message from
        // failing the check.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Crashlytics"))
            reported |= log.throwable != null && String.valueOf(log.throwable.getMessage()).startsWith("Oyun dondu");
        assertTrue(reported);
    }

    @Test
    public void messagesWithoutTheUserListAndARoomWithAnEmptySlotAreTakenIn() throws Exception {
        StandInServer.botWaitMs = 60000;
        playNow();
        Gson gson = App.getInstance().getGson();
        // game messages whose sender came without the room's user list
        JSONObject info = new JSONObject().put("type", 13).put("info", "hi").put("turn", 1).put("userName", "peer-ann")
                .put("messageToken", "info-ann");
        // onMessage is called directly with a reply built from JSON that has no user list, to
        // check that the message is still kept under its token.
        game.onMessage(gson.fromJson(new JSONObject().put("roomToken", game.getRoom().getRoomToken())
                .put("user", new JSONObject().put("userId", "peer-ann")).put("data", new JSONArray().put(info)).toString(),
                GetMessageResponse.class));
        assertEquals(1, game.getHistoricalMessages().size());
        assertEquals("info-ann", game.getHistoricalMessages().get(0).messageToken);
        // the room with Ann at the next seat and an empty slot in its user list
        JSONObject room = new JSONObject(gson.toJson(game.getRoom()));
        room.getJSONArray("users").put(new JSONObject().put("userId", "peer-ann").put("name", "Ann").put("turn", 1)).put(JSONObject.NULL);
        game.updateRoom(gson.fromJson(new JSONObject().put("statusCode", StatusCodes.SUCCESS).put("room", room).toString(),
                GetRoomResponse.class));
        assertEquals("Ann", game.tvNameLeft.getText().toString());
        // The null slot is passed over: Ann still fills the left seat and sits at index 1 of the
        // players' names.
        assertEquals("Ann", game.getPlayersNames().get(1));
    }

    @Test
    public void aBalloonPopupSendsOnlyTheTapThatClosesIt() {
        // A bare Activity with a FrameLayout stands as the table; each balloon view adds itself to
        // that layout and reports a pick through sent::add.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        FrameLayout table = new FrameLayout(screen.get());
        screen.get().setContentView(table);
        List<Object> sent = new ArrayList<>();
        EmojiBalloonsView emojis = new EmojiBalloonsView(screen.get(), sent::add, table);
        MessageBalloonsView messages = new MessageBalloonsView(screen.get(), sent::add, table);
        // the fades follow the looper's clock, not each frame moving it on
        ShadowChoreographer.setPaused(true);
        try {
            emojis.show();
            messages.show();
            // a tap while they fade in
            click(emojis.findViewById(R.id.smileEmojiBalloonLL));
            click(messages.findViewById(R.id.helloBalloonLL));
            StandIn.waitFor("the balloons shown", 5000, () -> emojis.isShow() && messages.isShow());
            // the pick, then a tap on another balloon while the pick is held
            click(emojis.findViewById(R.id.artistEmojiBalloonLL));
            click(messages.findViewById(R.id.artistEmojiBalloonLL));
            click(emojis.findViewById(R.id.sleepyEmojiBalloonLL));
            click(messages.findViewById(R.id.sleepyEmojiBalloonLL));
            // Each view removes itself from the layout once its fade-out ends, so an empty layout
            // means both are gone.
            StandIn.waitFor("the balloons gone", 10000, () -> table.getChildCount() == 0);
        } finally {
            ShadowChoreographer.setPaused(false);
        }
        // Exactly two values were sent, the emoji view's first: the number 1 from the emoji
        // balloons and the R.string.basarilar text from the message balloons.
        assertEquals(Arrays.asList(1, screen.get().getString(R.string.basarilar)), sent);
        screen.pause().stop().destroy();
    }

    @Test
    public void theTableAndItsDialogsOpenWithTheirResources() throws Exception {
        StandInServer.botWaitMs = 60000;
        playNow();
        // One empty TeamScore fills every score slot; the check is only that each dialog's layout
        // inflates and shows.
        TeamScore score = new TeamScore();
        // Both DGScore constructors (two scores and four scores), the ranking over a copy of the
        // room's users, and the earned-XP dialog are each shown once.
        Dialog[] dialogs = {
                new DGScore(game, 0, score, score, "a", "b", "c", "d", null),
                new DGScore(game, 0, score, score, score, score, "a", "b", "c", "d", null),
                new DGRanking(game, new ArrayList<UserModel>(game.getRoom().getUsers()), 0, 10, false),
                new DGEarnedXp(game, 10)};
        for (Dialog dialog : dialogs) {
            dialog.show();
            assertTrue(dialog.isShowing());
        }
    }

    // --- the app's path to the table

    private void newDevice() {
        // The server starts first; then a new eight-character id becomes ANDROID_ID, so each test
        // signs in as a guest the server has not seen.
        StandIn.start();
        userId = "side-" + UUID.randomUUID().toString().substring(0, 8);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, userId);
    }

    /**
     * Builds ACHome, waits up to 15 s for the guest button to show, taps it, and waits for
     * HomeFragment, the sign of the main menu; socketSettled then lets the app's socket connection
     * finish.
     */
    private void signIn() {
        homeController = Robolectric.buildActivity(ACHome.class).setup();
        home = homeController.get();
        View guest = home.findViewById(R.id.btnGuest);
        StandIn.waitFor("the sign-in buttons", 15000, () -> guest.isShown());
        click(guest);
        StandIn.waitFor("the main menu", 15000,
                () -> home.getSupportFragmentManager().findFragmentByTag("HomeFragment") != null);
        StandIn.socketSettled();
    }

    /** A new guest taps "play now" (solo) on the main menu; the table opens as ACHome opens it. */
    private void playNow() {
        // Order matters: the server and device id must be set before sign-in, and the table intent
        // is only fired after the tap on "play now".
        newDevice();
        signIn();
        click(home.findViewById(R.id.imPlayNowGame));
        openTable();
    }

    private void openTable() {
        // A one-element array because the lambda cannot assign a local. getNextStartedActivity
        // consumes each intent in turn, so intents for other activities are passed over until the
        // ACGame one shows up.
        Intent[] started = new Intent[1];
        StandIn.waitFor("ACGame", 15000, () -> {
            Intent i = shadowOf(home).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(ACGame.class.getName()))
                started[0] = i;
            return started[0] != null;
        });
        // setup() takes the activity through create, start and resume; the table counts as ready
        // once the FRChat fragment has its view.
        controller = Robolectric.buildActivity(ACGame.class, started[0]).setup();
        game = controller.get();
        StandIn.waitFor("the table", 10000, () -> chat() != null && chat().getView() != null);
    }

    /**
     * "Play now", three other players join, the first deal is on the table and I bid (I sit at
     * the first bidder's seat): the game then waits for the next seat, so no turn of mine starts
     * meanwhile (its ring animation moves Robolectric's clock through the whole turn time).
     */
    private void dealAndBid() throws Exception {
        // Same timings as the other multi-player tests; tearDown restores both.
        StandInServer.botWaitMs = 60000;
        StandInServer.startDelayMs = 300;
        playNow();
        for (String name : new String[]{"Ann", "Cem", "Dan"})
            new Peer(name).join(game.getRoom().getRoomToken());
        // I bid when the picker shows (or the turn's timeout bids for me)
        StandIn.waitFor("my bid at the table", 30000, () -> {
            View three = game.findViewById(R.id.threeBtn);
            if (three != null && three.isShown())
                three.performClick();
            return peers.get(0).events.toString().contains("\"type\":7");
        });
    }

    /** A tap; the looper then runs, as it does between two taps (ButterKnife lets one click through at a time). */
    private static void click(View view) {
        // performClick returns false when no listener took the tap, so the assert fails on a dead
        // button; idling then runs whatever the tap posted.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's connection drops as a network would drop it (socket.io then reconnects, unless told not to). */
    private static void dropConnection() throws Exception {
        // Manager keeps its engine.io socket in the private field "engine"; closing it directly
        // ends the connection without going through the app's own disconnect.
        Field engine = Manager.class.getDeclaredField("engine");
        engine.setAccessible(true);
        ((io.socket.engineio.client.Socket) engine.get(App.getInstance().getSocket().io())).close();
    }

    /** One frame of the drawer's slide (Robolectric draws no frames). */
    private boolean slide() {
        // computeScroll advances the drawer's scroller one step; it always returns true so it can
        // lead a condition joined with &&.
        game.drawerLayout.computeScroll();
        return true;
    }

    private BaseSpadesGame table() {
        // The game view is expected as the first child of the container; the cast fails if
        // anything else sits there.
        return (BaseSpadesGame) game.gameContainerLL.getChildAt(0);
    }

    private FRChat chat() {
        return (FRChat) game.getSupportFragmentManager().findFragmentByTag("FRChat");
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string
     * exactly; returns the first match in child order, or null if none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    // --- the server's own API

    private static JSONObject rest(ServiceMethod method, String json) throws Exception {
        // Every call is a POST to rest_base_url plus the method's path with a JSON body; a reply
        // that is not 2xx makes getInputStream throw, which fails the test.
        URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.rest_base_url) + method.getPath());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Whether the user sits at the room, as the server's room detail says. */
    private static boolean seated(String roomToken, String userId) {
        // Used inside waitFor lambdas, which cannot throw checked exceptions, so failures become
        // AssertionError. A reply without "room" counts as not seated, and the check is a
        // substring match on the users array.
        try {
            JSONObject room = rest(ServiceMethod.GET_ROOM_DETAIL, "{\"roomToken\":\"" + roomToken + "\"}");
            return room.has("room") && room.getJSONObject("room").getJSONArray("users").toString().contains(userId);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The game invites the stand-in has received (it keeps them; no call reads them back). */
    private static String invites() {
        // Reads the static INVITES field of the server's standin.Users class by reflection;
        // callers match ids and tokens as substrings of its toString.
        try {
            Field field = Class.forName("standin.Users").getDeclaredField("INVITES");
            field.setAccessible(true);
            return field.get(null).toString();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Another player at the table: a plain socket.io client on the main socket. */
    private final class Peer {
        /**
         * A random id per peer, passed as the userId query when the socket connects.
         */
        final String userId = "peer-" + UUID.randomUUID();
        final String name;
        final Socket socket;
        final List<String> events = new CopyOnWriteArrayList<>();

        Peer(String name) throws Exception {
            this.name = name;
            IO.Options options = new IO.Options();
            // forceNew gives each peer its own socket.io Manager, so peers share no connection
            // with one another or with the app; only the WebSocket transport is used.
            options.forceNew = true;
            options.query = "userId=" + userId;
            options.transports = new String[]{WebSocket.NAME};
            socket = IO.socket(RuntimeEnvironment.getApplication().getString(R.string.main_socket_url), options);
            // Listens to every Method action; each event is stored as "action payload" with the
            // payload gzip-decoded by ByteUtils, which count() and the substring checks depend on.
            for (Method method : Method.values()) {
                String event = method.getAction();
                socket.on(event, args -> events.add(event + " " + ByteUtils.getDecompressedGzipString(args[0].toString(), null)));
            }
            socket.connect();
            peers.add(this);
        }

        void join(String roomToken) throws Exception {
            // Joins with turn -1, so the server chooses the seat.
            emit(Method.CONNECT_TO_ROOM, "{\"roomToken\":\"" + roomToken + "\",\"user\":{\"userId\":\""
                    + userId + "\",\"name\":\"" + name + "\",\"turn\":-1}}");
        }

        /** A chat line as FRChat sends it, from this player's seat. */
        void chat(String text) throws Exception {
            // Looks up this peer's seat in the table's players map, so the peer must already be
            // seated at the table or the lookup fails.
            int turn = game.getPlayersByUserId().get(userId).getTurn();
            emit(Method.INFO_MESSAGE, "{\"roomToken\":\"" + game.getRoom().getRoomToken() + "\",\"message\":{\"type\":17,"
                    + "\"info\":\"" + text + "\",\"userName\":\"" + userId + "\",\"turn\":" + turn + ",\"userModel\":{\"userId\":\""
                    + userId + "\",\"name\":\"" + name + "\",\"turn\":" + turn + "}}}");
        }

        void emit(Method method, String json) throws Exception {
            // Sends the JSON as a JSONObject under the method's action name.
            socket.emit(method.getAction(), new JSONObject(json));
        }

        int count(Method method) {
            // Counts events whose text starts with the action and a space; the space keeps an
            // action from matching a longer one that begins with it.
            int n = 0;
            for (String e : events)
                if (e.startsWith(method.getAction() + " "))
                    n++;
            return n;
        }
    }
}
