package com.fenvenor.spadesonline.ui.game;

import android.content.Intent;
import android.content.res.TypedArray;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.application.BaseActivity;
import com.fenvenor.spadesonline.application.BaseGameActivity;
import com.fenvenor.spadesonline.application.BusProvider;
import com.fenvenor.spadesonline.network.BaseResponse;
import com.fenvenor.spadesonline.network.Method;
import com.fenvenor.spadesonline.network.ServiceMethod;
import com.fenvenor.spadesonline.network.model.AchievementModel;
import com.fenvenor.spadesonline.network.model.InfoMessageModel;
import com.fenvenor.spadesonline.network.model.MessageDataModel;
import com.fenvenor.spadesonline.network.model.RoomModel;
import com.fenvenor.spadesonline.network.model.RoomStateModel;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.network.request.GetUserDetailRequest;
import com.fenvenor.spadesonline.network.response.AchievementResponse;
import com.fenvenor.spadesonline.network.response.ConnectResponse;
import com.fenvenor.spadesonline.network.response.ErrorResponse;
import com.fenvenor.spadesonline.network.response.GetInfoMessageResponse;
import com.fenvenor.spadesonline.network.response.GetMessageResponse;
import com.fenvenor.spadesonline.network.response.LeaveRoomResponse;
import com.fenvenor.spadesonline.network.response.StatusCodes;
import com.fenvenor.spadesonline.network.response.TournamentResponse;
import com.fenvenor.spadesonline.network.response.UserJoinedRoomResponse;
import com.fenvenor.spadesonline.notification.LocalPushNotification;
import com.fenvenor.spadesonline.ui.game.view.UnlockAchievementView;
import com.fenvenor.spadesonline.ui.home.ACHome;
import com.fenvenor.spadesonline.ui.profile.FRAchievements;
import com.fenvenor.spadesonline.util.AnimationType;
import com.fenvenor.spadesonline.util.EmojiUtil;
import com.fenvenor.spadesonline.util.FragmentFactory;
import com.fenvenor.spadesonline.util.Preferences;
import com.fenvenor.spadesonline.util.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.otto.Subscribe;
import java.util.List;

import retrofit2.Call;

