/*
 * Exercises the dialogs opened from the main menu: the leaderboard's tabs, rows and podium;
 * settings' toggles, rate, log out and delete; add friend's suggestions and search; and the
 * notification list's friend requests. Most tests compare what a ListView's adapter holds with
 * what the server returns for the same request through HomeFlow.rest, so expected lists come from
 * the server rather than fixed data. Several tests close a dialog or stop the home while a request
 * is still out and check that the loading overlay still ends. Log out and delete need a
 * Facebook-linked player, not a guest.
 */
package com.fenvenor.spadesonline.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.StandIn;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.network.model.BaseUserModel;
import com.fenvenor.spadesonline.network.model.NotificationModel;
import com.fenvenor.spadesonline.network.model.UserRankModel;
import com.fenvenor.spadesonline.ui.profile.ACProfile;
import com.fenvenor.spadesonline.util.NotificationType;
import com.fenvenor.spadesonline.util.NotificationUtil;
import com.fenvenor.spadesonline.util.Preferences;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The main menu's dialogs: leaderboard, settings, add friend and notifications. */
@RunWith(RobolectricTestRunner.class)
public class HomeDialogsTest {

    /**
     * Runs after every test, failed ones included, so each test starts without the previous one's
     * screens.
     */
    @After
    public void tearDown() {
        HomeFlow.finish();
    }

    /**
     * Clicks the menu button and waits for the dialog, then idles 300 ms so the dialog's first
     * load is handled before the caller reads its views.
     */
    private static <T extends androidx.fragment.app.DialogFragment> T open(ACHome home, int button, Class<T> type) {
        HomeFlow.click(home.findViewById(button));
        T dialog = HomeFlow.dialog(home, type);
        StandIn.idleFor(300);
        return dialog;
    }

    /** A Facebook-linked player known to the server, signed in again by itself. */
    private static ACHome signInAsFacebookUser() {
        // The user is created with a facebookId equal to its own id and stored in USER, so launch
        // signs in by itself and waitForHome is enough. Settings then show the log out and delete
        // buttons a guest does not get.
        String id = HomeFlow.prepare();
        HomeFlow.rest("user/create", "{\"user\":{\"userId\":\"" + id + "\",\"name\":\"Fb Me\",\"facebookId\":\"" + id + "\"}}");
        Preferences.setString(Preferences.Keys.USER, "{\"userId\":\"" + id + "\",\"facebookId\":\"" + id + "\"}");
        ACHome home = HomeFlow.launch();
        HomeFlow.waitForHome(home);
        return home;
    }

