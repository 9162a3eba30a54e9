/*
 * Runs the app's launch and main-menu screen. It signs the player in with Facebook login, Play
 * Games or a guest account tied to the device id, then replaces the splash views with the home
 * fragment and sends the player on to games, rooms, tournaments and the profile. Sign-in answers
 * arrive through event-bus @Subscribe handlers and the GetUserDetailCallback, and each successful
 * path ends in showHome, which rebuilds the socket and attaches this activity's room-error and
 * room-join listeners. Those listeners are taken off before the rooms, room detail, tournament and
 * profile screens open, and put back when those screens return with ROOM_PAGE. Interstitial and
 * rewarded ads from several networks are loaded at startup, and remote config sets the order in
 * which showMainScreenAd tries them.
 */
package com.fenvenor.spadesonline.ui.home;

import android.animation.Animator;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnticipateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.application.BaseActivity;
import com.fenvenor.spadesonline.dialog.DGAchievementProgress;
import com.fenvenor.spadesonline.dialog.DGAlert;
import com.fenvenor.spadesonline.network.GenericRetrofit;
import com.fenvenor.spadesonline.network.Method;
import com.fenvenor.spadesonline.network.ServiceMethod;
import com.fenvenor.spadesonline.network.callback.GetUserDetailCallback;
import com.fenvenor.spadesonline.network.callback.UpdateUserCallback;
import com.fenvenor.spadesonline.network.model.AchievementModel;
import com.fenvenor.spadesonline.network.model.RoomModel;
import com.fenvenor.spadesonline.network.model.RoomStateModel;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.network.request.CreateUserRequest;
import com.fenvenor.spadesonline.network.request.GetDeviceUserRequest;
import com.fenvenor.spadesonline.network.request.GetUserDetailRequest;
import com.fenvenor.spadesonline.network.request.IncrementXpRequest;
import com.fenvenor.spadesonline.network.request.UpdateUserRequest;
import com.fenvenor.spadesonline.network.response.AchievementResponse;
import com.fenvenor.spadesonline.network.response.ConnectResponse;
import com.fenvenor.spadesonline.network.response.ConnectionErrorResponse;
import com.fenvenor.spadesonline.network.response.CreateUserResponse;
import com.fenvenor.spadesonline.network.response.DisconnectResponse;
import com.fenvenor.spadesonline.network.response.ErrorResponse;
import com.fenvenor.spadesonline.network.response.GetDeviceUserResponse;
import com.fenvenor.spadesonline.network.response.GetUserDetailResponse;
import com.fenvenor.spadesonline.network.response.JoinRoomResponse;
import com.fenvenor.spadesonline.network.response.StatusCodes;
import com.fenvenor.spadesonline.network.response.UpdateUserResponse;
import com.fenvenor.spadesonline.ui.ACRooms;
import com.fenvenor.spadesonline.ui.game.ACGame;
import com.fenvenor.spadesonline.ui.game.view.UnlockAchievementView;
import com.fenvenor.spadesonline.ui.profile.ACProfile;
import com.fenvenor.spadesonline.ui.profile.FRAchievements;
import com.fenvenor.spadesonline.ui.tournament.ACTournamentSelection;
import com.fenvenor.spadesonline.util.AdPreferences;
import com.fenvenor.spadesonline.util.AnimationType;
import com.fenvenor.spadesonline.util.AnimatorListener;
import com.fenvenor.spadesonline.util.ByteUtils;
import com.fenvenor.spadesonline.util.Event;
import com.fenvenor.spadesonline.util.FragmentFactory;
import com.fenvenor.spadesonline.util.FriendUtil;
import com.fenvenor.spadesonline.util.MessageUtil;
import com.fenvenor.spadesonline.util.NotificationType;
import com.fenvenor.spadesonline.util.NotificationUtil;
import com.fenvenor.spadesonline.util.Preferences;
import com.fenvenor.spadesonline.util.Utils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;

