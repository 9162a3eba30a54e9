/*
 * Checks the main menu that ACHome shows after sign-in: the header's name, XP, level and badge,
 * the notification counts, the online count and the last game mode, then the popups that sign-in
 * can raise and where each menu button leads. Each test sets server data through HomeFlow and
 * stores preferences before HomeFlow.launch, so the menu reads them on its first showing; most
 * then sign in as a guest through signIn. Facebook is set up with an AccessToken plus the
 * standin.facebook.friends system property, which tearDown clears along with the screens.
 */
package com.fenvenor.spadesonline.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.facebook.AccessToken;
import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.StandIn;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.dialog.DGAlert;
import com.fenvenor.spadesonline.dialog.DGCreateRoom;
import com.fenvenor.spadesonline.dialog.DGDailyWinners;
import com.fenvenor.spadesonline.network.model.BaseUserModel;
import com.fenvenor.spadesonline.network.model.LevelModel;
import com.fenvenor.spadesonline.network.model.RoomModel;
import com.fenvenor.spadesonline.ui.game.ACGame;
import com.fenvenor.spadesonline.ui.game.LevelManager;
import com.fenvenor.spadesonline.util.AdPreferences;
import com.fenvenor.spadesonline.util.CircleProgressbar;
import com.fenvenor.spadesonline.util.Preferences;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;

/** The main menu (FRHome in ACHome): its header and counts, popups, and what its buttons open. */
@RunWith(RobolectricTestRunner.class)
public class FRHomeTest {

