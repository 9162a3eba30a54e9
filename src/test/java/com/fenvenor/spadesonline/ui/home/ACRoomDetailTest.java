/*
 * Drives the room detail screen the way an invite reaches it. Each test creates a room on the
 * server through HomeFlow and signs in a guest who already holds a push carrying that room's
 * token, then waits until ACHome starts ACRoomDetail. The tests read the seat, name and rule views
 * and click seats, then check the toast, the ACGame intent or the greyed seats that follow. Other
 * players' sockets change the room on the server between clicks, so results are polled with
 * StandIn.waitFor instead of asserted at once.
 */
package com.fenvenor.spadesonline.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.StandIn;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.network.model.LevelModel;
import com.fenvenor.spadesonline.network.model.RoomModel;
import com.fenvenor.spadesonline.ui.game.ACGame;
import com.fenvenor.spadesonline.ui.game.LevelManager;
import com.fenvenor.spadesonline.util.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.socket.client.Socket;

/** The seats of one room, opened as an invite opens it. */
@RunWith(RobolectricTestRunner.class)
public class ACRoomDetailTest {

    /**
     * JUnit runs this after every test, including one whose assertions failed, so HomeFlow.finish
     * is reached whatever state the test left behind.
     */
    @After
    public void tearDown() {
        HomeFlow.finish();
    }

    /** A guest invited to the room signs in; ACHome opens the room detail with the room. */
    private static ACRoomDetail openInvitedRoom(String token) {
        HomeFlow.prepare();
        // The push is queued after prepare and before launch, so it is already waiting when ACHome
        // starts; its roomToken picks the room that the detail screen opens.
        HomeFlow.push("type", "1", "roomToken", token, "notificationText", "Owner invites you");
        ACHome home = HomeFlow.launch();
        HomeFlow.waitForButtons(home);
        home.findViewById(R.id.btnGuest).performClick();
        // The started ACRoomDetail intent is looked for only after the socket has been polled as
        // connected for up to 10000 ms.
        StandIn.waitFor("the socket", 10000, () -> App.getInstance().isSocketConnected());
        return HomeFlow.open(ACRoomDetail.class, HomeFlow.waitForStarted(home, ACRoomDetail.class));
    }

