/*
 * Drives the ACHome activity end to end under Robolectric through the HomeFlow and StandIn
 * helpers. Each test prepares a fresh device id, launches home, waits for the sign-in buttons or
 * the FRHome main menu, taps views, then checks the outcome in the server's records via
 * HomeFlow.rest, in the App singleton, in Preferences and through Robolectric shadows. System
 * properties named with a "standin." prefix are set per test, and tearDown finishes the flow and
 * clears the shared ones so nothing carries into the next test. Waits poll a condition against a
 * time limit, since the server replies, the socket and the ads do not arrive in step with the
 * taps.
 */
package com.fenvenor.spadesonline.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.StandIn;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.dialog.DGAchievementProgress;
import com.fenvenor.spadesonline.dialog.DGAlert;
import com.fenvenor.spadesonline.network.model.AchievementModel;
import com.fenvenor.spadesonline.network.model.RoomModel;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.network.request.UnLockAchievementRequest;
import com.fenvenor.spadesonline.ui.ACRooms;
import com.fenvenor.spadesonline.ui.game.ACGame;
import com.fenvenor.spadesonline.ui.game.view.UnlockAchievementView;
import com.fenvenor.spadesonline.ui.profile.ACProfile;
import com.fenvenor.spadesonline.ui.profile.FRAchievements;
import com.fenvenor.spadesonline.ui.tournament.ACTournamentSelection;
import com.fenvenor.spadesonline.util.AdPreferences;
import com.fenvenor.spadesonline.util.Preferences;
import com.fenvenor.spadesonline.util.view.NotificationView;
import com.google.android.gms.games.PlayGames;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * ACHome: signing in (guest, a known device, a stored user, Facebook, Google), its start-up
 * checks, and what it does for the main menu: joining a table, the screens it opens, results
 * coming back, socket state, the rewarded video and push extras.
 */
@RunWith(RobolectricTestRunner.class)
public class ACHomeTest {