import io.socket.emitter.Emitter;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ACHome extends BaseActivity implements GetUserDetailCallback, MaxRewardedAdListener {

    /**
     * Request codes for startActivityForResult, compared in onActivityResult. GAME_PAGE marks a
     * started game. ROOM_PAGE is shared by the room detail, rooms, tournament and profile screens,
     * and its return re-attaches the socket listeners. FROM_APP_RATE marks the store page opened
     * from the rate popup.
     */
    public static final int GAME_PAGE = 9001;
    public static final int ROOM_PAGE = 9002;
    public static final int FROM_APP_RATE = 8999;
    protected MaxInterstitialAd maxInterstitialAd;
    protected MaxRewardedAd maxRewardedAd;
    /**
     * Permissions requested at Facebook login. checkFacebookUserAcceptAllPermissions compares only
     * the number granted against this list's size, so the login is kept only when both are
     * granted.
     */
    private List<String> facebookPermissions = Arrays.asList(
            "public_profile", "user_friends");
    private String TAG = getClass().getSimpleName();
    private CallbackManager callbackManager;
    private ImageView imLogo;
    private TextView tvFuzzy;
    private LinearLayout llButton;
    private RelativeLayout viRoot;
    private LoginButton btnNativeFacebook;
    private Button btnFacebook;
    private UserModel deviceUser;
    private DGAlert dgAlert;
    /**
     * A non-tournament DisconnectResponse clears this and ConnectResponse sets it again; playNow
     * refuses to join a table while it is false.
     */
    private boolean isConnected = true;
    /**
     * Gate for onJoinRoomListener. It is false from the moment a game is started until the reset
     * posted 2000 ms earlier runs, so a repeated join event in that window does not open a second
     * game.
     */
    private boolean canJoinRoom = true;
    private InterstitialAd interstitialMainScreenAdmobAd;
    private com.facebook.ads.InterstitialAd interstitialMainScreenFacebookAd;
    /**
     * Allows at most one main-screen interstitial per activity instance. showMainScreenAd and the
     * ad shown at the end of showHome set it, and only onCreate clears it.
     */
    private boolean isMainScreenAdShown = false;
    /**
     * Click debounce for playNow, released 2000 ms after each accepted tap.
     */
    private boolean isCanJoinRoomClicked = false;
    /**
     * Creates the ad object only; requestNewInterstitialFacebookAd, which onCreate calls right
     * after this, does the loading.
     */
    private void initializeFacebookAd() {
        interstitialMainScreenFacebookAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.facebook_main_screen_ad_id));
    }
    /**
     * Runs once per onCreate. Example: a token whose granted set holds only public_profile has
     * size 1, below the two requested, so on the first such check the stored user, user id, rank
     * list, friends and listed settings are wiped, the helper singletons are reset and Facebook is
     * logged out. IS_FACEBOOK_PERMISSIONS_SHOWED is set in both branches, so the wipe happens at
     * most once while that flag stays stored.
     */
    private void checkFacebookUserAcceptAllPermissions() {
        if (AccessToken.getCurrentAccessToken() == null) {
            return;
        }
        final Set<String> grantedPermissions = AccessToken.getCurrentAccessToken().getPermissions();
        if (grantedPermissions == null || (grantedPermissions != null && grantedPermissions.size() < facebookPermissions.size())) {
            if (!Preferences.getBoolean(Preferences.Keys.IS_FACEBOOK_PERMISSIONS_SHOWED, false)) {
                Preferences.setBoolean(Preferences.Keys.IS_FACEBOOK_PERMISSIONS_SHOWED, true);
                App.getInstance().setUser(null);
                App.getInstance().setRankList(null);
                App.getInstance().clearSocket();
                Preferences.deleteKey(Preferences.Keys.USER);
                Preferences.deleteKey(Preferences.Keys.USER_ID);
                Preferences.deleteContains(Preferences.Keys.RANK_LIST.name(),
                        Preferences.Keys.FRIEND.name(),
                        Preferences.Keys.FRIEND_UPDATE.name(),
                        Preferences.Keys.KOZ_KESILMELI.name(),
                        Preferences.Keys.SOUND_EFFECT.name(),
                        Preferences.Keys.VIBRATE.name(),
                        Preferences.Keys.STRIKE_COUNT.name());
                // Resetting these singletons together with the stored keys means the next sign-in
                // starts without the previous user's cached notifications, friends and messages.
                NotificationUtil.clearInstance();
                FriendUtil.clearInstance();
                MessageUtil.clearInstance();
                LoginManager.getInstance().logOut();
            }
        } else {
            Preferences.setBoolean(Preferences.Keys.IS_FACEBOOK_PERMISSIONS_SHOWED, true);
        }
    }
    /**
     * Loads the MAX interstitial that the SDK init callback created, and attaches a listener that
     * retries failed loads. Each successful load resets retryAttempt, so the backoff restarts from
     * its shortest delay.
     */
    private void requestNewMaxInterstitial() {
        try {
            if (maxInterstitialAd != null) {
                maxInterstitialAd.loadAd();
                maxInterstitialAd.setListener(new MaxAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        Log.d("MAX ADS", "onAdLoaded");
                        retryAttempt = 0;
                    }
                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                        Log.d("MAX ADS", "onAdDisplayed");
                    }
                    @Override
                    public void onAdHidden(MaxAd ad) {
                    }
                    @Override
                    public void onAdClicked(MaxAd ad) {
                    }
                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        if (error != null)
                            Log.d("MAX ADS", "onAdLoadFailed " + error.getCode());
                        retryAttempt++;
                        // Retry with exponential backoff, capped at 64 seconds
                        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
                        // The retry reuses the same ad object and listener, so each further
                        // failure lengthens the delay until it reaches the cap.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                maxInterstitialAd.loadAd();
                            }
                        }, delayMillis);
                    }
                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Loads an AdMob interstitial into interstitialMainScreenAdmobAd. The field stays null until a
     * load succeeds, and it becomes null again when that ad is shown or a load fails, so a
     * non-null value in the show methods means loaded and not yet used.
     */
    private void requestNewInterstitialAdmobAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, getString(R.string.admob_main_screen_ad_id), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    App.infoLog(TAG, "Admob Main Screen Ad Load");
                    interstitialMainScreenAdmobAd = interstitialAd;
                    Log.i(TAG, "onAdLoaded");
                    interstitialMainScreenAdmobAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d("TAG", "The ad was dismissed.");
                        }
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d("TAG", "The ad failed to show.");
                        }
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Dropping the reference once the ad is shown keeps the show methods
                            // from showing the same AdMob ad a second time.
                            interstitialMainScreenAdmobAd = null;
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
                }
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    Log.i(TAG, loadAdError.getMessage());
                    interstitialMainScreenAdmobAd = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The inner catch takes exceptions thrown by loadAd. The outer catch takes any Error thrown,
     * which an Exception catch does not cover.
     */
    private void requestNewInterstitialFacebookAd() {
        try {
            try {
                interstitialMainScreenFacebookAd.loadAd();
                App.infoLog(TAG, "Facebook Main Screen Ad Load");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Error e) {
            e.printStackTrace();
        }
    }
    /**
     * Completes Play Games sign-in by creating a server account from the current player. The
     * player id fills both userId and facebookId, and the user is flagged as a Facebook user, so
     * onSuccess and showHome treat it as a signed-in account rather than a guest. getResult throws
     * ApiException when the task failed, and that case is reported in a long toast with the status
     * code.
     */
    private void handleSignInResult(Task<Player> task) {
        try {
            Player player = task.getResult(ApiException.class);
            String name = player.getDisplayName();
            String id = player.getPlayerId();
            String photoUrl = player.getHiResImageUrl();
            CreateUserRequest createUserRequest = new CreateUserRequest();
            UserModel user = new UserModel();
            user.setName(name);
            user.setUserId(id);
            user.setFacebookId(id);
            user.setFirebaseId(App.getInstance().getFirebaseId());
            // Without a hi-res image the avatar URL is empty and avatar index 0 is set; with an
            // image the index is left unset.
            if(photoUrl == null) {
                user.setAvatarUrl("");
                user.setAvatarIndex(0);
            } else {
                user.setAvatarUrl(photoUrl);
            }
            user.setFacebookUser(true);
            createUserRequest.setUser(user);
            // The answer comes back as a CreateUserResponse through the bus handler below.
            enqueue(createUserRequest);
        } catch (ApiException e) {
            Toast.makeText(this, "signInResult:failed code=" + e.getStatusCode(), Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.ac_home;
    }
    /**
     * Wires the hidden native LoginButton, which btnFacebook clicks on the player's behalf, to
     * callbackManager. callbackManager gets the login result only because onActivityResult
     * forwards every result to it.
     */
    private void setCallbackManager() {
        btnNativeFacebook.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (loginResult != null)
                    getFacebookId(loginResult);
            }
            @Override
            public void onCancel() {
            }
            @Override
            public void onError(FacebookException error) {
                // A failed login removes the user from memory and from the stored USER and USER_ID
                // keys.
                App.getInstance().setUser(null);
                Preferences.deleteKey(Preferences.Keys.USER);
                Preferences.deleteKey(Preferences.Keys.USER_ID);
                Log.e("Facebook", error.getMessage());
            }
        });
    }
    /**
     * Fetches profile fields for the logged-in Facebook user and turns them into a
     * CreateUserRequest. A missing first_name, last_name or id makes getString throw; the catch
     * below takes it and no request is sent. A missing picture only leaves the avatar URL empty.
     */
    private void getFacebookId(final LoginResult loginResult) {
        final AccessToken accessToken = loginResult.getAccessToken();
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted
                    (JSONObject object, GraphResponse response) {
                if (response != null) {
                    Log.e("LoginActivity", response.toString());
                }
                if (object != null) {
                    try {
                        String firstName = object.getString("first_name");
                        String lastName = object.getString("last_name");
                        String id = object.getString("id");
                        String avatarUrl = "";
                        try {
                            // Follows the picture, data, url path, which is the shape returned for
                            // the picture.type(large) field requested below.
                            avatarUrl = object.getJSONObject("picture").getJSONObject("data").get("url").toString();
                        } catch (Exception e){
                        }
                        CreateUserRequest createUserRequest = new CreateUserRequest();
                        UserModel user = new UserModel();
                        user.setName(firstName + " " + lastName);
                        user.setUserId(id);
                        user.setFacebookId(id);
                        user.setFirebaseId(App.getInstance().getFirebaseId());
                        user.setAvatarUrl(avatarUrl);
                        createUserRequest.setUser(user);
                        enqueue(createUserRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        Bundle parameters = new Bundle();
        // Graph API fields argument: the id, first and last name, and the large picture read
        // above.
        parameters.putString("fields", "id, first_name, last_name, picture.type(large)");
        request.setParameters(parameters);
        request.executeAsync();
    }
    /**
     * Bus handler for a newly created user from Facebook, Play Games or a new guest. It stores the
     * user, marks it as new and moves to the home screen after 200 ms.
     */
    @Subscribe
    public void onResponse(CreateUserResponse response) {
        App.infoLog("ACHOME", "CreateUserResponse");
        App.getInstance().setUser(response.getUser());
        App.getInstance().setNewUser(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showHome();
            }
        }, 200);
    }
    /**
     * GetUserDetailCallback success from userDetailRequest. A null user is handled as a failure
     * through onError. A user without a Facebook id is treated as a guest: the guest button shows
     * their name and the sign-in buttons appear after 600 ms, so the player chooses how to
     * continue. A user with a Facebook id goes straight to showHome after 500 ms.
     */
    @Override
    public void onSuccess(GetUserDetailResponse response) {
        App.infoLog("ACHOME", "GetUserDetailResponse");
        if (response.getUser() == null) {
            onError();
            return;
        }
        App.getInstance().setUser(response.getUser());
        if(TextUtils.isEmpty(response.getUser().getFacebookId())) {
            if (response.getUser() != null && response.getUser().getName() != null) {
                TextView textView = findViewById(R.id.btnGuest);
                textView.setText(response.getUser().getName());
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    llButton.setVisibility(View.VISIBLE);
                }
            }, 600);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showHome();
                }
            }, 500);
        }
    }
    /**
     * Bus handler for achievement progress. The achievement with the same id in the current user's
     * list is replaced with the received one. Only when the response says it was unlocked now does
     * this handler count the unlock, refresh the home badge, show the unlock view and request
     * fresh user details.
     */
    @Subscribe
    public void onResponse(AchievementResponse response) {
        App.infoLog("ACHOME", "AchievementResponse");
        if (response == null || response.getAchievement() == null) {
            return;
        }
        AchievementModel receivedAchievement = response.getAchievement();
        UserModel user = App.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        List<AchievementModel> userAchievements = user.getAchievements();
        if (userAchievements != null) {
            for (int a = 0; a < userAchievements.size(); a++) {
                AchievementModel userAchievement = userAchievements.get(a);
                // The same id also indexes FRAchievements.titles and the achievement_active array
                // below, so it must be a valid position in both.
                if (receivedAchievement.getId() == userAchievement.getId()) {
                    userAchievements.set(a, receivedAchievement);
                    user.setAchievements(userAchievements);
                    App.getInstance().setUser(user);
                    break;
                }
            }
        }
        if (!response.isAchievementUnlockedNow()) {
            return;
        }
        // Stored unlock counter, raised by one for each unlock handled here. Example: a stored 4
        // is saved as 5.
        int achievementCount = Preferences.getInt(Preferences.Keys.ACHIEVEMENT_COUNT, 0);
        Preferences.setInt(Preferences.Keys.ACHIEVEMENT_COUNT, ++achievementCount);
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag("HomeFragment");
        if (fragment != null) {
            if (fragment.isAdded()) {
                final FRHome frHome = ((FRHome) fragment);
                frHome.updateProfileNotificationUnReadCount();
            }
        }
        if (TextUtils.isEmpty(receivedAchievement.getTitle())) {
            receivedAchievement.setTitle(FRAchievements.titles[receivedAchievement.getId()]);
        }
        TypedArray activeDrawables = getResources().obtainTypedArray(R.array.achievement_active);
        // Resolves the active icon at the achievement's position in the resource array, or 0 when
        // that entry has no resource. The TypedArray is recycled right after, as the platform
        // requires.
        receivedAchievement.setDrawableActiveId(activeDrawables.getResourceId(receivedAchievement.getId(), 0));
        activeDrawables.recycle();
        new UnlockAchievementView(this).show(receivedAchievement);
        // Async refresh, so the user in memory is reloaded from the server after the unlock.
        GetUserDetailRequest request = new GetUserDetailRequest();
        request.setAsync(true);
        request.setUser(App.getInstance().getCurrentUser());
        enqueue(request);
    }
    /**
     * A notification intent reaches this activity here. Only the NOTIFICATION_ACTION action shows
     * the popup, and because showNotificationPopupIfBundleHas removes the text and title extras, a
     * later resume with the same intent shows nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent() != null) {
            String action = getIntent().getAction();
            if (action != null && action.equals("NOTIFICATION_ACTION")) {
                showNotificationPopupIfBundleHas(getIntent().getExtras());
            }
        }
    }
    /**
     * Clears the keep-screen-on flag for every result, then branches on the request code. For
     * GAME_PAGE at most one popup is chosen: an unlocked achievement first, otherwise a progress
     * achievement, otherwise the rate-app popup; 1000 ms later the user details are refreshed. At
     * the end, every result is also forwarded to the Facebook callbackManager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (requestCode == GAME_PAGE) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    AchievementModel achievementModel = (AchievementModel) bundle.getSerializable("achievementModel");
                    if (achievementModel != null) {
                        new UnlockAchievementView(ACHome.this).show(achievementModel);
                    } else {
                        AchievementModel progressAchievementModel = (AchievementModel) bundle.getSerializable("progressAchievementModel");
                        if (progressAchievementModel != null) {
                            // A missing title or subtitle is filled from the FRAchievements tables
                            // by id.
                            if (TextUtils.isEmpty(progressAchievementModel.getTitle())) {
                                progressAchievementModel.setTitle(FRAchievements.titles[progressAchievementModel.getId()]);
                            }
                            if (TextUtils.isEmpty(progressAchievementModel.getSubtitle())) {
                                progressAchievementModel.setSubtitle(FRAchievements.contents[progressAchievementModel.getId()]);
                            }
                            TypedArray activeDrawables = getResources().obtainTypedArray(R.array.achievement_active);
                            progressAchievementModel.setDrawableActiveId(activeDrawables.getResourceId(progressAchievementModel.getId(), 0));
                            activeDrawables.recycle();
                            try {
                                new DGAchievementProgress(ACHome.this, progressAchievementModel).show();
                                // Records in App that the progress popup was shown; this is set
                                // only when show() did not throw.
                                App.getInstance().setProgressAchievementPopupShown(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showRateAppPopupIfPossible();
                        }
                    }
                } else {
                    showRateAppPopupIfPossible();
                }
            } else {
                showRateAppPopupIfPossible();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GetUserDetailRequest getUserDetailRequest = new GetUserDetailRequest();
                    getUserDetailRequest.setAsync(true);
                    getUserDetailRequest.setUser(App.getInstance().getCurrentUser());
                    enqueue(getUserDetailRequest);
                }
            }, 1000);
        } else if (requestCode == FROM_APP_RATE) {
            // Only a toast here; the rate popup's positive button sends the XP request itself.
            BaseActivity.showToast(this, getString(R.string.youWon200Xp), Toast.LENGTH_SHORT);
        } else if (requestCode == ROOM_PAGE) {
            // A home made again from saved state has put them on in onCreate already; off takes
            // away only one of a listener put on twice, so each is taken off first.
            App.getInstance().getSocket().off(Method.ERROR_STATE.getAction(), onErrorListener);
            App.getInstance().getSocket().off(Method.CONNECT_TO_ROOM.getAction(), onJoinRoomListener);
            App.getInstance().getSocket().on(Method.ERROR_STATE.getAction(), onErrorListener);
            App.getInstance().getSocket().on(Method.CONNECT_TO_ROOM.getAction(), onJoinRoomListener);
            App.infoLog(TAG, "Socket Listeners on");
        }
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Offers XP for a rating at most once. It is skipped once the flag is stored and while the app
     * start count is 8 or lower, so it can first appear on the ninth start. The flag is stored
     * before the dialog shows, so a dialog that is dismissed or answered no is not offered again.
     */
    private void showRateAppPopupIfPossible() {
        if (AdPreferences.getIsRewardedRatePopupShown(this) || AdPreferences.getAppStartCount(this) <= 8) {
            return;
        }
        AdPreferences.setIsRewardedRatePopupShown(this, true);
        DGAlert dgAlert = new DGAlert(this, getString(R.string.win200Xp), getString(R.string.rate200XpWinMessage),
                new DGAlert.OnPositiveButtonListener() {
                    @Override
                    public void click() {
                        // Opens the store for FROM_APP_RATE, and 500 ms later sends a 200 XP
                        // increment whether or not the player actually rates.
                        openPlayStoreWithResult();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                IncrementXpRequest request = new IncrementXpRequest();
                                request.setAsync(true);
                                request.setUserId(App.getInstance().getCurrentUserId());
                                request.setXp(200);
                                enqueue(request);
                            }
                        }, 500);
                    }
                }, getString(R.string.yes)
                , new DGAlert.OnNegativeButtonListener() {
            @Override
            public void click() {
            }
        }, getString(R.string.no));
        try {
            dgAlert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Tries the Play Store market: URI first and falls back to the web URL when no activity
     * handles it. Both open for FROM_APP_RATE, so either way onActivityResult shows the reward
     * toast.
     */
    private void openPlayStoreWithResult() {
        if (getPackageName() != null) {
            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
            try {
                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)), FROM_APP_RATE);
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)), FROM_APP_RATE);
            }
        }
    }
    /**
     * Shows a dialog from a pushed notification only for a GENERAL type with subType "1" that
     * carries text, title, type, subType, an action link and a positive button text. The positive
     * button opens the link with ACTION_VIEW. Any other bundle shows nothing.
     */
    private void showNotificationPopupIfBundleHas(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (bundle.getString("notificationText") != null &&
                bundle.getString("notificationTitle") != null &&
                bundle.getString("subType") != null &&
                bundle.getString("type") != null) {
            // The type travels as a string and is parsed to an int before NotificationType.parse.
            NotificationType type = NotificationType.parse(Integer.parseInt(bundle.getString("type")));
            String subType = bundle.getString("subType");
            if (type == NotificationType.GENERAL &&
                    subType.equals("1")) {
                final String title = bundle.getString("notificationTitle");
                String message = bundle.getString("notificationText");
                final String actionLink = bundle.getString("actionLink");
                String positiveButtonText = bundle.getString("positiveButtonText");
                if (actionLink != null && !actionLink.equals("") && positiveButtonText != null) {
                    DGAlert dgAlert = new DGAlert(this, title, message,
                            new DGAlert.OnPositiveButtonListener() {
                                @Override
                                public void click() {
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(actionLink)));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, positiveButtonText,
                            new DGAlert.OnNegativeButtonListener() {
                                @Override
                                public void click() {
                                }
                            }, getString(R.string.cancel));
                    try {
                        dgAlert.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Text and title are both required above, so removing them makes a second call with the
        // same intent show nothing.
        try {
            getIntent().removeExtra("notificationText");
            getIntent().removeExtra("notificationTitle");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Calls Utils.checkConnection and ignores its result.
     */
    private void sendToAnalyticsConnectionStatus() {
        Utils.checkConnection(this);
    }
    /**
     * Fetches remote config with a zero minimum fetch interval, so each call goes to the server,
     * and copies five ad settings into AdPreferences. Each value is read as a long and then parsed
     * to an int through a string. A value outside the int range makes parseInt throw, and the
     * catch then leaves that key and every later key unsaved.
     */
    private void initFirebaseRemoteConfig() {
        try {
            final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(0)
                    .build();
            firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            // The listener is scoped to this activity, so the Tasks API removes it once the
            // activity stops.
            firebaseRemoteConfig.fetchAndActivate().addOnSuccessListener(this, new OnSuccessListener<Boolean>() {
                @Override
                public void onSuccess(Boolean activated) {
                    App.errorLog("FIREBASE", "onSuccess");
                    try {
                        String remoteValue = FirebaseRemoteConfig.getInstance().getLong("adShowMinutes") + "";
                        int adShowMinutes = Integer.parseInt(remoteValue);
                        AdPreferences.setAdShowMinutes(ACHome.this, adShowMinutes);
                        remoteValue = FirebaseRemoteConfig.getInstance().getLong("adShowType") + "";
                        int adShowType = Integer.parseInt(remoteValue);
                        AdPreferences.setAdShowType(ACHome.this, adShowType);
                        remoteValue = FirebaseRemoteConfig.getInstance().getLong("mainScreenAdShowType") + "";
                        int mainScreenAdShowType = Integer.parseInt(remoteValue);
                        AdPreferences.setMainScreenAdShowType(ACHome.this, mainScreenAdShowType);
                        remoteValue = FirebaseRemoteConfig.getInstance().getLong("adShowCount") + "";
                        int adShowCountInGame = Integer.parseInt(remoteValue);
                        AdPreferences.setAdShowCountInGame(ACHome.this, adShowCountInGame);
                        remoteValue = FirebaseRemoteConfig.getInstance().getLong("showAdmobNativeFirst") + "";
                        int showAdmobNativeFirst = Integer.parseInt(remoteValue);
                        AdPreferences.setShowAdmobNativeFirst(ACHome.this, showAdmobNativeFirst);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Error e) {
            e.printStackTrace();
        }
    }
    /**
     * Starts a table join over the socket; the answer reaches onJoinRoomListener or
     * onErrorListener. An empty roomToken joins a random room for the given mode, with the chat
     * preference attached. A token joins that room, with turn reset to 0. Taps within 2000 ms of
     * an accepted tap are ignored, even when the accepted one then failed the connection checks.
     */
    public void playNow(int mode, String roomToken) {
        if (isCanJoinRoomClicked) {
            return;
        }
        this.isCanJoinRoomClicked = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isCanJoinRoomClicked = false;
            }
        }, 2000);
        if (!Utils.checkConnection(this)) {
            BaseActivity.showToast(this, getString(R.string.checkConnection), Toast.LENGTH_LONG);
            return;
        }
        if (!isConnected) {
            BaseActivity.showToast(this, getString(R.string.noConnection), Toast.LENGTH_LONG);
            return;
        }
        UserModel me = App.getInstance().getCurrentUser();
        if (me != null) {
            // The loading overlay stays up until one of the socket listeners hides it.
            onShowLoading();
            App.infoLog(TAG, "JoinRoomResponse " + me.getName() + " " + me.getUserId() + " " + me.getTurn());
            if (TextUtils.isEmpty(roomToken)) {
                me.setChatEnable(Preferences.getBoolean(Preferences.Keys.CHAT_ENABLE, true));
                RoomStateModel roomState = new RoomStateModel();
                roomState.setUser(me);
                roomState.setGameMode(mode);
                emit(Method.CONNECT_TO_RANDOM_ROOM, roomState);
            } else {
                me.setTurn(0);
                RoomStateModel roomState = new RoomStateModel();
                roomState.setUser(me);
                roomState.setRoomToken(roomToken);
                emit(Method.CONNECT_TO_ROOM, roomState);
            }
        } else {
            BaseActivity.showToast(this, getString(R.string.roomJoinError), Toast.LENGTH_LONG);
        }
    }
    /**
     * Detaches this screen's room listeners before opening the room detail screen. That screen
     * returns with ROOM_PAGE, so onActivityResult puts the listeners back.
     */
    public void showRoom(RoomModel room) {
        App.getInstance().getSocket().off(Method.ERROR_STATE.getAction(), onErrorListener);
        App.getInstance().getSocket().off(Method.CONNECT_TO_ROOM.getAction(), onJoinRoomListener);
        Bundle bundle = new Bundle();
        bundle.putSerializable("room", room);
        Intent intent = new Intent(this, ACRoomDetail.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, ACHome.ROOM_PAGE);
    }
    /**
     * Works like showRoom, for the rooms list. 500 ms later a main-screen ad may be shown, subject
     * to showMainScreenAd's once-per-instance rule.
     */
    public void showRoomsPage() {
        App.getInstance().getSocket().off(Method.ERROR_STATE.getAction(), onErrorListener);
        App.getInstance().getSocket().off(Method.CONNECT_TO_ROOM.getAction(), onJoinRoomListener);
        startActivityForResult(new Intent(this, ACRooms.class), ACHome.ROOM_PAGE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showMainScreenAd();
            }
        }, 500);
    }
    /**
     * Debounce for showTournamentPage, released after 2000 ms.
     */
    private boolean isAcTournamentClicked = false;
    public void showTournamentPage() {
        if (isAcTournamentClicked) {
            return;
        }
        this.isAcTournamentClicked = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isAcTournamentClicked = false;
            }
        }, 2000);
        // Unlike the other navigation methods, this off takes no listener, so every listener on
        // these two events is removed, not only this screen's. The null check guards the socket
        // before the tournament screen opens under ROOM_PAGE.
        if (App.getInstance().getSocket() != null) {
            App.getInstance().getSocket().off(Method.ERROR_STATE.getAction());
            App.getInstance().getSocket().off(Method.CONNECT_TO_ROOM.getAction());
            FirebaseCrashlytics.getInstance().log("AcHome showTournamentPage socket listeners off");
        }
        startActivityForResult(new Intent(this, ACTournamentSelection.class), ACHome.ROOM_PAGE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showMainScreenAd();
            }
        }, 500);
    }
    @Override
    public void finish() {
        super.finish();
    }
    /**
     * Opens the profile under ROOM_PAGE, so its return also re-attaches the room listeners.
     */
    public void openProfile() {
        App.getInstance().getSocket().off(Method.ERROR_STATE.getAction(), onErrorListener);
        App.getInstance().getSocket().off(Method.CONNECT_TO_ROOM.getAction(), onJoinRoomListener);
        startActivityForResult(new Intent(this, ACProfile.class), ACHome.ROOM_PAGE);
    }
    /**
     * With a user in memory, fetches that user's details over Retrofit with this activity as the
     * callback (onSuccess or onError). Without one, looks up an account already registered for the
     * device id; the answer arrives on the bus as GetDeviceUserResponse or ErrorResponse.
     */
    private void userDetailRequest() {
        if (App.getInstance().getCurrentUser() != null) {
            GetUserDetailRequest getUserDetailRequest = new GetUserDetailRequest();
            getUserDetailRequest.setThisMe(true);
            getUserDetailRequest.setUser(App.getInstance().getCurrentUser());
            GenericRetrofit.getUserDetail(getUserDetailRequest, this);
        } else {
            GetDeviceUserRequest getDeviceUserRequest = new GetDeviceUserRequest();
            UserModel userModel = new UserModel();
            userModel.setUserId(App.getInstance().getCurrentUserId());
            getDeviceUserRequest.setUser(userModel);
            enqueue(getDeviceUserRequest);
        }
    }
    @Subscribe
    public void onResponse(GetDeviceUserResponse response) {
        App.infoLog("ACHOME", "GetDeviceUserResponse");
        // Kept for the guest button: when this is set, the button updates this account instead of
        // creating a new one.
        deviceUser = response.getUser();
        llButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                llButton.setVisibility(View.VISIBLE);
            }
        }, 600);
    }
    /**
     * Only failures of the two sign-in lookups reveal the sign-in buttons; other request errors
     * are not handled here.
     */
    @Subscribe
    public void onError(ErrorResponse response) {
        if (response.getServiceMethod() == ServiceMethod.GET_USER_DETAIL
                || response.getServiceMethod() == ServiceMethod.GET_DEVICE_USER) {
            llButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    llButton.setVisibility(View.VISIBLE);
                }
            }, 600);
        }
    }
    /**
     * Tournament connections are ignored. A lost game connection hides the loading overlay and
     * blocks playNow until ConnectResponse arrives.
     */
    @Subscribe
    public void onEventReceived(DisconnectResponse response) {
        if (!response.isTournament()) {
            App.infoLog(TAG, "DisconnectResponse");
            onHideLoading();
            isConnected = false;
        }
    }
    @Subscribe
    public void onEventReceived(ConnectionErrorResponse response) {
        if (!response.isTournament()) {
            App.infoLog(TAG, "ConnectionErrorResponse");
        }
    }
    @Subscribe
    public void onEventReceived(ConnectResponse response) {
        if (!response.isTournament()) {
            App.infoLog(TAG, "ConnectResponse");
            isConnected = true;
        }
    }
    /**
     * Throttles error toasts: after one is shown, errors in the next 1500 ms only hide the loading
     * overlay.
     */
    private boolean canShowError = true;
    private Emitter.Listener onErrorListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    App.infoLog(TAG, "ErrorResponse");
                    ErrorResponse errorResponse = null;
                    try {
                        // The payload is a gzip-compressed string that ByteUtils decodes and Gson
                        // parses. Any failure leaves errorResponse null, which still hides the
                        // loading overlay but shows no toast.
                        errorResponse = App.getInstance().getGson().fromJson(ByteUtils.getDecompressedGzipString(args[0].toString(), null), ErrorResponse.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onHideLoading();
                    if (!canShowError) {
                        return;
                    }
                    canShowError = false;
                    if (errorResponse != null) {
                        App.errorLog(TAG, "ErrorResponse " + errorResponse.getStatusCode());
                        // Known status codes map to fixed messages; any other code shows the
                        // server message when it has one.
                        if (errorResponse.getStatusCode() == StatusCodes.ERROR_ROOM_FULL) {
                            BaseActivity.showToast(ACHome.this, getString(R.string.roomFull), Toast.LENGTH_LONG);
                        } else if (errorResponse.getStatusCode() == StatusCodes.ERROR_SEAT_FULL) {
                            BaseActivity.showToast(ACHome.this, getString(R.string.seatFull), Toast.LENGTH_LONG);
                        } else if (errorResponse.getStatusCode() == StatusCodes.ERROR_ROOM_NOT_FOUND) {
                            BaseActivity.showToast(ACHome.this, getString(R.string.roomRemoved), Toast.LENGTH_LONG);
                        } else if (errorResponse.getStatusCode() == StatusCodes.ERROR_USER_NOT_MIN_LEVEL) {
                            BaseActivity.showToast(ACHome.this, getString(R.string.roomLevelError), Toast.LENGTH_LONG);
                        } else if (errorResponse.getMessage() != null) {
                            BaseActivity.showToast(ACHome.this, errorResponse.getMessage(), Toast.LENGTH_LONG);
                        }
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canShowError = true;
                        }
                    }, 1500);
                }
            });
        }
    };
    /**
     * Handles a join answer on the UI thread. On success it finds the current user among the
     * room's users by id and starts the game for GAME_PAGE with the room, name, turn and own user
     * model. A missing room, a non-success status or the user not being in the list shows the join
     * error toast.
     */
    private Emitter.Listener onJoinRoomListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    App.infoLog(TAG, "JoinRoomResponse");
                    JoinRoomResponse joinRoomResponse = null;
                    try {
                        // A JsonSyntaxException leaves joinRoomResponse null, which leads to the
                        // join error toast below.
                        joinRoomResponse = App.getInstance().getGson().fromJson(ByteUtils.getDecompressedGzipString(args[0].toString(), null), JoinRoomResponse.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (!canJoinRoom) {
                        return;
                    }
                    // Scheduled on every event that passes the gate; it reopens the gate 2000 ms
                    // after a game start sets canJoinRoom to false.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canJoinRoom = true;
                        }
                    }, 2000);
                    if (joinRoomResponse != null && joinRoomResponse.getRoom() != null && joinRoomResponse.getStatusCode() == StatusCodes.SUCCESS) {
                        UserModel me = null;
                        RoomModel room = joinRoomResponse.getRoom();
                        for (int a = 0; a < joinRoomResponse.getRoom().getUsers().size(); a++) {
                            if (App.getInstance().getCurrentUserId().equals(joinRoomResponse.getRoom().getUsers().get(a).getUserId())) {
                                me = joinRoomResponse.getRoom().getUsers().get(a);
                                break;
                            }
                        }
                        if (me != null && room != null) {
                            canJoinRoom = false;
                            App.infoLog(TAG, "JoinRoomResponse " + me.getName() + " " + me.getUserId() + " " + me.getTurn());
                            Intent intent = new Intent(ACHome.this, ACGame.class);
                            intent.putExtra("room", room);
                            intent.putExtra("name", me.getName());
                            intent.putExtra("turn", me.getTurn());
                            intent.putExtra("me", me);
                            startActivityForResult(intent, GAME_PAGE);
                            onHideLoading();
                        } else {
                            onHideLoading();
                            BaseActivity.showToast(ACHome.this, getString(R.string.roomJoinError), Toast.LENGTH_LONG);
                        }
                    } else {
                        onHideLoading();
                        BaseActivity.showToast(ACHome.this, getString(R.string.roomJoinError), Toast.LENGTH_LONG);
                    }
                }
            });
        }
    };
    /**
     * Reuses one dialog per activity. Its single button checks the connection again and then
     * either retries userDetailRequest or shows the dialog again. The isShowing check prevents a
     * second show while it is open.
     */
    private void showNoConnectionAlert() {
        if (dgAlert == null) {
            dgAlert = new DGAlert(this, getString(R.string.warning), getString(R.string.checkAndTryConnection), new DGAlert.OnNaturalButtonListener() {
                @Override
                public void click() {
                    if (Utils.checkConnection(ACHome.this)) {
                        userDetailRequest();
                    } else {
                        showNoConnectionAlert();
                    }
                }
            }, getString(R.string.tryAgain));
        }
        try {
            if (!dgAlert.isShowing())
                dgAlert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
    }
    /**
     * Dismissal of the rewarded ad; this activity is the rewarded ad's listener, and the
     * interstitial has its own. A reward earned in onUserRewarded is announced in a toast built
     * around its amount, then reset so a later dismissal without a reward stays silent, and a new
     * rewarded ad is loaded.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        Log.d(TAG, "Ad was dismissed.");
        if (reward > 0) {
            BaseActivity.showToast(ACHome.this, "Tebrikler, " + reward + " puan kazand\u0131n\u0131z!", Toast.LENGTH_SHORT);
        }
        reward = 0;
        Log.d("onRewardedVideoAdClosed", "");
        loadMaxRewardedVideoAd();
    }
    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
    }
    /**
     * Detaches this instance's socket listeners and destroys each ad created so far before the
     * superclass teardown. The null checks cover an SDK that never finished initialising.
     */
    @Override
    protected void onDestroy() {
        App.getInstance().getSocket().off(Method.ERROR_STATE.getAction(), onErrorListener);
        App.getInstance().getSocket().off(Method.CONNECT_TO_ROOM.getAction(), onJoinRoomListener);
        if (maxInterstitialAd != null) {
            maxInterstitialAd.destroy();
        }
        if (interstitialMainScreenFacebookAd != null) {
            interstitialMainScreenFacebookAd.destroy();
        }
        if (maxRewardedAd != null) {
            maxRewardedAd.destroy();
        }
        super.onDestroy();
    }
    /**
     * A loaded rewarded ad turns on the reward badge of the home fragment when that fragment is
     * attached. Before showHome the fragment does not exist, and showHome then sets the badge
     * itself.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag("HomeFragment");
        if (fragment != null) {
            if (fragment.isAdded()) {
                final FRHome frHome = ((FRHome) fragment);
                frHome.setRewardedVideoBadgeVisibility(true);
            }
        }
    }
    @Override
    public void onAdDisplayed(MaxAd ad) {
    }
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    }
    @Override
    public void onAdClicked(MaxAd ad) {
    }
    /**
     * On API 28 and later, records the left cutout inset as the notch height in App and has App
     * recompute its display sizes. Without a cutout nothing changes.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            DisplayCutout displayCutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (displayCutout != null) {
                ((App) getApplication()).notchHeight = displayCutout.getSafeInsetLeft();
                ((App) getApplication()).setDisplaySizes();
            }
        }
    }
    /**
     * Startup order: stored login reset on a version change, AppLovin SDK start with the MAX ads
     * created only in its init callback, AppsFlyer, the Facebook interstitial, the notification
     * popup, the topic subscription, remote config, and then the views and sign-in buttons.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.isMainScreenAdShown = false;
        // A stored version other than the current one resets the saved login
        if (!TextUtils.equals(Preferences.getString(Preferences.Keys.VERSION), "1.0.0")) {
            App.getInstance().setUser(null);
            Preferences.deleteKey(Preferences.Keys.USER);
            Preferences.deleteKey(Preferences.Keys.USER_ID);
            LoginManager.getInstance().logOut();
            Preferences.setString(Preferences.Keys.VERSION, "1.0.0");
        }
        AppLovinSdkSettings settings = new AppLovinSdkSettings(ACHome.this);

        settings.getTermsAndPrivacyPolicyFlowSettings().setEnabled(true);
        settings.getTermsAndPrivacyPolicyFlowSettings().setPrivacyPolicyUri(Uri.parse("https://play.google.com/store/apps/details?id=com.example.spadesgame.online.plus.free"));
        Log.i("INITIALISE AD","Applovin onSdkInitializing");

        // The MAX interstitial and rewarded objects are created inside this callback, so both
        // fields stay null until it runs; the show methods check for that.
        AppLovinSdk.getInstance(settings,ACHome.this).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( ACHome.this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration )
            {
                Log.i("INITIALISE AD","Applovin onSdkInitialized");
                try {
                    // Marks the user as not age-restricted and mutes ads before any ad is created.
                    AppLovinPrivacySettings.setIsAgeRestrictedUser(false,ACHome.this);
                    AppLovinSdk.getInstance(ACHome.this).getSettings().setMuted( true );

                    maxInterstitialAd = new MaxInterstitialAd( getString(R.string.max_main_screen_ad_id), ACHome.this );
                    requestNewMaxInterstitial();
                    createMaxRewardedVideoAd();
                    loadMaxRewardedVideoAd();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } );

        try {
            // Reports the app's current user id to AppsFlyer as the Android id, with IMEI
            // collection turned off.
            AppsFlyerLib.getInstance().setAndroidIdData(((App) getApplication()).getCurrentUserId());
            AppsFlyerLib.getInstance().setCollectIMEI(false);
            AppsFlyerLib.getInstance().init(getString(R.string.appsflyer_id), null, this);
            AppsFlyerLib.getInstance().sendPushNotificationData(this);
            AppsFlyerLib.getInstance().start(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initializeFacebookAd();
        requestNewInterstitialFacebookAd();
        sendToAnalyticsConnectionStatus();
        showNotificationPopupIfBundleHas(getIntent().getExtras());
        // Subscribes the device to a push topic shared by all installs.
        FirebaseMessaging.getInstance().subscribeToTopic("allDevices");
        initFirebaseRemoteConfig();
        callbackManager = CallbackManager.Factory.create();
        viRoot = findViewById(R.id.rlRoot);
        tvFuzzy = findViewById(R.id.tvFuzzy);
        imLogo = findViewById(R.id.imLogo);
        llButton = findViewById(R.id.llButton);
        btnNativeFacebook = findViewById(R.id.btnNativeFacebook);
        btnFacebook = findViewById(R.id.btnFacebook);
        btnNativeFacebook.setReadPermissions(facebookPermissions);

        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The styled button forwards to the hidden native LoginButton, whose callback is
                // registered in setCallbackManager.
                btnNativeFacebook.performClick();
            }
        });
        GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(this);
        // The authentication check's result is not examined: each tap runs signIn, then loads the
        // current player and hands the task to handleSignInResult, which reports failures.
        findViewById(R.id.btnGoogle).setOnClickListener(view -> gamesSignInClient.isAuthenticated().addOnCompleteListener(task -> {
            gamesSignInClient.signIn().addOnCompleteListener(signInTask -> {
                PlayGames.getPlayersClient(this).getCurrentPlayer().addOnCompleteListener(playerTask -> {
                    handleSignInResult(playerTask);
                });
            });
        }));

        checkFacebookUserAcceptAllPermissions();
        // Made again from saved state, the main menu comes back by itself; a sign-in screen that
        // had no main menu yet signs in again. The listeners the menu joins tables through are
        // this instance's own, put on as showHome does.
        if (savedInstanceState != null && getSupportFragmentManager().findFragmentByTag("HomeFragment") != null) {
            App.getInstance().getSocket().on(Method.ERROR_STATE.getAction(), onErrorListener);
            App.getInstance().getSocket().on(Method.CONNECT_TO_ROOM.getAction(), onJoinRoomListener);
            imLogo.setVisibility(View.GONE);
            llButton.setVisibility(View.GONE);
            tvFuzzy.setVisibility(View.GONE);
            viRoot.removeView(imLogo);
            viRoot.removeView(llButton);
            viRoot.removeView(tvFuzzy);
        } else {
            if (Utils.checkConnection(this)) {
                // When connected, starts the sign-in lookup; otherwise shows the retry dialog.
                userDetailRequest();
            } else {
                showNoConnectionAlert();
            }
            imLogo.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: a 300 px tall logo shrinks to 80% and moves up 100 px over 500 ms,
                    // starting 500 ms after this is posted.
                    imLogo.animate()
                            .setInterpolator(new FastOutSlowInInterpolator())
                            .scaleX(0.8f)
                            .scaleY(0.8f)
                            .setDuration(500)
                            .translationY(-imLogo.getHeight() / 3)
                            .start();
                }
            }, 500);
            // Guest path: a user already in memory goes straight to the home screen, a device
            // account found earlier is updated, and otherwise a new guest account is created.
            findViewById(R.id.btnGuest).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (App.getInstance().getCurrentUser() == null) {
                        if (deviceUser == null) {
                            String name = App.getInstance().getCurrentUserId();
                            // Example: the id "abcdefghij" gives "Guest-defghij"; an id of 7
                            // characters or fewer is used whole after the prefix.
                            if (name.length() > 7) {
                                name = name.substring(name.length() - 7, name.length());
                                name = "Guest-" + name;
                            } else {
                                name = "Guest-" + name;
                            }
                            CreateUserRequest createUserRequest = new CreateUserRequest();
                            UserModel user = new UserModel();
                            user.setName(name);
                            user.setUserId(App.getInstance().getCurrentUserId());
                            user.setFirebaseId(App.getInstance().getFirebaseId());
                            user.setAvatarUrl("");
                            user.setAvatarIndex(0);
                            createUserRequest.setUser(user);
                            enqueue(createUserRequest);
                        } else {
                            // This is the same object as deviceUser, so setName with its own name
                            // changes nothing. The Firebase id is refreshed and the avatar URL
                            // cleared, while the avatar index is kept. A failed update does
                            // nothing, and the sign-in buttons stay in place.
                            UserModel user = deviceUser;
                            user.setName(deviceUser.getName());
                            user.setFirebaseId(App.getInstance().getFirebaseId());
                            user.setAvatarUrl("");
                            user.setAvatarIndex(deviceUser.getAvatarIndex());

                            UpdateUserRequest updateUserRequest = new UpdateUserRequest();
                            updateUserRequest.setUser(user);
                            GenericRetrofit.updateUser(updateUserRequest, new UpdateUserCallback() {
                                @Override
                                public void onSuccess(UpdateUserResponse response) {
                                    App.infoLog("ACHOME", "UpdateUserResponse");
                                    App.getInstance().setUser(response.getUser());
                                    showHome();
                                }

                                @Override
                                public void onError() {

                                }
                            });
                        }
                    } else {
                        showHome();
                    }
                }
            });
        }
        // Registered in every case, including a restore that skips the sign-in screen.
        setCallbackManager();
    }
    /**
     * GetUserDetailCallback failure, also used for a null user. It clears the user in memory, logs
     * out of Facebook, stores an empty USER and shows the sign-in buttons after 600 ms.
     */
    @Override
    public void onError() {
        App.getInstance().setUser(null);
        LoginManager.getInstance().logOut();
        Preferences.setString(Preferences.Keys.USER, "");
        llButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                llButton.setVisibility(View.VISIBLE);
            }
        }, 600);
    }
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
    }
    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        // Grants a fixed 5 XP whatever the MaxReward holds. The value stays in reward so
        // onAdHidden can show the toast.
        this.reward = 5;
        Log.d(TAG, "The user earned the reward.");
        IncrementXpRequest incrementXpRequest = new IncrementXpRequest();
        incrementXpRequest.setAsync(true);
        incrementXpRequest.setUserId(App.getInstance().getCurrentUserId());
        incrementXpRequest.setXp(this.reward);
        enqueue(incrementXpRequest);
    }
    /**
     * Bus event that asks for a rewarded video.
     */
    @Subscribe
    public void onEventReceived(Event.ShowAds e) {
        showMaxRewardedVideo();
    }
    /**
     * Shows the rewarded ad only once it is loaded; otherwise it shows an error toast, passing 2
     * as the duration to BaseActivity.showToast.
     */
    public void showMaxRewardedVideo() {
        if (maxRewardedAd != null && maxRewardedAd.isReady()) {
            maxRewardedAd.showAd();
        } else {
            BaseActivity.showToast(ACHome.this, getString(R.string.video_ad_load_error), 2);
        }
    }

    /**
     * Failure counter for the MAX interstitial backoff in requestNewMaxInterstitial.
     */
    private int retryAttempt;
    /**
     * Called only from the SDK init callback, and before loadMaxRewardedVideoAd, which needs
     * maxRewardedAd to be set. Making this activity the listener routes onAdLoaded, onAdHidden and
     * onUserRewarded here.
     */
    private void createMaxRewardedVideoAd()
    {
        maxRewardedAd = MaxRewardedAd.getInstance( getString(R.string.max_rewarded_video_ad_id), this );
        maxRewardedAd.setListener( this );
    }

    private void loadMaxRewardedVideoAd()
    {
        maxRewardedAd.loadAd();
    }

    /**
     * Reward from the current rewarded view, or 0 when none was earned.
     */
    private int reward = 0;

    /**
     * Getter for the rewarded ad, which stays null until the AppLovin SDK has initialised.
     */
    public MaxRewardedAd getMaxRewardedAd() {
        return maxRewardedAd;
    }
    /**
     * Every successful sign-in path ends here. It recreates the socket and helper singletons and
     * attaches this screen's room listeners. The loading overlay stays up through the 4000 ms
     * start delay, until onAnimationStart hides it. When the splash animation ends, the home
     * fragment replaces the splash views, an interstitial may show, and the reward badge follows
     * the rewarded ad's readiness. Analytics logs the login type.
     */
    private void showHome() {
        App.getInstance().clearSocket();
        App.getInstance().initSocket();
        MessageUtil.clearInstance();
        NotificationUtil.clearInstance();
        FriendUtil.clearInstance();
        App.getInstance().getSocket().on(Method.ERROR_STATE.getAction(), onErrorListener);
        App.getInstance().getSocket().on(Method.CONNECT_TO_ROOM.getAction(), onJoinRoomListener);
        App.infoLog(TAG, "Socket Listeners on");
        onShowLoading();
        imLogo.animate()
                .setInterpolator(new AnticipateInterpolator())
                .translationY(-1000)
                .setDuration(500)
                .setStartDelay(4000)
                .start();
        llButton.animate()
                .setInterpolator(new AnticipateInterpolator())
                .translationY(1000)
                .setDuration(500)
                .setStartDelay(4000)
                .setListener(new AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        FragmentFactory fragmentFactory = new FragmentFactory
                                .Builder(FRHome.newInstance())
                                .addToBackStack(false)
                                .setAnimation(AnimationType.ENTER_WITH_ALPHA)
                                .setTag("HomeFragment")
                                .setViewId(viRoot.getId())
                                .build();
                        showFragment(fragmentFactory);
                        imLogo.setVisibility(View.GONE);
                        llButton.setVisibility(View.GONE);
                        tvFuzzy.setVisibility(View.GONE);
                        viRoot.removeView(imLogo);
                        viRoot.removeView(llButton);
                        viRoot.removeView(tvFuzzy);
                        // Shows a main-screen interstitial on arrival only when no invited room
                        // token is waiting, from the fourth app start on, and only if MAX has an
                        // ad ready. isMainScreenAdShown then stops showMainScreenAd from showing
                        // another.
                        if (TextUtils.isEmpty(Preferences.getString(Preferences.Keys.INVITED_ROOM_TOKEN))
                                && AdPreferences.getAppStartCount(ACHome.this) > 3
                                && maxInterstitialAd != null && maxInterstitialAd.isReady()) {
                            App.getInstance().increaseAdCount();
                            // Ad was loaded, show the ad now!
                            maxInterstitialAd.showAd();
                            App.infoLog(TAG, "MAX Main Screen Ad Show");
                            isMainScreenAdShown = true;
                        }
                        // The fragment shown just above is looked up by its tag, so the badge
                        // matches whether the rewarded ad is already loaded.
                        Fragment fragment = getSupportFragmentManager().findFragmentByTag("HomeFragment");
                        if (fragment != null) {
                            if (fragment.isAdded()) {
                                if (maxRewardedAd != null && maxRewardedAd.isReady()) {
                                    ((FRHome) fragment).setRewardedVideoBadgeVisibility(true);
                                } else {
                                    ((FRHome) fragment).setRewardedVideoBadgeVisibility(false);
                                }
                            }
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        onHideLoading();
                    }
                })
                .start();
        if (App.getInstance().getCurrentUser() != null) {
            // A non-empty Facebook id, which Play Games sign-in also sets, logs a facebook_login
            // event; anything else logs guest_login.
            if (App.getInstance().getCurrentUser().getFacebookId() != null && !App.getInstance().getCurrentUser().getFacebookId().equals("")) {
                Bundle bundle = new Bundle();
                bundle.putString("login_type", "facebook");
                FirebaseAnalytics.getInstance(this).logEvent("facebook_login", bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("login_type", "guest");
                FirebaseAnalytics.getInstance(this).logEvent("guest_login", bundle);
            }
        }
    }

    /**
     * Shows at most one main-screen ad per instance, and only after three app starts. The remote
     * type sets the network order: 2 tries MAX, Facebook, AdMob; 3 tries MAX, AdMob, Facebook; 0
     * tries AdMob, Facebook, MAX; any other value tries Facebook, AdMob, MAX. The flag is set
     * before trying, so a call with no ready ad still uses up the chance.
     */
    public void showMainScreenAd() {
        if (isMainScreenAdShown) {
            return;
        }
        if (!(AdPreferences.getAppStartCount(this) > 3)) {
            return;
        }
        this.isMainScreenAdShown = true;
        if (AdPreferences.getMainScreenAdShowType(this) == 2) {
            showMaxAd();
        } else if (AdPreferences.getMainScreenAdShowType(this) == 3) {
            showMaxAd2();
        } else if (AdPreferences.getMainScreenAdShowType(this) == 0) {
            showAdmobAd();
        } else {
            showFacebookAd();
        }
    }

    /**
     * Shows the first ready network in the order MAX, AdMob, Facebook. increaseAdCount runs before
     * the checks, even when nothing is shown. Both Exception and Error are caught, so a failure
     * inside an ad library does not escape to the caller.
     */
    public void showMaxAd2() {
        try {
            App.getInstance().increaseAdCount();
            if (maxInterstitialAd != null && maxInterstitialAd.isReady()) {
                // Ad was loaded, show the ad now!
                maxInterstitialAd.showAd();
                App.infoLog(TAG, "MAX Main Screen Ad Show");
            } else if (interstitialMainScreenAdmobAd != null) {
                interstitialMainScreenAdmobAd.show(this);
                App.infoLog(TAG, "Admob Main Screen Ad Show");
            } else if (interstitialMainScreenFacebookAd != null && interstitialMainScreenFacebookAd.isAdLoaded()) {
                interstitialMainScreenFacebookAd.show();
                App.infoLog(TAG, "Facebook Main Screen Ad Show");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern, in the order MAX, Facebook, AdMob.
     */
    public void showMaxAd() {
        try {
            App.getInstance().increaseAdCount();
            if (maxInterstitialAd != null && maxInterstitialAd.isReady()) {
                // Ad was loaded, show the ad now!
                maxInterstitialAd.showAd();
                App.infoLog(TAG, "MAX Main Screen Ad Show");
            } else if (interstitialMainScreenFacebookAd != null && interstitialMainScreenFacebookAd.isAdLoaded()) {
                interstitialMainScreenFacebookAd.show();
                App.infoLog(TAG, "Facebook Main Screen Ad Show");
            } else if (interstitialMainScreenAdmobAd != null) {
                interstitialMainScreenAdmobAd.show(this);
                App.infoLog(TAG, "Admob Main Screen Ad Show");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
    /**
     * Same pattern, in the order AdMob, Facebook, MAX.
     */
    private void showAdmobAd() {
        try {
            App.getInstance().increaseAdCount();
            if (interstitialMainScreenAdmobAd != null) {
                interstitialMainScreenAdmobAd.show(this);
                App.infoLog(TAG, "Admob Main Screen Ad Show");
            } else if (interstitialMainScreenFacebookAd != null && interstitialMainScreenFacebookAd.isAdLoaded()) {
                interstitialMainScreenFacebookAd.show();
                App.infoLog(TAG, "Facebook Main Screen Ad Show");
            } else if (maxInterstitialAd != null && maxInterstitialAd.isReady()) {
                // Ad was loaded, show the ad now!
                maxInterstitialAd.showAd();
                App.infoLog(TAG, "MAX Main Screen Ad Show");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
    /**
     * Same pattern, in the order Facebook, AdMob, MAX.
     */
    private void showFacebookAd() {
        try {
            App.getInstance().increaseAdCount();
            if (interstitialMainScreenFacebookAd != null && interstitialMainScreenFacebookAd.isAdLoaded()) {
                interstitialMainScreenFacebookAd.show();
                App.infoLog(TAG, "Facebook Main Screen Ad Show");
            } else if (interstitialMainScreenAdmobAd != null) {
                interstitialMainScreenAdmobAd.show(this);
                App.infoLog(TAG, "Admob Main Screen Ad Show");
            } else if (maxInterstitialAd != null && maxInterstitialAd.isReady()) {
                // Ad was loaded, show the ad now!
                maxInterstitialAd.showAd();
                App.infoLog(TAG, "MAX Main Screen Ad Show");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
}
