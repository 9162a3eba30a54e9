package com.fenvenor.spadesonline.ui.game;

import android.media.SoundPool;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.application.BaseGameActivity;
import com.fenvenor.spadesonline.network.Method;
import com.fenvenor.spadesonline.network.model.AchievementModel;
import com.fenvenor.spadesonline.network.model.BaseUserModel;
import com.fenvenor.spadesonline.network.model.InfoMessageModel;
import com.fenvenor.spadesonline.network.model.MessageDataModel;
import com.fenvenor.spadesonline.network.model.RoomModel;
import com.fenvenor.spadesonline.network.model.RoomStateModel;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.util.CircleProgressbar;
import com.fenvenor.spadesonline.util.view.TextView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;

public class ACGame extends BaseGameActivity  {
    private String TAG = getClass().getSimpleName();
    public static final long MINUTE = 60 * 1000L;
    private BaseSpadesGame spadesGame;
    private boolean isConnected = true;
    private boolean isAnyPausedUser = false, isPause = false;
    private boolean isAdShown = false;
    private boolean isGameWillStart = false;
    private String name = "", userName = "";
    private String roomToken = null;
    private FRChat frChat;
    private int gameHeight;
    private int gameWidth;

    @BindView(R.id.imSound)
    ImageView imSound;
    @BindView(R.id.imVibration)
    ImageView imVibration;
    @BindView(R.id.topArrowImg)
    ImageView topArrowImg;
    @BindView(R.id.rightArrowImg)
    ImageView rightArrowImg;
    @BindView(R.id.leftArrowImg)
    ImageView leftArrowImg;
    @BindView(R.id.bottomArrowImg)
    ImageView bottomArrowImg;
    @BindView(R.id.messageBalloonRootLL)
    LinearLayout messageBalloonRootLL;
    @BindView(R.id.tvNameTop)
    TextView tvNameTop;
    @BindView(R.id.tvNameBottom)
    TextView tvNameBottom;
    @BindView(R.id.tvNameLeft)
    TextView tvNameLeft;
    @BindView(R.id.tvNameRight)
    TextView tvNameRight;
    @BindView(R.id.countDownLV)
    LottieAnimationView countDownLV;

    public boolean isBuilCardError = false;
    public boolean isHandPlayedWrongTime = false;
    public boolean isBidWrongTime = false;
    public boolean isTrumpWrongTime = false;
    private boolean isValidRoom = true;