    @After
    public void tearDown() {
        // Finish the running flow first, then clear the sign-in and ad properties any test may
        // have set; otherwise a later test would start with another test's identity or ad fill.
        HomeFlow.finish();
        System.clearProperty("standin.facebook.userId");
        System.clearProperty("standin.playgames.playerId");
        System.clearProperty("standin.playgames.displayName");
        System.clearProperty("standin.ads.fill");
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Posts a user id to user/detail and returns the "user" object of the reply, the server's copy
     * rather than the one the app holds.
     */
    private static JsonObject serverUser(String userId) {
        return HomeFlow.rest("user/detail", "{\"user\":{\"userId\":\"" + userId + "\"}}").getAsJsonObject("user");
    }

    /**
     * Polls the latest toast for up to 10000, for toasts that follow a server reply rather than
     * the tap itself.
     */
    private static void waitForToast(String text) {
        StandIn.waitFor("toast " + text, 10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNewGuestIsCreatedOnTheServerAndGetsTheMainMenu() {
        // Set before launch so the value is there when home reads its remote settings; tearDown
        // does not clear this one, so the finally block does.
        System.setProperty("standin.remoteconfig.mainScreenAdShowType", "3");
        try {
            // prepare returns the device id, which the new guest takes as its user id.
            String id = HomeFlow.prepare();
            ACHome home = HomeFlow.launch();
            HomeFlow.waitForButtons(home);
            home.findViewById(R.id.btnGuest).performClick();
            HomeFlow.waitForHome(home);

            // The expected guest name is "Guest-" followed by the last seven characters of the
            // device id.
            String name = "Guest-" + id.substring(id.length() - 7);
            assertEquals(name, serverUser(id).get("name").getAsString());
            assertEquals(name, App.getInstance().getCurrentUser().getName());
            // Created here rather than found on the server, so the user counts as new.
            assertTrue(App.getInstance().isNewUser());
            assertEquals(name, text(home, R.id.tvName));
            // the sign-in views are gone; the socket is up and home listens for its joins
            assertNull(home.findViewById(R.id.llButton));
            StandIn.waitFor("the socket", 5000, () -> App.getInstance().isSocketConnected());
            // These listeners are present only after sign-in has finished.
            assertTrue(App.getInstance().getSocket().hasListeners("connectToRoom"));
            assertTrue(App.getInstance().getSocket().hasListeners("errorState"));
            // the remote settings are kept for the ads
            assertEquals(3, AdPreferences.getMainScreenAdShowType(home));
        } finally {
            System.clearProperty("standin.remoteconfig.mainScreenAdShowType");
        }
    }

    @Test
    public void anotherStoredVersionDropsTheStoredLogin() {
        HomeFlow.prepare();
        // A stored version that differs from the app's makes home drop the stored login on start.
        Preferences.setString(Preferences.Keys.VERSION, "0.9.0");
        Preferences.setString(Preferences.Keys.USER, "{\"userId\":\"old\",\"name\":\"Old\",\"facebookId\":\"old\"}");
        Preferences.setString(Preferences.Keys.USER_ID, "old");

        ACHome home = HomeFlow.launch();
        HomeFlow.waitForButtons(home);

        // The stored version is rewritten to the running app's, and USER is emptied.
        assertEquals("1.0.0", Preferences.getString(Preferences.Keys.VERSION));
        assertTrue(TextUtils.isEmpty(Preferences.getString(Preferences.Keys.USER)));
        // signed out: the device's own id stands for the player again
        assertEquals("a1b2c3d4e5f60718", App.getInstance().getCurrentUserId());
        // Signed out, home stays on the buttons with no main menu fragment.
        assertNull(HomeFlow.frHome(home));
    }

    @Test
    public void aDeviceKnownToTheServerSignsInAsItsUser() {
        String id = HomeFlow.prepare();
        // The server already knows this device id, so the guest tap should find this record and
        // not create another.
        HomeFlow.rest("user/create", "{\"user\":{\"userId\":\"" + id + "\",\"name\":\"Returning\",\"avatarIndex\":3}}");

        ACHome home = HomeFlow.launch();
        HomeFlow.waitForButtons(home);
        home.findViewById(R.id.btnGuest).performClick();
        HomeFlow.waitForHome(home);

        assertEquals("Returning", App.getInstance().getCurrentUser().getName());
        assertEquals(3, App.getInstance().getCurrentUser().getAvatarIndex());
        // Found on the server, so not a new user, and the name and avatar come from that record.
        assertFalse(App.getInstance().isNewUser());
        assertEquals("Returning", text(home, R.id.tvName));
    }

    @Test
    public void aStoredUserSignsInAgainByItself() {
        // a guest is offered to go on under its name
        String id = HomeFlow.prepare();
        HomeFlow.rest("user/create", "{\"user\":{\"userId\":\"" + id + "\",\"name\":\"Stored Guest\"}}");
        // The stored name "x" differs from the server's, so the button label shows which one home
        // uses.
        Preferences.setString(Preferences.Keys.USER, "{\"userId\":\"" + id + "\",\"name\":\"x\"}");
        ACHome home = HomeFlow.launch();
        HomeFlow.waitForButtons(home);
        // The guest button carries the server's name for the stored user.
        assertEquals("Stored Guest", text(home, R.id.btnGuest));
        // The stored guest is not signed in until the tap.
        assertNull(HomeFlow.frHome(home));
        home.findViewById(R.id.btnGuest).performClick();
        HomeFlow.waitForHome(home);
        // Finish between the halves so the second launch starts from nothing.
        HomeFlow.finish();

        // a Facebook user goes to the main menu without a tap
        String fbId = HomeFlow.prepare();
        HomeFlow.rest("user/create", "{\"user\":{\"userId\":\"" + fbId + "\",\"name\":\"Fb Player\",\"facebookId\":\"" + fbId + "\"}}");
        // A stored user with a facebookId should reach the main menu with no tap at all.
        Preferences.setString(Preferences.Keys.USER, "{\"userId\":\"" + fbId + "\",\"facebookId\":\"" + fbId + "\"}");
        ACHome fbHome = HomeFlow.launch();
        HomeFlow.waitForHome(fbHome);
        assertEquals("Fb Player", text(fbHome, R.id.tvName));
    }

    @Test
    public void aStoredUserTheServerDoesNotKnowGetsTheButtonsAgain() {
        String id = HomeFlow.prepare();
        // A stored user the server has no record of.
        Preferences.setString(Preferences.Keys.USER, "{\"userId\":\"" + id + "\",\"name\":\"Gone\"}");

        ACHome home = HomeFlow.launch();
        HomeFlow.waitForButtons(home);
        // The lookup fails, no current user is set, and the buttons return.
        assertNull(App.getInstance().getCurrentUser());

        home.findViewById(R.id.btnGuest).performClick();
        HomeFlow.waitForHome(home);
        // The guest tap then creates the record under the device id.
        assertEquals(id, serverUser(id).get("userId").getAsString());
    }

    @Test
    public void withoutAConnectionTryAgainAsksAgainUntilThereIsOne() {
        HomeFlow.prepare();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keep the real network info so it can be restored halfway through.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // No active network: home must stop at the connection alert.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        ACHome home = HomeFlow.launch();
        Dialog alert = HomeFlow.shownDialog();
        assertTrue(alert instanceof DGAlert);
        assertEquals(home.getString(R.string.checkAndTryConnection), ((TextView) alert.findViewById(R.id.tvMessage)).getText().toString());
        // Try again while still offline.
        alert.findViewById(R.id.btnNatural).performClick();
        // Give the retry time to run before checking that the alert is still up and the buttons
        // still hidden.
        StandIn.idleFor(300);
        assertTrue(alert.isShowing());
        assertFalse(home.findViewById(R.id.llButton).isShown());

        // With the network back, the same retry button lets home go on to the sign-in buttons.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        alert.findViewById(R.id.btnNatural).performClick();
        HomeFlow.waitForButtons(home);
    }

    @Test
    public void facebookSignInCreatesTheFacebookUser() {
        HomeFlow.prepare();
        // A fresh id with no server record, so this sign-in must create the Facebook user.
        String fbId = HomeFlow.freshId();
        System.setProperty("standin.facebook.userId", fbId);

        ACHome home = HomeFlow.launch();
        HomeFlow.waitForButtons(home);
        home.findViewById(R.id.btnFacebook).performClick();
        HomeFlow.waitForHome(home);

        assertEquals(fbId, App.getInstance().getCurrentUser().getFacebookId());
        // The expected name of the new Facebook user.
        assertEquals("Local Player", App.getInstance().getCurrentUser().getName());
        // The server record also carries the Facebook id.
        assertEquals(fbId, serverUser(fbId).get("facebookId").getAsString());
    }

    @Test
    public void googleSignInCreatesThePlayerWithOneTap() {
        HomeFlow.prepare();
        String playerId = HomeFlow.freshId();
        // Play Games player id and display name this sign-in is expected to carry.
        System.setProperty("standin.playgames.playerId", playerId);
        System.setProperty("standin.playgames.displayName", "Gia Player");
        // not signed in to Play Games yet
        ReflectionHelpers.setStaticField(PlayGames.class, "signedIn", false);

        ACHome home = HomeFlow.launch();
        HomeFlow.waitForButtons(home);
        home.findViewById(R.id.btnGoogle).performClick();
        HomeFlow.waitForHome(home);

        // The Play Games player id becomes the user id, and the display name becomes the
        // server-side name.
        assertEquals(playerId, App.getInstance().getCurrentUser().getUserId());
        assertEquals("Gia Player", serverUser(playerId).get("name").getAsString());
    }

    @Test
    public void aFacebookLoginWithoutEveryPermissionIsWipedOnce() {
        String id = HomeFlow.prepare();
        Preferences.setString(Preferences.Keys.USER, "{\"userId\":\"" + id + "\",\"facebookId\":\"" + id + "\"}");
        // A token for the stored Facebook user whose permission list holds only public_profile.
        AccessToken.setCurrentAccessToken(new AccessToken("t", "a", id, Arrays.asList("public_profile"),
                Collections.<String>emptySet()));

        ACHome home = HomeFlow.launch();
        HomeFlow.waitForButtons(home);

        // The stored user and the token are both wiped, and the flag is set so the wipe happens
        // only once.
        assertTrue(TextUtils.isEmpty(Preferences.getString(Preferences.Keys.USER)));
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(Preferences.getBoolean(Preferences.Keys.IS_FACEBOOK_PERMISSIONS_SHOWED, false));
    }

    @Test
    public void playNowTakesASeatInARoomOfTheChosenMode() {
        ACHome home = HomeFlow.signInAsGuest();
        FRHome fr = HomeFlow.frHome(home);
        // Wait for the socket to settle before tapping, so the join goes over an open socket.
        StandIn.socketSettled();

        // Choose the duo mode, then Play Now.
        HomeFlow.click(fr.getView().findViewById(R.id.imDuo));
        HomeFlow.click(fr.getView().findViewById(R.id.imPlayNowGame));
        Intent game = HomeFlow.waitForStarted(home, ACGame.class);
        RoomModel room = (RoomModel) game.getSerializableExtra("room");
        UserModel me = (UserModel) game.getSerializableExtra("me");
        // Duo is game mode 1 in the room the game receives, and the chosen mode is saved to
        // GAME_MODE_OPTION.
        assertEquals(1, room.getProperties().getGameMode());
        assertEquals(App.getInstance().getCurrentUserId(), me.getUserId());
        // The turn extra must match the seat in the "me" model.
        assertEquals(me.getTurn(), game.getIntExtra("turn", -1));
        assertEquals(1, Preferences.getInt(Preferences.Keys.GAME_MODE_OPTION, -1));

        // Wait out Play Now's double-tap guard before the second join.
        StandIn.idleFor(2100);
        HomeFlow.click(fr.getView().findViewById(R.id.imSolo));
        HomeFlow.click(fr.getView().findViewById(R.id.imPlayNowGame));
        room = (RoomModel) HomeFlow.waitForStarted(home, ACGame.class).getSerializableExtra("room");
        // Solo is mode 0, and it overwrites the saved choice.
        assertEquals(0, room.getProperties().getGameMode());
        assertEquals(0, Preferences.getInt(Preferences.Keys.GAME_MODE_OPTION, -1));
    }

    /** The home made again from its saved state, as after a configuration change. */
    private static ACHome madeAgain(ACHome home) {
        // The controller is taken from the shadow before recreate, because recreate swaps in a new
        // activity and the test needs the controller to reach it.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(home), "controller");
        home.recreate();
        // Run the queued recreation on the main looper before reading the new instance.
        shadowOf(Looper.getMainLooper()).idle();
        return (ACHome) controller.get();
    }

    @Test
    public void madeAgainFromSavedStateTheSignInAndTheMainMenuStillWork() {
        HomeFlow.prepare();
        ACHome first = HomeFlow.launch();
        HomeFlow.waitForButtons(first);
        // Recreated while the sign-in buttons are up; the new instance must still sign in.
        ACHome signIn = madeAgain(first);
        HomeFlow.waitForButtons(signIn);
        signIn.findViewById(R.id.btnGuest).performClick();
        HomeFlow.waitForHome(signIn);
        StandIn.socketSettled();

        // Recreated again with the main menu up; the restored FRHome must still start a game.
        ACHome home = madeAgain(signIn);
        FRHome fr = HomeFlow.waitForHome(home);
        HomeFlow.click(fr.getView().findViewById(R.id.imPlayNowGame));
        HomeFlow.waitForStarted(home, ACGame.class);
    }

    @Test
    public void serverErrorsOnJoiningAreShown() {
        ACHome home = HomeFlow.signInAsGuest();
        StandIn.socketSettled();

        // An unknown room token ends in the roomRemoved toast.
        home.playNow(0, "no-such-room");
        waitForToast(home.getString(R.string.roomRemoved));

        // Another player's room with a minimum level of 5, above a new guest's level.
        String token = HomeFlow.otherPlayersRoom("{\"gameMode\":0,\"handCount\":5,\"handTime\":20,\"minLevel\":5}");
        // Clear the Play Now guard left by the first call.
        StandIn.idleFor(2100);
        home.playNow(0, token);
        waitForToast(home.getString(R.string.roomLevelError));
        // Refused for level: a toast, and no game is started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theMenuOpensProfileRoomsAndTournamentsAndHomeListensAgainAfter() {
        ACHome home = HomeFlow.signInAsGuest();
        FRHome fr = HomeFlow.frHome(home);

        // Opening the profile removes the connectToRoom listener, and a result coming back, even a
        // cancel, restores it.
        HomeFlow.click(fr.getView().findViewById(R.id.rlProfile));
        Intent profile = HomeFlow.waitForStarted(home, ACProfile.class);
        assertFalse(App.getInstance().getSocket().hasListeners("connectToRoom"));
        shadowOf(home).receiveResult(profile, Activity.RESULT_CANCELED, null);
        assertTrue(App.getInstance().getSocket().hasListeners("connectToRoom"));

        HomeFlow.click(fr.getView().findViewById(R.id.flGameRooms));
        HomeFlow.waitForStarted(home, ACRooms.class);

        // Opening tournaments removes the errorState listener as well.
        HomeFlow.click(fr.getView().findViewById(R.id.flTournaments));
        HomeFlow.waitForStarted(home, ACTournamentSelection.class);
        assertFalse(App.getInstance().getSocket().hasListeners("errorState"));
    }

    @Test
    public void backFromAGameShowsItsAchievementOrItsProgressOrOnceTheRatePopup() {
        HomeFlow.prepare();
        // Start count and rate flag are set before launch; with them, the game's return below
        // still offers the rate popup.
        AdPreferences.setAppStartCount(RuntimeEnvironment.getApplication(), 9);
        AdPreferences.setIsRatePopupShown(RuntimeEnvironment.getApplication(), true);
        ACHome home = HomeFlow.launch();
        HomeFlow.waitForButtons(home);
        home.findViewById(R.id.btnGuest).performClick();
        HomeFlow.waitForHome(home);
        String userId = App.getInstance().getCurrentUserId();

        AchievementModel unlocked = App.getInstance().getGson().fromJson("{\"id\":3,\"title\":\"Third Time\"}", AchievementModel.class);
        // A game's return is fed in directly with GAME_PAGE and an unlocked achievement in the
        // data.
        home.onActivityResult(ACHome.GAME_PAGE, Activity.RESULT_OK, new Intent().putExtra("achievementModel", unlocked));
        // Let the unlock view appear before looking for it.
        StandIn.idleFor(100);
        UnlockAchievementView view = HomeFlow.shownView(home, UnlockAchievementView.class);
        assertEquals("Third Time", ((TextView) view.findViewById(R.id.tvAchievementTitle)).getText().toString());

        AchievementModel progress = App.getInstance().getGson().fromJson("{\"id\":1,\"totalStep\":100,\"currentStep\":40}", AchievementModel.class);
        // An achievement still in progress shows a DGAchievementProgress dialog instead.
        home.onActivityResult(ACHome.GAME_PAGE, Activity.RESULT_OK, new Intent().putExtra("progressAchievementModel", progress));
        assertTrue(HomeFlow.shownDialog() instanceof DGAchievementProgress);
        // Dismissed so the next shownDialog finds the rate popup and not this one.
        HomeFlow.shownDialog().dismiss();

        // A return with no data offers the rate popup.
        home.onActivityResult(ACHome.GAME_PAGE, Activity.RESULT_OK, null);
        Dialog rate = HomeFlow.shownDialog();
        assertEquals(home.getString(R.string.win200Xp), ((TextView) rate.findViewById(R.id.tvTitle)).getText().toString());
        // Rating opens the store page for this package.
        rate.findViewById(R.id.btnPositive).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
        // 200 XP on the server, and in the header once the user is fetched again
        StandIn.waitFor("200 XP", 5000, () -> "200".equals(text(home, R.id.tvXP)));
        // Element 2 of the server's scores array holds the 200 XP.
        assertEquals(200, serverUser(userId).getAsJsonArray("scores").get(2).getAsJsonObject().get("xp").getAsInt());
        // Coming back from the store shows the 200 XP toast.
        shadowOf(home).receiveResult(store, Activity.RESULT_OK, null);
        assertEquals(home.getString(R.string.youWon200Xp), ShadowToast.getTextOfLatestToast());

        // once only
        home.onActivityResult(ACHome.GAME_PAGE, Activity.RESULT_OK, null);
        // A second plain return opens no new dialog: either none, or the rate popup already shown.
        assertFalse(HomeFlow.shownDialog() != null && HomeFlow.shownDialog() != rate);
    }

    @Test
    public void anAchievementUnlockedOnTheServerIsCountedAndShown() {
        ACHome home = HomeFlow.signInAsGuest();
        UnLockAchievementRequest request = new UnLockAchievementRequest();
        request.setUserId(App.getInstance().getCurrentUserId());
        request.setAchievementId(2);
        // The unlock request goes through home's own queue.
        home.enqueue(request);

        StandIn.waitFor("the unlock popup", 5000, () -> HomeFlow.shownView(home, UnlockAchievementView.class) != null);
        // Unlocking bumps ACHIEVEMENT_COUNT to 1, shows "1" on the profile badge, and marks
        // element 2 of the user's achievement list unlocked.
        assertEquals(1, Preferences.getInt(Preferences.Keys.ACHIEVEMENT_COUNT, 0));
        assertEquals("1", text(home, R.id.tvProfileNotificationCount));
        assertTrue(App.getInstance().getCurrentUser().getAchievements().get(2).isUnlock());
    }

    @Test
    public void withTheSocketDownPlayNowSaysSo() {
        ACHome home = HomeFlow.signInAsGuest();
        FRHome fr = HomeFlow.frHome(home);
        StandIn.socketSettled();

        // Drop the socket, wait until App reports it down, then give home a moment to react.
        App.getInstance().getSocket().disconnect();
        StandIn.waitFor("the socket down", 5000, () -> !App.getInstance().isSocketConnected());
        StandIn.idleFor(200);
        HomeFlow.click(fr.getView().findViewById(R.id.imPlayNowGame));
        // With the socket down, Play Now shows the noConnection toast and starts nothing.
        assertEquals(home.getString(R.string.noConnection), ShadowToast.getTextOfLatestToast());

        // Reconnect and let the socket settle before trying again.
        App.getInstance().getSocket().connect();
        StandIn.socketSettled();
        // Play Now's own guard against a double tap
        StandIn.idleFor(2100);
        HomeFlow.click(fr.getView().findViewById(R.id.imPlayNowGame));
        HomeFlow.waitForStarted(home, ACGame.class);
    }

    @Test
    public void aWatchedRewardedVideoGivesFiveXp() {
        ACHome home = HomeFlow.signInAsGuest();
        String userId = App.getInstance().getCurrentUserId();
        TextView badge = home.findViewById(R.id.tvRewardedAdBadgeCount);
        // The badge appears once a video has loaded.
        StandIn.waitFor("the video badge", 5000, () -> badge.isShown());

        home.findViewById(R.id.flVideo).performClick();
        // The tap hides the badge while the video plays.
        assertFalse(badge.isShown());
        // The text is the literal toast this flow shows after a watched video.
        waitForToast("Tebrikler, 5 puan kazand\u0131n\u0131z!");
        // Element 2 of the server's scores shows the 5 XP reward.
        StandIn.waitFor("5 XP", 5000, () -> serverUser(userId).getAsJsonArray("scores").get(2).getAsJsonObject().get("xp").getAsInt() == 5);
        // the next video is loaded
        StandIn.waitFor("the video badge", 5000, () -> badge.isShown());
    }

    @Test
    public void withoutAVideoTheButtonSaysSo() {
        // Set before sign-in, so no video loads this session.
        System.setProperty("standin.ads.fill", "false");
        ACHome home = HomeFlow.signInAsGuest();
        assertFalse(home.findViewById(R.id.tvRewardedAdBadgeCount).isShown());
        HomeFlow.click(home.findViewById(R.id.flVideo));
        // Tapping with no video loaded gives the load-error toast.
        assertEquals(home.getString(R.string.video_ad_load_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGeneralPushWithALinkOffersToOpenIt() {
        HomeFlow.prepare();
        // An intent shaped like a tap on a general push: NOTIFICATION_ACTION, type "0", subType
        // "1", title, text, a link and a button label.
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), ACHome.class).setAction("NOTIFICATION_ACTION")
                .putExtra("type", "0").putExtra("subType", "1").putExtra("notificationTitle", "News")
                .putExtra("notificationText", "New tables").putExtra("actionLink", "https://example.org/news")
                .putExtra("positiveButtonText", "Open");
        ACHome home = HomeFlow.launch(tapped);

        // Launched from that intent, home shows an alert built from the push extras.
        Dialog alert = HomeFlow.shownDialog();
        assertEquals("News", ((TextView) alert.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("New tables", ((TextView) alert.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals("Open", ((TextView) alert.findViewById(R.id.btnPositive)).getText().toString());
        // The positive button opens the link with ACTION_VIEW.
        alert.findViewById(R.id.btnPositive).performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/news", link.getDataString());
    }

    /** The intent of the last push notification, as a tap on it starts it. */
    private static Intent tapLastNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        // The last posted notification's content intent gives back its saved intent; with no
        // notification posted, get fails on index -1.
        return shadowOf(notifications.get(notifications.size() - 1).contentIntent).getSavedIntent();
    }

    @Test
    public void aTappedGameInviteOpensTheRoomOnceSignedIn() {
        // Another player's room, made before this device is prepared.
        String token = HomeFlow.otherPlayersRoom("{\"gameMode\":0,\"handCount\":5,\"handTime\":20}");
        HomeFlow.prepare();
        // A type "1" push is a room invite carrying the room token.
        HomeFlow.push("type", "1", "roomToken", token, "notificationText", "Owner invites you");
        ACHome home = HomeFlow.launch(tapLastNotification());
        HomeFlow.waitForButtons(home);
        // The invite waits for sign-in, then opens ACRoomDetail for that room.
        home.findViewById(R.id.btnGuest).performClick();

        Intent detail = HomeFlow.waitForStarted(home, ACRoomDetail.class);
        assertEquals(token, ((RoomModel) detail.getSerializableExtra("room")).getRoomToken());
        HomeFlow.finish();

        // a room that is gone by then
        HomeFlow.prepare();
        // A token no room has, so the invite can no longer be honored.
        HomeFlow.push("type", "1", "roomToken", "gone-" + token, "notificationText", "Owner invites you");
        ACHome again = HomeFlow.launch(tapLastNotification());
        HomeFlow.waitForButtons(again);
        again.findViewById(R.id.btnGuest).performClick();
        // The invite fails with a toast, and no room detail opens.
        waitForToast(again.getString(R.string.remove_invite_room_error));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void pushesWhileTheMainMenuIsOpen() {
        ACHome home = HomeFlow.signInAsGuest();

        // A type "2" push carries an achievement; its title is read from FRAchievements.titles by
        // the id, 4 here.
        HomeFlow.push("type", "2", "notificationText", "Unlocked", "achievement", "{\"id\":4,\"isUnlock\":true}");
        UnlockAchievementView unlock = HomeFlow.shownView(home, UnlockAchievementView.class);
        assertEquals(FRAchievements.titles[4], ((TextView) unlock.findViewById(R.id.tvAchievementTitle)).getText().toString());

        // A type "3" push is a friend request: a NotificationView banner with its text, and the
        // notification count goes to 1.
        HomeFlow.push("type", "3", "notificationText", "Ann wants to be your friend",
                "user", "{\"userId\":\"" + HomeFlow.otherPlayer("Ann", 0) + "\",\"name\":\"Ann\"}");
        NotificationView banner = HomeFlow.shownView(home, NotificationView.class);
        assertTrue(banner.toString(), HomeFlow.texts(banner).contains("Ann wants to be your friend"));
        assertEquals("1", text(home, R.id.tvNotificationCount));

        String token = HomeFlow.otherPlayersRoom("{\"gameMode\":1,\"handCount\":5,\"handTime\":20}");
        // An invite that arrives while the main menu is open goes straight to room detail, with no
        // sign-in step.
        HomeFlow.push("type", "1", "roomToken", token, "notificationText", "Owner invites you");
        Intent detail = HomeFlow.waitForStarted(home, ACRoomDetail.class);
        assertEquals(token, ((RoomModel) detail.getSerializableExtra("room")).getRoomToken());
    }

    @Test
    public void fromTheFourthStartTheMainScreenAdShowsOncePerSession() {
        HomeFlow.prepare();
        // A start count of 4, with the rate popup marked as shown, so the ad is the only thing
        // waiting at sign-in.
        AdPreferences.setAppStartCount(RuntimeEnvironment.getApplication(), 4);
        AdPreferences.setIsRatePopupShown(RuntimeEnvironment.getApplication(), true);
        ACHome home = HomeFlow.launch();
        // The interstitial has to be loaded before sign-in.
        StandIn.waitFor("the interstitial", 5000, () -> home.maxInterstitialAd != null && home.maxInterstitialAd.isReady());
        HomeFlow.waitForButtons(home);
        home.findViewById(R.id.btnGuest).performClick();
        HomeFlow.waitForHome(home);

        // shown with the main menu
        assertFalse(home.maxInterstitialAd.isReady());
        assertEquals(1, App.getInstance().getAdCount());
        // not again when the rooms open
        HomeFlow.click(home.findViewById(R.id.flGameRooms));
        // Opening the rooms must not show a second ad this session.
        StandIn.idleFor(700);
        assertEquals(1, App.getInstance().getAdCount());
    }
}