public class ACGame extends BaseGameActivity {

    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.flRightMenu)
    FrameLayout flRightMenu;
    @BindView(R.id.imAddPeople)
    ImageView imAddPeople;
    @BindView(R.id.imLock)
    ImageView imLock;
    @BindView(R.id.rootCL)
    ConstraintLayout rootCL;

    private String TAG = getClass().getSimpleName();

    private boolean isConnected = true;
    private boolean isPause = false;
    private String name = "";
    private String userName = "";
    private String roomToken = null;
    private int turn;
    private boolean isLeaveRoom = false;
    private int userCount = 4;
    private int gameMode = 0;
    private int handTimeInt = 20000;
    private String lastBuildCardsMessageToken = "";
    private AchievementModel achievementModel = null;

    private boolean isLocked = false;
    private boolean isChatEnable = true;
    private boolean isLockedForTest = false;
    private boolean isValidRoom = true;

    private Handler connectionTimeoutHandler = new Handler();
    private Handler messageTimer = new Handler();
    private Handler gameFreezeHandler = new Handler();

    private RoomModel room;
    private UserModel me;
    private int gameWidth;
    private int gameHeight;

    private FRChat frChat;

    private SoundPool soundPool;
    private BaseSpadesGame spadesGame;

    protected MaxInterstitialAd interstitialAd;
    private com.facebook.ads.InterstitialAd interstitialFacebookExitAd;

    private String tournamentId;

    private FRChat.OnMessageSendListener onMessageSendListener = new FRChat.OnMessageSendListener() {
        @Override
        public void send(InfoMessageModel model) {
            emit(Method.INFO_MESSAGE, model);
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Bundle extras = getIntent().getExtras();

        // The chat drawer stays closed and cannot be swiped open.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        if (extras != null) {
            room = (RoomModel) extras.getSerializable("room");
            tournamentId = extras.getString("tournamentId");
            if (room != null) {

                this.roomToken = room.getRoomToken();
                this.name = extras.getString("name");
                this.userName = App.getInstance().getCurrentUserId();
                this.me = (UserModel) extras.getSerializable("me");
                this.turn = extras.getInt("turn");
                this.userCount = room.getMaxUserCount();
                lastBuildCardsMessageToken = "";
                App.infoLog("USER INFO", "id " +
                        userName +
                        " name " + this.name + " turn " + this.turn);
                App.infoLog("ROOM TOKEN ONCREATE", roomToken);

                if (room.getProperties() != null && room.getProperties().isLock()) {
                    isLockedForTest = room.getProperties().isLock();
                    // Only the owner of a locked room sees the lock and invite buttons, and the
                    // invite tutorial shows until it has been marked as shown.
                    if (room.getOwnerUser().getUserId().equals(userName)) {
                        isLocked = true;
                        imLock.setVisibility(View.VISIBLE);
                        imAddPeople.setVisibility(View.VISIBLE);
                        if (!Preferences.getBoolean(Preferences.Keys.IS_INVITE_GAME_TUTORIAL_SHOWED, false)) {
                            showTutorial(imLock);
                        }
                    }
                }
            } else {
                // Without a room, or without any extras, the game cannot start, so it goes back to
                // home in a new task and stops setting up here.
                Intent intent = new Intent(this, ACHome.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                safedkStartActivity(this, intent);
                return;
            }
        } else {
            Intent intent = new Intent(this, ACHome.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            safedkStartActivity(this, intent);
            return;
        }

        App.infoLog("GAME MODE", "" + gameMode);
        initializeSoundPool();
        keepScreenOn();
        setPreferences();
        initializeAds();
        rootCL.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call so the setup below runs once; later layout passes
                // would otherwise rebuild the game, re-emit UPDATE_ROOM and add another chat
                // fragment.
                rootCL.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                gameWidth = rootCL.getWidth();
                gameHeight = rootCL.getHeight();

                // Oyun yatay açılmamış ise oyun sınırlarını yeniden hesapla
                if (gameWidth < gameHeight) {
                    gameWidth = rootCL.getHeight();
                    gameHeight = rootCL.getWidth();
                }

                // Oyun başlamadan önce gerekli ayarlar
                setGame();
                initializeArrows();
                setUserTurnColors();
                initializeCircleProgressBar();

                // The room from the intent is drawn first, and the emit after it asks the server
                // for the current state, which matters when the activity comes back to a game that
                // is already running.
                updateRoom(room);
                // Resume olma durumuna karşı güncel oda verileri alınıyor
                RoomStateModel roomStateModel = new RoomStateModel();
                roomStateModel.setRoomToken(room.getRoomToken());
                emit(Method.UPDATE_ROOM, roomStateModel);

                // The countdown only shows for a fresh game with every seat filled; with userCount
                // 4 and three users it waits until onUserJoined brings the fourth.
                if (!spadesGame.isGameResume() && room.getUsers().size() == userCount) {
                    showCountDownDialog();
                }
                frChat = FRChat.newInstance(roomToken, me, userCount, onMessageSendListener);
                showFragment(new FragmentFactory.Builder(frChat)
                        .setAnimation(AnimationType.NO_ANIM)
                        .addToBackStack(false)
                        .setViewId(R.id.flRightMenu)
                        .build());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The ads are destroyed before super.onDestroy; the timer and sound pool are released
        // after it inside a try, so a failure there does not stop the activity from closing.
        LocalPushNotification.clearNotifications(this);
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (interstitialFacebookExitAd != null) {
            interstitialFacebookExitAd.destroy();
        }
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            App.infoLog("CANCEL TIMER", "2");
            if (spadesGame != null) {
                // -1 is the argument passed to cancel the running turn timer.
                spadesGame.cancelTimer(-1);
            }

            if (!isFinishing()) {
                finish();
            }

            try {
                if (soundPool != null) {
                    soundPool.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }
    }

    /////////////////////// CONNECTION /////////////////////////

    @Override
    public void onErrorMessage(ErrorResponse response) {
        App.infoLog(TAG, "errorResponse");
        // Room not found and user not found both end in leaveRoom; the alert is skipped when a
        // leave is already under way so it does not show twice.
        if (response.getStatusCode() == StatusCodes.ERROR_ROOM_NOT_FOUND) {
            if (!isFinishing()) {
                messageTimer.removeCallbacks(messageRunnable);
                // Only this branch clears the resume flag, so a later reconnect will not restart
                // timers for a room that no longer exists.
                spadesGame.setGameResume(false);
                if (!isLeaveRoom) {
                    showAlert(getString(R.string.disconnectRoom));
                }

                leaveRoom();
            }
        } else if (response.getStatusCode() == StatusCodes.ERROR_USER_NOT_FOUND) {
            if (!isFinishing()) {
                messageTimer.removeCallbacks(messageRunnable);

                if (!isLeaveRoom) {
                    showAlert(getString(R.string.disconnectRoom));
                }
                leaveRoom();
            }
        }
    }

    // Socket yeniden bağlandı
    @Subscribe
    public void onEventReceived(ConnectResponse response) {
        // Only handles a reconnect of the same kind of socket: tournament events reach tournament
        // games and normal events reach normal games, never across.
        if ((response.isTournament() && isTournament) || (!response.isTournament() && !isTournament)) {
            App.infoLog(TAG, "ConnectResponse");
            generatePausedPlayers();
            connectionTimeoutHandler.removeCallbacks(connectionTimeoutRunnable);
            // send update info to service for server
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (room != null && room.getRoomToken() != null) {
                        App.infoLog(TAG, "connected update room 1");
                        RoomStateModel roomStateModel = new RoomStateModel();
                        roomStateModel.setRoomToken(room.getRoomToken());
                        emit(Method.UPDATE_ROOM, roomStateModel);
                    } else {
                        App.infoLog(TAG, "connected update room 1 room token null!!!!!!");
                    }
                }
            }, 1000);

            // isConnected being false means this is a reconnect after a drop rather than the first
            // connect, so only then are the message timer and the player's own turn timer
            // restarted.
            if (!isConnected) {
                messageTimer.removeCallbacks(messageRunnable);
                if (spadesGame != null && spadesGame.isGameResume()) {
                    messageTimer.postDelayed(messageRunnable, 10 * 1000);
                }

                showToast(this, getString(R.string.connectedResume), 0);
                if (spadesGame != null && spadesGame.isGameResume()) {
                    // A relative turn of 0 is this player, so the hand timer is restarted at the
                    // full handTimeInt (20000 ms) and the user is notified and maybe vibrated.
                    if (spadesGame.getRelativeTurn() == 0) {
                        try {
                            App.infoLog("KULLANICI RESUME", "oyun devam ediyor, timer resetlendi");
                            spadesGame.restartTimer(spadesGame.getLastTimerType(), handTimeInt);
                            sendNotification(getString(R.string.gameContinue));
                            if (Preferences.getBoolean(Preferences.Keys.VIBRATE, true)) {
                                Utils.vibrate(this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Set last so the block above can tell a reconnect from a first connect.
            isConnected = true;
        }
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable e) {
        // A failed friend request only shows a toast; every other failed call goes to the base
        // handling.
        ServiceMethod serviceMethod = (ServiceMethod) serviceMethodByCall.get(call);

        if (serviceMethod == ServiceMethod.SEND_FRIEND_REQUEST) {
            showToast(this, getString(R.string.add_friend_description), 0);
        } else {
            super.onFailure(call, e);
        }
    }

    @Override
    public void onInfoMessage(GetInfoMessageResponse response) {
        App.infoLog(TAG, "GetInfoMessageResponse");
        if (response != null && response.getData() != null && response.getData().userName != null) {
            MessageDataModel data = response.getData();
            // The player's own info messages come back from the server, so they are dropped here
            // to avoid showing them twice.
            if (!userName.equals(data.userName)) {

                // Type 13 carries a loading text and type 17 carries a chat line or emoji; other
                // types are ignored.
                if (data.type == 13) {
                    App.infoLog(TAG, "GetInfoMessageResponse info type");
                    if (data.info != null) {
                        showCenterLoadingDialog(data.info);
                    }
                } else if (data.type == 17) {
                    App.infoLog(TAG, "GetInfoMessageResponse message type");
                    if (!isChatEnable) {
                        return;
                    }
                    int relativeTurn = relativeTurnIndex(data.userModel.getTurn());
                    // A message from seat 0 is not added to the chat list, but it still shows in
                    // the bubble layout below.
                    if (relativeTurn != 0) {

                        frChat.addNewMessage(data);
                    }
                    spadesGame.createMessageLayout();
                    if (data.info != null) {
                        int emoji = EmojiUtil.getEmoji(data.info);
                        // getEmoji returns -1 when the text is not an emoji, so it is shown as
                        // plain text.
                        if (emoji == -1) {
                            spadesGame.messageLayout.setMessage(relativeTurn, data.info);
                        } else {
                            spadesGame.messageLayout.setEmoji(relativeTurn, emoji);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onLeaveRoom(LeaveRoomResponse response) {
        App.infoLog(TAG, "LeaveRoomResponse");
        // Events for another room are ignored; a null response or one without a room still leaves
        // this game.
        if (response != null && response.getRoom() != null && !isValidRoom(response.getRoom().getRoomToken())) {
            return;
        }

        // Unregistered from the bus before the alert so no more events arrive for a room this
        // player has left.
        BusProvider.unregister(this);
        messageTimer.removeCallbacks(messageRunnable);
        gameFreezeHandler.removeCallbacks(gameFreezeRunnable);

        // Marks the leave so the error handler does not show a second disconnect alert.
        isLeaveRoom = true;
        try {
            if (response != null && response.isThrown()) {
                showAlert(getString(R.string.thrown_room));
            } else {
                showAlert(getString(R.string.disconnectRoom));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /////////////////////// GAME MESSAGE OPERATIONS /////////////////////////

    @Override
    public void onMessage(GetMessageResponse response) {
        // A response whose token is not this room's is dropped; a null response still goes on and
        // is handled inside the try.
        if (response != null && !isValidRoom(response.roomToken)) {
            return;
        }

        // Game messages change views, so they are handled on the UI thread; any failure is logged
        // to Crashlytics with the room token instead of crashing the game.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    handleMessageResponse(response, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    String roomtoken = "null";

                    if (response != null && response.roomToken != null) {
                        roomtoken = response.roomToken;
                    }
                    Throwable throwable = new IllegalArgumentException("GetMessageResponse roomtoken=" + roomtoken + "  " + e.getMessage());
                    FirebaseCrashlytics.getInstance().recordException(throwable);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Subscribe
    public void onResponse(AchievementResponse response) {
        App.infoLog(TAG, "AchievementResponse");
        if (response != null && response.getAchievement() != null) {
            AchievementModel achievement = response.getAchievement();
            UserModel me = App.getInstance().getCurrentUser();
            if (me != null) {
                List<AchievementModel> achievements = me.getAchievements();
                if (achievements != null) {
                    for (int i = 0; i < achievements.size(); i++) {
                        AchievementModel model = achievements.get(i);
                        // Replaces the stored copy of the achievement with the new one and saves
                        // the user, stopping at the first match by id.
                        if (achievement.getId() == model.getId()) {
                            achievements.set(i, achievement);
                            me.setAchievements(achievements);
                            App.getInstance().setUser(me);
                            break;
                        }
                    }
                }
                // A new unlock raises the stored count by one, for example 3 becomes 4.
                if (response.isAchievementUnlockedNow()) {
                    // Açılan başarım sayısı
                    int unlocked = Preferences.getInt(Preferences.Keys.ACHIEVEMENT_COUNT, 0);
                    unlocked = unlocked + 1;
                    Preferences.setInt(Preferences.Keys.ACHIEVEMENT_COUNT, unlocked);

                    if (TextUtils.isEmpty(achievement.getTitle())) {
                        // The achievement id is used as an index into both the title list and the
                        // drawable array, so it has to be inside both.
                        achievement.setTitle(FRAchievements.titles[achievement.getId()]);
                    }

                    TypedArray drawables = getResources().obtainTypedArray(R.array.achievement_active);
                    int resId = drawables.getResourceId(achievement.getId(), 0);
                    achievement.setDrawableActiveId(resId);

                    GetUserDetailRequest request = new GetUserDetailRequest();
                    request.setAsync(true);
                    request.setUser(App.getInstance().getCurrentUser());
                    enqueue(request);

                    // While the ranking dialog is showing, the unlock is kept in achievementModel
                    // to show later; otherwise it shows at once and the stored one is cleared.
                    if (this.spadesGame != null && this.spadesGame.getDgRanking() != null && this.spadesGame.getDgRanking().isShowing()) {
                        this.achievementModel = achievement;
                    } else {
                        new UnlockAchievementView(this).show(achievement);
                        this.achievementModel = null;
                    }
                } else {
                    this.checkHasProgressAchievement(achievement);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.isPause = false;
    }

    /**
     * Ends the current message animation and starts the next queued message.
     */
    public void onSimulateMessageFinished() {
        setProcessing(false);
        triggerProcessingMessages();
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.isPause = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.isPause = true;
    }

    @Override
    public void onTournamentNewTour(TournamentResponse response) {
        // New tour events for other tournaments are ignored; a match ends this game.
        if (!TextUtils.equals(response.getProperties().getTournamentId(), tournamentId)) {
            return;
        }

        gameIsOver();
    }

    // Yeni bir oyuncu odaya katıldığında gelir
    @Override
    public void onUserJoined(UserJoinedRoomResponse response) {
        App.infoLog(TAG, "UserJoinedRoomResponse");
        if (response != null && response.getRoom() != null && !isValidRoom(response.getRoom().getRoomToken())) {
            return;
        }
        try {
            if (response != null) {

                // The joined user's name is read again for the log line after the toast, so a null
                // user throws there and ends in the catch below.
                updateRoom(response.getRoom());
                if (response.getUser() != null && response.getUser().getName() != null) {
                    showToast(ACGame.this, response.getUser().getName() + " connected to room!", 0);
                } else {
                    showToast(ACGame.this, "The opponent connected to room!", 0);
                }
                Log.d("USER JOINED", "" + response.getUser().getName());
            } else {

                // Only reached for a null response; it is reported but changes nothing on screen.
                Throwable throwable = new IllegalArgumentException("UserJoinedRoomResponse data null roomtoken= " + room.getRoomToken() + " isLocked" + isLockedForTest);
                FirebaseCrashlytics.getInstance().recordException(throwable);
                App.errorLog(TAG, "UserJoinedRoomResponse data null roomtoken= " + room.getRoomToken());
            }
        } catch (Exception e) {
            Throwable throwable = new IllegalArgumentException("UserJoinedRoomResponse  roomtoken= " + room.getRoomToken() + " isLocked" + isLockedForTest + " " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(throwable);
            App.errorLog(TAG, "UserJoinedRoomResponse  roomtoken= " + room.getRoomToken() + " " + e.getMessage());
        }
    }

}
