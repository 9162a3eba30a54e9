package com.fenvenor.spadesonline.ui.game;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.application.BaseActivity;
import com.fenvenor.spadesonline.application.BaseGameActivity;
import com.fenvenor.spadesonline.network.model.AchievementModel;
import com.fenvenor.spadesonline.network.model.IskambilModel;
import com.fenvenor.spadesonline.network.model.MessageDataModel;
import com.fenvenor.spadesonline.network.model.RoomModel;
import com.fenvenor.spadesonline.network.request.GetUserDetailRequest;
import com.fenvenor.spadesonline.network.response.ConnectionErrorResponse;
import com.fenvenor.spadesonline.network.response.DisconnectResponse;
import com.fenvenor.spadesonline.network.response.GetFriendsResponse;
import com.fenvenor.spadesonline.network.response.GetMessageResponse;
import com.fenvenor.spadesonline.network.response.GetRoomResponse;
import com.fenvenor.spadesonline.network.response.GetUserDetailResponse;
import com.fenvenor.spadesonline.network.response.GetUsersResponse;
import com.fenvenor.spadesonline.network.response.SendRoomLockStateResponse;
import com.fenvenor.spadesonline.network.response.StatusCodes;
import com.fenvenor.spadesonline.ui.game.view.UnlockAchievementView;
import com.fenvenor.spadesonline.ui.profile.FRAchievements;
import com.fenvenor.spadesonline.util.Event;
import com.fenvenor.spadesonline.util.NotificationType;
import com.fenvenor.spadesonline.util.view.NotificationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class ACGame extends BaseGameActivity {
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.imLock)
    ImageView imLock;
    @BindView(R.id.imAddPeople)
    ImageView imAddPeople;
    private String userName = "";
    private int turn;
    private RoomModel room;
    private BaseSpadesGame spadesGame;
    private String TAG = getClass().getSimpleName();
    private boolean isConnected = true;
    private boolean isAnyPausedUser = false;
    private String roomToken = null;
    private ArrayList<String> messageIds = new ArrayList<>();
    private ArrayList<String> pausedPlayers = new ArrayList<>();
    private ArrayList<MessageDataModel> lastSentMessages = new ArrayList<>();
    private ArrayList<MessageDataModel> messageDatas = new ArrayList<>();
    private boolean isLeaveRoom = false;
    private int gameMode = 0;
    private String lastBuildCardsMessageToken = "";
    private AchievementModel achievementModel = null;
    private boolean isLocked = false;
    private boolean isLockedForTest = false;
    private boolean isValidRoom = true;
    private boolean isValidCrashSent = false;
    protected MaxInterstitialAd interstitialAd;
    private Handler connectionTimeoutHandler = new Handler();
    private ArrayList<MessageDataModel> historicalMessages = new ArrayList<>();
    private Handler messageTimer = new Handler();
    private Handler gameFreezeHandler = new Handler();

    public void updateUserDetails() {
        GetUserDetailRequest getUserDetailRequest = new GetUserDetailRequest();
        getUserDetailRequest.setAsync(true);
        getUserDetailRequest.setUser(App.getInstance().getUser());
        enqueue(getUserDetailRequest);
    }

    public void sendTrumpCardTypeMessage(int trumpCardType , int turn , ArrayList<IskambilModel> droppedCards , ArrayList<IskambilModel> invisibleCards) {
        // Nothing is queued and no timer is touched unless the game is running.
        if (!spadesGame.isGameResume()) return;
        App.infoLog("CANCEL TIMER", "6");
        // The turn timer is cancelled before the message is built. The -1 passed here is the timer
        // type.
        spadesGame.cancelTimer(-1);
        // Both the winning seat and the bidder are stored as turnIndex values, not as the raw
        // turns passed in.
        int wonTurn = turnIndex(turn);
        int whoBidTurn = turnIndex(spadesGame.getWhoBid());
        dismissCenterLoadingDialog();
        MessageDataModel messageData = new MessageDataModel();
        messageData.type = 9;
        messageData.turn = wonTurn;
        messageData.trumpCardType = trumpCardType;
        messageData.userName = userName;
        messageData.whoBid = whoBidTurn;
        messageData.droppedCards = droppedCards;
        messageData.invisibleCards = invisibleCards;
        // The token ties this trump call to the current deal. For example trump 2, winning seat 1
        // and build token "abc" give "trump-2-1-abc", so repeating the same call within one deal
        // yields the same token.
        messageData.messageToken = "trump-"+trumpCardType+"-"+wonTurn+"-"+lastBuildCardsMessageToken;
        // The token is remembered in messageIds and the message is queued in messageDatas. Nothing
        // is sent from this method.
        messageIds.add(messageData.messageToken);
        messageDatas.add(messageData);
        App.infoLog(TAG, "ben: " + wonTurn + "koz soyledim, koz: " + trumpCardType);
    }

    @Subscribe
    public void onEventReceived(DisconnectResponse disconnectResponse) {
        // Only events whose tournament flag matches this activity's mode are handled. Events from
        // the other mode are ignored.
        if (disconnectResponse.isTournament() && isTournament || !disconnectResponse.isTournament() && !isTournament) {
            App.infoLog(TAG, "DisconnectResponse");
            // The running timer is stopped only when it is this player's turn, which is relative
            // turn 0.
            if (spadesGame != null && spadesGame.isGameResume() && spadesGame.getRelativeTurn() == 0) {
                try {
                    App.infoLog("KULLANICI DISCONNECT", "oyun durdu, timer de durdu");
                    Log.d("CANCEL TIMER", "3");
                    if(spadesGame != null) {
                        spadesGame.cancelTimer(spadesGame.getLastTimerType());
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
            // The paused-player state is cleared on disconnect, so it starts empty again once the
            // connection resumes.
            pausedPlayers.clear();
            isAnyPausedUser = false;
            // Pending message and freeze callbacks are removed so they cannot fire while the
            // connection is down.
            messageTimer.removeCallbacks(messageRunnable);
            gameFreezeHandler.removeCallbacks(gameFreezeRunnable);
            isConnected = false;
            showTopLoadingDialog(getString(R.string.connectedWillResume));
            // Unless it is removed elsewhere, connectionTimeoutRunnable runs after 20000 ms, which
            // is 20 seconds.
            connectionTimeoutHandler.postDelayed(connectionTimeoutRunnable, 20000);
        }
    }

    @Subscribe
    public void onResponse(GetUserDetailResponse getUserDetailResponse) {
        App.infoLog(TAG, "GetUserDetailResponse");
        if (getUserDetailResponse != null && getUserDetailResponse.getUser() != null)
            App.getInstance().setUser(getUserDetailResponse.getUser());
    }

    @Subscribe
    public void onResponse(SendRoomLockStateResponse response) {
        // Any lock-state response leaves the room shown as unlocked. The lock and add-people
        // buttons are disabled and greyed with a multiply filter.
        isLocked = false;
        imLock.setImageResource(R.drawable.ic_unlocked);
        imLock.setClickable(false);
        imAddPeople.setClickable(false);
        imLock.setColorFilter(Color.parseColor("#FF666666"), PorterDuff.Mode.MULTIPLY);
        imAddPeople.setColorFilter(Color.parseColor("#FF666666"), PorterDuff.Mode.MULTIPLY);
    }

    @Subscribe
    public void onEventReceived(ConnectionErrorResponse connectionErrorResponse) {
        if (connectionErrorResponse.isTournament() && isTournament || !connectionErrorResponse.isTournament() && !isTournament) {
            isConnected = false;
        }
    }

    @Subscribe
    public void onEventReceived(Event.NotificationReceived notificationReceived) {
        // Notifications that arrive while the activity is not open are dropped.
        if (!isActivityOpen())
            return;
        if (notificationReceived.getNotification().getType() == NotificationType.ACHIEVEMENT) {
            final AchievementModel achievementModel = notificationReceived.getNotification().getAchievement();
            // A missing title is filled from FRAchievements.titles, indexed by the achievement id.
            // The id must be a valid index into that array.
            if (TextUtils.isEmpty(achievementModel.getTitle()))
                achievementModel.setTitle(FRAchievements.titles[achievementModel.getId()]);

            // The achievement id also indexes the achievement_active array. If there is no
            // resource at that position, 0 is stored.
            TypedArray typedArray = getResources().obtainTypedArray(R.array.achievement_active);
            achievementModel.setDrawableActiveId(typedArray.getResourceId(achievementModel.getId(), 0));

            GetUserDetailRequest getUserDetailRequest = new GetUserDetailRequest();
            getUserDetailRequest.setAsync(true);
            getUserDetailRequest.setUser(App.getInstance().getUser());
            enqueue(getUserDetailRequest);


            // While the ranking dialog is showing, the achievement is kept in the field instead of
            // being shown over the dialog. Otherwise it is shown now and the field is cleared.
            if (spadesGame == null || spadesGame.getDgRanking() == null || !spadesGame.getDgRanking().isShowing()) {
                UnlockAchievementView unlockAchievementView = new UnlockAchievementView(this);
                unlockAchievementView.show(achievementModel);
                this.achievementModel = null;
            } else {
                this.achievementModel = achievementModel;
            }
        } else if (notificationReceived.getNotification().getType() != NotificationType.FRIEND_REMOVED) {
            NotificationView notificationView = new NotificationView(this);
            notificationView.show(notificationReceived.getNotification());
        }
    }

    @Subscribe
    public void onResponse(GetFriendsResponse getFriendsResponse) {
        BaseActivity.showToast(this, getString(R.string.add_friend_description), 0);
    }

    @Subscribe
    public void onEventReceived(Event.CloseChat closeChat) {
        drawerLayout.closeDrawer(GravityCompat.END);
    }

    @Override
    public void updateRoom(GetRoomResponse response) {
        // A response that belongs to a different room is dropped before anything else is done.
        // This check runs before the null check, so a null response gets past it.
        if (response != null && response.getRoom() != null && !isValidRoom(response.getRoom().getRoomToken()))
            return;

        App.infoLog(TAG, "update room response");

        if (response == null)
            return;

        // "Room not found" and "user not found" are handled alike. The message timer is stopped,
        // the game is paused, an alert is shown unless the player left on purpose, and then the
        // room is left.
        if (response.getStatusCode() == StatusCodes.ERROR_ROOM_NOT_FOUND) {
            if (!isFinishing()) {
                App.infoLog(TAG, "update room response status code: " + response.getStatusCode());
                messageTimer.removeCallbacks(messageRunnable);
                spadesGame.setGameResume(false);
                if (!isLeaveRoom) showAlert(getString(R.string.disconnectRoom));
                leaveRoom();
            }
        } else if (response.getStatusCode() == StatusCodes.ERROR_USER_NOT_FOUND) {
            if (!isFinishing()) {
                App.infoLog(TAG, "update room response status code: " + response.getStatusCode());
                spadesGame.setGameResume(false);
                messageTimer.removeCallbacks(messageRunnable);
                if (!isLeaveRoom) showAlert(getString(R.string.disconnectRoom));
                leaveRoom();
            }
        } else {
            // A changed game mode or missing properties is only reported. The response is still
            // processed after the report.
            try {
                if (!isFinishing() && response.getRoom() != null) {
                    RoomModel roomModel = response.getRoom();
                    if (roomModel.getProperties() != null) {
                        int newGamemode = roomModel.getProperties().getGameMode();
                        if (gameMode != newGamemode) {
                            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("Gamemode farklı geldi  roomtoken= " + roomModel.getRoomToken() + " eski gamemode=" + gameMode + " yeni gamemode=" + newGamemode + " isLocked" + isLockedForTest));
                            App.errorLog(TAG, "Gamemode farklı geldi  roomtoken= " + roomModel.getRoomToken() + " eski gamemode=" + gameMode + " yeni gamemode=" + newGamemode);
                        }
                    } else {
                        FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("RoomModel properties null sıkıntı var roomtoken= " + roomModel.getRoomToken() + " isLocked" + isLockedForTest));
                        App.errorLog(TAG, "RoomModel properties null sıkıntı var roomtoken= " + roomModel.getRoomToken());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The room model is updated before its message data is handled.
            updateRoom(response.getRoom());
            if (response.getData() != null) {
                ArrayList<MessageDataModel> messageDataModels = response.getData();
                // With nothing sent yet, or when our last sent message is in the data, the data is handled;
                // otherwise our own messages are ahead and get sent again.
                boolean myMessage = true;
                // Only the newest sent message's token is looked for in the incoming data.
                if (lastSentMessages != null && lastSentMessages.size() > 0) {
                    myMessage = false;
                    for (int i = 0; i < messageDataModels.size(); i++) {
                        MessageDataModel messageDataModel = messageDataModels.get(i);
                        if (messageDataModel != null && messageDataModel.messageToken != null && messageDataModel.messageToken.equals(lastSentMessages.get(lastSentMessages.size() - 1).messageToken)) {
                            myMessage = true;
                            break;
                        }
                    }
                }
                if (myMessage) {
                    GetMessageResponse getMessageResponse = new GetMessageResponse();
                    getMessageResponse.setData(response.getData());
                    handleMessageResponse(getMessageResponse, false);
                } else {
                    App.infoLog(TAG, "lastSentMessages null degil mesajlar arasında yok ben öndeyim");
                    // Our own messages are not in the data yet, so all of them are sent again.
                    sendMessageToPeers(lastSentMessages);
                }
            }
        }
    }

    /**
     * Seats 0 to 3 map to yellow, blue, green and red. Any other value returns 0.
     */
    private int getUserTurnColorResource(int turn) {
        int resourceId = 0;
        switch (turn) {
            case 0:
                resourceId = R.drawable.bg_game_rectangle_yellow;
                break;
            case 1:
                resourceId = R.drawable.bg_game_rectangle_blue;
                break;
            case 2:
                resourceId = R.drawable.bg_game_rectangle_green;
                break;
            case 3:
                resourceId = R.drawable.bg_game_rectangle_red;
                break;
        }
        return resourceId;
    }

    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is silently ignored.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_game;
    }

    @Override
    public void updateUsers(GetUsersResponse response) {
        if (response != null && response.getRoom() != null && !isValidRoom(response.getRoom().getRoomToken()))
            return;

        App.infoLog(TAG, "update user response");

        if (response == null)
            return;

        if (response.getStatusCode() == StatusCodes.ERROR_ROOM_NOT_FOUND) {
            if (!isFinishing()) {
                App.infoLog(TAG, "update user response status code: " + response.getStatusCode());
                messageTimer.removeCallbacks(messageRunnable);
                spadesGame.setGameResume(false);
                if (!isLeaveRoom) showAlert(getString(R.string.disconnectRoom));
                leaveRoom();
            }
        } else if (response.getStatusCode() == StatusCodes.ERROR_USER_NOT_FOUND) {
            if (!isFinishing()) {
                App.infoLog(TAG, "update user response status code: " + response.getStatusCode());
                spadesGame.setGameResume(false);
                messageTimer.removeCallbacks(messageRunnable);
                if (!isLeaveRoom) showAlert(getString(R.string.disconnectRoom));
                leaveRoom();
            }
        } else {
            updateRoom(response.getRoom());
        }
    }

    @Override
    public boolean isValidRoom(String message_room_token, String room_room_token) {
        if (roomToken != null && room_room_token != null) {
            App.infoLog(TAG, "current roomtoken=" + roomToken + " new roomtoken=" + room_room_token);
        }
        // TextUtils.equals treats two null tokens as equal, so a null current token matches a null
        // room token.
        if (!TextUtils.equals(roomToken, room_room_token)) {
            App.errorLog(TAG, "room token değişmiş mesaj bu odaya gelmemiş.");
            StringBuilder messageDetails = new StringBuilder();
            if (getHistoricalMessages() != null && getHistoricalMessages().size() > 0) {
                ArrayList<MessageDataModel> messageDataNewList = getHistoricalMessages();
                if (messageDataNewList != null && messageDataNewList.size() > 0)
                    for (int i = 0; i < messageDataNewList.size(); i++) {
                        MessageDataModel messageDataModel = messageDataNewList.get(i);
                        if (messageDataModel != null) {
                            messageDetails.append("{ token:" + messageDataModel.messageToken + " turn:" + messageDataModel.turn + " username:" + messageDataModel.userName + "},");
                        }
                    }
            }
            FirebaseCrashlytics.getInstance().log("ACGAME room token değişmiş mesaj bu odaya gelmemiş.  current roomtoken=" + roomToken + " new roomtoken=" + room_room_token + " leaveFunction=-1");
            // The exception is recorded only once per activity. The log line above is written on
            // every mismatch.
            if (!isValidCrashSent) {
                isValidCrashSent = true;
                // The reported handCount is one less than the game's current count.
                FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("room token değişmiş mesaj bu odaya gelmemiş.  current roomtoken=" + roomToken + " new roomtoken=" + room_room_token + " gameMode=" + gameMode + " isLeave=" + isLeaveRoom + " leaveFunction=-1 handCount=" + (spadesGame.getHandCount() - 1) + " room relativeturn=" + spadesGame.getRelativeTurn() + " client turn=" + turn + " client user=" + userName + "        historical messages=    " + messageDetails.toString() + "HATALI MESSAGE DATA      " + message_room_token));
            }
            // The field keeps the result of the most recent check.
            isValidRoom = false;
            return false;
        }
        isValidRoom = true;
        return true;
    }

    @Override
    public void updateRoomCards(GetMessageResponse response) {

    }
}