    /**
     * The friends property is JVM-wide, so it is cleared here; otherwise the next test would also
     * see the two Facebook friends.
     */
    @After
    public void tearDown() {
        HomeFlow.finish();
        System.clearProperty("standin.facebook.friends");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Gives the resource id the ImageView's drawable was inflated from, as Robolectric's shadow
     * records it, so icons can be compared with R.drawable ids.
     */
    private static int drawableOf(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Signs in the prepared player from the launcher; the main menu's view. */
    private static View signIn(ACHome home) {
        HomeFlow.waitForButtons(home);
        home.findViewById(R.id.btnGuest).performClick();
        // The awaited home fragment's view is returned, holding the header and buttons the tests
        // read.
        return HomeFlow.waitForHome(home).getView();
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void theHeaderShowsThePlayerHisLevelAndHisCounts() {
        // prepare returns the id the guest sign-in will use; user/create and user/xp give that id
        // a name and 500 XP on the server before launch.
        String id = HomeFlow.prepare();
        HomeFlow.rest("user/create", "{\"user\":{\"userId\":\"" + id + "\",\"name\":\"Header Player\"}}");
        HomeFlow.rest("user/xp", "{\"userId\":\"" + id + "\",\"xp\":500}");
        // Two pushes arrive before launch, a friend request and a message, and they count toward
        // different badges below.
        HomeFlow.push("type", "3", "notificationText", "Ann wants to be your friend",
                "user", "{\"userId\":\"" + HomeFlow.otherPlayer("Ann", 0) + "\",\"name\":\"Ann\"}");
        HomeFlow.push("type", "6", "message", "hi", "notificationText", "Bob: hi", "user", "{\"userId\":\"bob\",\"name\":\"Bob\"}");
        // Two achievements and game mode option 1 are stored before launch, so the header shows
        // them on its first draw.
        Preferences.setInt(Preferences.Keys.ACHIEVEMENT_COUNT, 2);
        Preferences.setInt(Preferences.Keys.GAME_MODE_OPTION, 1);

        ACHome home = HomeFlow.launch();
        View menu = signIn(home);

        // The expected level, percent and badge come from LevelManager for the same 500 XP, so the
        // test follows the app's level table rather than fixed numbers.
        LevelModel level = LevelManager.getUserLevelModel(500);
        assertEquals("Header Player", text(menu, R.id.tvName));
        assertEquals("500", text(menu, R.id.tvXP));
        assertEquals(Integer.toString(level.getLevel()), text(menu, R.id.tvProfileLevel));
        assertEquals(level.getLevelPercent(), ((CircleProgressbar) menu.findViewById(R.id.cpPercent)).getProgress(), 0.01);
        assertEquals(level.getLevelBadgeResourceId(), drawableOf(menu, R.id.imProfileBadge));
        // one unread friend request; two achievements and one unread message on the profile
        assertEquals("1", text(menu, R.id.tvNotificationCount));
        // Worked number: 2 achievements plus 1 unread message gives the 3 on the profile badge.
        assertEquals("3", text(menu, R.id.tvProfileNotificationCount));
        // the pushes are off the status bar
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
        // players online as the server counts them, the player's own socket in; the menu asks each
        // time it comes to the front
        StandIn.socketSettled();
        HomeFlow.backToFront(home);
        String online = HomeFlow.rest("user/online", "{}").get("onlineUserCount").getAsString();
        StandIn.waitFor("the online count", 5000, () -> online.equals(text(menu, R.id.tvOnlineUserCount)));
        // the mode chosen last time
        assertEquals(R.drawable.ic_duo_selected, drawableOf(menu, R.id.imDuo));
        assertEquals(R.drawable.ic_solo, drawableOf(menu, R.id.imSolo));
    }

    @Test
    public void theVersionCheckOffersOrForcesTheUpdate() {
        // The version numbers are static fields shared by every test in the JVM, so they are saved
        // here and put back in the finally block.
        int latest = StandInServer.latestVersion;
        int min = StandInServer.minVersion;
        try {
            // With only the latest version raised to 60, the warning keeps its negative button,
            // and its positive button opens this package's store page without finishing ACHome.
            StandInServer.latestVersion = 60;
            HomeFlow.prepare();
            ACHome home = HomeFlow.launch();
            signIn(home);
            Dialog minor = HomeFlow.shownDialog();
            assertEquals(home.getString(R.string.warning), title(minor));
            assertTrue(minor.findViewById(R.id.btnNegative).isShown());
            minor.findViewById(R.id.btnPositive).performClick();
            assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
            assertFalse(home.isFinishing());
            HomeFlow.finish();

            // With the min version at 60 as well, the negative button is hidden, and the natural
            // button opens the store page and finishes ACHome.
            StandInServer.minVersion = 60;
            HomeFlow.prepare();
            ACHome forced = HomeFlow.launch();
            signIn(forced);
            Dialog major = HomeFlow.shownDialog();
            assertFalse(major.findViewById(R.id.btnNegative).isShown());
            major.findViewById(R.id.btnNatural).performClick();
            assertEquals("market://details?id=" + forced.getPackageName(), shadowOf(forced).getNextStartedActivity().getDataString());
            assertTrue(forced.isFinishing());
        } finally {
            StandInServer.latestVersion = latest;
            StandInServer.minVersion = min;
        }
    }

    @Test
    public void theDailyWinnersShowTheTopThreeAndTheirPoints() {
        // freshId makes the names unique, so rows left on the server by other tests cannot be
        // mistaken for these. The points are given out of creation order, so the asserts show the
        // order follows the points.
        String[] names = {"Winner " + HomeFlow.freshId(), "Winner " + HomeFlow.freshId(), "Winner " + HomeFlow.freshId()};
        HomeFlow.otherPlayer(names[0], 900001);
        HomeFlow.otherPlayer(names[1], 900003);
        HomeFlow.otherPlayer(names[2], 900002);
        HomeFlow.prepare();
        // Removing the last-update key makes the winners due at this sign-in; once the dialog
        // shows, isWinnerUpdateRequired is false.
        Preferences.deleteKey(Preferences.Keys.WINNERS_LAST_UPDATE);

        signIn(HomeFlow.launch());

        StandIn.waitFor("the winners", 5000, () -> HomeFlow.shownDialog() instanceof DGDailyWinners);
        View winners = HomeFlow.shownDialog().getWindow().getDecorView();
        // first in the middle, second on the left, third on the right
        assertEquals(names[1], text(winners, R.id.tvName1));
        // Points get a leading plus sign: 900003 shows as +900003.
        assertEquals("+900003", text(winners, R.id.tvPoint1));
        assertEquals(names[2], text(winners, R.id.tvName0));
        assertEquals("+900002", text(winners, R.id.tvPoint0));
        assertEquals(names[0], text(winners, R.id.tvName2));
        assertEquals("+900001", text(winners, R.id.tvPoint2));
        assertFalse(App.getInstance().isWinnerUpdateRequired());
    }

    @Test
    public void theFirstRunTutorialLeadsToTheDailyWinners() {
        // Three other players are created before sign-in; the last wait expects the winners dialog
        // once the tutorial is over.
        for (int i = 0; i < 3; i++)
            HomeFlow.otherPlayer("Tutor " + i, 10);
        HomeFlow.prepare();
        // Clearing the tutorial flag and the winners' timestamp makes both due; the test checks
        // that the tutorial comes first and the winners only after it.
        Preferences.setBoolean(Preferences.Keys.IS_TUTORIAL_SHOWED, false);
        Preferences.deleteKey(Preferences.Keys.WINNERS_LAST_UPDATE);
        ACHome home = HomeFlow.launch();
        signIn(home);

        View decor = home.getWindow().getDecorView();
        StandIn.waitFor("the tutorial", 5000, () -> decor.findViewById(R.id.btnNext) != null);
        // The first tutorial page seen after sign-in carries the tutorial_second_title string.
        assertEquals(home.getString(R.string.tutorial_second_title), text(decor, R.id.tvTitle));
        // no winners while it runs
        assertNull(HomeFlow.shownDialog());
        // Three Next clicks end the tutorial, with 50 ms of idling after each so the page can
        // change; after them the button is gone and IS_TUTORIAL_SHOWED is stored as true.
        for (int i = 0; i < 3; i++) {
            decor.findViewById(R.id.btnNext).performClick();
            StandIn.idleFor(50);
        }
        assertNull(decor.findViewById(R.id.btnNext));
        assertTrue(Preferences.getBoolean(Preferences.Keys.IS_TUTORIAL_SHOWED, false));
        StandIn.waitFor("the winners", 5000, () -> HomeFlow.shownDialog() instanceof DGDailyWinners);
    }

    @Test
    public void theRateAndInvitePopupsComeWithTheirStartCounts() {
        HomeFlow.prepare();
        // With the app start count set to 13, both the rate popup and the invite popup show after
        // sign-in, rate first.
        AdPreferences.setAppStartCount(RuntimeEnvironment.getApplication(), 13);
        ACHome home = HomeFlow.launch();
        signIn(home);

        List<Dialog> shown = new ArrayList<>();
        // getShownDialogs keeps dialogs that were already dismissed, so only those still showing
        // are counted.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing())
                shown.add(d);
        assertEquals(2, shown.size());
        Dialog rate = shown.get(0);
        Dialog invite = shown.get(1);
        assertEquals(home.getString(R.string.rateIt), title(rate));
        assertEquals(home.getString(R.string.win200Xp), title(invite));

        // a guest has no Facebook to invite with
        invite.findViewById(R.id.btnPositive).performClick();
        StandIn.idleFor(50);
        // The guest's invite ends in the inviteFailedMessage toast, and the rate popup's positive
        // button then opens this package's store page.
        assertEquals(home.getString(R.string.inviteFailedMessage), ShadowToast.getTextOfLatestToast());
        rate.findViewById(R.id.btnPositive).performClick();
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());

        // the invite button, signed in to Facebook with friends to ask
        System.setProperty("standin.facebook.friends", "f1:Fay,f2:Fred");
        AccessToken.setCurrentAccessToken(new AccessToken("t", "a", "me", Arrays.asList("public_profile", "user_friends"),
                Collections.<String>emptySet()));
        HomeFlow.click(home.findViewById(R.id.flFacebookInvite));
        StandIn.idleFor(50);
        assertEquals(home.getString(R.string.inviteSuccessMessage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void friendsAreFetchedFromTheServerAndFromFacebook() {
        // A stored USER with a facebookId lets launch sign in without any button press, so
        // waitForHome alone is awaited below.
        String id = HomeFlow.prepare();
        HomeFlow.rest("user/create", "{\"user\":{\"userId\":\"" + id + "\",\"name\":\"Fb Me\",\"facebookId\":\"" + id + "\"}}");
        String friend = HomeFlow.otherPlayer("Frieda", 0);
        // One server friend is made for the player's id, and the AccessToken is given that same id
        // as its user.
        HomeFlow.befriend(id, friend);
        Preferences.setString(Preferences.Keys.USER, "{\"userId\":\"" + id + "\",\"facebookId\":\"" + id + "\"}");
        AccessToken.setCurrentAccessToken(new AccessToken("t", "a", id, Arrays.asList("public_profile", "user_friends"),
                Collections.<String>emptySet()));
        System.setProperty("standin.facebook.friends", "f1:Fay,f2:Fred");

        HomeFlow.waitForHome(HomeFlow.launch());

        // Server friends and Facebook friends arrive separately. After the one server friend, the
        // Facebook list holds the two entries from the property, in its order, each with the name
        // after the colon and the Graph picture URL built from the id before it.
        StandIn.waitFor("the friends", 5000, () -> App.getInstance().getFriends().size() == 1);
        assertEquals(friend, App.getInstance().getFriends().get(0).getUserId());
        List<BaseUserModel> facebook = App.getInstance().getFacebookFriends();
        assertEquals(2, facebook.size());
        assertEquals("Fay", facebook.get(0).getName());
        assertEquals("https://graph.facebook.com/f1/picture?type=large", facebook.get(0).getAvatarUrl());
    }

    @Test
    public void playWithFriendsCreatesARoomAndSeatsTheOwnerAtSeatZero() {
        String id = HomeFlow.prepare();
        HomeFlow.rest("user/create", "{\"user\":{\"userId\":\"" + id + "\",\"name\":\"Host\"}}");
        HomeFlow.befriend(id, HomeFlow.otherPlayer("Pal", 0));
        ACHome home = HomeFlow.launch();
        View menu = signIn(home);
        // Waiting for the one friend matters: with none, the same button opens the invite alert
        // instead of the room dialog, as the no-friends test shows.
        StandIn.waitFor("the friends", 5000, () -> App.getInstance().getFriends().size() == 1);
        StandIn.socketSettled();

        HomeFlow.click(menu.findViewById(R.id.btnGameWithFriend));
        Dialog create = HomeFlow.shownDialog();
        assertTrue(create instanceof DGCreateRoom);
        // partners, 7 hands
        create.findViewById(R.id.tvGameType).performClick();
        create.findViewById(R.id.tvGameCount).performClick();
        create.findViewById(R.id.tvGameCount).performClick();
        create.findViewById(R.id.btnCreateRoom).performClick();
        assertFalse(create.isShowing());

        // The creator gets turn 0 in the intent, and the server's room/detail must agree: its
        // first user is the owner, at turn 0.
        Intent game = HomeFlow.waitForStarted(home, ACGame.class);
        RoomModel room = (RoomModel) game.getSerializableExtra("room");
        assertEquals(0, game.getIntExtra("turn", -1));
        assertEquals(1, room.getProperties().getGameMode());
        assertEquals(7, room.getProperties().getHandCount());
        assertEquals(id, room.getOwnerUser().getUserId());
        JsonObject onServer = HomeFlow.rest("room/detail", "{\"roomToken\":\"" + room.getRoomToken() + "\"}").getAsJsonObject("room");
        JsonObject seat = onServer.getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals(id, seat.get("userId").getAsString());
        assertEquals(0, seat.get("turn").getAsInt());
    }

    @Test
    public void aPlayerWithoutFriendsIsSentToAddFriendsFirst() {
        // A fresh guest has no friends, so the button shows an inviteFriends alert whose positive
        // button opens FRAddFriend.
        ACHome home = HomeFlow.signInAsGuest();
        HomeFlow.click(home.findViewById(R.id.btnGameWithFriend));
        Dialog alert = HomeFlow.shownDialog();
        assertTrue(alert instanceof DGAlert);
        assertEquals(home.getString(R.string.inviteFriends), title(alert));
        alert.findViewById(R.id.btnPositive).performClick();
        assertNotNull(HomeFlow.dialog(home, FRAddFriend.class));
    }

    @Test
    public void theMenuButtonsOpenTheirDialogsWhichClose() {
        ACHome home = HomeFlow.signInAsGuest();
        // The two arrays pair by index: each button must open the dialog class at the same
        // position.
        int[] buttons = {R.id.flHint, R.id.flLeaderboards, R.id.flSettings, R.id.flAddFriend, R.id.flNotification};
        Class<?>[] dialogs = {FRHelp.class, FRLeaderBoard.class, FRSettings.class, FRAddFriend.class, FRNotification.class};
        for (int i = 0; i < buttons.length; i++) {
            @SuppressWarnings("unchecked")
            Class<DialogFragment> type = (Class<DialogFragment>) dialogs[i];
            HomeFlow.click(home.findViewById(buttons[i]));
            DialogFragment dialog = HomeFlow.dialog(home, type);
            HomeFlow.click(dialog.getView().findViewById(R.id.imClose));
            // Each dialog must be gone before the next button is clicked, so HomeFlow.dialog finds
            // the one just opened.
            StandIn.waitFor(type.getSimpleName() + " closed", 5000, () -> HomeFlow.find(home, type) == null);
        }
    }
}