    private static List<String> names(ListView list) {
        // A ListView with header or footer views wraps its adapter in HeaderViewListAdapter, whose
        // positions include the headers; unwrapping keeps indexes matching the data.
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter)
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Leaderboard rows hold UserRankModel and friend lists hold BaseUserModel; any other
            // item type would fail the cast.
            names.add(item instanceof UserRankModel ? ((UserRankModel) item).getName() : ((BaseUserModel) item).getName());
        }
        return names;
    }

    /** A row as the list draws it. */
    private static View row(ListView list, int index) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter)
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        // getView with a null convertView inflates a new row that is not attached to the list, so
        // a click on it reaches only the listeners the adapter set on that row's views.
        return adapter.getView(index, null, list);
    }

    private static List<String> serverNames(JsonArray users, boolean ranked) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            // Rank entries nest the player under a user key; plain friend entries are the player
            // objects themselves.
            JsonObject user = ranked ? users.get(i).getAsJsonObject().getAsJsonObject("user") : users.get(i).getAsJsonObject();
            names.add(user.get("name").getAsString());
        }
        return names;
    }

    private static JsonArray serverRanks(String game, String period) {
        // rank/list answers with every game and period at once; the two keys pick one list, for
        // example all and year for the tab the leaderboard opens on.
        return HomeFlow.rest("rank/list", "{}").getAsJsonObject("response").getAsJsonObject(game).getAsJsonArray(period);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The home's loading overlay shows. */
    private static boolean loading(ACHome home) {
        return HomeFlow.shownView(home, ProgressBar.class) != null;
    }

    /** The user closes the dialog at once, before any reply on its way is handled. */
    private static void closeAtOnce(ACHome home, androidx.fragment.app.DialogFragment dialog) {
        // executePendingTransactions removes the fragment before the looper runs again, so any
        // reply already requested arrives after the dialog is gone.
        dialog.getView().findViewById(R.id.imClose).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        assertNull(HomeFlow.find(home, dialog.getClass()));
    }

    @Test
    public void theLeaderboardTabsShowTheServersRanksAndOpenNearTheOwnRow() {
        // The player has 1 XP and six others have 100 to 105, so at least six rows come before the
        // player's own; the wait asks for more than six names so that the player's row has loaded
        // too.
        String me = HomeFlow.prepare();
        HomeFlow.rest("user/create", "{\"user\":{\"userId\":\"" + me + "\",\"name\":\"Ranked Me\"}}");
        HomeFlow.rest("user/xp", "{\"userId\":\"" + me + "\",\"xp\":1}");
        for (int i = 0; i < 6; i++)
            HomeFlow.otherPlayer("Ahead " + i, 100 + i);
        ACHome home = HomeFlow.launch();
        HomeFlow.waitForButtons(home);
        home.findViewById(R.id.btnGuest).performClick();
        HomeFlow.waitForHome(home);

        FRLeaderBoard board = open(home, R.id.flLeaderboards, FRLeaderBoard.class);
        View root = board.getView();
        ListView list = root.findViewById(R.id.lvLeaderBoard);
        StandIn.waitFor("the ranks", 5000, () -> list.getAdapter() != null && names(list).size() > 6);
        List<String> all = serverNames(serverRanks("all", "year"), true);
        assertEquals(all, names(list));
        // Row 0 is the podium, showing the first three names of the server list.
        View podium = list.getAdapter().getView(0, null, list);
        assertEquals(all.get(0), text(podium, R.id.tvName1));
        assertEquals(all.get(1), text(podium, R.id.tvName2));
        assertEquals(all.get(2), text(podium, R.id.tvName3));
        // opened four places above the player's own
        StandIn.idleFor(200);
        // Worked example: with the player at index 10, the list opens with index 6 as its first
        // visible row.
        assertEquals(all.indexOf("Ranked Me") - 4, list.getFirstVisiblePosition());
        // After loading, the ranks are also kept on App.
        assertTrue(App.getInstance().getRankList() != null);

        // Each row gives a button id name, then the game and period keys whose server list that
        // tab must show; ids are looked up by name so the table can hold them as strings.
        String[][] tabs = {{"btnSingle", "tekli", "year"}, {"btnDay", "tekli", "day"}, {"btnTrump", "kozmaca", "day"},
                {"btnMonth", "kozmaca", "month"}, {"btnAllGame", "all", "month"}, {"btnAllTime", "all", "year"}};
        for (String[] tab : tabs) {
            Button button = root.findViewById(home.getResources().getIdentifier(tab[0], "id", home.getPackageName()));
            HomeFlow.click(button);
            assertEquals(tab[0], serverNames(serverRanks(tab[1], tab[2]), true), names(list));
            // The clicked tab's background becomes the selected rectangle.
            assertEquals(R.drawable.bg_rectangle_selected, shadowOf(button.getBackground()).getCreatedFromResId());
        }

        HomeFlow.click(root.findViewById(R.id.imClose));
        StandIn.waitFor("closed", 5000, () -> HomeFlow.find(home, FRLeaderBoard.class) == null);
    }

    @Test
    public void aLeaderboardEntryOpensThatPlayersProfile() {
        String other = HomeFlow.otherPlayer("Profiled", 50);
        ACHome home = HomeFlow.signInAsGuest();
        // The guest is given 1 XP on the server before the dialog opens; the own-row click below
        // needs the guest in the list.
        HomeFlow.rest("user/xp", "{\"userId\":\"" + App.getInstance().getCurrentUserId() + "\",\"xp\":1}");
        FRLeaderBoard board = open(home, R.id.flLeaderboards, FRLeaderBoard.class);
        ListView list = board.getView().findViewById(R.id.lvLeaderBoard);
        StandIn.waitFor("the ranks", 5000, () -> list.getAdapter() != null && names(list).contains("Profiled"));

        // Another player's row opens ACProfile with that player in the anotherProfile extra.
        row(list, names(list).indexOf("Profiled")).performClick();
        Intent profile = HomeFlow.waitForStarted(home, ACProfile.class);
        assertEquals(other, ((BaseUserModel) profile.getSerializableExtra("anotherProfile")).getUserId());

        // the player's own row opens the own profile
        row(list, names(list).indexOf(App.getInstance().getCurrentUser().getName())).performClick();
        assertFalse(HomeFlow.waitForStarted(home, ACProfile.class).hasExtra("anotherProfile"));

        // the first of the podium
        board.getView().findViewById(R.id.imProfile1).performClick();
        profile = HomeFlow.waitForStarted(home, ACProfile.class);
        // imProfile1 is the podium's first place, which is list index 0.
        assertEquals(names(list).get(0), ((BaseUserModel) profile.getSerializableExtra("anotherProfile")).getName());
    }

    @Test
    public void theLeaderboardsLoadingEndsWhenTheDialogClosesBeforeTheReplyOrTheRequestFails() {
        HomeFlow.otherPlayer("Ranked", 50);
        ACHome home = HomeFlow.signInAsGuest();

        // the ranks come after the dialog has closed
        HomeFlow.frHome(home).onClickedLeaderBoard();
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(loading(home));
        closeAtOnce(home, HomeFlow.find(home, FRLeaderBoard.class));
        // The overlay must still go away once the late reply is handled with no dialog to fill.
        StandIn.waitFor("the loading gone", 5000, () -> !loading(home));

        // a player's details come after the dialog has closed
        FRLeaderBoard board = open(home, R.id.flLeaderboards, FRLeaderBoard.class);
        ListView list = board.getView().findViewById(R.id.lvLeaderBoard);
        StandIn.waitFor("the ranks", 5000, () -> list.getAdapter() != null && names(list).contains("Ranked"));
        // A row click first asks for that player's details, showing the overlay, and the board is
        // closed before that answer comes.
        row(list, names(list).indexOf("Ranked")).performClick();
        assertTrue(loading(home));
        closeAtOnce(home, board);
        StandIn.waitFor("the loading gone", 5000, () -> !loading(home));

        // no answer at all (the server is down)
        try {
            StandInServer.start(3000, 3001, 3002).stop();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        StandIn.waitFor("the socket down", 10000, () -> !App.getInstance().isSocketConnected());
        StandIn.idleFor(300);
        // Deleting the stored RANK_LIST makes the board ask the server, which cannot answer; the
        // overlay must still end within 10000 ms.
        Preferences.deleteKey(Preferences.Keys.RANK_LIST);
        HomeFlow.frHome(home).onClickedLeaderBoard();
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(loading(home));
        StandIn.waitFor("the loading gone", 10000, () -> !loading(home));
        StandIn.start();
    }

    @Test
    public void settingsKeepSoundAndVibrationAndRateOpensTheStore() {
        ACHome home = HomeFlow.signInAsGuest();
        FRSettings settings = open(home, R.id.flSettings, FRSettings.class);
        View root = settings.getView();
        // a guest can neither log out nor delete
        assertFalse(root.findViewById(R.id.btnExit).isShown());
        assertFalse(root.findViewById(R.id.btnDelete).isShown());
        ToggleButton sound = root.findViewById(R.id.tgSound);
        ToggleButton vibrate = root.findViewById(R.id.tgVibrate);
        // Sound starts checked, and one click on each toggle stores false for SOUND_EFFECT and
        // VIBRATE; both keys are read with a true default, so an unwritten key fails the asserts.
        assertTrue(sound.isChecked());
        sound.performClick();
        vibrate.performClick();
        assertFalse(Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true));
        assertFalse(Preferences.getBoolean(Preferences.Keys.VIBRATE, true));

        root.findViewById(R.id.btnRateApp).performClick();
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        root.findViewById(R.id.imClose).performClick();
        StandIn.waitFor("closed", 5000, () -> HomeFlow.find(home, FRSettings.class) == null);

        // A new settings dialog reads the stored values, so both toggles open unchecked.
        View again = open(home, R.id.flSettings, FRSettings.class).getView();
        assertFalse(((ToggleButton) again.findViewById(R.id.tgSound)).isChecked());
        assertFalse(((ToggleButton) again.findViewById(R.id.tgVibrate)).isChecked());
    }

    @Test
    public void logOutGoesBackToSignIn() {
        ACHome home = signInAsFacebookUser();
        View root = open(home, R.id.flSettings, FRSettings.class).getView();
        assertTrue(root.findViewById(R.id.btnExit).isShown());

        // Logging out finishes the home, clears USER and starts ACHome again with
        // FLAG_ACTIVITY_CLEAR_TOP; launching that intent shows the sign-in buttons and no FRHome.
        HomeFlow.click(root.findViewById(R.id.btnExit));
        assertTrue(home.isFinishing());
        assertTrue(TextUtils.isEmpty(Preferences.getString(Preferences.Keys.USER)));
        Intent restart = HomeFlow.started(home, ACHome.class);
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        ACHome signIn = HomeFlow.launch(restart);
        HomeFlow.waitForButtons(signIn);
        assertNull(HomeFlow.frHome(signIn));
    }

    @Test
    public void deleteAccountDeletesItOnTheServerAndLogsOut() {
        ACHome home = signInAsFacebookUser();
        String id = App.getInstance().getCurrentUserId();
        View root = open(home, R.id.flSettings, FRSettings.class).getView();

        // Delete asks first with deleteMessage, and the deletion is sent only from the positive
        // button.
        root.findViewById(R.id.btnDelete).performClick();
        Dialog confirm = HomeFlow.shownDialog();
        assertEquals(home.getString(R.string.deleteMessage), text(confirm.getWindow().getDecorView(), R.id.tvMessage));
        confirm.findViewById(R.id.btnPositive).performClick();

        // The new ACHome start marks completion; by then the server's user/detail has no user and
        // USER is empty.
        HomeFlow.waitForStarted(home, ACHome.class);
        assertTrue(home.isFinishing());
        assertNull(HomeFlow.rest("user/detail", "{\"user\":{\"userId\":\"" + id + "\"}}").get("user"));
        assertTrue(TextUtils.isEmpty(Preferences.getString(Preferences.Keys.USER)));
    }

    @Test
    public void aDeletionAnsweredAfterTheSettingsClosedOnlyEndsTheLoading() {
        ACHome home = signInAsFacebookUser();
        String id = App.getInstance().getCurrentUserId();
        FRSettings settings = open(home, R.id.flSettings, FRSettings.class);

        settings.getView().findViewById(R.id.btnDelete).performClick();
        HomeFlow.shownDialog().findViewById(R.id.btnPositive).performClick();
        // The overlay shows as soon as the deletion is sent.
        assertTrue(loading(home));
        closeAtOnce(home, settings);
        StandIn.waitFor("the loading gone", 5000, () -> !loading(home));
        // The account is still deleted on the server even though the settings dialog was gone when
        // the answer came.
        assertNull(HomeFlow.rest("user/detail", "{\"user\":{\"userId\":\"" + id + "\"}}").get("user"));
    }

    @Test
    public void aDeletionAnsweredWhileTheHomeIsStoppedStillLogsOut() {
        ACHome home = signInAsFacebookUser();
        View root = open(home, R.id.flSettings, FRSettings.class).getView();

        root.findViewById(R.id.btnDelete).performClick();
        HomeFlow.shownDialog().findViewById(R.id.btnPositive).performClick();
        // the user goes away before the reply
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(home), "controller");
        controller.pause().stop();
        // The reply is handled while the home is stopped and still finishes it, clears USER and
        // starts ACHome.
        StandIn.waitFor("logged out", 5000, home::isFinishing);
        assertTrue(TextUtils.isEmpty(Preferences.getString(Preferences.Keys.USER)));
        HomeFlow.started(home, ACHome.class);
    }

    @Test
    public void addFriendSuggestsSearchesAndOpensAProfile() {
        // Zq plus a fresh id gives a name only this test's player has, so an exact search returns
        // one row.
        String unique = "Zq" + HomeFlow.freshId();
        String found = HomeFlow.otherPlayer(unique, 0);
        ACHome home = HomeFlow.signInAsGuest();
        View root = open(home, R.id.flAddFriend, FRAddFriend.class).getView();
        ListView list = root.findViewById(R.id.lvList);

        // the newest players the server suggests
        StandIn.waitFor("the suggestions", 5000, () -> list.getAdapter() != null);
        // The suggestions are compared with the server's friend/suggestions for the same user, in
        // the same order.
        List<String> suggested = serverNames(HomeFlow.rest("friend/suggestions",
                "{\"userId\":\"" + App.getInstance().getCurrentUserId() + "\"}").getAsJsonArray("friends"), false);
        assertEquals(suggested, names(list));

        EditText name = root.findViewById(R.id.etUsername);
        // A two-letter search is refused with search_letter_error, and the list keeps the
        // suggestions.
        name.setText("Zq");
        root.findViewById(R.id.btnSearch).performClick();
        assertEquals(home.getString(R.string.search_letter_error), text(root, R.id.tvError));
        assertTrue(root.findViewById(R.id.tvError).isShown());
        assertEquals(suggested, names(list));

        // A name nobody has ends in search_error, again leaving the suggestions in place.
        name.setText("no such player " + unique);
        root.findViewById(R.id.btnSearch).performClick();
        StandIn.waitFor("the search error", 5000, () -> home.getString(R.string.search_error).equals(text(root, R.id.tvError)));
        assertEquals(suggested, names(list));

        // The lowercase form still finds the one player, so the match ignores case.
        name.setText(unique.toLowerCase());
        root.findViewById(R.id.btnSearch).performClick();
        StandIn.waitFor("the result", 5000, () -> names(list).size() == 1);
        assertEquals(unique, names(list).get(0));

        // Clicking the result opens ACProfile with the found player's id.
        row(list, 0).performClick();
        Intent profile = HomeFlow.waitForStarted(home, ACProfile.class);
        assertEquals(found, ((BaseUserModel) profile.getSerializableExtra("anotherProfile")).getUserId());

        root.findViewById(R.id.imClose).performClick();
        StandIn.waitFor("closed", 5000, () -> HomeFlow.find(home, FRAddFriend.class) == null);
    }

    /** Another player asks the signed-in one to be friends: on the server, and as the push that tells it. */
    private static String friendRequestFrom(String name) {
        String other = HomeFlow.otherPlayer(name, 0);
        // friend/send records the request on the server, while the push only tells the app; both
        // are needed for accept and decline to act on a real request.
        HomeFlow.rest("friend/send", "{\"userId\":\"" + other + "\",\"friendUserId\":\"" + App.getInstance().getCurrentUserId() + "\"}");
        HomeFlow.push("type", "3", "notificationText", name + " wants to be your friend",
                "user", "{\"userId\":\"" + other + "\",\"name\":\"" + name + "\"}");
        return other;
    }

    private static List<String> friendIds() {
        // Reads the signed-in player's friends from the server rather than from App, so an accept
        // is checked where it is stored.
        JsonArray friends = HomeFlow.rest("friend/list", "{\"userId\":\"" + App.getInstance().getCurrentUserId() + "\"}")
                .getAsJsonArray("friends");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < friends.size(); i++)
            ids.add(friends.get(i).getAsJsonObject().get("userId").getAsString());
        return ids;
    }

    @Test
    public void friendRequestsAreAcceptedOrDeclined() {
        ACHome home = HomeFlow.signInAsGuest();
        View empty = open(home, R.id.flNotification, FRNotification.class).getView();
        assertTrue(empty.findViewById(R.id.tvNoNotification).isShown());
        // the first request comes in while the empty list is open
        String ann = friendRequestFrom("Ann");
        assertFalse(empty.findViewById(R.id.tvNoNotification).isShown());
        assertEquals(1, ((ListView) empty.findViewById(R.id.lvNotification)).getCount());
        HomeFlow.click(empty.findViewById(R.id.imClose));
        StandIn.waitFor("closed", 5000, () -> HomeFlow.find(home, FRNotification.class) == null);

        String bob = friendRequestFrom("Bob");
        View root = open(home, R.id.flNotification, FRNotification.class).getView();
        ListView list = root.findViewById(R.id.lvNotification);
        assertFalse(root.findViewById(R.id.tvNoNotification).isShown());
        assertEquals(2, list.getAdapter().getCount());

        // newest first
        assertEquals("Bob", text(row(list, 0), R.id.tvName));
        assertEquals("Ann", text(row(list, 1), R.id.tvName));
        // Accepting the older request at row 1 turns its notification's type into FRIEND_ACCEPTED,
        // adds that player to the server friend list and swaps Accept for Message on the row.
        row(list, 1).findViewById(R.id.btnAccept).performClick();
        StandIn.waitFor("accepted", 5000, () -> NotificationUtil.getInstance().getNotifications().get(1).getType() == NotificationType.FRIEND_ACCEPTED);
        assertTrue(friendIds().contains(ann));
        assertTrue(row(list, 1).findViewById(R.id.btnMessage).getVisibility() == View.VISIBLE);
        assertTrue(row(list, 1).findViewById(R.id.btnAccept).getVisibility() == View.GONE);

        // Declining removes the row at once, leaving one.
        row(list, 0).findViewById(R.id.btnCancel).performClick();
        assertEquals(1, list.getAdapter().getCount());
        StandIn.idleFor(500);
        // declined on the server: Bob's request is gone, so accepting it later does nothing
        assertFalse(HomeFlow.rest("friend/accept", "{\"userId\":\"" + App.getInstance().getCurrentUserId()
                + "\",\"friendUserId\":\"" + bob + "\"}").get("accept").getAsBoolean());

        // a request coming in while the list is open
        friendRequestFrom("Cid");
        // The open list grows back to two rows.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aNotificationOpensTheSendersProfileOrAMessageToHim() {
        ACHome home = HomeFlow.signInAsGuest();
        // Two pushes, a friend request and then an accepted notice, give the badge count 2; the
        // newer one, the acceptance, is row 0.
        String ann = friendRequestFrom("Ann");
        HomeFlow.push("type", "4", "notificationText", "Bea accepted",
                "user", "{\"userId\":\"" + HomeFlow.otherPlayer("Bea", 0) + "\",\"name\":\"Bea\"}");
        assertEquals("2", text(home.getWindow().getDecorView(), R.id.tvNotificationCount));
        View root = open(home, R.id.flNotification, FRNotification.class).getView();
        ListView list = root.findViewById(R.id.lvNotification);

        // newest first
        row(list, 1).findViewById(R.id.imProfile).performClick();
        Intent profile = HomeFlow.waitForStarted(home, ACProfile.class);
        assertEquals(ann, ((BaseUserModel) profile.getSerializableExtra("anotherProfile")).getUserId());
        assertFalse(profile.getBooleanExtra("redirectToMessage", false));
        NotificationModel annRequest = NotificationUtil.getInstance().getNotifications().get(1);
        assertEquals(0, annRequest.getUnreadCount());
        assertEquals("1", text(home.getWindow().getDecorView(), R.id.tvNotificationCount));

        // Row 0's message button opens the other player's profile with redirectToMessage true;
        // with the last unread notification read, the badge is hidden.
        row(list, 0).findViewById(R.id.btnMessage).performClick();
        profile = HomeFlow.waitForStarted(home, ACProfile.class);
        assertEquals("Bea", ((BaseUserModel) profile.getSerializableExtra("anotherProfile")).getName());
        assertTrue(profile.getBooleanExtra("redirectToMessage", false));
        assertFalse(home.findViewById(R.id.tvNotificationCount).isShown());
    }
}
