/*
 * Drives the profile screen end to end under Robolectric, against the server that StandIn.start
 * runs. Accounts, friendships and unlocks are set up through Players' REST helpers, and afterwards
 * the test checks both the rendered views and what the server then reports. Every test starts the
 * server and takes a fresh device id in setUp, and calls Players.leaveAll in tearDown. Profiles
 * come either from the intent the main menu starts or from open(). Pages are then found with
 * page() and list rows with tile(), and images are compared by the resource they were created from
 * through resId(). Friend requests and unread messages are also set up by handing built push
 * messages straight to PushService.
 */
package com.fenvenor.spadesonline.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.StandIn;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.ui.Players;
import com.fenvenor.spadesonline.ui.game.LevelManager;
import com.fenvenor.spadesonline.ui.home.ACHome;
import com.fenvenor.spadesonline.util.MessageUtil;
import com.fenvenor.spadesonline.util.Preferences;
import com.fenvenor.spadesonline.util.PushService;
import com.fenvenor.spadesonline.util.discretescrollview.DiscreteScrollView;
import com.fenvenor.spadesonline.util.view.VerticalViewPager;
import com.google.firebase.messaging.RemoteMessage;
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

import standin.StandInServer;

/**
 * The profile against the stand-in server: the own one from the main menu and another player's;
 * the header, pages, editing, the friend button, achievements, friends and messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ACProfileTest {

    /**
     * Fresh for every test; the tests that create their own account use it as the userId in the
     * REST bodies before they sign in.
     */
    private String device;

    @Before
    public void setUp() {
        // Runs before every test, so a test begins with the server started even when the previous
        // test stopped it and failed before starting it again.
        StandIn.start();
        device = Players.freshDevice("profile");
    }

    @After
    public void tearDown() {
        Players.leaveAll();
    }

    @Test
    public void mainMenuOpensOwnProfileWithHeaderStatisticsAndTabs() {
        // The account and its 500 XP are put on the server before sign-in, so the header is
        // expected to show the server's values rather than defaults.
        Players.rest("user/create", "{user:{userId:'" + device + "', name:'Ann'}}");
        Players.rest("user/xp", "{userId:'" + device + "', xp:500}");
        ACHome home = Players.signIn();
        home.findViewById(R.id.rlProfile).performClick();
        // The click has to start ACProfile for a result; Robolectric does not launch it, so the
        // captured intent is used to build the activity by hand.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ACProfile.class.getName(), started.intent.getComponent().getClassName());
        ACProfile profile = Robolectric.buildActivity(ACProfile.class, started.intent).setup().get();
        idle();

        // The ranking is compared with the order the server reports after sign-in rather than with
        // a fixed number, because other accounts on the server can shift it.
        UserModel server = Players.user(device);
        assertEquals("Ann", text(profile, R.id.tvName));
        assertEquals("500", text(profile, R.id.tvXP));
        assertEquals(Integer.toString(server.getOrder()), text(profile, R.id.tvRanking));
        // The level for 500 XP is expected to read 3, and the badge must be the one LevelManager
        // picks for the same 500 XP.
        assertEquals("3", text(profile, R.id.tvProfileLevel));
        assertEquals(LevelManager.getUserLevelModel(500).getLevelBadgeResourceId(), resId(profile.findViewById(R.id.imProfileBadge)));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tvEditProfile).getVisibility());
        // On your own profile only the edit link shows; the friend button is hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.tvAddRemoveFriend).getVisibility());

        // page 0: statistics
        View statistics = page(profile, FRStatistics.class).getView();
        assertEquals("500", text(statistics, R.id.tvXP));
        assertEquals(Integer.toString(server.getOrder()), text(statistics, R.id.tvRanking));
        assertEquals("0", text(statistics, R.id.tvWin));

        VerticalViewPager pager = profile.findViewById(R.id.vpPager);
        int[] tabs = {R.id.flStatistics, R.id.flAchievements, R.id.flMessages, R.id.flFriends};
        int[] dots = {R.id.imStatistics, R.id.imAchievements, R.id.imMessages, R.id.imFriends};
        // The tabs are visited in the order 3, 1, 2, 0, so each click changes the page and the
        // last one returns to the first page. After each click only the matching dot holds
        // bg_circle_selected, and the other dots have no drawable, which resId reports as 0.
        for (int tab : new int[]{3, 1, 2, 0}) {
            profile.findViewById(tabs[tab]).performClick();
            idle();
            assertEquals(tab, pager.getCurrentItem());
            for (int i = 0; i < 4; i++)
                assertEquals(i == tab ? R.drawable.bg_circle_selected : 0, resId(profile.findViewById(dots[i])));
        }
    }

    @Test
    public void redirectsOpenTheMessagesOrAchievementsPage() {
        Players.signedIn("Me");
        // Both redirect extras are set, and the pager is expected on page 2, so the messages
        // redirect wins over the achievements one.
        ACProfile messages = open(new Intent().putExtra("redirectToMessage", true).putExtra("redirectToAchievements", true));
        assertEquals(2, ((VerticalViewPager) messages.findViewById(R.id.vpPager)).getCurrentItem());
        ACProfile achievements = open(new Intent().putExtra("redirectToAchievements", true));
        assertEquals(1, ((VerticalViewPager) achievements.findViewById(R.id.vpPager)).getCurrentItem());
        assertEquals(R.drawable.bg_circle_selected, resId(achievements.findViewById(R.id.imAchievements)));
    }

    @Test
    public void editedNameAndAvatarReachTheServerAndTheHeader() {
        UserModel me = Players.signedIn("Me");
        ACProfile profile = open(new Intent());

        profile.findViewById(R.id.tvEditProfile).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.etUsername);
        assertEquals("Me", name.getText().toString());
        // An empty name must keep the dialog open and show create_user_empty in tvError instead of
        // sending anything.
        name.setText("");
        dialog.findViewById(R.id.btnContinue).performClick();
        TextView error = dialog.findViewById(R.id.tvError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(profile.getString(R.string.create_user_empty), error.getText().toString());
        assertTrue(dialog.isShowing());

        DiscreteScrollView carousel = dialog.findViewById(R.id.viewPager);
        // The carousel needs a layout pass before its holder at position 2 exists; without it,
        // findViewHolderForAdapterPosition returns null.
        idle();
        carousel.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The selection scrolls into place, so the test waits up to 5 s for item 2 before
        // continuing.
        StandIn.waitFor("the carousel", 5000, () -> carousel.getCurrentItem() == 2);
        name.setText("Zed");
        dialog.findViewById(R.id.btnContinue).performClick();
        assertFalse(dialog.isShowing());

        // The header updates only after the server answers. The server must then hold the new name
        // and avatar index 2, the carousel position that was tapped.
        StandIn.waitFor("the header", 10000, () -> "Zed".equals(text(profile, R.id.tvName)));
        UserModel server = Players.user(me.getUserId());
        assertEquals("Zed", server.getName());
        assertEquals(2, server.getAvatarIndex());
    }

    @Test
    public void friendButtonAcceptsDeletesAndAddsThroughTheServer() {
        Players.rest("user/create", "{user:{userId:'" + device + "', name:'Me'}}");
        String bob = Players.newUser("Bob");
        // Bob's request to this device is made before sign-in, so the profile is expected to offer
        // Accept.
        Players.rest("friend/send", "{userId:'" + bob + "', friendUserId:'" + device + "', cancel:false}");
        Players.signIn();
        // A type "3" push carrying Bob's user is delivered as the app would receive it for this
        // request.
        push("type", "3", "notificationText", "Bob wants to be your friend", "user", "{userId:'" + bob + "', name:'Bob'}");
        // opened from a row, as the lists open it
        ACProfile profile = open(new Intent().putExtra("anotherProfile", Players.user(bob)));
        TextView button = profile.findViewById(R.id.tvAddRemoveFriend);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.tvEditProfile).getVisibility());
        assertEquals("Bob", text(profile, R.id.tvName));
        assertEquals(profile.getString(R.string.accept_friend), button.getText().toString());

        // Each tap moves the button one step through accept, delete, add and added, waiting up to
        // 10 s for the server round trip. The friend list on the server is checked after the
        // accept and after the delete.
        button.performClick();
        StandIn.waitFor("accepted", 10000, () -> profile.getString(R.string.delete_friend).equals(button.getText().toString()));
        assertTrue(friendsOnServer(device).contains(bob));

        button.performClick();
        StandIn.waitFor("removed", 10000, () -> profile.getString(R.string.add_friend).equals(button.getText().toString()));
        assertFalse(friendsOnServer(device).contains(bob));

        button.performClick();
        StandIn.waitFor("requested", 10000, () -> profile.getString(R.string.added_friend).equals(button.getText().toString()));
        assertEquals(profile.getString(R.string.add_friend_description), ShadowToast.getTextOfLatestToast());
        // After a request has been sent the button stays visible but stops taking taps.
        assertFalse(button.isClickable());
        // the request is on the server: Bob can accept it
        assertTrue(Players.rest("friend/accept", "{userId:'" + bob + "', friendUserId:'" + device + "'}").get("accept").getAsBoolean());
    }

    @Test
    public void refusedFriendRequestShowsTheMessageAndLeavesTheButtonUsable() {
        Players.signedIn("Me");
        String gone = Players.newUser("Gone");
        UserModel goneUser = Players.user(gone);
        // The model is taken before the account is deleted, so the profile opens for a user the
        // server no longer knows.
        Players.rest("user/delete", "{userId:'" + gone + "'}");
        ACProfile profile = open(new Intent().putExtra("anotherProfile", goneUser));
        TextView button = profile.findViewById(R.id.tvAddRemoveFriend);

        ConnectivityManager connectivity = (ConnectivityManager) profile.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the tap stops locally with the checkConnection toast and the
        // button stays usable; the saved network is put back afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        button.performClick();
        assertEquals(profile.getString(R.string.checkConnection), ShadowToast.getTextOfLatestToast());
        assertTrue(button.isEnabled() && button.isClickable());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        idle();

        button.performClick();
        // The server's refusal text is shown as the toast as it arrives, and the button returns to
        // the add label.
        StandIn.waitFor("the refusal", 10000, () -> "User not found.".equals(ShadowToast.getTextOfLatestToast()));
        idle();
        assertTrue(button.isEnabled() && button.isClickable());
        assertEquals(profile.getString(R.string.add_friend), button.getText().toString());

        // no answer at all (the server is down)
        try {
            // Any exception while starting or stopping the server becomes an AssertionError, so
            // the test fails instead of running on with the server still up.
            StandInServer.start(3000, 3001, 3002).stop();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        button.performClick();
        // The button is disabled while the request is waiting for an answer. After the failure,
        // which may take up to 15 s, it must be enabled and clickable again.
        assertFalse(button.isEnabled());
        StandIn.waitFor("the failure", 15000, () -> button.isEnabled() && button.isClickable());
        // The server is started again so the rest of this test run finds it up.
        StandIn.start();
    }

    @Test
    public void achievementsGridLightsTheUnlockedOnesAndOpensTheDetail() {
        UserModel me = Players.signedIn("Me");
        // Achievement 2 is unlocked on the server and the refreshed user is put into App.
        // ACHIEVEMENT_COUNT is set to 1, and the badge is expected to read 1.
        Players.rest("achievement/unlock", "{userId:'" + me.getUserId() + "', achievementId:2}");
        App.getInstance().setUser(Players.user(me.getUserId()));
        Preferences.setInt(Preferences.Keys.ACHIEVEMENT_COUNT, 1);
        ACProfile profile = open(new Intent());
        assertEquals("1", text(profile, R.id.tvUnlockAchievementCount));

        profile.findViewById(R.id.flAchievements).performClick();
        idle();
        // Opening the achievements page hides the unlock badge.
        assertEquals(View.GONE, profile.findViewById(R.id.tvUnlockAchievementCount).getVisibility());
        RecyclerView grid = page(profile, FRAchievements.class).getView().findViewById(R.id.rvLevel);
        // The grid holds 14 tiles. Locked tiles use the passive icon array and unlocked ones the
        // active array, at the same index.
        assertEquals(14, grid.getAdapter().getItemCount());
        int[] active = ids(profile, R.array.achievement_active);
        int[] passive = ids(profile, R.array.achievement_passive);
        assertEquals(passive[0], resId(tile(grid, 0).findViewById(R.id.imDrawable)));
        View unlocked = tile(grid, 2);
        assertEquals(active[2], resId(unlocked.findViewById(R.id.imDrawable)));
        assertEquals("BONUS 500", text(unlocked, R.id.tvTitle));

        unlocked.performClick();
        idle();
        // The detail is looked up by its fragment tag. For achievement 2 it is expected to show
        // 500/500, +500 XP and FRAchievements.contents[2].
        FRAchievementDetail detail = (FRAchievementDetail) profile.getSupportFragmentManager().findFragmentByTag("FRAchievementDetail");
        View view = detail.getView();
        assertEquals("BONUS 500", text(view, R.id.tvTitle));
        assertEquals("500/500", text(view, R.id.tvStep));
        assertEquals("+500", text(view, R.id.tvXP));
        assertEquals(FRAchievements.contents[2], text(view, R.id.tvDescription));
        assertEquals(active[2], resId(view.findViewById(R.id.imDrawable)));
    }

    @Test
    public void friendsPagesShowOwnAndOthersFriendsAndOpenTheirProfiles() {
        Players.rest("user/create", "{user:{userId:'" + device + "', name:'Me'}}");
        String carl = Players.newUser("Carl");
        String dan = Players.newUser("Dan");
        // This device is Carl's friend and Carl is Dan's, so your own list holds one row (Carl)
        // and Carl's list holds two (Me and Dan).
        Players.befriend(device, carl);
        Players.befriend(carl, dan);
        Players.signIn();
        // The friends reach App only after sign-in, so the test waits for one friend before
        // opening; otherwise the list could come up empty.
        StandIn.waitFor("the friends", 10000, () -> App.getInstance().getFriends().size() == 1);

        ACProfile own = open(new Intent());
        own.findViewById(R.id.flFriends).performClick();
        idle();
        RecyclerView list = page(own, FRFriends.class).getView().findViewById(R.id.rvList);
        assertEquals(1, list.getAdapter().getItemCount());
        tile(list, 0).performClick();
        Intent carlsIntent = started(own);
        // Tapping Carl's row starts another ACProfile that carries his UserModel as
        // anotherProfile.
        assertEquals(carl, ((UserModel) carlsIntent.getSerializableExtra("anotherProfile")).getUserId());

        ACProfile carls = Robolectric.buildActivity(ACProfile.class, carlsIntent).setup().get();
        carls.findViewById(R.id.flFriends).performClick();
        FRFriends friends = page(carls, FRFriends.class);
        RecyclerView carlsList = friends.getView().findViewById(R.id.rvList);
        // Another player's friends are fetched from the server, and the list has no adapter until
        // the reply arrives.
        StandIn.waitFor("Carl's friends", 10000, () -> carlsList.getAdapter() != null);
        assertEquals(2, carlsList.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            View tile = tile(carlsList, i);
            // In another player's list your own row opens your own profile, which is an intent
            // without anotherProfile.
            if ("Me".equals(text(tile, R.id.tvName))) {
                tile.performClick();
                assertFalse(started(carls).hasExtra("anotherProfile"));
            }
        }

        // Carl is a friend: the messages page is the thread with him, open for writing
        carls.findViewById(R.id.flMessages).performClick();
        idle();
        // For a friend, the messages page is the thread itself (FRMessageDetailPage) rather than
        // the conversation list.
        View thread = page(carls, FRMessageDetailPage.class).getView();
        EditText input = thread.findViewById(R.id.etMessage);
        assertEquals(carls.getString(R.string.message_enter), input.getHint().toString());
        input.setText("hi Carl");
        thread.findViewById(R.id.imSend).performClick();
        // The sent message is expected to be stored under Carl's id.
        StandIn.waitFor("the message", 10000, () -> MessageUtil.getInstance().getMessages(carl).size() == 1);
        assertEquals("hi Carl", MessageUtil.getInstance().getConversations().get(0).getMessage());
    }

    @Test
    public void anotherPlayersFriendsThatCannotBeHadAreSaidSo() {
        Players.signedIn("Me");
        // Carl is created while the server is still up; only loading his friends happens with it
        // down.
        UserModel carl = Players.user(Players.newUser("Carl"));
        // no answer at all (the server is down)
        try {
            StandInServer.start(3000, 3001, 3002).stop();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ACProfile carls = open(new Intent().putExtra("anotherProfile", carl));
        carls.findViewById(R.id.flFriends).performClick();
        TextView error = page(carls, FRFriends.class).getView().findViewById(R.id.tvError);
        StandIn.waitFor("the error", 10000, () -> error.getVisibility() == View.VISIBLE);
        // When the request for the friends gets no answer, tvError on the friends page shows
        // checkConnection.
        assertEquals(carls.getString(R.string.checkConnection), error.getText().toString());
        StandIn.start();
    }

    @Test
    public void messagesThreadSendsToAFriendDeletesAndClearsTheUnreadBadge() {
        UserModel me = Players.signedIn("Me");
        String eve = Players.newUser("Eve");
        Players.befriend(me.getUserId(), eve);
        // Eve is put into App's friends directly, so she counts as a friend without waiting for
        // the list that sign-in loads.
        App.getInstance().setFriends(new java.util.ArrayList<>(java.util.List.of(Players.user(eve))));
        // A type "6" push carrying "hello" from Eve leaves one unread message, which the profile's
        // message badge shows as 1.
        push("type", "6", "message", "hello", "notificationText", "Eve: hello", "user", "{userId:'" + eve + "', name:'Eve'}");
        ACProfile profile = open(new Intent());
        assertEquals("1", text(profile, R.id.tvMessageCount));

        profile.findViewById(R.id.flMessages).performClick();
        idle();
        View page = page(profile, FRMessages.class).getView();
        ListView conversations = page.findViewById(R.id.lvList);
        assertEquals(1, conversations.getAdapter().getCount());
        // The row is asked from the adapter with no recycled view, so it is built fresh instead of
        // being taken from the ListView's layout.
        View row = conversations.getAdapter().getView(0, null, conversations);
        assertEquals("Eve", text(row, R.id.tvName));
        assertEquals("1", text(row, R.id.tvUnreadCount));
        row.performClick();
        idle();
        FRMessageDetailDialog dialog = (FRMessageDetailDialog) profile.getSupportFragmentManager().findFragmentByTag("FRMessageDetailDialog");
        View thread = dialog.getView();
        assertEquals("Eve", text(thread, R.id.tvName));
        // Opening the thread clears the profile's unread badge.
        assertEquals(View.GONE, profile.findViewById(R.id.tvMessageCount).getVisibility());

        ((EditText) thread.findViewById(R.id.etMessage)).setText("hi Eve");
        thread.findViewById(R.id.imSend).performClick();
        ListView transcript = thread.findViewById(R.id.lvMessages);
        // The transcript reaches two rows: Eve's "hello" and the sent "hi Eve".
        StandIn.waitFor("the sent message", 10000, () -> transcript.getAdapter().getCount() == 2);
        assertEquals("hi Eve", MessageUtil.getInstance().getConversations().get(0).getMessage());

        // Deleting removes the only conversation and dismisses the dialog, and the messages page
        // falls back to its empty-state tvError.
        thread.findViewById(R.id.imDelete).performClick();
        idle();
        assertTrue(MessageUtil.getInstance().getConversations().isEmpty());
        assertNull(profile.getSupportFragmentManager().findFragmentByTag("FRMessageDetailDialog"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvError).getVisibility());
    }

    /**
     * The extras are copied onto an explicit ACProfile intent. setup() takes the activity through
     * create, start and resume, and the idle lets its first requests settle before the test reads
     * views.
     */
    private static ACProfile open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ACProfile.class).putExtras(extras);
        ACProfile profile = Robolectric.buildActivity(ACProfile.class, intent).setup().get();
        idle();
        return profile;
    }

    /**
     * Called after each click or launch whose result the next assertion reads.
     */
    private static void idle() {
        StandIn.idleFor(400);
    }

    /**
     * Waits up to 10 s for the profile to start an activity, consumes that intent, and requires it
     * to target ACProfile.
     */
    private static Intent started(ACProfile profile) {
        StandIn.waitFor("a profile", 10000, () -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(ACProfile.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Arguments come in key and value pairs, so the count must be even. A fresh PushService
     * receives the built message directly, without Firebase delivering it.
     */
    private static void push(String... keyValues) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("app@fcm.googleapis.com");
        for (int i = 0; i < keyValues.length; i += 2)
            builder.addData(keyValues[i], keyValues[i + 1]);
        Robolectric.buildService(PushService.class).create().get().onMessageReceived(builder.build());
        idle();
    }

    /**
     * Returns the friends array as JSON text, so callers test membership by substring, for example
     * contains(bob).
     */
    private static String friendsOnServer(String userId) {
        JsonObject reply = Players.rest("friend/list", "{userId:'" + userId + "'}");
        return reply.get("friends").toString();
    }

    /**
     * Returns the first fragment of the type. A dialog fragment without a view is skipped so that
     * a dialog holder is not mistaken for a page; if none matches, an AssertionError is thrown.
     */
    private static <T extends Fragment> T page(ACProfile profile, Class<T> type) {
        for (Fragment f : profile.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && !(f instanceof DialogFragment && f.getView() == null))
                return type.cast(f);
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * Scrolls first so the holder gets created, then runs 50 ms of main-looper work so it is laid
     * out before being looked up.
     */
    private static View tile(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads each entry's resource id, with 0 where an entry has none, and recycles the TypedArray
     * as the API requires.
     */
    private static int[] ids(ACProfile profile, int array) {
        android.content.res.TypedArray typed = profile.getResources().obtainTypedArray(array);
        int[] out = new int[typed.length()];
        for (int i = 0; i < out.length; i++)
            out[i] = typed.getResourceId(i, 0);
        typed.recycle();
        return out;
    }

    /**
     * Gives 0 for an empty ImageView, so the dot and tile checks can expect 0 for "no image".
     */
    private static int resId(ImageView view) {
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * The view is cast to TextView, so the id must name a text view.
     */
    private static String text(ACProfile profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