    private Handler connectionTimeoutHandler = new Handler();
    /**
     * Fires after a connection loss; it acts only if the connection is still down when it runs and
     * the room has not already been left. Exceptions from the alert or leave are swallowed so the
     * timer callback cannot crash the activity.
     */
    private Runnable connectionTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isConnected) {
                try {
                    // Leaving the room already ends the session, so showing the disconnect alert
                    // and calling leaveRoom again would duplicate the teardown.
                    if (isLeaveRoom) {
                        return;
                    }
                    App.infoLog(TAG, "connectionTimeoutRunnable connection failed");
                    showAlert(getString(R.string.disconnectRoom));
                    leaveRoom();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private Handler messageTimer = new Handler();
    /**
     * Asks the server for the current room state while the game is running, then re-arms the
     * freeze watchdog so it only fires if no progress follows within 40 seconds.
     */
    private Runnable messageRunnable = new Runnable() {
        @Override
        public void run() {
            if (spadesGame != null && spadesGame.isGameResume()) {
                App.infoLog(TAG, "connected update room 3");
                RoomStateModel roomStateModel = new RoomStateModel();
                roomStateModel.setRoomToken(room.getRoomToken());
                emit(Method.UPDATE_ROOM, roomStateModel);
                // Removing the pending callback first keeps a single watchdog scheduled; without
                // it each update would stack another 40 second check.
                gameFreezeHandler.removeCallbacks(gameFreezeRunnable);
                gameFreezeHandler.postDelayed(gameFreezeRunnable, 40000);
            }

        }
    };

    private boolean isGameFreeze = false;
    private Handler gameFreezeHandler = new Handler();
    /**
     * Watchdog that runs when the game has made no progress for 40 seconds. It requests a room
     * update again and reports a diagnostic to Crashlytics with the game state and the recent
     * message history.
     */
    private Runnable gameFreezeRunnable = new Runnable() {
        @Override
        public void run() {
            RoomStateModel roomStateModel = new RoomStateModel();
            roomStateModel.setRoomToken(room.getRoomToken());
            emit(Method.UPDATE_ROOM, roomStateModel);

            // 1 when it is this client's turn, 0 otherwise
            int myTurn = spadesGame.getRelativeTurn() == 0 ? 1 : 0;
            StringBuilder sb = new StringBuilder();
            // Each historical message is written as "{ token:.. turn:.. username:..}," so the
            // report shows the order of recent moves; null entries are skipped and an empty or
            // null list adds nothing.
            ArrayList<MessageDataModel> messageDataModels = getHistoricalMessages();
            if(messageDataModels != null && messageDataModels.size() > 0) {

                for (int i = 0; i < messageDataModels.size(); i++) {
                    MessageDataModel messageDataModel = messageDataModels.get(i);
                    if(messageDataModel != null) {
                        sb.append("{ token:" + messageDataModel.messageToken +" turn:"+messageDataModel.turn+" username:"+messageDataModel.userName +"},");
                    }
                }
            }

            // Reports only when the activity is alive, the room was not left, the game is running
            // and the connection is up, so ordinary pauses and disconnects are not logged as
            // freezes.
            if (!isFinishing() && !isLeaveRoom && spadesGame.isGameResume() && isConnected()) {
                // Waiting on another player when the watchdog fires marks the game as frozen;
                // waiting on this client is reported separately without setting that flag.
                if (myTurn == 0) {
                    isGameFreeze = true;

                    // The remaining card count is 52 minus the dropped cards, e.g. 12 dropped
                    // gives 40. The hand count is logged one lower than getHandCount.
                    FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("Oyun dondu gammode=" + gameMode + " roomtoken=" + room.getRoomToken() + " isLocked" + isLockedForTest + " room relativeturn=" + spadesGame.getRelativeTurn() + " isCardsBuildReceived=" + isCardsBuildReceived + " isValidRoom=" + isValidRoom + " isLeaveRoom=" + isLeaveRoom + " isConnected=" + isConnected + " isAnyPausedUser=" + isAnyPausedUser + " isFinishing=" + isFinishing() + " timer=" + spadesGame.dropInProgress + " handcount=" + (spadesGame.getHandCount() - 1) + " client turn=" + turn + "    remaningcardcount " + (52 - spadesGame.getAllDroppedCards().size()) + " trumpCardType=" + spadesGame.getTrumpCardType() + " whoBid=" + spadesGame.getWhoBid() + sb.toString()));
                    App.errorLog(TAG, "Oyun dondu gammode=" + gameMode + " roomtoken=" + room.getRoomToken() + " client turn=" + turn + "    remaningcardcount " + (52 - spadesGame.getAllDroppedCards().size()) + " trumpCardType=" + spadesGame.getTrumpCardType() + " whoBid=" + spadesGame.getWhoBid() + sb.toString());
                } else {
                    //sikıntı var
                    FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("Sıra bende ama sıkıntı var galiba gammode=" + gameMode + " roomtoken=" + room.getRoomToken() + " isLocked" + isLockedForTest + " room relativeturn=" + spadesGame.getRelativeTurn() + " isCardsBuildReceived=" + isCardsBuildReceived + " isValidRoom=" + isValidRoom + " isLeaveRoom=" + isLeaveRoom + " isConnected=" + isConnected + " isAnyPausedUser=" + isAnyPausedUser + " isFinishing=" + isFinishing() + " timer=" + spadesGame.dropInProgress + " isGameResume="+spadesGame.isGameResume()+" handcount=" + (spadesGame.getHandCount() - 1) + " client turn=" + turn + "    remaningcardcount " + (52 - spadesGame.getAllDroppedCards().size()) + " trumpCardType=" + spadesGame.getTrumpCardType() + " whoBid=" + spadesGame.getWhoBid()+ sb.toString()));
                }

            }

        }
    };

    /**
     * Chat messages typed in the chat fragment are forwarded to the server as INFO_MESSAGE events.
     */
    private FRChat.OnMessageSendListener onMessageSendListener = new FRChat.OnMessageSendListener() {
        @Override
        public void send(InfoMessageModel model) {
            emit(Method.INFO_MESSAGE, model);
        }
    };


    @BindView(R.id.rootCL)
    ConstraintLayout rootCL;

    @BindView(com.fuzzymobilegames.spades.online.plus.free.R.id.tvGameMode)
    TextView tvGameMode;
    @BindView(R.id.tvGameHandCount)
    TextView tvGameHandCount;

    @BindView(R.id.topLoadingTextTV)
    TextView topLoadingTextTV;
    @BindView(R.id.centerLoadingTextTV)
    TextView centerLoadingTextTV;
    @BindView(R.id.topDialogProgressLL)
    LinearLayout topDialogProgressLL;
    @BindView(R.id.centerDialogProgressLL)
    LinearLayout centerDialogProgressLL;

    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.flRightMenu)
    FrameLayout flRightMenu;


    @BindView(R.id.gameContainerLL)
    LinearLayout gameContainerLL;
    @BindView(R.id.tvScoreLeft)
    TextView tvScoreLeft;
    @BindView(R.id.tvScoreTop)
    TextView tvScoreTop;
    @BindView(R.id.tvScoreRight)
    TextView tvScoreRight;
    @BindView(R.id.tvScoreBottom)
    TextView tvScoreBottom;
    @BindView(R.id.topForEsliArrowImg)
    ImageView topForEsliArrowImg;

    @BindView(R.id.imProfileTop)
    ImageView imProfileTop;
    @BindView(R.id.imProfileBottom)
    ImageView imProfileBottom;
    @BindView(R.id.imProfileLeft)
    ImageView imProfileLeft;
    @BindView(R.id.imProfileRight)
    ImageView imProfileRight;

    @BindView(R.id.imTrump)
    ImageView imTrump;
    @BindView(R.id.tvBidLeft)
    TextView tvBidLeft;
    @BindView(R.id.tvBidBottom)
    TextView tvBidBottom;
    @BindView(R.id.tvBidTop)
    TextView tvBidTop;
    @BindView(R.id.tvBidRight)
    TextView tvBidRight;
    @BindView(R.id.cpPercentTop)
    CircleProgressbar cpPercentTop;
    @BindView(R.id.cpPercentBottom)
    CircleProgressbar cpPercentBottom;
    @BindView(R.id.cpPercentRight)
    CircleProgressbar cpPercentRight;
    @BindView(R.id.cpPercentLeft)
    CircleProgressbar cpPercentLeft;
    @BindView(R.id.imProfileTopAddFriendImg)
    ImageView imProfileTopAddFriendImg;
    @BindView(R.id.imProfileRightAddFriendImg)
    ImageView imProfileRightAddFriendImg;
    @BindView(R.id.imProfileLeftAddFriendImg)
    ImageView imProfileLeftAddFriendImg;
    @BindView(R.id.imProfileTopBG)
    ImageView imProfileTopBG;
    @BindView(R.id.imProfileRightBG)
    ImageView imProfileRightBG;
    @BindView(R.id.imProfileBottomBG)
    ImageView imProfileBottomBG;
    @BindView(R.id.imProfileLeftBG)
    ImageView imProfileLeftBG;

    @BindView(R.id.tvXPTop)
    TextView tvXPTop;
    @BindView(R.id.tvXPRight)
    TextView tvXPRight;
    @BindView(R.id.tvXPBottom)
    TextView tvXPBottom;
    @BindView(R.id.tvXPLeft)
    TextView tvXPLeft;
    @BindView(R.id.imXPRight)
    ImageView imXPRight;
    @BindView(R.id.imXPBottom)
    ImageView imXPBottom;
    @BindView(R.id.imXPLeft)
    ImageView imXPLeft;
    @BindView(R.id.imXPTop)
    ImageView imXPTop;

    @BindView(R.id.imProfileTopTime)
    ImageView imProfileTopTime;
    @BindView(R.id.imProfileRightTime)
    ImageView imProfileRightTime;
    @BindView(R.id.imProfileBottomTime)
    ImageView imProfileBottomTime;
    @BindView(R.id.imProfileLeftTime)
    ImageView imProfileLeftTime;
    @BindView(R.id.llPointTable)
    LinearLayout llScoreTable;
    @BindView(R.id.imAddPeople)
    ImageView imAddPeople;
    @BindView(R.id.imChat)
    ImageView imChat;
    @BindView(R.id.imLock)
    ImageView imLock;
    @BindView(R.id.imProfileTopLevelBadge)
    ImageView imProfileTopLevelBadge;
    @BindView(R.id.tvProfileTopLevelBadge)
    TextView tvProfileTopLevelBadge;
    @BindView(R.id.imProfileBottomLevelBadge)
    ImageView imProfileBottomLevelBadge;
    @BindView(R.id.tvProfileBottomLevelBadge)
    TextView tvProfileBottomLevelBadge;
    @BindView(R.id.imProfileLeftLevelBadge)
    ImageView imProfileLeftLevelBadge;
    @BindView(R.id.tvProfileLeftLevelBadge)
    TextView tvProfileLeftLevelBadge;
    @BindView(R.id.imProfileRightLevelBadge)
    ImageView imProfileRightLevelBadge;
    @BindView(R.id.tvProfileRightLevelBadge)
    TextView tvProfileRightLevelBadge;
    @BindView(R.id.imSendMessage)
    ImageView imSendMessage;

    private ArrayList<UserModel> players = new ArrayList<>();
    private HashMap<String, UserModel> playersByUserId = new HashMap<>();
    private ArrayList<String> messageIds = new ArrayList<>();
    private ArrayList<String> pausedPlayers = new ArrayList<>();
    private ArrayList<MessageDataModel> lastSentMessages = new ArrayList<>();

    private ArrayList<MessageDataModel> messageDatas = new ArrayList<>();
    private ArrayList<MessageDataModel> willProcessingMessages = new ArrayList<>();
    private ArrayList<String> processedMessages = new ArrayList<>();
    private ArrayList<String> buildCardsTokens = new ArrayList<>();

    private int userCount = 4;
    private int gameMode = 0;
    private int handCount = 0;
    private int handTimeInt = 20000;
    private String lastBuildCardsMessageToken = "";

    private MessageDataModel buildCardsMessageData = null;
    private HashMap<Integer, String> playersNames = new HashMap<>();
    private boolean isCardsBuildReceived = false;
    private boolean isLeaveRoom = false;
    private int shufflingId;
    private int yourTurnId;
    private int dealId;
    private float volume;
    private SoundPool soundPool;
    private int turn;
    private RoomModel room;
    private UserModel me;
    private boolean processing = false;
    private boolean isValidCrashSent = false;
    private AchievementModel achievementModel = null;
    private AchievementModel progressAchievementModel = null;
    private boolean isLocked = false, isChatEnable = true;
    private boolean isTimeOverFifteenSeconds = false;
    private boolean isTimeOverTwentyFiveSeconds = false;
    private boolean isTimeOverThirtyFiveSeconds = false;

    private boolean isLockedForTest = false;
    private String tournamentId;
    private ArrayList<BaseUserModel> invitedFriends = new ArrayList<>();
    boolean isFirstTime = true;

    private InterstitialAd interstitialAdmobExitAd;
    private com.facebook.ads.InterstitialAd interstitialFacebookExitAd;


    protected MaxInterstitialAd interstitialAd;
    private int retryAttempt;


    /**
     * Stores the achievement for a progress popup only at exactly 20% or 80% completion and only
     * if that popup has not been shown before. The fraction is computed in float and then
     * truncated, e.g. 1 of 5 steps gives 20, while 1 of 3 gives 33 and is ignored. A total step of
     * zero gives infinity or NaN in float, whose int cast never equals 20 or 80.
     */
    private void checkHasProgressAchievement(AchievementModel achievementModel) {
        if (achievementModel != null) {
            float result = (float) achievementModel.getCurrentStep() / achievementModel.getTotalStep() * 100;
            int percentage = (int) result;

            if ((percentage == 20 || percentage == 80) && !App.getInstance().isProgressAchievementPopupShown()) {
                this.progressAchievementModel = achievementModel;
            }

        }
    }

    /**
     * A notification is sent only when the activity is paused but not finishing and the connection
     * is still up.
     */
    private boolean checkShouldSendNotification() {
        App.infoLog("ONLINE BATAK", "isPause= " + isPause + " isConnected= " + isConnected());
        return !isFinishing() && isPause && isConnected();
    }

    private ArrayList<MessageDataModel> historicalMessages = new ArrayList<>();


    /**
     * Hides and clears one opponent seat based on its position relative to this client: 1 is left,
     * 2 is top and 3 is right. Any other value, including this client's own bottom seat, leaves
     * the views untouched.
     */
    private void clearUserInfo(int turnIndex) {
        switch (relativeTurnIndex(turnIndex)) {
            case 1:
                cpPercentLeft.setVisibility(View.INVISIBLE);
                imProfileLeft.setVisibility(View.INVISIBLE);
                // A resource id of 0 removes the image, so a stale avatar is not left behind in
                // the empty seat.
                imProfileLeft.setImageResource(0);
                imXPLeft.setVisibility(View.INVISIBLE);
                tvNameLeft.setVisibility(View.INVISIBLE);
                tvNameLeft.setText("");
                tvScoreLeft.setVisibility(View.INVISIBLE);
                tvScoreLeft.setText("");
                tvBidLeft.setVisibility(View.INVISIBLE);
                tvBidLeft.setText("");
                tvXPLeft.setVisibility(View.INVISIBLE);
                imProfileLeftLevelBadge.setVisibility(View.INVISIBLE);
                tvProfileLeftLevelBadge.setVisibility(View.INVISIBLE);
                tvProfileLeftLevelBadge.setText("");
                imProfileLeftAddFriendImg.setVisibility(View.INVISIBLE);
                // The add-friend button tag is cleared so a later tap cannot act on the player who
                // left.
                imProfileLeftAddFriendImg.setTag(null);
                break;
            case 2:
                cpPercentTop.setVisibility(View.INVISIBLE);
                imProfileTop.setVisibility(View.INVISIBLE);
                imProfileTop.setImageResource(0);
                imXPTop.setVisibility(View.INVISIBLE);
                tvNameTop.setVisibility(View.INVISIBLE);
                tvNameTop.setText("");
                tvScoreTop.setVisibility(View.INVISIBLE);
                tvScoreTop.setText("");
                tvBidTop.setVisibility(View.INVISIBLE);
                tvBidTop.setText("");
                tvXPTop.setVisibility(View.INVISIBLE);
                imProfileTopLevelBadge.setVisibility(View.INVISIBLE);
                tvProfileTopLevelBadge.setVisibility(View.INVISIBLE);
                tvProfileTopLevelBadge.setText("");
                imProfileTopAddFriendImg.setVisibility(View.INVISIBLE);
                imProfileTopAddFriendImg.setTag(null);
                break;
            case 3:
                cpPercentRight.setVisibility(View.INVISIBLE);
                imProfileRight.setVisibility(View.INVISIBLE);
                imProfileRight.setImageResource(0);
                imXPRight.setVisibility(View.INVISIBLE);
                tvNameRight.setVisibility(View.INVISIBLE);
                tvNameRight.setText("");
                tvScoreRight.setVisibility(View.INVISIBLE);
                tvScoreRight.setText("");
                tvBidRight.setVisibility(View.INVISIBLE);
                tvBidRight.setText("");
                tvXPRight.setVisibility(View.INVISIBLE);
                imProfileRightLevelBadge.setVisibility(View.INVISIBLE);
                tvProfileRightLevelBadge.setVisibility(View.INVISIBLE);
                tvProfileRightLevelBadge.setText("");
                imProfileRightAddFriendImg.setVisibility(View.INVISIBLE);
                imProfileRightAddFriendImg.setTag(null);
                break;
        }
    }

    /**
     * Rebuilds the turn-to-name map from scratch. A null list keeps the previous map, and null
     * users are skipped. When two users share a turn, the later one in the list wins.
     */
    private void generatePlayerNames(ArrayList<UserModel> players) {
        if (players == null) return;
        playersNames = new HashMap<>();
        for (int i = 0; i < players.size(); i++) {
            UserModel user = players.get(i);
            if (user != null)
                playersNames.put(user.getTurn(), user.getName());
        }
    }

    /**
     * Shows a reconnect banner naming the first paused player that is still in the room. If none
     * of the paused ids match a known player, or the game is not running, the paused list is
     * cleared and the banner is hidden.
     */
    private void generatePausedPlayers() {
        if (spadesGame != null && playersByUserId != null && pausedPlayers != null) {
            if (spadesGame.isGameResume()) {
                // Placeholder name; it is only shown if a matching user was found, and in that
                // case it is always replaced by that user's name.
                String message = "Rakip";
                boolean isValid = false;
                for (int i = 0; i < pausedPlayers.size(); i++) {
                    UserModel userModel = playersByUserId.get(pausedPlayers.get(i));
                    if (userModel != null) {
                        message = userModel.getName();
                        isValid = true;
                        break;
                    }
                }

                if (isValid) {

                    showTopLoadingDialog("Reconnecting with " + message);
                    isAnyPausedUser = true;

                } else {
                    pausedPlayers.clear();
                    dismissTopLoadingDialog();
                    isAnyPausedUser = false;
                }
            } else {
                pausedPlayers.clear();
                dismissTopLoadingDialog();
                isAnyPausedUser = false;
            }


        }

    }

    /**
     * Linear search of the room's users by absolute turn; it returns the first match, or null when
     * no user has that turn.
     */
    private UserModel getUser(int turn) {
        for (UserModel userModel : room.getUsers()) {
            if (userModel.getTurn() == turn) {
                return userModel;
            }
        }

        return null;
    }

}
