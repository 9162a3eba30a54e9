package com.fenvenor.spadesonline.ui.game;

import android.app.Dialog;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.OnClick;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.application.BaseGameActivity;
import com.fenvenor.spadesonline.dialog.DGAlert;
import com.fenvenor.spadesonline.network.Method;
import com.fenvenor.spadesonline.network.model.AchievementModel;
import com.fenvenor.spadesonline.network.model.BaseUserModel;
import com.fenvenor.spadesonline.network.model.InfoMessageModel;
import com.fenvenor.spadesonline.network.model.MessageDataModel;
import com.fenvenor.spadesonline.network.model.RoomModel;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.network.request.SendFriendRequest;
import com.fenvenor.spadesonline.network.request.SendRoomLockStateRequest;
import com.fenvenor.spadesonline.network.response.UserLeavedRoomResponse;
import com.fenvenor.spadesonline.network.response.UserPausedRoomResponse;
import com.fenvenor.spadesonline.network.response.UserResumedRoomResponse;
import com.fenvenor.spadesonline.ui.game.view.UnlockAchievementView;
import com.fenvenor.spadesonline.util.FragmentFactory;
import com.fenvenor.spadesonline.util.Preferences;
import com.fenvenor.spadesonline.util.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

public class ACGame extends BaseGameActivity {

    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.imAddPeople)
    ImageView imAddPeople;
    @BindView(R.id.imChat)
    ImageView imChat;
    @BindView(R.id.imLock)
    ImageView imLock;
    @BindView(R.id.imProfileBottomBG)
    ImageView imProfileBottomBG;
    @BindView(R.id.imProfileLeftAddFriendImg)
    ImageView imProfileLeftAddFriendImg;
    @BindView(R.id.imProfileLeftBG)
    ImageView imProfileLeftBG;
    @BindView(R.id.imProfileRightAddFriendImg)
    ImageView imProfileRightAddFriendImg;
    @BindView(R.id.imProfileRightBG)
    ImageView imProfileRightBG;
    @BindView(R.id.imProfileTopAddFriendImg)
    ImageView imProfileTopAddFriendImg;
    @BindView(R.id.imProfileTopBG)
    ImageView imProfileTopBG;
    @BindView(R.id.imSendMessage)
    ImageView imSendMessage;
    @BindView(R.id.imSound)
    ImageView imSound;
    @BindView(R.id.imVibration)
    ImageView imVibration;

    private String TAG = getClass().getSimpleName();
    private int dealId, shufflingId;

    private int yourTurnId;

    private int turn;

    private boolean isGameWillStart = false;
    private String name = "";
    private String userName = "";
    private String roomToken = null;

    private RoomModel room;
    private ArrayList<String> messageIds = new ArrayList<>();
    private ArrayList<String> pausedPlayers = new ArrayList<>();
    private ArrayList<MessageDataModel> lastSentMessages = new ArrayList<>();
    private ArrayList<MessageDataModel> messageDatas = new ArrayList<>();
    private boolean isCardsBuildReceived = false;
    private BaseSpadesGame spadesGame;
    private int userCount = 4;
    /**
     * Full turn time in milliseconds, used whenever a timer is restarted after a pause, leave or
     * resume.
     */
    private int handTimeInt = 20000;
    private String lastBuildCardsMessageToken = "";

    private SoundPool soundPool;
    private float volume;

    private MessageDataModel buildCardsMessageData = null;

    private AchievementModel achievementModel = null;

    private boolean isLocked = false;
    private boolean isChatEnable = true;

    private boolean isLockedForTest = false;
    private ArrayList<BaseUserModel> invitedFriends = new ArrayList<>();

    /**
     * Set to false on reset, along with the three wrong-time flags below.
     */
    public boolean isBuilCardError = false;

    public boolean isHandPlayedWrongTime = false;
    public boolean isBidWrongTime = false;
    public boolean isTrumpWrongTime = false;

    private boolean isValidRoom = true;

    private Handler messageTimer = new Handler();
    private Handler gameFreezeHandler = new Handler();

    protected MaxInterstitialAd interstitialAd;

    @Override
    public void onUserLeaved(UserLeavedRoomResponse response) {
        App.infoLog(TAG, "UserLeavedRoomResponse");
        // A response whose room fails the token check is dropped. A null response or a null room
        // skips the check and is handled by the null branch below.
        if (response != null && response.getRoom() != null) {
            if (!isValidRoom(response.getRoom().getRoomToken())) {
                return;
            }
        }

        try {
            if (response == null || response.getUser() == null) {
                // room must be non-null here, otherwise this logging line throws. That exception
                // is caught by the outer catch, which reads room again and throws uncaught.
                FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("UserLeavedRoomResponse data null roomtoken= " + room.getRoomToken() + " isLocked" + isLockedForTest));
                App.errorLog(TAG, "UserLeavedRoomResponse data null roomtoken= " + room.getRoomToken());
                return;
            }

            // The leaving user is removed from the paused list before the list is rebuilt, so they
            // are no longer shown as waiting.
            pausedPlayers.remove(response.getUser().getUserId());

            if (response.getUser().getUserId().equals(userName)) {
                // Ayrılan kullanıcı bensem bekleyen oyuncu listesini sıfırla
                pausedPlayers.clear();
                isAnyPausedUser = false;
            }

            generatePausedPlayers();
            updateRoom(response.getRoom());

            // The message callback is restarted with a fresh 6 second delay only while the game
            // can continue. removeCallbacks first ensures at most one callback is pending.
            if (spadesGame != null && spadesGame.isGameResume()) {
                messageTimer.removeCallbacks(messageRunnable);
                messageTimer.postDelayed(messageRunnable, 6000);
                // hala oyun devam ediyor ve sıra bende
                if (spadesGame.getRelativeTurn() == 0) {
                    try {
                        App.infoLog("KULLANICI LEAVED GAME RESUME", "oyun devam ediyor, timer resetlendi");

                        spadesGame.restartTimer(spadesGame.getLastTimerType(), handTimeInt);

                        // oyun devam edebildi
                        sendNotification(getString(R.string.gameContinue));
                        if (Preferences.getBoolean(Preferences.Keys.VIBRATE, true)) {
                            Utils.vibrate(this);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            Log.d("USER LEAVED", "" + response.getUser().getName());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("UserLeavedRoomResponse roomtoken= " + room.getRoomToken() + " isLocked" + isLockedForTest + e.getMessage()));
        }

    }

    private boolean isAnyPausedUser = false;

    @Override
    public void onUserPaused(UserPausedRoomResponse response) {
        App.infoLog(TAG, "UserPausedRoomResponse");
        if (response != null) {
            // Events for other rooms are ignored. A null response falls through to the crash
            // report below.
            if (!isValidRoom(response.roomToken)) {
                return;
            }
        }

        try {
            if (response == null) {
                FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("UserPausedRoomResponse  null roomtoken= " + room.getRoomToken() + " isLocked" + isLockedForTest));
                return;
            }

            // A user is added only once, even if several pause events arrive for them.
            if (!pausedPlayers.contains(response.getUser().getUserId())) {
                pausedPlayers.add(response.getUser().getUserId());
            }

            generatePausedPlayers();

            if (spadesGame != null) {
                if (spadesGame.isGameResume()) {
                    // The timer is stopped only when it is this player's turn in a running game.
                    // Other players' turns run no local timer.
                    if (spadesGame.getRelativeTurn() == 0) {
                        try {
                            App.infoLog("KULLANICI PAUSE", "oyun durdu, timer de durdu");

                            Log.d("CANCEL TIMER", "3");
                            if (spadesGame != null) {
                                spadesGame.cancelTimer(spadesGame.getLastTimerType());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            Log.d("USER PAUSED", "" + response.getUser().getName());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("UserPausedRoomResponse roomtoken= " + room.getRoomToken() + " isLocked" + isLockedForTest + e.getMessage()));
        }


    }

    @Override
    public void onUserResumed(UserResumedRoomResponse response) {
        App.infoLog(TAG, "UserResumedRoomResponse");
        // Same room filter as in onUserPaused. A null response reaches the null check below.
        if (response != null) if (!isValidRoom(response.roomToken)) {
            return;
        }

        try {
            // The top loading dialog is dismissed before any validation, so it closes even when
            // the response turns out to be unusable.
            dismissTopLoadingDialog();
            if (response == null || response.getUser() == null) {
                FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("UserResumedRoomResponse  null roomtoken= " + room.getRoomToken() + " isLocked" + isLockedForTest));
                return;
            }

            pausedPlayers.remove(response.getUser().getUserId());

            // If this player is the one resuming, every paused entry is discarded, not only this
            // player's own.
            if (response.getUser().getUserId().equals(userName)) {
                // Devam eden kullanıcı bensem bekleyen oyuncu listesini sıfırla
                pausedPlayers.clear();
                isAnyPausedUser = false;
            }

            generatePausedPlayers();

            if (spadesGame != null && spadesGame.isGameResume()) {
                // oyun devam edebilir haldeyse
                messageTimer.removeCallbacks(messageRunnable);
                // Same timer handling as in onUserLeaved: one pending message callback, and this
                // player's turn timer restarts with the full hand time.
                messageTimer.postDelayed(messageRunnable, 6000);
                if (spadesGame.getRelativeTurn() == 0) {
                    try {
                        App.infoLog("KULLANICI RESUME", "oyun devam ediyor, timer resetlendi");

                        spadesGame.restartTimer(spadesGame.getLastTimerType(), handTimeInt);

                        // oyun devam edebildi
                        sendNotification(getString(R.string.gameContinue));
                        if (Preferences.getBoolean(Preferences.Keys.VIBRATE, true)) {
                            Utils.vibrate(this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            Log.d("USER RESUMED", "" + response.getUser().getName());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("UserResumedRoomResponse roomtoken= " + room.getRoomToken() + " isLocked" + isLockedForTest + e.getMessage()));
        }
    }


    @OnClick({R.id.imLock, R.id.imChat, R.id.imVibration, R.id.imSound, R.id.imProfileLeftAddFriendImg, R.id.imProfileTopAddFriendImg, R.id.imProfileRightAddFriendImg, R.id.imAddPeople, R.id.imSendMessage})
    public void onViewClicked(View view) {
        Dialog dialog;
        switch (view.getId()) {
            case R.id.imAddPeople:
                // Invites can be sent only while the room is locked. The current room users are
                // added to invitedFriends first.
                if (isLocked) {
                    setRoomUsersToInviteFriends();
                    showFragment(new FragmentFactory.Builder(FRInviteFriend.newInstance(roomToken, invitedFriends)).build());
                }
                break;
            case R.id.imSendMessage:
                drawerLayout.openDrawer(GravityCompat.END);
                break;
            case R.id.imChat:
                // The chat setting is toggled and saved. When chat is off, the send button is made
                // invisible rather than gone, so the layout keeps its space.
                isChatEnable = !isChatEnable;
                if (isChatEnable) {
                    imChat.setImageResource(R.drawable.ic_chat_active);
                    imSendMessage.setVisibility(View.VISIBLE);
                } else {
                    imChat.setImageResource(R.drawable.ic_chat_passive);
                    imSendMessage.setVisibility(View.INVISIBLE);
                }
                Preferences.setBoolean(Preferences.Keys.CHAT_ENABLE, isChatEnable);
                break;
            case R.id.imLock:
                // The lock button only ever asks the server to unlock the room. The state is not
                // changed locally here.
                dialog = new DGAlert(this, getString(R.string.warning), getString(R.string.unlock_game_warning), new DGAlert.OnPositiveButtonListener() {
                    @Override
                    public void click() {
                        SendRoomLockStateRequest request = new SendRoomLockStateRequest();
                        request.setLock(false);
                        request.setRoomToken(roomToken);
                        request.setAsync(true);
                        enqueue(request);
                    }
                }, getString(R.string.yes), new DGAlert.OnNegativeButtonListener() {
                    @Override
                    public void click() {

                    }
                }, getString(R.string.no));
                try {
                    // show() is guarded so a failure, for example while the activity is finishing,
                    // does not crash the click.
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imProfileLeftAddFriendImg:
                // The view's tag holds the seat's user. Anything else, or a user with no id or
                // name, opens no dialog.
                if (imProfileLeftAddFriendImg.getTag() instanceof UserModel) {
                    UserModel userModel = (UserModel) imProfileLeftAddFriendImg.getTag();
                    if (userModel.getUserId() == null || userModel.getName() == null) {
                        return;
                    }
                    dialog = new DGAlert(this, getString(R.string.add_friend), userModel.getName() + " " + getString(R.string.add_friend_message), new DGAlert.OnPositiveButtonListener() {
                        @Override
                        public void click() {
                            SendFriendRequest request = new SendFriendRequest();
                            // The sender id is taken from App, while the friend id comes from the
                            // user captured in the tag.
                            request.setUserId(App.getInstance().getUserId_2());
                            request.setFriendUserId(userModel.getUserId());
                            request.setCancel(false);
                            request.setAsync(true);
                            enqueue(request);


                            Bundle bundle = new Bundle();
                            bundle.putString("friend", "add");
                            FirebaseAnalytics.getInstance(ACGame.this).logEvent("add_friend_from_game", bundle);
                        }
                    }, getString(R.string.yes), new DGAlert.OnNegativeButtonListener() {
                        @Override
                        public void click() {

                        }
                    }, getString(R.string.no));
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.imProfileTopAddFriendImg:
                // Same flow as the left seat, for the top seat's user.
                if (imProfileTopAddFriendImg.getTag() instanceof UserModel) {
                    UserModel userModel = (UserModel) imProfileTopAddFriendImg.getTag();
                    if (userModel.getUserId() == null || userModel.getName() == null) {
                        return;
                    }
                    dialog = new DGAlert(this, getString(R.string.add_friend), userModel.getName() + " " + getString(R.string.add_friend_message), new DGAlert.OnPositiveButtonListener() {
                        @Override
                        public void click() {
                            SendFriendRequest request = new SendFriendRequest();
                            request.setUserId(App.getInstance().getUserId_2());
                            request.setFriendUserId(userModel.getUserId());
                            request.setCancel(false);
                            request.setAsync(true);
                            enqueue(request);

                            Bundle bundle = new Bundle();
                            bundle.putString("friend", "add");
                            FirebaseAnalytics.getInstance(ACGame.this).logEvent("add_friend_from_game", bundle);
                        }
                    }, getString(R.string.yes), new DGAlert.OnNegativeButtonListener() {
                        @Override
                        public void click() {

                        }
                    }, getString(R.string.no));
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.imProfileRightAddFriendImg:
                // Same flow as the left seat, for the right seat's user.
                if (imProfileRightAddFriendImg.getTag() instanceof UserModel) {
                    UserModel userModel = (UserModel) imProfileRightAddFriendImg.getTag();
                    if (userModel.getUserId() == null || userModel.getName() == null) {
                        return;
                    }
                    dialog = new DGAlert(this, getString(R.string.add_friend), userModel.getName() + " " + getString(R.string.add_friend_message), new DGAlert.OnPositiveButtonListener() {
                        @Override
                        public void click() {
                            SendFriendRequest request = new SendFriendRequest();
                            request.setUserId(App.getInstance().getUserId_2());
                            request.setFriendUserId(userModel.getUserId());
                            request.setCancel(false);
                            request.setAsync(true);
                            enqueue(request);

                            Bundle bundle = new Bundle();
                            bundle.putString("friend", "add");
                            FirebaseAnalytics.getInstance(ACGame.this).logEvent("add_friend_from_game", bundle);
                        }
                    }, getString(R.string.yes), new DGAlert.OnNegativeButtonListener() {
                        @Override
                        public void click() {

                        }
                    }, getString(R.string.no));
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.imVibration:
                // The flag defaults to true when unset, so the first tap turns vibration off.
                boolean vibrate = !Preferences.getBoolean(Preferences.Keys.VIBRATE, true);
                Preferences.setBoolean(Preferences.Keys.VIBRATE, vibrate);
                if (vibrate) {
                    imVibration.setImageResource(R.drawable.ic_vibration_on);
                } else {
                    imVibration.setImageResource(R.drawable.ic_vibration_off);
                }
                break;
            case R.id.imSound:
                // The flag defaults to true when unset, so the first tap turns sound effects off.
                boolean sound = !Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true);
                Preferences.setBoolean(Preferences.Keys.SOUND_EFFECT, sound);
                if (sound) {
                    imSound.setImageResource(R.drawable.ic_volume_on);
                } else {
                    imSound.setImageResource(R.drawable.ic_volume_off);
                }
                break;
        }
    }

    public void playDealSound() {
        // Each call starts a new thread only to play the sample. A failure, such as soundPool not
        // being ready, is caught and printed.
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    soundPool.play(dealId, volume, volume, 1, 0, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    public void playShuffingSound() {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    soundPool.play(shufflingId, volume, volume, 1, 0, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }


    public void playYourTurnSound() {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    soundPool.play(yourTurnId, volume, volume, 1, 0, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    public int relativeTurnIndex(int index) {
        // Maps a seat index to a position relative to this player, where turn is this player's own
        // seat. Adding userCount before taking the modulo keeps the result in 0..userCount-1.
        // Example with userCount 4 and turn 2: index 2 gives 0 (this player), index 3 gives 1, and
        // index 0 gives 2.
        return ((userCount - turn + index) % userCount);
    }

    public void reset(boolean cancel, int delayTime) {
        // Invited friends are kept unless the reset is a cancel.
        if (cancel) {
            invitedFriends.clear();
        }

        isGameWillStart = false;
        imProfileBottomBG.setEnabled(false);
        imProfileTopBG.setEnabled(false);
        imProfileLeftBG.setEnabled(false);
        imProfileRightBG.setEnabled(false);


        isBuilCardError = false;

        isHandPlayedWrongTime = false;
        isBidWrongTime = false;
        isTrumpWrongTime = false;


        App.infoLog(TAG, "reset");
        buildCardsMessageData = null;
        messageDatas.clear();
        isCardsBuildReceived = false;
        // Stops any pending message callback so it cannot fire against the cleared message state.
        messageTimer.removeCallbacks(messageRunnable);
        goneArrows();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateRoom(room);
            }
        }, (delayTime * 1000) + 2000);
    }

    public void resetGameFreezeTimer() {
        // Both the message callback and the freeze callback are removed. Each runnable is posted
        // on its own handler, so each handler must be cleared separately.
        messageTimer.removeCallbacks(messageRunnable);
        gameFreezeHandler.removeCallbacks(gameFreezeRunnable);
    }


    public void scoreDialogDismissed() {
        if (achievementModel != null) {
            new UnlockAchievementView(this).show(achievementModel);
            achievementModel = null;
        }
    }


    public void sendBidMessage(int bid, boolean isBlindNil, int turn, boolean isBidFromJSON) {
        // Bids are ignored while the game is paused, so no timer is cancelled and nothing is
        // queued.
        if (!spadesGame.isGameResume()) {
            return;
        }


        App.infoLog("CANCEL TIMER", "4");
        // -1 is passed where other calls pass getLastTimerType().
        spadesGame.cancelTimer(-1);

        int you = turnIndex(turn);

        dismissCenterLoadingDialog();
        MessageDataModel messageData = new MessageDataModel();
        messageData.type = 7;
        messageData.turn = you;
        messageData.bid = bid;
        messageData.isBlindNil = isBlindNil;
        messageData.userName = userName;
        messageData.whoBid = -1;
        // The token is built from the bid, the seat and the last build-cards token, so the same
        // bid from the same seat in the same deal always yields the same token. It is also
        // recorded in messageIds.
        messageData.messageToken = "bid-" + bid + "-" + you + "-" + lastBuildCardsMessageToken;

        messageIds.add(messageData.messageToken);
        messageDatas.add(messageData);

        App.infoLog(TAG, "ben: " + you + "ihale soyledim, ihale: " + bid);


        // A bid replayed from JSON is only queued in messageDatas. Only a live bid is sent to
        // peers.
        if (!isBidFromJSON) {
            sendMessageToPeers(messageDatas);


            // lastSentMessages is replaced with exactly what was just sent, and messageDatas is
            // emptied only afterwards. Clearing messageDatas first would leave lastSentMessages
            // empty.
            lastSentMessages.clear();
            lastSentMessages.addAll(messageDatas);

            messageDatas.clear();
            App.infoLog(TAG, "ben: " + you + "sendBidMessage mesaj(lar) yollandı!");


        }
    }


    public void sendInfoMessage(int turn, String info, int type) {
        // Sends a single info message straight to the room through emit, bypassing the message
        // queue. room must be non-null.
        int you = turnIndex(turn);

        MessageDataModel messageData = new MessageDataModel();
        messageData.turn = you;
        messageData.userName = userName;
        messageData.info = info;
        messageData.type = type;

        InfoMessageModel infoMessage = new InfoMessageModel();
        infoMessage.setRoomToken(room.getRoomToken());
        infoMessage.setMessage(messageData);

        emit(Method.INFO_MESSAGE, infoMessage);
        App.infoLog(TAG, "userName= " + userName + " turn=" + you + " name=" + name + " info message sent= " + info);
    }
}