    private static String text(ACRoomDetail detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
     */
    private static boolean shown(ACRoomDetail detail, int id) {
        return detail.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theRoomIsShownAndAFreeSeatJoinsIt() {
        // The JSON holds the room's rules; the asserts below expect gameMode 1 as the double mode
        // label, biddingType 2 as Whiz and minLevel 0 as the no string.
        String token = HomeFlow.otherPlayersRoom("{\"gameMode\":1,\"biddingType\":2,\"handCount\":7,\"handTime\":30,\"minLevel\":0}");
        String sitter = HomeFlow.otherPlayer("Sitter", 500);
        // The other player takes seat 2 before the guest opens the room, so that seat shows a
        // name, XP and level and hides its seat button, while seat 0 stays free.
        HomeFlow.otherAtTable(sitter, token, 2);

        ACRoomDetail detail = openInvitedRoom(token);

        // Opening the room uses up the stored invite token, leaving that preference empty.
        assertTrue(TextUtils.isEmpty(Preferences.getString(Preferences.Keys.INVITED_ROOM_TOKEN)));
        assertEquals("Owner " + detail.getString(R.string.yourFriendInviteRoom), text(detail, R.id.yourFriendInviteTV));
        LevelModel level = LevelManager.getUserLevelModel(500);
        assertEquals("Sitter", text(detail, R.id.tvName2));
        assertEquals("500", text(detail, R.id.tvXP2));
        assertEquals(Integer.toString(level.getLevel()), text(detail, R.id.tvLevel2));
        assertFalse(shown(detail, R.id.tvSeat2));
        assertTrue(shown(detail, R.id.tvSeat0));
        assertFalse(shown(detail, R.id.tvName0));
        assertEquals(detail.getString(R.string.game_mode_double), text(detail, R.id.tvGameMode));
        assertEquals("Whiz", text(detail, R.id.tvBiddingType));
        assertEquals("7", text(detail, R.id.tvHandCount));
        assertEquals("30", text(detail, R.id.tvHandTime));
        assertEquals(detail.getString(R.string.no), text(detail, R.id.tvMinLevel));

        // Taking the free seat 0 starts ACGame with turn 0 and a room of two users, the sitter and
        // the guest, and finishes the detail screen.
        detail.findViewById(R.id.tvSeat0).performClick();
        Intent game = HomeFlow.waitForStarted(detail, ACGame.class);
        assertEquals(0, game.getIntExtra("turn", -1));
        assertEquals(token, ((RoomModel) game.getSerializableExtra("room")).getRoomToken());
        assertEquals(2, ((RoomModel) game.getSerializableExtra("room")).getUsers().size());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aTakenSeatRefreshesTheRoomAndAGoneRoomGreysTheSeats() {
        String token = HomeFlow.otherPlayersRoom("{\"gameMode\":0,\"handCount\":5,\"handTime\":20}");
        ACRoomDetail detail = openInvitedRoom(token);
        assertTrue(shown(detail, R.id.tvSeat1));

        // someone is quicker
        Socket taker = HomeFlow.otherAtTable(HomeFlow.otherPlayer("Taker", 0), token, 1);
        // Seat 1 was free when the screen drew it, but the other player now holds it on the
        // server. The click is refused with seatFull and the room is fetched again, so seat 1 then
        // shows that player's name and hides its button.
        detail.findViewById(R.id.tvSeat1).performClick();
        StandIn.waitFor("the room again", 5000, () -> "Taker".equals(text(detail, R.id.tvName1)));
        assertEquals(detail.getString(R.string.seatFull), ShadowToast.getTextOfLatestToast());
        assertFalse(shown(detail, R.id.tvSeat1));

        // the last player leaves and the room closes
        taker.disconnect();
        // Disconnecting the only seated player empties the room, and the server's room/detail is
        // polled until it returns no room before the screen is clicked again.
        StandIn.waitFor("the room closed", 5000, () -> HomeFlow.rest("room/detail", "{\"roomToken\":\"" + token + "\"}").get("room") == null);
        StandIn.idleFor(2100);
        // This click meets a room that no longer exists: the toast shows remove_invite_room_error,
        // seats 0, 2 and 3 turn grey with their listeners removed, and no activity is started.
        detail.findViewById(R.id.tvSeat0).performClick();
        StandIn.waitFor("the seats grey", 5000, () -> !detail.findViewById(R.id.tvSeat0).hasOnClickListeners());
        assertEquals(detail.getString(R.string.remove_invite_room_error), ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.tvSeat0, R.id.tvSeat2, R.id.tvSeat3}) {
            assertEquals(R.drawable.bg_circle_gray, shadowOf(detail.findViewById(id).getBackground()).getCreatedFromResId());
            assertFalse(detail.findViewById(id).hasOnClickListeners());
        }
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aRoomAboveThePlayersLevelIsRefusedAndCloseLeaves() {
        // minLevel 5 is shown as the plain number, where 0 in the first test shows the no string.
        String token = HomeFlow.otherPlayersRoom("{\"gameMode\":0,\"handCount\":5,\"handTime\":20,\"minLevel\":5}");
        ACRoomDetail detail = openInvitedRoom(token);
        assertEquals("5", text(detail, R.id.tvMinLevel));

        // The seat click is refused with the roomLevelError toast; after 300 ms of idling still no
        // activity has been started.
        detail.findViewById(R.id.tvSeat3).performClick();
        assertEquals(detail.getString(R.string.roomLevelError), ShadowToast.getTextOfLatestToast());
        StandIn.idleFor(300);
        assertNull(shadowOf(detail).getNextStartedActivity());

        // The close button finishes the detail screen.
        detail.findViewById(R.id.imClose).performClick();
        assertTrue(detail.isFinishing());
    }
}
