/*
 * Runs one online spades table. Room and message events from the socket layer arrive through
 * overridden callbacks and bus subscriptions, are checked against the room token captured at
 * start, and drive a BaseSpadesGame view that is built after the first layout.
 * handleMessageResponse deduplicates incoming moves by token and queues them,
 * triggerProcessingMessages applies them one at a time, and onSimulateMessageFinished releases the
 * next one. Local bids, trumps and card plays are batched in messageDatas and emitted by
 * sendMessageToPeers, or buffered in lastSentMessages while offline. Seats are absolute turns;
 * relativeTurnIndex maps them to 0 bottom (self), 1 left, 2 top and 3 right, and turnIndex maps
 * them back.
 */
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
import android.media.AudioManager;
import android.util.Log;
import android.view.WindowManager;
import androidx.annotation.NonNull;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.fenvenor.spadesonline.application.BusProvider;
import com.fenvenor.spadesonline.network.response.GetMessageResponse;
import com.fenvenor.spadesonline.util.ScreenUtils;
import com.fenvenor.spadesonline.util.Utils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import java.util.List;
import java.util.concurrent.TimeUnit;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import com.fenvenor.spadesonline.network.model.LevelModel;
import com.fenvenor.spadesonline.network.model.MessageModel;
import com.fenvenor.spadesonline.ui.game.spades.DoubleSpadesGame;
import com.fenvenor.spadesonline.ui.game.spades.SoloSpadesGame;
import com.fenvenor.spadesonline.util.CircleTransform;
import com.fenvenor.spadesonline.util.Preferences;
import com.squareup.picasso.Picasso;
import com.takusemba.spotlight.Spotlight;
import com.takusemba.spotlight.shape.Circle;
import com.takusemba.spotlight.target.CustomTarget;
import com.fenvenor.spadesonline.network.model.IskambilModel;
import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import com.fenvenor.spadesonline.dialog.DGAlert;
import com.fenvenor.spadesonline.network.request.IncrementAchievementRequest;
import com.fenvenor.spadesonline.util.AdPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import com.fenvenor.spadesonline.application.BaseActivity;
import com.fenvenor.spadesonline.network.BaseResponse;
import com.fenvenor.spadesonline.network.ServiceMethod;
import com.fenvenor.spadesonline.network.request.GetUserDetailRequest;
import com.fenvenor.spadesonline.network.response.AchievementResponse;
import com.fenvenor.spadesonline.network.response.ConnectResponse;
import com.fenvenor.spadesonline.network.response.ErrorResponse;
import com.fenvenor.spadesonline.network.response.GetInfoMessageResponse;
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
import com.squareup.otto.Subscribe;
import retrofit2.Call;
import android.app.Dialog;
import androidx.core.view.GravityCompat;
import butterknife.OnClick;
import com.fenvenor.spadesonline.network.request.SendFriendRequest;
import com.fenvenor.spadesonline.network.request.SendRoomLockStateRequest;
import com.fenvenor.spadesonline.network.response.UserLeavedRoomResponse;
import com.fenvenor.spadesonline.network.response.UserPausedRoomResponse;
import com.fenvenor.spadesonline.network.response.UserResumedRoomResponse;
import com.google.firebase.analytics.FirebaseAnalytics;
import android.view.LayoutInflater;
import com.fenvenor.spadesonline.network.request.UnLockAchievementRequest;
import android.content.Context;
import com.fenvenor.spadesonline.network.response.ConnectionErrorResponse;
import com.fenvenor.spadesonline.network.response.DisconnectResponse;
import com.fenvenor.spadesonline.network.response.GetFriendsResponse;
import com.fenvenor.spadesonline.network.response.GetRoomResponse;
import com.fenvenor.spadesonline.network.response.GetUserDetailResponse;
import com.fenvenor.spadesonline.network.response.GetUsersResponse;
import com.fenvenor.spadesonline.network.response.SendRoomLockStateResponse;
import com.fenvenor.spadesonline.util.Event;
import com.fenvenor.spadesonline.util.NotificationType;
import com.fenvenor.spadesonline.util.view.NotificationView;
import com.safedk.android.utils.Logger;

public class ACGame extends BaseGameActivity  {
    private String TAG = getClass().getSimpleName();
    public static final long MINUTE = 60 * 1000L;
    /**
     * Stays null until setGame runs inside the first-layout callback of onCreate. Event handlers
     * that can fire earlier, such as ConnectResponse, DisconnectResponse and the pause handlers,
     * test it for null. Many other methods dereference it directly and assume the layout has
     * already happened.
     */
    private BaseSpadesGame spadesGame;
    /**
     * Starts true. DisconnectResponse and ConnectionErrorResponse clear it, and ConnectResponse
     * sets it back. While it is false, canSendMessage returns false, sendMessageToPeers buffers
     * instead of emitting, and the stall report in gameFreezeRunnable is skipped.
     */
    private boolean isConnected = true;
    /**
     * isAnyPausedUser mirrors whether the top "Reconnecting with" banner is up for a paused
     * opponent, and it also blocks canSendMessage. isPause follows the activity lifecycle (true
     * after onPause or onStop, false after onResume or onStart) and makes local notifications
     * appear only while the game is in the background.
     */
    private boolean isAnyPausedUser = false, isPause = false;
    private boolean isAdShown = false;
    /**
     * Set by showCountDownDialog. reset and updateRoom clear it when the table is not full.
     * onBackPressed uses it together with isGameResume to decide whether leaving needs a
     * confirmation dialog, so a player is also asked during the countdown before the first deal.
     */
    private boolean isGameWillStart = false;
    /**
     * userName holds the current user's id from App, not a display name. It is compared with
     * MessageDataModel.userName and with user ids in room lists, and it is written into every
     * outgoing message. name is the display name from the extras, which setPlayerNameAndImages
     * overwrites for the bottom seat.
     */
    private String name = "", userName = "";
    /**
     * Captured once in onCreate and never reassigned in this class. Both isValidRoom overloads
     * compare incoming tokens against it, and the chat fragment, the invite fragment and the lock
     * request are created with it rather than with room.getRoomToken().
     */
    private String roomToken = null;
    private FRChat frChat;
    /**
     * Width and height of rootCL, measured once in the first global layout pass and swapped when
     * the measurement came out portrait. Exposed through getGameWidth and getGameHeight.
     */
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

    /**
     * These four flags record that a deal arrived while one was already active, or that a card,
     * bid or trump arrived out of turn. They are included in the non-fatal reports and cleared
     * both by a new accepted deal in triggerProcessingMessages and by reset.
     */
    public boolean isBuilCardError = false;
    public boolean isHandPlayedWrongTime = false;
    public boolean isBidWrongTime = false;
    public boolean isTrumpWrongTime = false;
    /**
     * Result of the most recent token check by either isValidRoom overload; true until a mismatch
     * is seen.
     */
    private boolean isValidRoom = true;


    /**
     * Disconnection watchdog. DisconnectResponse posts the runnable below with a 20 s delay, and
     * ConnectResponse removes it. If the socket has not come back by then, the player is told the
     * room was lost and leaves it.
     */
    private Handler connectionTimeoutHandler = new Handler();
    private Runnable connectionTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isConnected) {
                try {
                    // When a leave is already in progress, another alert and another
                    // DISCONNECT_TO_ROOM emit would be redundant, so the runnable stops here.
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

    /**
     * Message watchdog. Each time a new message batch is handled it is re-posted (12 s), and other
     * events re-post it too: 4 s when the table fills, 6 s after a user leaves or resumes, 10 s
     * after a reconnect. When it fires during a running game, it asks the server for the room
     * state and starts the 40 s stall check.
     */
    private Handler messageTimer = new Handler();
    private Runnable messageRunnable = new Runnable() {
        @Override
        public void run() {
            if (spadesGame != null && spadesGame.isGameResume()) {
                App.infoLog(TAG, "connected update room 3");
                RoomStateModel roomStateModel = new RoomStateModel();
                roomStateModel.setRoomToken(room.getRoomToken());
                emit(Method.UPDATE_ROOM, roomStateModel);
                // The stall check is removed before posting, so at most one instance is pending.
                // Any unseen incoming message cancels it again in handleMessageResponse.
                gameFreezeHandler.removeCallbacks(gameFreezeRunnable);
                gameFreezeHandler.postDelayed(gameFreezeRunnable, 40000);
            }

        }
    };

    /**
     * Set true only when a stall is detected while another seat is due, and cleared as soon as any
     * unseen message arrives.
     */
    private boolean isGameFreeze = false;
    private Handler gameFreezeHandler = new Handler();
    /**
     * Runs 40 s after messageRunnable when no new message has come in. It asks for the room state
     * once more and records a non-fatal report with a snapshot of the table: seat, timer, cards
     * left, trump, bidder, and the tokens of the last received batch.
     */
    private Runnable gameFreezeRunnable = new Runnable() {
        @Override
        public void run() {
            RoomStateModel roomStateModel = new RoomStateModel();
            roomStateModel.setRoomToken(room.getRoomToken());
            emit(Method.UPDATE_ROOM, roomStateModel);

            // 1 when it is this client's turn, 0 otherwise
            int myTurn = spadesGame.getRelativeTurn() == 0 ? 1 : 0;
            // Flattens the last received batch into "{ token turn username }" entries for the
            // report; an empty or null history gives an empty string.
            StringBuilder sb = new StringBuilder();
            ArrayList<MessageDataModel> messageDataModels = getHistoricalMessages();
            if(messageDataModels != null && messageDataModels.size() > 0) {

                for (int i = 0; i < messageDataModels.size(); i++) {
                    MessageDataModel messageDataModel = messageDataModels.get(i);
                    if(messageDataModel != null) {
                        sb.append("{ token:" + messageDataModel.messageToken +" turn:"+messageDataModel.turn+" username:"+messageDataModel.userName +"},");
                    }
                }
            }

            // Reports only for a live table: the activity is not finishing, no leave is in
            // progress, the game is running and the socket is connected. The two branches separate
            // a stall while waiting on another seat from a stall on this client's own turn.
            if (!isFinishing() && !isLeaveRoom && spadesGame.isGameResume() && isConnected()) {
                if (myTurn == 0) {
                    // Only this branch marks the game as frozen; a stall on the local player's own
                    // turn is reported but not flagged.
                    isGameFreeze = true;

                    FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("Oyun dondu gammode=" + gameMode + " roomtoken=" + room.getRoomToken() + " isLocked" + isLockedForTest + " room relativeturn=" + spadesGame.getRelativeTurn() + " isCardsBuildReceived=" + isCardsBuildReceived + " isValidRoom=" + isValidRoom + " isLeaveRoom=" + isLeaveRoom + " isConnected=" + isConnected + " isAnyPausedUser=" + isAnyPausedUser + " isFinishing=" + isFinishing() + " timer=" + spadesGame.timerSecondsLeft + " handcount=" + (spadesGame.getHandCount() - 1) + " client turn=" + turn + "    remaningcardcount " + (BaseSpadesGame.TOTAL_CARD_COUNT - spadesGame.getAllDroppedCards().size()) + " trumpCardType=" + spadesGame.getTrumpCardType() + " whoBid=" + spadesGame.getWhoBid() + sb.toString()));
                    App.errorLog(TAG, "Oyun dondu gammode=" + gameMode + " roomtoken=" + room.getRoomToken() + " client turn=" + turn + "    remaningcardcount " + (BaseSpadesGame.TOTAL_CARD_COUNT - spadesGame.getAllDroppedCards().size()) + " trumpCardType=" + spadesGame.getTrumpCardType() + " whoBid=" + spadesGame.getWhoBid() + sb.toString());
                } else {
                    //sikıntı var
                    FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("Sıra bende ama sıkıntı var galiba gammode=" + gameMode + " roomtoken=" + room.getRoomToken() + " isLocked" + isLockedForTest + " room relativeturn=" + spadesGame.getRelativeTurn() + " isCardsBuildReceived=" + isCardsBuildReceived + " isValidRoom=" + isValidRoom + " isLeaveRoom=" + isLeaveRoom + " isConnected=" + isConnected + " isAnyPausedUser=" + isAnyPausedUser + " isFinishing=" + isFinishing() + " timer=" + spadesGame.timerSecondsLeft + " isGameResume="+spadesGame.isGameResume()+" handcount=" + (spadesGame.getHandCount() - 1) + " client turn=" + turn + "    remaningcardcount " + (BaseSpadesGame.TOTAL_CARD_COUNT - spadesGame.getAllDroppedCards().size()) + " trumpCardType=" + spadesGame.getTrumpCardType() + " whoBid=" + spadesGame.getWhoBid()+ sb.toString()));
                }

            }

        }
    };

    /**
     * Handed to FRChat in the layout callback of onCreate. Chat lines typed in the drawer leave
     * through it as INFO_MESSAGE, outside the move batches, and come back through onInfoMessage.
     */
    private FRChat.OnMessageSendListener onMessageSendListener = new FRChat.OnMessageSendListener() {
        @Override
        public void send(InfoMessageModel model) {
            emit(Method.INFO_MESSAGE, model);
        }
    };


    @BindView(R.id.rootCL)
    ConstraintLayout rootCL;

    @BindView(R.id.tvGameMode)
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

    /**
     * Snapshot of the room's users taken when each deal is set up, returned by getPlayers.
     * playersByUserId, in contrast, is rebuilt on every updateRoom.
     */
    private ArrayList<UserModel> players = new ArrayList<>();
    // hashmap of room users
    private HashMap<String, UserModel> playersByUserId = new HashMap<>();
    //message
    private ArrayList<String> messageIds = new ArrayList<>();
    /**
     * User ids that the server reported as paused. onUserPaused adds an id once, and onUserResumed
     * and onUserLeaved remove it. Any unseen message from such a user, a disconnect, or the local
     * user's own resume or leave clears the whole list. generatePausedPlayers turns it into the
     * top banner.
     */
    private ArrayList<String> pausedPlayers = new ArrayList<>();
    /**
     * Copy of the last outgoing batch. updateRoom(GetRoomResponse) resends it when the polled
     * history does not contain its last token. It is cleared when another seat's valid move is
     * applied, when a new deal starts, and when a send replaces it.
     */
    private ArrayList<MessageDataModel> lastSentMessages = new ArrayList<>();

    /**
     * Outgoing batch under construction. A trump message only appends here; it leaves with the
     * next bid or card that calls sendMessageToPeers. For example, trump then bid sends both in
     * one MessageModel, after which the list is cleared.
     */
    private ArrayList<MessageDataModel> messageDatas = new ArrayList<>();
    /**
     * FIFO of accepted incoming messages. handleMessageResponse appends to it, and
     * triggerProcessingMessages removes the head while the processing flag is free.
     */
    private ArrayList<MessageDataModel> willProcessingMessages = new ArrayList<>();
    /**
     * Tokens in the order they were taken off the queue. The last ten appear in reports, and a new
     * deal trims the list to its last twelve. messageIds, by contrast, holds every token seen so
     * far, including tokens of this client's own outgoing messages, and is what deduplication
     * checks.
     */
    private ArrayList<String> processedMessages = new ArrayList<>();
    /**
     * Tokens of deal messages already applied. A repeated deal token is released without effect.
     * Entries are only added in this class, one per accepted deal.
     */
    private ArrayList<String> buildCardsTokens = new ArrayList<>();

    /**
     * Seat count used as the modulus of all seat arithmetic. The default of 4 is replaced by
     * room.getMaxUserCount() in onCreate before any seat mapping happens.
     */
    private int userCount = 4;
    // 0 Solo Spades 1 Double Spades
    private int gameMode = 0;
    /**
     * Deals accepted by this client. finish uses it only to decide whether to look for a progress
     * achievement; the hand label reads the count from spadesGame instead.
     */
    private int handCount = 0;
    /**
     * Turn time in milliseconds. setRoomProperties overwrites it from the room's handTime in
     * seconds, for example 15 gives 15000. The circle timers run it plus 1 s for the local seat
     * and plus 4 s for the others, and restartTimer receives it after a reconnect or resume.
     */
    private int handTimeInt = 20000;
    /**
     * Empty until the first deal is accepted. Until then card, bid and trump messages are recorded
     * as seen but not queued. The token is also the suffix of every outgoing move token, which
     * makes the same move in a different deal unique.
     */
    private String lastBuildCardsMessageToken = "";

    /**
     * The deal message currently in play. A second deal with any token while this is set counts as
     * a build-card error. reset clears it.
     */
    private MessageDataModel buildCardsMessageData = null;
    /**
     * Absolute turn to display name, rebuilt from the room users on each updateRoom.
     */
    private HashMap<Integer, String> playersNames = new HashMap<>();
    /**
     * True from the first accepted deal until reset. Only the first deal after a reset is applied;
     * later ones are rejected as errors.
     */
    private boolean isCardsBuildReceived = false;
    /**
     * Set by leaveRoom and onLeaveRoom. It suppresses further disconnect alerts and stall reports,
     * and it does not change back.
     */
    private boolean isLeaveRoom = false;
    /**
     * Sample ids returned by SoundPool.load in initializeSoundPool and used by the three play
     * methods.
     */
    private int shufflingId;
    private int yourTurnId;
    private int dealId;
    /**
     * Playback gain in the range 0 to 0.5. initializeSoundPool sets it to half of the music
     * stream's current level.
     */
    private float volume;
    private SoundPool soundPool;
    /**
     * The local player's absolute seat from the intent extras. It is the reference point for
     * relativeTurnIndex and turnIndex.
     */
    private int turn;
    /**
     * Latest room model from the server. updateRoom replaces it at the end, after it has compared
     * the old user count with the new one.
     */
    private RoomModel room;
    /**
     * The local user as passed in the extras. It is sent in DISCONNECT_TO_ROOM and handed to
     * FRChat.
     */
    private UserModel me;
    /**
     * Serializes message application. While it is true, triggerProcessingMessages leaves the queue
     * alone. onSimulateMessageFinished clears it. In the paths of this class that reject or skip a
     * message, that call is scheduled after 150 ms. Accepted cards and accepted deals schedule no
     * release here, so the queue waits until onSimulateMessageFinished is called from outside this
     * class.
     */
    private boolean processing = false;
    /**
     * Keeps the mismatch report of the two-argument isValidRoom to one per activity, while the
     * breadcrumb log is written every time.
     */
    private boolean isValidCrashSent = false;
    /**
     * An unlocked achievement held back while the ranking dialog is showing. scoreDialogDismissed
     * shows it later. finish also returns it in the result intent.
     */
    private AchievementModel achievementModel = null;
    /**
     * Set by checkHasProgressAchievement when an achievement is exactly 20% or 80% complete. It is
     * returned in the result intent from finish.
     */
    private AchievementModel progressAchievementModel = null;
    /**
     * isLocked is true while the room is locked; it enables the lock and invite buttons.
     * isChatEnable mirrors the CHAT_ENABLE preference and filters incoming chat lines.
     */
    private boolean isLocked = false, isChatEnable = true;
    private boolean isTimeOverFifteenSeconds = false;
    private boolean isTimeOverTwentyFiveSeconds = false;
    private boolean isTimeOverThirtyFiveSeconds = false;

    /**
     * The lock flag of the room as it was at creation, added to reports; it is set only when the
     * room starts locked.
     */
    private boolean isLockedForTest = false;
    /**
     * Tournament id from the extras. onTournamentNewTour ignores events for any other tournament.
     */
    private String tournamentId;
    /**
     * Room users who are friends of the local user, passed to FRInviteFriend. reset(true) empties
     * it.
     */
    private ArrayList<BaseUserModel> invitedFriends = new ArrayList<>();
    boolean isFirstTime = true;

    /**
     * The AdMob exit ad after a successful load. It is cleared again when the ad fails to load or
     * once it has been shown.
     */
    private InterstitialAd interstitialAdmobExitAd;
    private com.facebook.ads.InterstitialAd interstitialFacebookExitAd;


    /**
     * AppLovin MAX exit interstitial, created in initializeAds and destroyed in onDestroy.
     * retryAttempt counts consecutive load failures for the back-off.
     */
    protected MaxInterstitialAd interstitialAd;
    private int retryAttempt;


    /**
     * Only exact percentages count, after truncation to int. For example, step 1 of 5 gives 20 and
     * stores the model, step 4 of 5 gives 80, and step 3 of 10 gives 30 and is ignored. The model
     * is stored only if App reports that the progress popup has not been shown yet.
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
     * Notifications go out only when the activity is in the background (isPause), still alive, and
     * connected, so a player in the game screen is not notified of what they can see.
     */
    private boolean checkShouldSendNotification() {
        App.infoLog("ONLINE BATAK", "isPause= " + isPause + " isConnected= " + isConnected());
        return !isFinishing() && isPause && isConnected();
    }

    /**
     * The last received batch exactly as it arrived. Each handled batch replaces it, so the
     * diagnostic reports show only the most recent batch.
     */
    private ArrayList<MessageDataModel> historicalMessages = new ArrayList<>();
    /**
     * finish can run several times (alert OK, back press, onDestroy), and this flag keeps the exit
     * ad to one attempt per activity.
     */
    boolean exitAdPending = true;


    /**
     * Takes an absolute seat and clears the widgets of its relative position. There is no case 0,
     * so the local player's bottom seat is never cleared. Example: turn 2 with 4 seats and seat 3
     * empty gives (4-2+3)%4 = 1, so the left widgets are hidden and emptied, and the left
     * add-friend tag is dropped so a click does nothing.
     */
    private void clearUserInfo(int turnIndex) {
        switch (relativeTurnIndex(turnIndex)) {
            case 1:
                cpPercentLeft.setVisibility(View.INVISIBLE);
                imProfileLeft.setVisibility(View.INVISIBLE);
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
     * Builds a fresh map instead of clearing the old one, so a reference obtained earlier from
     * getPlayersNames keeps the previous names. A null list keeps the current map, and null users
     * are skipped.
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
     * Shows the banner for the first paused id that still maps to a room user. If no paused id
     * maps to a user, or the game is not running, the list is emptied and the banner hidden, so
     * stale ids of users who left do not keep the banner up.
     */
    private void generatePausedPlayers() {
        if (spadesGame != null && playersByUserId != null && pausedPlayers != null) {
            if (spadesGame.isGameResume()) {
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
     * Linear search of the current room by absolute turn; returns null when the seat is empty.
     * showSortedScoreTable uses it to name score rows.
     */
    private UserModel getUser(int turn) {
        for (UserModel userModel : room.getUsers()) {
            if (userModel != null && userModel.getTurn() == turn) {
                return userModel;
            }
        }

        return null;
    }

    /**
     * Hides all five turn arrows, including the partner arrow; reset calls it between deals.
     */
    private void goneArrows() {
        bottomArrowImg.setVisibility(View.INVISIBLE);
        leftArrowImg.setVisibility(View.INVISIBLE);
        rightArrowImg.setVisibility(View.INVISIBLE);
        topArrowImg.setVisibility(View.INVISIBLE);
        topForEsliArrowImg.setVisibility(View.INVISIBLE);
    }

    /**
     * Core receive path, used both by live onMessage batches and by polled room state. Steps in
     * order: reject empty batches, verify the local user is still listed, store the batch as
     * history, re-arm the watchdog, skip batches whose last entry is this client's own, then walk
     * every entry, skip known tokens, and dispatch new ones by type into the processing queue.
     */
    private void handleMessageResponse(GetMessageResponse response, boolean usePostDelayed) {
        if (response == null || response.getData() == null || response.getData().size() == 0) {
            return;
        }
        // The membership check runs only when the response carries both a user and a user list;
        // polled responses built in updateRoom(GetRoomResponse) carry neither and skip it.
        if (response.getUser() != null && response.getUsers() != null) {
            boolean isUserIn = false;
            // A batch without the user list skips this check. The loop does not break, so a
            // match anywhere in the list counts.
            for (int i = 0; i < response.getUsers().size(); i++) {
                // userName is the user id, so the comparison is id against id.
                if (response.getUsers().get(i).getUserId().equals(userName)) {
                    isUserIn = true;
                }
            }
            // Being absent from the room's user list means the server no longer counts this client
            // at the table. The watchdog is stopped, the game is halted, the alert appears unless
            // a leave is already in progress, and the room is left.
            if (!isUserIn) {
                App.errorLog(TAG, "handleMessageResponse: user listesinde user yok");
                messageTimer.removeCallbacks(messageRunnable);
                spadesGame.setGameResume(false);
                if (!isLeaveRoom) {
                    showAlert(getString(R.string.disconnectRoom));
                }
                leaveRoom();
                return;
            }
        }

        ArrayList<MessageDataModel> msgs = response.getData();

        // Only the last entry decides whether the batch is an echo of this client's own send;
        // earlier entries are looked at only in the loop below.
        MessageDataModel lastMessage = msgs.get(msgs.size() - 1);
        App.infoLog(TAG, "mesaj geldi turn: " + lastMessage.turn);

        historicalMessages.clear();
        historicalMessages.addAll(msgs);

        messageTimer.removeCallbacks(messageRunnable);

        // usePostDelayed is false for polled room state. A poll therefore never re-arms the 12 s
        // watchdog by itself; only a pushed batch or the other timer events do.
        if (spadesGame.isGameResume() && usePostDelayed) {
            messageTimer.postDelayed(messageRunnable, 12000);
        }

        if (lastMessage.userName == null) App.infoLog(TAG, "mesaj name null ");

        // A batch ending with this client's own message is an echo of its send and is dropped
        // whole, so unseen entries before it are not examined either.
        if (lastMessage.userName != null && lastMessage.userName.equals(userName)) {
            App.infoLog(TAG, "benim mesajım " + lastMessage.messageToken + " turn " + lastMessage.turn);
            return;
        }

        // A second echo test by seat for moves whose userName did not match. Deals (type 0) are
        // exempt and are still read when the last entry carries this client's seat.
        if (lastMessage.type != 0 && lastMessage.turn == turn) {
            App.infoLog(TAG, "benim mesajım " + lastMessage.messageToken + " turn " + lastMessage.turn);
            return;
        }

        for (int i = 0; i < msgs.size(); i++) {
            MessageDataModel message = msgs.get(i);
            if (message != null) {

                // Outgoing tokens are added to messageIds when they are sent, so this client's own
                // moves are skipped here as well.
                if (!messageIds.contains(message.messageToken)) {
                    // Any unseen message shows the table is moving, so the stall flag and any
                    // pending stall report are dropped.
                    isGameFreeze = false;
                    gameFreezeHandler.removeCallbacks(gameFreezeRunnable);
                    // A message from a paused player means that player is back. The whole paused
                    // list is cleared, and the banner is then hidden by generatePausedPlayers.
                    if (message.userName != null && pausedPlayers.contains(message.userName)) {
                        pausedPlayers.clear();
                        isAnyPausedUser = false;
                        generatePausedPlayers();
                    }

                    // Diagnostic only. A card, bid or trump from this user at its own seat that is
                    // not in messageIds means the outgoing token was lost locally. It is reported
                    // with the history, the last ten messageIds and the last ten processed tokens,
                    // and then still dispatched below.
                    if (!lastBuildCardsMessageToken.equals("") && message.type != 0) {
                        if ((message.userName != null && message.turn == turn && message.userName.equals(userName))) {

                            StringBuilder historicalMessagesStr = new StringBuilder();

                            if (getHistoricalMessages() != null && getHistoricalMessages().size() > 0) {

                                ArrayList<MessageDataModel> historicalMessages = getHistoricalMessages();
                                if (historicalMessages != null && historicalMessages.size() > 0) {
                                    for (int j = 0; j < historicalMessages.size(); j++) {

                                        MessageDataModel data = historicalMessages.get(j);
                                        if (data != null) {
                                            historicalMessagesStr.append("{ token:" + data.messageToken + " turn:" + data.turn + " username:" + data.userName + "},");
                                        }
                                    }
                                }
                            }

                            StringBuilder messagesIdStr = new StringBuilder();
                            if (messageIds != null && messageIds.size() > 0) {
                                // Takes a window of at most ten tokens from the end. For example,
                                // with 25 ids the loop reads indexes 15 to 24.
                                int min = messageIds.size() < 10 ? messageIds.size() : 10;
                                for (int j = messageIds.size() - min; j < messageIds.size(); j++) {
                                    String messageId = messageIds.get(j);
                                    if (messageId != null) {
                                        messagesIdStr.append("{ " + messageId + " }, ");
                                    }

                                }
                            }

                            StringBuilder processedMessagesStr = new StringBuilder();
                            if (processedMessages != null && processedMessages.size() > 0) {

                                int min = processedMessages.size() < 10 ? processedMessages.size() : 10;
                                for (int j = processedMessages.size() - min; j < processedMessages.size(); j++) {
                                    String processedToken = processedMessages.get(j);
                                    if (processedToken != null) {
                                        processedMessagesStr.append("{ " + processedToken + " }, ");
                                    }

                                }

                            }

                            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("kullancı kendi mesajını tekrar okuyor  gameMode=" + gameMode + " roomtoken=" + room.getRoomToken() + " isLocked" + isLockedForTest + " handCount=" + (spadesGame.getHandCount() - 1) + " current message= " + message.messageToken + " trumpCardType=" + spadesGame.getTrumpCardType() + " whoBid=" + spadesGame.getWhoBid() + " message relativeturn=" + relativeTurnIndex(message.turn) + " room relativeturn=" + spadesGame.getRelativeTurn() + " client turn=" + turn + " client user=" + userName + " message turn=" + message.turn + " message user=" + message.userName + " isBuildCardError=" + isBuilCardError() + "        historical messages=    " + historicalMessagesStr.toString() + "        processed messages=    " + processedMessagesStr.toString() + "        messageIds=    " + messagesIdStr.toString() + ""));

                            App.errorLog(TAG, "kullancı kendi mesajını tekrar okuyor  gameMode=" + gameMode + " roomtoken=" + room.getRoomToken() + " handCount=" + (spadesGame.getHandCount() - 1) + " current message= " + message.messageToken + " trumpCardType=" + spadesGame.getTrumpCardType() + " whoBid=" + spadesGame.getWhoBid() + " message relativeturn=" + relativeTurnIndex(message.turn) + " room relativeturn=" + spadesGame.getRelativeTurn() + " client turn=" + turn + " client user=" + userName + " message turn=" + message.turn + " message user=" + message.userName + " isBuildCardError=" + isBuilCardError() + "        historical messages=    " + historicalMessagesStr.toString() + "        processed messages=    " + processedMessagesStr.toString() + "        messageIds=    " + messagesIdStr.toString() + "");

                        }
                    }


                    App.infoLog(TAG, "mesaj alınmamıs token=: " + message.messageToken + " turn " + message.turn);
                    // Each known type is first recorded in messageIds, so it is never read again.
                    // Types not listed here are not recorded and are seen as new in every later
                    // batch that still contains them.
                    switch (message.type) {
                        // Type 13 (info) is only recorded; its content is shown through
                        // onInfoMessage instead.
                        case 13:
                            messageIds.add(message.messageToken);
                            App.infoLog(TAG, "info message recieved");
                            break;
                        case 1:
                            messageIds.add(message.messageToken);

                            // The token was recorded before this test, so a card arriving before
                            // the first deal is dropped for good rather than retried later.
                            if (lastBuildCardsMessageToken.equals("")) {
                                break;
                            }
                            App.infoLog(TAG, message.turn + " kagıt attı aldım kagıdını adamdır kendisi :)");
                            willProcessingMessages.add(message);
                            triggerProcessingMessages();
                            // A card from another seat shows play has resumed, so both the waiting
                            // text and the reconnect banner are hidden.
                            dismissCenterLoadingDialog();
                            dismissTopLoadingDialog();
                            break;
                        case 7:
                            messageIds.add(message.messageToken);
                            if (lastBuildCardsMessageToken.equals("")) {
                                break;
                            }

                            App.infoLog(TAG, message.turn + " ihalesini söyledi, ihalesi:" + message.bid);
                            willProcessingMessages.add(message);
                            triggerProcessingMessages();

                            break;
                        case 9:
                            messageIds.add(message.messageToken);
                            if (lastBuildCardsMessageToken.equals("")) {
                                break;
                            }

                            App.infoLog(TAG, message.turn + " kozunu söyledi, koz: " + message.trumpCardType);
                            willProcessingMessages.add(message);
                            triggerProcessingMessages();
                            break;
                        // Deals are queued even before any deal is known, because receiving one is
                        // what sets lastBuildCardsMessageToken.
                        case 0:
                            messageIds.add(message.messageToken);
                            willProcessingMessages.add(message);
                            triggerProcessingMessages();
                            dismissTopLoadingDialog();
                            break;
                    }

                } else {
                    App.infoLog(TAG, "mesaj daha önceden alındı " + message.messageToken + " turn " + message.turn);
                }
            } else {
                App.errorLog(TAG, "mesaj null ");
            }

        }
    }

    /**
     * The Facebook and MAX objects are created at once, and loading all three networks waits 2.5 s
     * after the game screen starts.
     */
    private void initializeAds() {

        interstitialFacebookExitAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.facebook_exit_ad_id));
        interstitialAd = new MaxInterstitialAd(getString(R.string.max_exit_ad_id), this);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadExitAds();
            }
        }, 2500);

    }

    /**
     * Places the bottom arrow and the partner arrow just past the edge of the local hand, whose
     * card size follows from the game width and a ratio.
     */
    private void initializeArrows() {

        rightArrowImg.setVisibility(View.INVISIBLE);
        leftArrowImg.setVisibility(View.INVISIBLE);
        topArrowImg.setVisibility(View.INVISIBLE);
        bottomArrowImg.setVisibility(View.INVISIBLE);
        topForEsliArrowImg.setVisibility(View.INVISIBLE);

        // The ratio grows on screens that are not much wider than they are tall. For example,
        // 1600×1000 gives a threshold of 1800, so 1600 qualifies and gets 0.87, or 0.8 on
        // small-height devices; 2000×1000 keeps 0.75.
        float gameRatio = 0.75f;

        if (App.isSmallHeight) {
            if (spadesGame.getGameWidth() <= spadesGame.getGameHeight() * 1.8f){
                gameRatio = 0.8f;
            }
        } else {
            if (spadesGame.getGameWidth() <= spadesGame.getGameHeight() * 1.8f){
                gameRatio = 0.87f;
            }
        }

        // Arrow offset derives from one seventh of the scaled width. For example, width 1400 ×
        // 0.75 / 7 = 150, cardHeight = 225, so the bottom margin is 225 minus 5 dp in pixels.
        int cardWidth = (int) (gameRatio * spadesGame.getGameWidth() / 7);
        float ratio = 1.5f;
        int cardHeight = (int) (cardWidth * ratio);

        ConstraintLayout.LayoutParams bottomArrowParams = (ConstraintLayout.LayoutParams) bottomArrowImg.getLayoutParams();
        bottomArrowParams.bottomMargin = cardHeight - (int) (5 * App.metrics.density);
        bottomArrowImg.setLayoutParams(bottomArrowParams);

        ConstraintLayout.LayoutParams partnerArrowParams = (ConstraintLayout.LayoutParams) topForEsliArrowImg.getLayoutParams();
        // The partner arrow sits at 80% of the card height minus 5 dp. For example, cardHeight 225
        // on a density-2 screen gives 180 - 10 = 170 px.
        partnerArrowParams.topMargin = (int) (cardHeight * 0.8f) - (int) (5 * App.metrics.density);
        topForEsliArrowImg.setLayoutParams(partnerArrowParams);
    }

    /**
     * All four ring timers get the same track width for both background and foreground: 14 dp, or
     * 17 dp on tablets, converted to pixels.
     */
    private void initializeCircleProgressBar() {

        int progressBarWidth = 14;

        if (ScreenUtils.isTablet(this)) {
            progressBarWidth += 3;
        }

        cpPercentLeft.setBackgroundProgressWidth((int) Utils.dp2px(getResources(), progressBarWidth));
        cpPercentLeft.setForegroundProgressWidth((int) Utils.dp2px(getResources(), progressBarWidth));

        cpPercentRight.setBackgroundProgressWidth((int) Utils.dp2px(getResources(), progressBarWidth));
        cpPercentRight.setForegroundProgressWidth((int) Utils.dp2px(getResources(), progressBarWidth));

        cpPercentTop.setBackgroundProgressWidth((int) Utils.dp2px(getResources(), progressBarWidth));
        cpPercentTop.setForegroundProgressWidth((int) Utils.dp2px(getResources(), progressBarWidth));

        cpPercentBottom.setBackgroundProgressWidth((int) Utils.dp2px(getResources(), progressBarWidth));
        cpPercentBottom.setForegroundProgressWidth((int) Utils.dp2px(getResources(), progressBarWidth));
    }

    /**
     * Routes the volume keys to the music stream, loads the three effects, and computes the shared
     * gain.
     */
    private void initializeSoundPool() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The pool plays at most two sounds at the same time on the music stream.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {
            }
        });
        shufflingId = soundPool.load(this, R.raw.shuffling_cards_4, 1);
        dealId = soundPool.load(this, R.raw.deal3, 2);
        yourTurnId = soundPool.load(this, R.raw.your_turn, 3);


        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        float actualVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The gain is half of the current music level relative to its maximum. For example, level
        // 6 of 15 gives 0.4 and then 0.2. The value is read once, so later volume-key changes do
        // not alter it.
        volume = actualVolume / maxVolume;
        volume = volume / 2;
    }

    /**
     * Matches the player's id against App's cached friends list. A null or empty list yields
     * false, which leaves the add-friend button visible.
     */
    private boolean isFriend(UserModel userModel) {

        List<BaseUserModel> userModels = App.getInstance().getFriends();
        boolean isFriend = false;

        if (userModels != null && userModels.size() > 0) {

            for (int i = 0; i < userModels.size(); i++) {
                BaseUserModel baseUserModel = userModels.get(i);
                if (baseUserModel != null && baseUserModel.getUserId() != null) {
                    if (baseUserModel.getUserId().equals(userModel.getUserId())) {
                        isFriend = true;
                        break;
                    }
                }
            }
        }
        return isFriend;
    }

    /**
     * A null on either side counts as valid. On a mismatch the activity stops listening on the
     * bus, so no further events from the other room reach it, and the alert offers OK, which
     * finishes the activity.
     */
    private boolean isValidRoom(String newRoomToken) {

        if (roomToken != null && newRoomToken != null) {
            App.infoLog(TAG, "current roomtoken=" + roomToken + " new roomtoken=" + newRoomToken);
        }

        if (roomToken != null && newRoomToken != null && !roomToken.equals(newRoomToken)) {
            App.errorLog(TAG, "room token değişmiş mesaj bu odaya gelmemiş.");

            try {
                BusProvider.unregister(this);
                showAlert(getString(R.string.disconnectRoom));
            } catch (Exception e) {
                e.printStackTrace();
            }

            isValidRoom = false;
            return false;
        }
        isValidRoom = true;
        return true;
    }

    /**
     * Cleared again in onDestroy.
     */
    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void finishAfterGameOver() {
        finish();
    }

    private void finishOnBackPressed() {
        super.onBackPressed();
        FirebaseCrashlytics.getInstance().log("ACGAME onBackPressed finish");
        finish();
    }

    /**
     * Hides all five arrows first. Only the four seat arrows can be turned back on; the partner
     * arrow stays hidden here.
     */
    private void nextArrow(int cardPosition) { // shows only the arrow of the given seat
        rightArrowImg.setVisibility(View.INVISIBLE);
        leftArrowImg.setVisibility(View.INVISIBLE);
        topArrowImg.setVisibility(View.INVISIBLE);
        bottomArrowImg.setVisibility(View.INVISIBLE);
        topForEsliArrowImg.setVisibility(View.INVISIBLE);

        switch (cardPosition) {
            case 0:
                bottomArrowImg.setVisibility(View.VISIBLE);
                break;
            case 1:
                leftArrowImg.setVisibility(View.VISIBLE);
                break;
            case 2:
                topArrowImg.setVisibility(View.VISIBLE);
                break;
            case 3: // slot 3 sağdaki
                rightArrowImg.setVisibility(View.VISIBLE); // sağ taraf aktifleşir
                break;
        }
    }

    /**
     * The loaded ad is kept for showAdmobExitAd and its siblings. Its reference is dropped once
     * the ad has been shown, so the same instance is not shown twice, and also when loading fails.
     */
    private void requestNewInterstitialAdmobExitAd() {

        try {
            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(this, getString(R.string.admob_exit_ad_id), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            App.infoLog(TAG, "Admob Main Screen Ad Load");
                            interstitialAdmobExitAd = interstitialAd;
                            Log.i(TAG, "onAdLoaded");
                            interstitialAdmobExitAd.setFullScreenContentCallback(
                                    new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            Log.d("TAG", "The ad was dismissed.");
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(
                                                AdError adError) {
                                            Log.d("TAG", "The ad failed to show.");
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            interstitialAdmobExitAd = null;
                                            Log.d("TAG", "The ad was shown.");
                                        }
                                    });
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.i(TAG, loadAdError.getMessage());
                            interstitialAdmobExitAd = null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the Facebook ad if initializeAds did not and starts loading. A failure to create
     * ends the method; a failure during loadAd is ignored.
     */
    private void requestNewInterstitialFacebookExitAd() {

        try {
            if (interstitialFacebookExitAd == null)
                interstitialFacebookExitAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.facebook_exit_ad_id));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            interstitialFacebookExitAd.loadAd();
        } catch (Exception e) {

        }

    }

    /**
     * Loads the MAX interstitial and retries after failures with a growing delay. A successful
     * load resets the counter.
     */
    private void requestNewMaxInterstitial() {

        try {
            if (interstitialAd != null) {
                interstitialAd.loadAd();
                interstitialAd.setListener(new MaxAdListener() {
                    @Override
                    public void onAdLoaded(final MaxAd ad) {
                        Log.d("MAX ADS", "onAdLoaded");
                        retryAttempt = 0;
                    }

                    @Override
                    public void onAdDisplayed(final MaxAd ad) {
                        Log.d("MAX ADS", "onAdDisplayed");
                    }

                    @Override
                    public void onAdHidden(final MaxAd ad) {

                    }

                    @Override
                    public void onAdClicked(final MaxAd ad) {

                    }

                    @Override
                    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                        if (error != null)
                            Log.d("MAX ADS", "onAdLoadFailed " + error.getCode());
                        // Delay is 2 to the power min(6, attempts) seconds: the first failure
                        // waits 2 s, the third 8 s, and the tenth still waits 64 s.
                        retryAttempt++;
                        // exponential back-off, capped at 64 seconds
                        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                interstitialAd.loadAd();
                            }
                        }, delayMillis);

                    }

                    @Override
                    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While offline, the batch replaces lastSentMessages so that updateRoom(GetRoomResponse) can
     * resend it after the connection returns. Online, it is wrapped with the sender looked up by
     * id in playersByUserId and the room token, and emitted.
     */
    private void sendMessageToPeers(ArrayList<MessageDataModel> messages) {
        if (!isConnected()) {
            lastSentMessages.clear();
            lastSentMessages.addAll(messages);
        } else {
            MessageModel message = new MessageModel();
            message.setUser(playersByUserId.get(userName));
            message.setRoomToken(room.getRoomToken());
            message.setMessages(messages);

            emit(Method.SEND_MESSAGE_TO_ROOM, message);
        }
    }

    /**
     * Seat highlights are disabled. Then the game view is chosen from the room's game mode (0
     * builds SoloSpadesGame, 1 builds DoubleSpadesGame) and fills gameContainerLL. The mode title
     * is the gameMode index into R.array.game_type.
     */
    private void setGame() {
        imProfileBottomBG.setEnabled(false);
        imProfileTopBG.setEnabled(false);
        imProfileLeftBG.setEnabled(false);
        imProfileRightBG.setEnabled(false);
        if (room != null && room.getProperties() != null) {
            gameMode = room.getProperties().getGameMode();

            gameContainerLL.removeAllViews();
            if (gameMode == 0) {
                spadesGame = new SoloSpadesGame(this);
            } else if (gameMode == 1) {
                spadesGame = new DoubleSpadesGame(this);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            gameContainerLL.addView(spadesGame, params);

            String[] games = getResources().getStringArray(R.array.game_type);
            tvGameMode.setText(games[gameMode]);
            updateHandCount();
        }
    }

    /**
     * Fills the widgets of one seat chosen by relative position. It does nothing until updateRoom
     * has filled playersByUserId. The avatar uses the bundled resource when the URL is empty,
     * otherwise the URL, and both are cropped round by CircleTransform.
     */
    private void setPlayerNameAndImages(UserModel player) {

        int turn = player.getTurn();
        String name = player.getName();
        String avatarUrl = player.getAvatarUrl();
        int avatarId = player.getAvatarRes();

        App.infoLog(TAG, "setPlayerNameAndImages " + turn + "  " + name);

        if (playersByUserId == null || playersByUserId.size() == 0)
            return;

        int relativeTurnNo = relativeTurnIndex(turn);

        switch (relativeTurnNo) {
            case 0:
                // Only the bottom seat, which is the local player, updates the stored display name
                // returned by getName.
                this.name = name;
                if (name != null) {
                    tvNameBottom.setText(name);
                    tvNameBottom.setVisibility(View.VISIBLE);
                }
                LevelModel level = LevelManager.getUserLevelModel(player.getXP());
                tvXPBottom.setText("" + player.getXP());
                tvXPBottom.setVisibility(View.VISIBLE);
                tvProfileBottomLevelBadge.setText(Integer.toString(level.getLevel()));
                tvProfileBottomLevelBadge.setVisibility(View.VISIBLE);
                imProfileBottomLevelBadge.setImageResource(level.getLevelBadgeResourceId());
                imProfileBottomLevelBadge.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(avatarUrl)) {
                    Picasso.get().load(avatarId).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(imProfileBottom);
                } else {
                    Picasso.get().load(avatarUrl).transform(new CircleTransform()).placeholder(R.drawable.ic_profile_empty).into(imProfileBottom);
                }

                imProfileBottom.setVisibility(View.VISIBLE);
                cpPercentBottom.setVisibility(View.VISIBLE);
                imXPBottom.setVisibility(View.VISIBLE);
                tvBidBottom.setVisibility(View.VISIBLE);
                tvScoreBottom.setVisibility(View.VISIBLE);
                break;
            case 1:
                if (name != null) {
                    tvNameLeft.setText(name);
                    tvNameLeft.setVisibility(View.VISIBLE);
                }
                LevelModel levelleft = LevelManager.getUserLevelModel(player.getXP());
                tvXPLeft.setText("" + player.getXP());
                tvXPLeft.setVisibility(View.VISIBLE);
                tvProfileLeftLevelBadge.setText(Integer.toString(levelleft.getLevel()));
                tvProfileLeftLevelBadge.setVisibility(View.VISIBLE);
                imProfileLeftLevelBadge.setImageResource(levelleft.getLevelBadgeResourceId());
                imProfileLeftLevelBadge.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(avatarUrl)) {
                    Picasso.get().load(avatarId).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(imProfileLeft);
                } else {
                    Picasso.get().load(avatarUrl).transform(new CircleTransform()).placeholder(R.drawable.ic_profile_empty).into(imProfileLeft);
                }
                imProfileLeft.setVisibility(View.VISIBLE);
                cpPercentLeft.setVisibility(View.VISIBLE);
                imXPLeft.setVisibility(View.VISIBLE);
                tvBidLeft.setVisibility(View.VISIBLE);
                tvScoreLeft.setVisibility(View.VISIBLE);

                // The add-friend button appears only for non-friends at the other seats. Its tag
                // holds the UserModel that onViewClicked reads; a null tag makes the click do
                // nothing.
                if (!isFriend(player)) {
                    imProfileLeftAddFriendImg.setVisibility(View.VISIBLE);
                    imProfileLeftAddFriendImg.setTag(player);
                } else {
                    imProfileLeftAddFriendImg.setVisibility(View.INVISIBLE);
                    imProfileLeftAddFriendImg.setTag(null);
                }

                break;
            case 2:
                if (name != null) {
                    tvNameTop.setText(name);
                    tvNameTop.setVisibility(View.VISIBLE);
                }
                LevelModel leveltop = LevelManager.getUserLevelModel(player.getXP());
                tvXPTop.setText("" + player.getXP());
                tvXPTop.setVisibility(View.VISIBLE);
                tvProfileTopLevelBadge.setText(Integer.toString(leveltop.getLevel()));
                tvProfileTopLevelBadge.setVisibility(View.VISIBLE);
                imProfileTopLevelBadge.setImageResource(leveltop.getLevelBadgeResourceId());
                imProfileTopLevelBadge.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(avatarUrl)) {
                    Picasso.get().load(avatarId).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(imProfileTop);
                } else {
                    Picasso.get().load(avatarUrl).transform(new CircleTransform()).placeholder(R.drawable.ic_profile_empty).into(imProfileTop);
                }

                imProfileTop.setVisibility(View.VISIBLE);
                cpPercentTop.setVisibility(View.VISIBLE);
                imXPTop.setVisibility(View.VISIBLE);
                tvBidTop.setVisibility(View.VISIBLE);
                tvScoreTop.setVisibility(View.VISIBLE);

                if (!isFriend(player)) {
                    imProfileTopAddFriendImg.setVisibility(View.VISIBLE);
                    imProfileTopAddFriendImg.setTag(player);
                } else {
                    imProfileTopAddFriendImg.setVisibility(View.INVISIBLE);
                    imProfileTopAddFriendImg.setTag(null);
                }

                break;
            case 3:
                if (name != null) {
                    tvNameRight.setText(name);
                    tvNameRight.setVisibility(View.VISIBLE);
                }
                LevelModel levelright = LevelManager.getUserLevelModel(player.getXP());
                tvXPRight.setText("" + player.getXP());
                tvXPRight.setVisibility(View.VISIBLE);
                tvProfileRightLevelBadge.setText(Integer.toString(levelright.getLevel()));
                tvProfileRightLevelBadge.setVisibility(View.VISIBLE);
                imProfileRightLevelBadge.setImageResource(levelright.getLevelBadgeResourceId());
                imProfileRightLevelBadge.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(avatarUrl)) {
                    Picasso.get().load(avatarId).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(imProfileRight);
                } else {
                    Picasso.get().load(avatarUrl).transform(new CircleTransform()).placeholder(R.drawable.ic_profile_empty).into(imProfileRight);
                }

                imProfileRight.setVisibility(View.VISIBLE);
                cpPercentRight.setVisibility(View.VISIBLE);
                imXPRight.setVisibility(View.VISIBLE);
                tvBidRight.setVisibility(View.VISIBLE);
                tvScoreRight.setVisibility(View.VISIBLE);

                if (!isFriend(player)) {
                    imProfileRightAddFriendImg.setVisibility(View.VISIBLE);
                    imProfileRightAddFriendImg.setTag(player);

                } else {
                    imProfileRightAddFriendImg.setVisibility(View.INVISIBLE);
                    imProfileRightAddFriendImg.setTag(null);
                }
                break;
        }

    }

    /**
     * Restores the sound, vibration and chat toggles from preferences, each defaulting to on. The
     * chat value is also stored in isChatEnable inside the condition.
     */
    private void setPreferences() {

        if (Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true))
            imSound.setImageResource(R.drawable.ic_volume_on);
        else
            imSound.setImageResource(R.drawable.ic_volume_off);

        if (Preferences.getBoolean(Preferences.Keys.VIBRATE, true))
            imVibration.setImageResource(R.drawable.ic_vibration_on);
        else
            imVibration.setImageResource(R.drawable.ic_vibration_off);

        if ((isChatEnable = Preferences.getBoolean(Preferences.Keys.CHAT_ENABLE, true))) {
            imChat.setImageResource(R.drawable.ic_chat_active);
            imSendMessage.setVisibility(View.VISIBLE);
        } else {
            imChat.setImageResource(R.drawable.ic_chat_passive);
            imSendMessage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Collects room users that appear in App's friends list. contains prevents duplicates on
     * repeated opens, assuming the models compare equal.
     */
    private void setRoomUsersToInviteFriends() {
        for (int i = 0; i < App.getInstance().getFriends().size(); i++) {
            BaseUserModel fr = App.getInstance().getFriends().get(i);
            for (int j = 0; j < room.getUsers().size(); j++) {
                BaseUserModel user = room.getUsers().get(j);
                if (user != null && fr.getUserId().equals(user.getUserId())) {
                    if (!invitedFriends.contains(user))
                        invitedFriends.add(user);
                }
            }
        }

    }

    /**
     * Each absolute seat has a fixed color: 0 yellow, 1 blue, 2 green, 3 red. The local seat and
     * the seat opposite it get the top-style backgrounds, and the two side seats get the
     * middle-style ones, so partners look alike.
     */
    private void setUserTurnColors() {
        // Example with turn 1 and userCount 4: opposite is 3, left is 2 (relativeTurnIndex 1, the
        // left seat), and right is (2 + 2) % 4 = 0. Right is the same as turn + 3.
        int oppositeTurn = (turn + 2) % userCount;
        int leftTurn = (turn + 1) % userCount;
        int rightTurn = (leftTurn + 2) % userCount;

        int resId = -1;
        int resTimeId = -2;
        // Walks the absolute seats 0 to 3 and paints the widget at the relative position of each
        // seat. The loop is fixed at 4, so with fewer seats an index that matches no seat paints
        // nothing.
        for (int i = 0; i < 4; i++) {
            switch (i) {
                case 0:
                    if (turn == i || oppositeTurn == i) {
                        resId = R.drawable.bg_game_profile_top_yellow_selector;
                    } else {
                        resId = R.drawable.bg_game_profile_middle_yellow_selector;
                    }
                    resTimeId = R.drawable.ic_time_yellow;
                    break;
                case 1:
                    if (turn == i || oppositeTurn == i) {
                        resId = R.drawable.bg_game_profile_top_blue_selector;
                    } else {
                        resId = R.drawable.bg_game_profile_middle_blue_selector;
                    }
                    resTimeId = R.drawable.ic_time_blue;
                    break;
                case 2:
                    if (turn == i || oppositeTurn == i) {
                        resId = R.drawable.bg_game_profile_top_green_selector;
                    } else {
                        resId = R.drawable.bg_game_profile_middle_green_selector;
                    }
                    resTimeId = R.drawable.ic_time_green;
                    break;
                case 3:
                    if (turn == i || oppositeTurn == i) {
                        resId = R.drawable.bg_game_profile_top_red_selector;
                    } else {
                        resId = R.drawable.bg_game_profile_middle_red_selector;
                    }
                    resTimeId = R.drawable.ic_time_red;
                    break;
            }

            if (i == turn) {
                imProfileBottomBG.setImageResource(resId);
                imProfileBottomTime.setImageResource(resTimeId);
            } else if (i == oppositeTurn) {
                imProfileTopBG.setImageResource(resId);
                imProfileTopTime.setImageResource(resTimeId);
            } else if (i == leftTurn) {
                imProfileLeftBG.setImageResource(resId);
                imProfileLeftTime.setImageResource(resTimeId);
            } else if (i == rightTurn) {
                imProfileRightBG.setImageResource(resId);
                imProfileRightTime.setImageResource(resTimeId);
            }

        }
    }

    /**
     * Runs after the anchor's next layout, so the widths used for the circles are known. Two
     * spotlight steps go over the lock and the invite button.
     */
    private void showTutorial(final View anchor) {
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                View viewThree = getLayoutInflater().inflate(R.layout.layout_target, null);
                ((android.widget.TextView) viewThree.findViewById(R.id.tvTitle)).setText(R.string.tutorial_six_title);
                ((android.widget.TextView) viewThree.findViewById(R.id.tvContent)).setText(R.string.tutorial_six_content);

                CustomTarget targetThree = new CustomTarget.Builder(ACGame.this)
                        .setPoint(imLock)
                        .setShape(new Circle(imLock.getWidth() / 2 * 1.5f))
                        .setOverlay(viewThree)
                        .build();

                View viewFour = getLayoutInflater().inflate(R.layout.layout_target, null);
                ((android.widget.TextView) viewFour.findViewById(R.id.tvTitle)).setText(R.string.tutorial_seven_title);
                ((android.widget.TextView) viewFour.findViewById(R.id.tvContent)).setText(R.string.tutorial_seven_content);

                CustomTarget targetFour = new CustomTarget.Builder(ACGame.this)
                        .setPoint(imAddPeople)
                        .setShape(new Circle(imAddPeople.getWidth() / 2 * 1.5f))
                        .setOverlay(viewFour)
                        .build();

                final Spotlight spotlight = Spotlight.with(ACGame.this)
                        .setOverlayColor(R.color.tutorial_overlay_background)
                        .setClosedOnTouchedOutside(false)
                        .setAnimation(new DecelerateInterpolator(2f))
                        .setTargets(targetThree, targetFour);
                spotlight.start();

                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        spotlight.closeCurrentTarget();
                        // Only the second step's button carries the "last" tag, so the tutorial is
                        // saved as seen only after both steps are read.
                        if (v.getTag() != null && v.getTag().equals("last")) {
                            Preferences.setBoolean(Preferences.Keys.IS_INVITE_GAME_TUTORIAL_SHOWED, true);
                        }
                    }
                };

                viewThree.findViewById(R.id.btnNext).setOnClickListener(listener);
                viewFour.findViewById(R.id.btnNext).setOnClickListener(listener);
                viewFour.findViewById(R.id.btnNext).setTag("last");
            }
        });
    }

    /**
     * Applies the head of the queue once the previous message is finished. An empty queue or a
     * busy flag ends the call. A message is marked processed as soon as it is dequeued, before it
     * is applied.
     */
    private void triggerProcessingMessages() {
        if (willProcessingMessages.size() == 0) {
            App.infoLog(TAG, "triggerProcessingMessages size 0");
            return;
        }
        if (!isProcessing()) {
            App.infoLog(TAG, "triggerProcessingMessages processing false");
            setProcessing(true);
        } else {
            return;
        }
        MessageDataModel messageData = willProcessingMessages.get(0);
        processedMessages.add(messageData.messageToken);
        willProcessingMessages.remove(0);
        // 1: played card
        if (messageData.type == 1) {
            IskambilModel iskambilModel = messageData.playedCard;
            int relativeTurnIndex = relativeTurnIndex(messageData.turn);

            // A card is applied only when it comes from the seat whose turn it is, and never for
            // seat 0, because local plays are applied by the game view directly.
            if ((relativeTurnIndex == spadesGame.getRelativeTurn() && spadesGame.getRelativeTurn() != 0)) {
                // A valid move from another seat shows the previous outgoing batch was accepted,
                // so it must not be resent by the polling path.
                lastSentMessages.clear();
                App.infoLog(TAG, "rakip relative turn= " + relativeTurnIndex);
                spadesGame.getPlayers().get(relativeTurnIndex).preDropCard(iskambilModel, relativeTurnIndex);
            } else {
                // An out-of-turn card is flagged, reported and discarded. The processing flag is
                // released after 150 ms so the queue keeps moving.
                isHandPlayedWrongTime = true;
                StringBuilder historical = new StringBuilder();
                if (getHistoricalMessages() != null && getHistoricalMessages().size() > 0) {
                    ArrayList<MessageDataModel> arrayList = getHistoricalMessages();
                    if (arrayList != null && arrayList.size() > 0) {
                        for (int i = 0; i < arrayList.size(); i++) {
                            MessageDataModel messageDataModel = arrayList.get(i);
                            if (messageDataModel != null) {
                                historical.append("{ token:" + messageDataModel.messageToken + " turn:" + messageDataModel.turn + " username:" + messageDataModel.userName + "},");
                            }
                        }
                    }
                }
                StringBuilder messageIdsStr = new StringBuilder();
                if (messageIds != null && messageIds.size() > 0) {
                    int size = messageIds.size() < 10 ? messageIds.size() : 10;
                    for (int i = messageIds.size() - size; i < messageIds.size(); i++) {
                        String messageId = messageIds.get(i);
                        if (messageId != null) {
                            messageIdsStr.append("{ " + messageId + " }, ");
                        }
                    }
                }
                StringBuilder processedMessagesStr = new StringBuilder();
                if (processedMessages != null && processedMessages.size() > 0) {
                    int size = processedMessages.size() < 10 ? processedMessages.size() : 10;
                    for (int i = processedMessages.size() - size; i < processedMessages.size(); i++) {
                        String processedToken = processedMessages.get(i);
                        if (processedToken != null) {
                            processedMessagesStr.append("{ " + processedToken + " }, ");
                        }
                    }
                }

                FirebaseCrashlytics.getInstance().recordException(
                        new IllegalArgumentException("handplayed mesajı yanlıs zamanda geldi "
                                + " gameMode=" + gameMode
                                + " roomtoken=" + room.getRoomToken()
                                + " isLocked" + isLockedForTest
                                + " handCount=" + (spadesGame.getHandCount() - 1)
                                + " current message= "+ messageData.messageToken
                                + " trumpCardType=" + spadesGame.getTrumpCardType()
                                + " whoBid=" + spadesGame.getWhoBid()
                                + " message relativeturn=" + relativeTurnIndex
                                + " room relativeturn=" + spadesGame.getRelativeTurn()
                                + " client turn=" + turn
                                + " client user=" + userName
                                + " message turn=" + messageData.turn
                                + " message user=" + messageData.userName
                                + " isBuildCardError=" + isBuilCardError()
                                + "        historical messages=    "+historical.toString()
                                + "        processed messages=    "+processedMessagesStr.toString()
                                + "        messageIds=    "+messageIdsStr.toString()
                        )

                );
                App.errorLog(TAG,
                        "handplayed mesajı yanlıs zamanda geldi "
                                + " gameMode=" + gameMode
                                + " roomtoken=" + room.getRoomToken()
                                + " handCount=" + (spadesGame.getHandCount() - 1)
                                + " current message= "+ messageData.messageToken
                                + " trumpCardType=" + spadesGame.getTrumpCardType()
                                + " whoBid=" + spadesGame.getWhoBid()
                                + " message relativeturn=" + relativeTurnIndex
                                + " room relativeturn=" + spadesGame.getRelativeTurn()
                                + " client turn=" + turn
                                + " client user=" + userName
                                + " message turn=" + messageData.turn
                                + " message user=" + messageData.userName
                                + " isBuildCardError=" + isBuilCardError()
                                + "        historical messages=    "+historical.toString()
                );
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSimulateMessageFinished();
                    }
                }, 150);
            }
        // 7: bid
        } else if (messageData.type == 7) {
            // A bid is applied only from the seat currently due. The release runs after 150 ms
            // either way, so a rejected bid is simply dropped.
            int relativeTurnIndex = relativeTurnIndex(messageData.turn);
            if (relativeTurnIndex == spadesGame.getRelativeTurn()) {
                lastSentMessages.clear();
                spadesGame.setSelectedBid(messageData.bid, messageData.isBlindNil, false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSimulateMessageFinished();
                    }
                }, 150);
            } else {
                isBidWrongTime = true;
                StringBuilder historical = new StringBuilder();
                if (getHistoricalMessages() != null && getHistoricalMessages().size() > 0) {
                    ArrayList<MessageDataModel> arrayList = getHistoricalMessages();
                    if (arrayList != null && arrayList.size() > 0) {

                        for (int i = 0; i < arrayList.size(); i++) {
                            MessageDataModel messageDataModel = arrayList.get(i);
                            if (messageDataModel != null) {
                                historical.append("{ token:" + messageDataModel.messageToken + " turn:" + messageDataModel.turn + " username:" + messageDataModel.userName + "}," );

                            }
                        }
                    }
                }
                StringBuilder messageIdsStr = new StringBuilder();
                if (messageIds != null && messageIds.size() > 0) {
                    int size = messageIds.size() < 10 ? messageIds.size() : 10;
                    for (int i = messageIds.size() - size; i < messageIds.size(); i++) {
                        String messageId = messageIds.get(i);
                        if (messageId != null) {
                            messageIdsStr.append("{ " + messageId + " }, ");
                        }
                    }
                }
                StringBuilder processedMessagesStr = new StringBuilder();
                if (processedMessages != null && processedMessages.size() > 0) {
                    int size = processedMessages.size() < 10 ? processedMessages.size() : 10;
                    for (int i = processedMessages.size() - size; i < processedMessages.size(); i++) {
                        String processedToken = processedMessages.get(i);
                        if (processedToken != null) {
                            processedMessagesStr.append("{ " + processedToken + " }, ");
                        }
                    }
                }
                FirebaseCrashlytics.getInstance().recordException(
                        new IllegalArgumentException("bid mesajı yanlıs zamanda geldi "
                                + " gameMode=" + gameMode
                                + " roomtoken=" + room.getRoomToken()
                                + " isLocked" + isLockedForTest
                                + " handCount=" + (spadesGame.getHandCount() - 1)
                                + " current message= "+ messageData.messageToken
                                + " trumpCardType=" + spadesGame.getTrumpCardType()
                                + " whoBid=" + spadesGame.getWhoBid()
                                + " message relativeturn=" + relativeTurnIndex
                                + " room relativeturn=" + spadesGame.getRelativeTurn()
                                + " client turn=" + turn
                                + " client user=" + userName
                                + " message turn=" + messageData.turn
                                + " message user=" + messageData.userName
                                + " isBuildCardError=" + isBuilCardError()
                                + "        historical messages=    "+historical.toString()
                                + "        processed messages=    "+processedMessagesStr.toString()
                                + "        messageIds=    "+messageIdsStr.toString()


                        )
                );
                App.errorLog(TAG,
                        "bid mesajı yanlıs zamanda geldi "
                                + " gameMode=" + gameMode
                                + " roomtoken=" + room.getRoomToken()
                                + " handCount=" + (spadesGame.getHandCount() - 1)
                                + " current message= "+ messageData.messageToken
                                + " trumpCardType=" + spadesGame.getTrumpCardType()
                                + " whoBid=" + spadesGame.getWhoBid()
                                + " message relativeturn=" + relativeTurnIndex
                                + " room relativeturn=" + spadesGame.getRelativeTurn()
                                + " client turn=" + turn
                                + " client user=" + userName
                                + " message turn=" + messageData.turn
                                + " message user=" + messageData.userName
                                + " isBuildCardError=" + isBuilCardError()
                                + "        historical messages=    "+historical.toString()

                );
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSimulateMessageFinished();
                    }
                }, 150);
            }
        // 9: trump card type
        } else if (messageData.type == 9) {
            // A trump choice is handled like a bid: it is applied only from the seat currently
            // due, and the queue is released after 150 ms.
            int relativeTurnIndex = relativeTurnIndex(messageData.turn);
            if (relativeTurnIndex == spadesGame.getRelativeTurn()) {
                lastSentMessages.clear();
                spadesGame.setTrumpCardType(messageData.trumpCardType, false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSimulateMessageFinished();
                    }
                }, 150);
            } else {
                isTrumpWrongTime = true;
                StringBuilder historical = new StringBuilder();
                if (getHistoricalMessages() != null && getHistoricalMessages().size() > 0) {
                    ArrayList<MessageDataModel> arrayList = getHistoricalMessages();
                    if (arrayList != null && arrayList.size() > 0) {

                        for (int i = 0; i < arrayList.size(); i++) {
                            MessageDataModel messageDataModel = arrayList.get(i);
                            if (messageDataModel != null) {
                                historical.append("{ token:" + messageDataModel.messageToken + " turn:" + messageDataModel.turn + " username:" + messageDataModel.userName + "}," );

                            }
                        }
                    }
                }
                StringBuilder messageIdsStr = new StringBuilder();
                if (messageIds != null && messageIds.size() > 0) {
                    int size = messageIds.size() < 10 ? messageIds.size() : 10;
                    for (int i = messageIds.size() - size; i < messageIds.size(); i++) {
                        String messageId = messageIds.get(i);
                        if (messageId != null) {
                            messageIdsStr.append("{ " + messageId + " }, ");
                        }
                    }
                }
                StringBuilder processedMessagesStr = new StringBuilder();
                if (processedMessages != null && processedMessages.size() > 0) {
                    int size = processedMessages.size() < 10 ? processedMessages.size() : 10;
                    for (int i = processedMessages.size() - size; i < processedMessages.size(); i++) {
                        String processedToken = processedMessages.get(i);
                        if (processedToken != null) {
                            processedMessagesStr.append("{ " + processedToken + " }, ");
                        }
                    }
                }
                FirebaseCrashlytics.getInstance().recordException(
                        new IllegalArgumentException("trump mesajı yanlıs zamanda geldi "
                                + " gameMode=" + gameMode
                                + " roomtoken=" + room.getRoomToken()
                                + " isLocked" + isLockedForTest
                                + " handCount=" + (spadesGame.getHandCount() - 1)
                                + " current message= "+ messageData.messageToken
                                + " trumpCardType=" + spadesGame.getTrumpCardType()
                                + " whoBid=" + spadesGame.getWhoBid()
                                + " message relativeturn=" + relativeTurnIndex
                                + " room relativeturn=" + spadesGame.getRelativeTurn()
                                + " client turn=" + turn
                                + " client user=" + userName
                                + " message turn=" + messageData.turn
                                + " message user=" + messageData.userName
                                + " isBuildCardError=" + isBuilCardError()
                                + "        historical messages=    "+historical.toString()
                                + "        processed messages=    "+processedMessagesStr.toString()
                                + "        messageIds=    "+messageIdsStr.toString()

                        )
                );
                App.errorLog(TAG,
                        "trump mesajı yanlıs zamanda geldi "
                                + " gameMode=" + gameMode
                                + " roomtoken=" + room.getRoomToken()
                                + " handCount=" + (spadesGame.getHandCount() - 1)
                                + " current message= "+ messageData.messageToken
                                + " trumpCardType=" + spadesGame.getTrumpCardType()
                                + " whoBid=" + spadesGame.getWhoBid()
                                + " message relativeturn=" + relativeTurnIndex
                                + " room relativeturn=" + spadesGame.getRelativeTurn()
                                + " client turn=" + turn
                                + " client user=" + userName
                                + " message turn=" + messageData.turn
                                + " message user=" + messageData.userName
                                + " isBuildCardError=" + isBuilCardError()
                                + "        historical messages=    "+historical.toString()
                );
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSimulateMessageFinished();
                    }
                }, 150);
            }
        // 0: build cards (new deal)
        } else if (messageData.type == 0) {
            // The waiting text or countdown is hidden 3 s after any deal message, whether or not
            // the deal is accepted.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissCenterLoadingDialog();
                }
            }, 3000);
            if (!buildCardsTokens.contains(messageData.messageToken)) {
                // A deal must carry exactly TOTAL_CARD_COUNT cards; anything else is reported and
                // skipped.
                if (messageData.cards != null && messageData.cards.size() == BaseSpadesGame.TOTAL_CARD_COUNT) {
                    App.infoLog(TAG, "buildcards first card " + messageData.cards.get(0).type + " " + messageData.cards.get(0).number);
                    App.infoLog(TAG, "oyun olusturulmus, kagıtları aldım artık tesekkurler ;)");

                    if (!isCardsBuildReceived) {
                        isBuilCardError = false;
                        isHandPlayedWrongTime = false;
                        isBidWrongTime = false;
                        isTrumpWrongTime = false;
                        // keep only the last 12 message ids and processed tokens
                        ArrayList<String> temp = new ArrayList<>();
                        // Keeps the last twelve tokens. For example, 30 ids keep indexes 18 to 29,
                        // and 12 ids keep all of them.
                        if (messageIds.size() > 11) {
                            temp.addAll(messageIds.subList(messageIds.size() - 12, messageIds.size()));
                        } else {
                            temp.addAll(messageIds);
                        }
                        messageIds.clear();
                        messageIds.addAll(temp);
                        temp = new ArrayList<>();
                        if (processedMessages.size() > 11) {
                            temp.addAll(processedMessages.subList(processedMessages.size() - 12, processedMessages.size()));
                        } else {
                            temp.addAll(processedMessages);
                        }
                        processedMessages.clear();
                        processedMessages.addAll(temp);
                        temp.clear();
                        messageDatas.clear();
                        lastSentMessages.clear();
                        handCount++;
                        App.infoLog(TAG, "handCount=" + handCount);

                        buildCardsTokens.add(messageData.messageToken);
                        lastBuildCardsMessageToken = messageData.messageToken;
                        buildCardsMessageData = messageData;
                        isCardsBuildReceived = true;
                        // Table setup waits 1 s, then applies room properties, closes dialogs,
                        // deals the cards from this client's seat, refreshes the players, the hand
                        // label and the score table, notifies and vibrates, and finally asks for
                        // the room state. No release of the processing flag is scheduled here.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setRoomProperties();
                                spadesGame.dismissRankingDialog();
                                spadesGame.dismissScoreDialog();
                                spadesGame.initalizeGame(messageData.cards, turn);
                                players.clear();
                                players.addAll(room.getUsers());
                                updateHandCount();
                                sendNotification(getString(R.string.startedNewGame));
                                showSortedScoreTable();
                                if (Preferences.getBoolean(Preferences.Keys.VIBRATE, true)) {
                                    Utils.vibrate(ACGame.this);
                                }
                                App.infoLog(TAG, "connected update room 2");
                                RoomStateModel roomStateModel = new RoomStateModel();
                                roomStateModel.setRoomToken(room.getRoomToken());
                                emit(Method.UPDATE_ROOM, roomStateModel);

                            }
                        }, 1000);



                    } else {
                        // A second deal before reset counts as an error. The two tokens are
                        // logged, a report is sent when they differ, and the queue is released.
                        if (buildCardsMessageData != null) {
                            isBuilCardError = true;
                            try {
                                App.errorLog(TAG, "BuildCards 2 farklı buildCardsMessage tokens "
                                        + buildCardsMessageData.messageToken + " " + messageData.messageToken+ " remaningcardcount= "+(BaseSpadesGame.TOTAL_CARD_COUNT - spadesGame.getAllDroppedCards().size()));

                                if (!buildCardsMessageData.messageToken.equals( messageData.messageToken)) {
                                    FirebaseCrashlytics.getInstance().recordException(
                                            new IllegalArgumentException("BuildCards 2 farklı buildCardsMessage tokens "
                                                    + buildCardsMessageData.messageToken + " " + messageData.messageToken+ " roomtoken= "+room.getRoomToken()+ " remaningcardcount= "+(BaseSpadesGame.TOTAL_CARD_COUNT - spadesGame.getAllDroppedCards().size())));
                                }

                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onSimulateMessageFinished();
                            }
                        }, 150);
                    }
                } else {
                    FirebaseCrashlytics.getInstance().recordException(
                            new IllegalArgumentException("BuildCards card null veya size 52 degil")
                    );
                    App.errorLog(TAG, "BuildCards card null veya size 52 degil " + (messageData.cards == null ? "null" : messageData.cards.size()));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onSimulateMessageFinished();
                        }
                    }, 150);
                }
            } else {
                App.infoLog(TAG, "BuildCards token eklenmiş");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSimulateMessageFinished();
                    }
                }, 150);
            }
        }
    }


    /**
     * Applies a room snapshot: lock controls, the seat map and widgets, empty seats, the waiting
     * state, anomaly reports, player names, and the first poll.
     */
    private void updateRoom(RoomModel room) {
        if (room == null) return;

        App.infoLog(TAG, "room updated");
        App.infoLog("ROOM TOKEN UPDATEROOM", room.getRoomToken());
        App.infoLog(TAG, this.room.getRoomToken() + " " + room.getRoomToken());
        App.infoLog(TAG, gameMode + " " + room.getProperties().getGameMode());
        // A changed token is only reported here; the snapshot is still applied below.
        if (!this.room.getRoomToken().equals(room.getRoomToken())) {

            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("updateRoom roomtoken değişmiş " +
                    " eski roomtoken= " + this.room.getRoomToken() +
                    " yeni roomtoken= " + room.getRoomToken() +
                    " eski gameMode= " + gameMode +
                    " yeni gameMode= " + room.getProperties().getGameMode() +
                    " isLocked"+isLockedForTest));
            App.errorLog(TAG, "updateRoom roomtoken değişmiş " +
                    " eski roomtoken= " + this.room.getRoomToken() +
                    " yeni roomtoken= " + room.getRoomToken() +
                    " eski gameMode= " + gameMode +
                    " yeni gameMode= " + room.getProperties().getGameMode());


        }

        isLocked = room.getProperties().isLock();
        App.infoLog(TAG,"isLocked="+isLocked);

        // An unlocked room greys out and disables both the lock and the invite buttons with a
        // multiply filter; a locked room restores them.
        if (!isLocked) {
            imLock.setImageResource(R.drawable.ic_unlocked);
            imLock.setClickable(false);
            imAddPeople.setClickable(false);
            imLock.setColorFilter(Color.parseColor("#FF666666"), PorterDuff.Mode.MULTIPLY);
            imAddPeople.setColorFilter(Color.parseColor("#FF666666"), PorterDuff.Mode.MULTIPLY);
        } else {
            imLock.setImageResource(R.drawable.ic_locked);
            imLock.setClickable(true);
            imAddPeople.setClickable(true);
            imLock.clearColorFilter();
            imAddPeople.clearColorFilter();
        }

        playersByUserId.clear();


        ArrayList<Integer> emptySeats = new ArrayList<>();

        for (int i = 0; i < userCount; i++) {
            emptySeats.add(i);
        }

        for (int i = 0; i < room.getUsers().size(); i++) {
            UserModel user = room.getUsers().get(i);
            if (user != null) {
                // The cast selects remove(Object), so the seat value is removed rather than the
                // element at that index. For example, with 4 seats and users at 0 and 2, seats 1
                // and 3 are left to clear.
                emptySeats.remove((Integer) user.getTurn());
                playersByUserId.put(user.getUserId(), user);
                setPlayerNameAndImages(user);
            } else {
                FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("updateRoom user null" +
                        " roomtoken= " + room.getRoomToken() +
                        " isLocked"+isLockedForTest));
                App.errorLog(TAG, "updateRoom user null" +
                        " roomtoken= " + room.getRoomToken());

            }
        }

        for (int i = 0; i < emptySeats.size(); i++) {
            clearUserInfo(emptySeats.get(i));

        }

        // A table short of players shows the waiting text. A full table disables inviting, and it
        // starts the countdown when the game is not running yet and this snapshot has more users
        // than the stored room.
        if (room.getUsers().size() < userCount) {
            isGameWillStart=false;
            showCenterLoadingDialog(getString(R.string.waitingPlayers));
        } else {
            imAddPeople.setClickable(false);
            imAddPeople.setColorFilter(Color.parseColor("#FF666666"), PorterDuff.Mode.MULTIPLY);

            if (!spadesGame.isGameResume()) {
                if (this.room.getUsers().size() < room.getUsers().size()) {

                    showCountDownDialog();
                }
            }

        }
        // Stored only after the comparison above, which needs the previous user count.
        this.room = room;
        // Consistency checks that only report: mode 2 expects at most three users and no one at
        // seat 3, other modes at most four users, and no two users may share a seat.
        if (gameMode == 2) {
            if (room.getUsers().size() > 3)
            {
                FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("GOmmeli batak usercont2 wrong " + room.getUsers().size() + " roomtoken= " + room.getRoomToken()+
                        " isLocked"+isLockedForTest));
                App.errorLog(TAG,"GOmmeli batak usercont2 wrong " + room.getUsers().size() + " roomtoken= " + room.getRoomToken()+
                        " isLocked"+isLockedForTest);
            }

        } else {
            if (room.getUsers().size() > 4)
            {
                FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("Diger batak usercont2 wrong " + room.getUsers().size() + " roomtoken= " + room.getRoomToken()+
                        " isLocked"+isLockedForTest));
                App.errorLog(TAG,"Diger batak usercont2 wrong " + room.getUsers().size() + " roomtoken= " + room.getRoomToken());
            }
        }

        for (int i=0;i<room.getUsers().size();i++) {

            if(room.getUsers().get(i) != null && room.getUsers().get(i).getTurn()==3&&gameMode == 2){
                FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("Gommeli batakda turn 3 var " +
                        "roomtoken= " + room.getRoomToken()+
                        " id=" + room.getUsers().get(i).getName() +
                        " isbot=" + room.getUsers().get(i).isBot() +
                        " isGuestBot=" + room.getUsers().get(i).isBotGuest()));
                App.errorLog(TAG, "Gommeli batakda turn 3 var " +
                        "roomtoken= " + room.getRoomToken()+
                        " id=" + room.getUsers().get(i).getName() +
                        " isbot=" + room.getUsers().get(i).isBot() +
                        " isGuestBot=" + room.getUsers().get(i).isBotGuest());
            }

        }
        // Report any two users that were given the same turn
        for (int i = 0; i < room.getUsers().size() - 1; i++) {
            for (int j = i+1; j < room.getUsers().size(); j++) {
                if (room.getUsers().get(i) != null && room.getUsers().get(j) != null && room.getUsers().get(i).getTurn() == room.getUsers().get(j).getTurn()) {
                    FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("aynı turnde kullanıcılar " +
                            " roomtoken= " + room.getRoomToken()+
                            " first turn=" + room.getUsers().get(i).getTurn() +
                            " first id=" + room.getUsers().get(i).getName() +
                            " first isbot=" + room.getUsers().get(i).isBot() +
                            " first isGuestBot=" + room.getUsers().get(i).isBotGuest() +
                            " second turn=" + room.getUsers().get(j).getTurn() +
                            " second id=" + room.getUsers().get(j).getName() +
                            " second isbot=" + room.getUsers().get(j).isBot() +
                            " second isGuestBot=" + room.getUsers().get(j).isBotGuest() +
                            " isLocked"+isLockedForTest));
                    App.errorLog(TAG, "aynı turnde kullanıcılar " +
                            " roomtoken= " + room.getRoomToken()
                            + " first turn=" + room.getUsers().get(i).getTurn() +
                            " first id=" + room.getUsers().get(i).getName() +
                            " first isbot=" + room.getUsers().get(i).isBot() +
                            " first isGuestBot=" + room.getUsers().get(i).isBotGuest() +
                            " second turn=" + room.getUsers().get(j).getTurn() +
                            " second id=" + room.getUsers().get(j).getName() +
                            " second isbot=" + room.getUsers().get(j).isBot() +
                            " second isGuestBot=" + room.getUsers().get(j).isBotGuest());
                }
            }
        }
        generatePlayerNames(room.getUsers());

        // When the table is full and no deal has arrived, a poll runs after 4 s, so a deal that
        // the push channel missed is still fetched.
        if (playersByUserId.size() == userCount && !isCardsBuildReceived) {
            messageTimer.removeCallbacks(messageRunnable);
            messageTimer.postDelayed(messageRunnable, 4000);

        }


    }



    public boolean isProcessing() {
        return processing;
    }

    /**
     * Moves may be sent only when connected and no opponent is paused.
     */
    public boolean canSendMessage() {
        if (isAnyPausedUser) {
            return false;
        }
        if (!isConnected) {
            return false;
        }
        return true;
    }


    public void clearTrumpImage() {
        imTrump.setVisibility(View.GONE);
    }

    public void clearScoreTable() {
        if (llScoreTable != null) {
            llScoreTable.removeAllViews();
        }
    }

    /**
     * Bids become blank and scores read "0" at all four seats.
     */
    public void clearPointsAndBids() {


        tvBidBottom.setText("");
        tvBidLeft.setText("");
        tvBidTop.setText("");
        tvBidRight.setText("");

        tvScoreBottom.setText("0");
        tvScoreRight.setText("0");
        tvScoreTop.setText("0");
        tvScoreLeft.setText("0");
    }




    /**
     * Hides both the center progress text and the countdown animation.
     */
    public void dismissCenterLoadingDialog() {

        centerDialogProgressLL.setVisibility(View.GONE);
        countDownLV.setVisibility(View.GONE);

    }

    /**
     * Slides the banner 60 dp up in 500 ms and hides it at the end, for example -120 px on a
     * density-2 screen. It acts only when the banner is fully down; during its slide-in the call
     * does nothing.
     */
    public void dismissTopLoadingDialog() {

        if (topDialogProgressLL.getTranslationY() == 0) {
            topDialogProgressLL.animate().translationY(-60 * App.metrics.density).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    topDialogProgressLL.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Finishing steps in order: check progress achievement after at least one deal, return both
     * achievement models in the result, finish, show at most one exit ad, then leave the room.
     */
    @Override
    public void finish() {

        if (handCount > 0) {
            checkHasProgressAchievement(getBonusAchivementId());
        }
        Intent i = new Intent();
        i.putExtra("achievementModel", achievementModel);
        i.putExtra("progressAchievementModel", progressAchievementModel);
        setResult(RESULT_OK, i);
        super.finish();

        if (exitAdPending) {
            exitAdPending = false;
            // At most ten exit ads are counted by App. The ad type preference picks the network
            // tried first (2 MAX, 1 Facebook, otherwise AdMob), and each show method falls back to
            // the other two.
            if (App.getInstance().getAdCount() < 10) {

           if(AdPreferences.getAdShowType(this)==2) {
                    showMaxExitAd();
                } else if (AdPreferences.getAdShowType(this)==1) {
                    showFacebookExitAd();
                } else {
                    showAdmobExitAd();
                }
            }

        }

        leaveRoom();

    }

    /**
     * Only tournament rooms react; onTournamentGameOver is scheduled after 5 s.
     */
    public void gameIsOver() {


        {
            if (room.getProperties().isTournament()) {

                new Handler().postDelayed(() -> onTournamentGameOver(), 5000);

            }
        }


    }

    /**
     * The total of wins and losses picks the next milestone achievement. For example, 250 games
     * gives index 2 and 9 games gives index 0. 50000 games or more, or no current user, gives
     * null. The list needs at least seven entries.
     */
    public AchievementModel getBonusAchivementId() {

        UserModel user = App.getInstance().getCurrentUser();
        if (user != null) {
            List<AchievementModel> achievementModels = user.getAchievements();

            int handCount = user.getLose() + user.getWin();
            if (handCount < 10) {
                return achievementModels.get(0);
            } else if (handCount < 100) {
                return achievementModels.get(1);
            } else if (handCount < 500) {
                return achievementModels.get(2);
            } else if (handCount < 1000) {
                return achievementModels.get(3);
            } else if (handCount < 5000) {
                return achievementModels.get(4);
            } else if (handCount < 10000) {
                return achievementModels.get(5);
            } else if (handCount < 50000) {
                return achievementModels.get(6);
            }

        }
        return null;
    }


    public int getGameHeight() {
        return gameHeight;
    }

    public int getGameWidth() {
        return gameWidth;
    }

    /**
     * Tournaments always ask first. Otherwise leaving is immediate only when no game is running
     * and no countdown is shown.
     */
    @Override
    public void onBackPressed() {
        if (isTournament) {
            new DGAlert(this, getString(R.string.warning), getString(R.string.tournamentQuitMessage), () -> onTournamentQuitConfirmed(),
                    getString(R.string.yes), () -> onTournamentQuitCancelled(), getString(R.string.no)).show();
        } else {
            if (!spadesGame.isGameResume() && !isGameWillStart) {
                super.onBackPressed();
            } else {
                try {

                    DGAlert dgAlert = new DGAlert(this, getString(R.string.warning), getString(R.string.quitMessage), new DGAlert.OnPositiveButtonListener() {
                        @Override
                        public void click() {
                            // The qualified super call reaches the platform's back handling from
                            // inside the listener. Calling onBackPressed here would show this
                            // dialog again.
                            ACGame.super.onBackPressed();
                            finish();
                        }
                    }, getString(R.string.yes), new DGAlert.OnNegativeButtonListener() {
                        @Override
                        public void click() {

                        }
                    }, getString(R.string.no));
                    dgAlert.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public ArrayList<UserModel> getPlayers() {
        return players;
    }

    public HashMap<String, UserModel> getPlayersByUserId() {
        return playersByUserId;
    }

    public HashMap<Integer, String> getPlayersNames() {
        return playersNames;
    }

    public RoomModel getRoom() {
        return room;
    }

    public int getUserCount() {
        return userCount;
    }

    /**
     * Stops listening, halts a running game and resets STRIKE_COUNT to 0, marks the leave, cancels
     * both timers, and tells the server. Any exception ends the method silently, so the steps
     * after a failing one are skipped.
     */
    public void leaveRoom() {
        try {


            App.infoLog(TAG, "Leaving room.");
            BusProvider.unregister(this);
            if(spadesGame.isGameResume()) {
                spadesGame.setGameResume(false);
                Preferences.setInt(Preferences.Keys.STRIKE_COUNT, 0);
            }
            isLeaveRoom = true;
            if (gameFreezeHandler != null && gameFreezeRunnable != null) {
                gameFreezeHandler.removeCallbacks(gameFreezeRunnable);
            }
            if (messageTimer != null && messageRunnable != null) {
                messageTimer.removeCallbacks(messageRunnable);
            }
            RoomStateModel data = new RoomStateModel();
            data.setUser(me);
            data.setRoomToken(room.getRoomToken());
            emit(Method.DISCONNECT_TO_ROOM, data);

        } catch (Exception e) {
        }
    }


    /**
     * Returns the live list, which the next handled batch replaces in place.
     */
    public ArrayList<MessageDataModel> getHistoricalMessages() {
        return historicalMessages;
    }

    public boolean isAdShown() {
        return isAdShown;
    }


    public boolean isBuilCardError() {
        return isBuilCardError;
    }

    /**
     * Loads all three networks at once, so whichever is ready at exit can be shown; nothing loads
     * once App counts ten ads.
     */
    public void loadExitAds() {
        if (App.getInstance().getAdCount() < 10) {
            requestNewInterstitialAdmobExitAd();
            requestNewInterstitialFacebookExitAd();
            requestNewMaxInterstitial();


        }
    }

    /**
     * Sent asynchronously for the current user id; the reply arrives as AchievementResponse.
     */
    public void incrementAchievement(int achievementId) {
        IncrementAchievementRequest request = new IncrementAchievementRequest();
        request.setAchievementId(achievementId);
        request.setUserId(userName);
        request.setAsync(true);
        enqueue(request);
    }

    /**
     * Reads the room and identity from the extras, or returns to home with a cleared task when
     * they are missing. Sound, screen, preference and ad setup follow, and everything that needs
     * view sizes waits for the first layout.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Bundle extras = getIntent().getExtras();

        // The chat drawer cannot be swiped open; imSendMessage opens it and Event.CloseChat closes
        // it.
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

                // Only the owner of a locked room sees the lock and invite buttons and the
                // one-time tutorial here. updateRoom later sets isLocked from the room for every
                // player.
                if (room.getProperties() != null && room.getProperties().isLock()) {
                    isLockedForTest = room.getProperties().isLock();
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
                Intent intent = new Intent(this, ACHome.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                safeStartActivity(this, intent);
                return;
            }
        } else {
            Intent intent = new Intent(this, ACHome.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            safeStartActivity(this, intent);
            return;
        }

        App.infoLog("GAME MODE", "" + gameMode);
        initializeSoundPool();
        keepScreenOn();
        setPreferences();
        initializeAds();
        // Everything that needs the game size runs after the first layout. setGame must come first
        // because initializeArrows and updateRoom read spadesGame.
        rootCL.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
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

                // The room from the extras is applied at once, and a fresh state is requested
                // because the server may be ahead.
                updateRoom(room);
                // Resume olma durumuna karşı güncel oda verileri alınıyor
                RoomStateModel roomStateModel = new RoomStateModel();
                roomStateModel.setRoomToken(room.getRoomToken());
                emit(Method.UPDATE_ROOM, roomStateModel);

                // A room that is already full when the screen opens starts the countdown here,
                // because updateRoom compared the room with itself and saw no new users.
                if (!spadesGame.isGameResume() && room.getUsers().size() == userCount) {
                    showCountDownDialog();
                }
                frChat = FRChat.newInstance(roomToken, me, userCount, onMessageSendListener);
                showFragment(new FragmentFactory.Builder(frChat)
                        .setAnimation(AnimationType.NO_ANIM)
                        .addToBackStack(false)
                        .setViewId(R.id.flRightMenu)
                        .build());
                // Room events are taken only after chat and the game view exist.
                takeRoomEvents();
            }
        });
    }

    /**
     * Ad objects are destroyed and the timer cancelled. If the activity is not already finishing,
     * finish runs, which shows the exit ad and leaves the room. The sound pool is released last.
     */
    @Override
    protected void onDestroy() {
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
        // Both errors end the game: a missing room also halts play before leaving, and both paths
        // alert only if no leave is in progress.
        App.infoLog(TAG, "errorResponse");
        if (response.getStatusCode() == StatusCodes.ERROR_ROOM_NOT_FOUND) {
            if (!isFinishing()) {
                messageTimer.removeCallbacks(messageRunnable);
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
        // Handles only connection events of its own kind, tournament or regular. It refreshes the
        // banner, cancels the leave timeout, and requests room state after 1 s.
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

            // Coming back from a disconnect re-arms the watchdog for 10 s and, on the local
            // player's turn, restarts the turn timer with its previous type and the room's turn
            // time.
            if (!isConnected) {
                messageTimer.removeCallbacks(messageRunnable);
                if (spadesGame != null && spadesGame.isGameResume()) {
                    messageTimer.postDelayed(messageRunnable, 10 * 1000);
                }

                showToast(this, getString(R.string.connectedResume), 0);
                if (spadesGame != null && spadesGame.isGameResume()) {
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
            isConnected = true;
        }
    }

    /**
     * Failed friend requests show the hint toast; other failures go to the base handler.
     */
    @Override
    public void onFailure(Call<BaseResponse> call, Throwable e) {
        ServiceMethod serviceMethod = activeRequests.get(call);

        if (serviceMethod == ServiceMethod.SEND_FRIEND_REQUEST) {
            showToast(this, getString(R.string.add_friend_description), 0);
        } else {
            super.onFailure(call, e);
        }
    }

    /**
     * Type 13 shows server text in the center dialog, and type 17 is a chat line. A disabled chat
     * drops type 17 entirely.
     */
    @Override
    public void onInfoMessage(GetInfoMessageResponse response) {
        App.infoLog(TAG, "GetInfoMessageResponse");
        if (response != null && response.getData() != null && response.getData().userName != null) {
            MessageDataModel data = response.getData();
            // The player's own info messages come back from the server too; of those only a chat
            // line (type 17) is shown, as the bubble at the own seat.
            if (!userName.equals(data.userName) || data.type == 17) {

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
                    // A chat line from another seat is added to the chat drawer, and every chat
                    // line becomes a bubble at its seat. EmojiUtil returns -1 when the text is not
                    // a known emoji, and then the plain text is shown.
                    if (relativeTurn != 0) {

                        frChat.addNewMessage(data);
                    }
                    spadesGame.createMessageLayout();
                    if (data.info != null) {
                        int emoji = EmojiUtil.getEmoji(data.info);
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

    /**
     * A mismatched token is ignored. Otherwise listening and both timers stop, the leave is
     * marked, and the alert says whether the player was thrown out; its OK finishes the activity.
     */
    @Override
    public void onLeaveRoom(LeaveRoomResponse response) {
        App.infoLog(TAG, "LeaveRoomResponse");
        if (response != null && response.getRoom() != null && !isValidRoom(response.getRoom().getRoomToken())) {
            return;
        }

        BusProvider.unregister(this);
        messageTimer.removeCallbacks(messageRunnable);
        gameFreezeHandler.removeCallbacks(gameFreezeRunnable);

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
        // The token is checked on the calling thread, and the batch is handled on the UI thread.
        // Any exception is reported with the token instead of crashing.
        if (response != null && !isValidRoom(response.roomToken)) {
            return;
        }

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

    /**
     * The returned achievement replaces the one with the same id in the stored user. A fresh
     * unlock increments the saved count, fills a missing title and the icon by id, refreshes the
     * user, and is shown now, or after the ranking dialog closes.
     */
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
                        if (achievement.getId() == model.getId()) {
                            achievements.set(i, achievement);
                            me.setAchievements(achievements);
                            App.getInstance().setUser(me);
                            break;
                        }
                    }
                }
                if (response.isAchievementUnlockedNow()) {
                    // Açılan başarım sayısı
                    int unlocked = Preferences.getInt(Preferences.Keys.ACHIEVEMENT_COUNT, 0);
                    unlocked = unlocked + 1;
                    Preferences.setInt(Preferences.Keys.ACHIEVEMENT_COUNT, unlocked);

                    if (TextUtils.isEmpty(achievement.getTitle())) {
                        achievement.setTitle(FRAchievements.titles[achievement.getId()]);
                    }

                    TypedArray drawables = getResources().obtainTypedArray(R.array.achievement_active);
                    // The achievement id indexes the typed array; an id with no resource gives 0.
                    int resId = drawables.getResourceId(achievement.getId(), 0);
                    drawables.recycle();
                    achievement.setDrawableActiveId(resId);

                    GetUserDetailRequest request = new GetUserDetailRequest();
                    request.setAsync(true);
                    request.setUser(App.getInstance().getCurrentUser());
                    enqueue(request);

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
     * Called when a queued message is done; it frees the flag and pulls the next message.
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

    /**
     * TextUtils.equals treats two nulls as equal, so a null id on both sides also counts as this
     * tournament.
     */
    @Override
    public void onTournamentNewTour(TournamentResponse response) {
        if (!TextUtils.equals(response.getProperties().getTournamentId(), tournamentId)) {
            return;
        }

        gameIsOver();
    }

    // Yeni bir oyuncu odaya katıldığında gelir
    @Override
    public void onUserJoined(UserJoinedRoomResponse response) {
        // A joined event from this room updates the seats and shows a toast with the joiner's name
        // when it is known.
        App.infoLog(TAG, "UserJoinedRoomResponse");
        if (response != null && response.getRoom() != null && !isValidRoom(response.getRoom().getRoomToken())) {
            return;
        }
        try {
            if (response != null) {

                updateRoom(response.getRoom());
                if (response.getUser() != null && response.getUser().getName() != null) {
                    showToast(ACGame.this, response.getUser().getName() + " connected to room!", 0);
                } else {
                    showToast(ACGame.this, "The opponent connected to room!", 0);
                }
                Log.d("USER JOINED", "" + response.getUser().getName());
            } else {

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

    /**
     * A user leaving is dropped from the paused list; if it is the local user, the list is
     * emptied. The seats are then updated, and during play the watchdog is re-armed for 6 s and
     * the local player's turn timer restarted.
     */
    @Override
    public void onUserLeaved(UserLeavedRoomResponse response) {
        App.infoLog(TAG, "UserLeavedRoomResponse");
        if (response != null && response.getRoom() != null) {
            if (!isValidRoom(response.getRoom().getRoomToken())) {
                return;
            }
        }

        try {
            if (response == null || response.getUser() == null) {
                FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("UserLeavedRoomResponse data null roomtoken= " + room.getRoomToken() + " isLocked" + isLockedForTest));
                App.errorLog(TAG, "UserLeavedRoomResponse data null roomtoken= " + room.getRoomToken());
                return;
            }

            pausedPlayers.remove(response.getUser().getUserId());

            if (response.getUser().getUserId().equals(userName)) {
                // Ayrılan kullanıcı bensem bekleyen oyuncu listesini sıfırla
                pausedPlayers.clear();
                isAnyPausedUser = false;
            }

            generatePausedPlayers();
            updateRoom(response.getRoom());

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

    /**
     * The paused user is listed once and the reconnect banner shown. On the local player's turn
     * the timer is cancelled with its last type, so the clock does not run out while the opponent
     * is away.
     */
    @Override
    public void onUserPaused(UserPausedRoomResponse response) {
        App.infoLog(TAG, "UserPausedRoomResponse");
        if (response != null) {
            if (!isValidRoom(response.roomToken)) {
                return;
            }
        }

        try {
            if (response == null) {
                FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("UserPausedRoomResponse  null roomtoken= " + room.getRoomToken() + " isLocked" + isLockedForTest));
                return;
            }

            if (!pausedPlayers.contains(response.getUser().getUserId())) {
                pausedPlayers.add(response.getUser().getUserId());
            }

            generatePausedPlayers();

            if (spadesGame != null) {
                if (spadesGame.isGameResume()) {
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

    /**
     * The banner is hidden first. The resumed user is then dropped, and the same re-arm and timer
     * restart as for a leave follows.
     */
    @Override
    public void onUserResumed(UserResumedRoomResponse response) {
        App.infoLog(TAG, "UserResumedRoomResponse");
        if (response != null) if (!isValidRoom(response.roomToken)) {
            return;
        }

        try {
            dismissTopLoadingDialog();
            if (response == null || response.getUser() == null) {
                FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("UserResumedRoomResponse  null roomtoken= " + room.getRoomToken() + " isLocked" + isLockedForTest));
                return;
            }

            pausedPlayers.remove(response.getUser().getUserId());

            if (response.getUser().getUserId().equals(userName)) {
                // Devam eden kullanıcı bensem bekleyen oyuncu listesini sıfırla
                pausedPlayers.clear();
                isAnyPausedUser = false;
            }

            generatePausedPlayers();

            if (spadesGame != null && spadesGame.isGameResume()) {
                // oyun devam edebilir haldeyse
                messageTimer.removeCallbacks(messageRunnable);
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


    /**
     * Button handler. Inviting works only in a locked room, and chat toggling is saved. Unlocking
     * asks first and sends an asynchronous lock-false request. Add-friend reads the seat's tag,
     * asks, then sends the request and an analytics event. Vibration and sound flip their
     * preferences.
     */
    @OnClick({R.id.imLock, R.id.imChat, R.id.imVibration, R.id.imSound, R.id.imProfileLeftAddFriendImg, R.id.imProfileTopAddFriendImg, R.id.imProfileRightAddFriendImg, R.id.imAddPeople, R.id.imSendMessage})
    public void onViewClicked(View view) {
        Dialog dialog;
        switch (view.getId()) {
            case R.id.imAddPeople:
                // The invite opens only while isLocked, even though updateRoom already makes the
                // button non-clickable otherwise.
                if (isLocked) {
                    setRoomUsersToInviteFriends();
                    showFragment(new FragmentFactory.Builder(FRInviteFriend.newInstance(roomToken, invitedFriends)).build());
                }
                break;
            case R.id.imSendMessage:
                drawerLayout.openDrawer(GravityCompat.END);
                break;
            case R.id.imChat:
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
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imProfileLeftAddFriendImg:
                if (imProfileLeftAddFriendImg.getTag() instanceof UserModel) {
                    UserModel userModel = (UserModel) imProfileLeftAddFriendImg.getTag();
                    // A player without an id or a name cannot be sent a request, so the click does
                    // nothing.
                    if (userModel.getUserId() == null || userModel.getName() == null) {
                        return;
                    }
                    dialog = new DGAlert(this, getString(R.string.add_friend), userModel.getName() + " " + getString(R.string.add_friend_message), new DGAlert.OnPositiveButtonListener() {
                        @Override
                        public void click() {
                            SendFriendRequest request = new SendFriendRequest();
                            request.setUserId(App.getInstance().getCurrentUserId());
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
                if (imProfileTopAddFriendImg.getTag() instanceof UserModel) {
                    UserModel userModel = (UserModel) imProfileTopAddFriendImg.getTag();
                    if (userModel.getUserId() == null || userModel.getName() == null) {
                        return;
                    }
                    dialog = new DGAlert(this, getString(R.string.add_friend), userModel.getName() + " " + getString(R.string.add_friend_message), new DGAlert.OnPositiveButtonListener() {
                        @Override
                        public void click() {
                            SendFriendRequest request = new SendFriendRequest();
                            request.setUserId(App.getInstance().getCurrentUserId());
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
                if (imProfileRightAddFriendImg.getTag() instanceof UserModel) {
                    UserModel userModel = (UserModel) imProfileRightAddFriendImg.getTag();
                    if (userModel.getUserId() == null || userModel.getName() == null) {
                        return;
                    }
                    dialog = new DGAlert(this, getString(R.string.add_friend), userModel.getName() + " " + getString(R.string.add_friend_message), new DGAlert.OnPositiveButtonListener() {
                        @Override
                        public void click() {
                            SendFriendRequest request = new SendFriendRequest();
                            request.setUserId(App.getInstance().getCurrentUserId());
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
                boolean vibrate = !Preferences.getBoolean(Preferences.Keys.VIBRATE, true);
                Preferences.setBoolean(Preferences.Keys.VIBRATE, vibrate);
                if (vibrate) {
                    imVibration.setImageResource(R.drawable.ic_vibration_on);
                } else {
                    imVibration.setImageResource(R.drawable.ic_vibration_off);
                }
                break;
            case R.id.imSound:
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

    /**
     * Each sound is played on its own short thread with the shared gain: priority 1, no loop,
     * normal rate.
     */
    public void playDealSound() {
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

    /**
     * Maps an absolute seat to a screen position relative to the local player. Adding userCount
     * keeps the sum non-negative. For example, turn 3, seat 1 and 4 seats give (4-3+1)%4 = 2, the
     * top position; the local seat gives 0.
     */
    public int relativeTurnIndex(int index) {
        return ((userCount - turn + index) % userCount);
    }

    /**
     * Prepares for the next deal: invitations are cleared only when cancel is true, deal state and
     * error flags are reset, the watchdog stops, arrows hide, and the room is re-applied after
     * delayTime seconds plus 2 s, for example 3 gives 5000 ms. messageIds is kept.
     */
    public void reset(boolean cancel, int delayTime) {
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

    /**
     * Cancels both the watchdog and the stall check without re-arming them.
     */
    public void resetGameFreezeTimer() {
        messageTimer.removeCallbacks(messageRunnable);
        gameFreezeHandler.removeCallbacks(gameFreezeRunnable);
    }


    /**
     * Shows an achievement that was held back while the ranking dialog was open.
     */
    public void scoreDialogDismissed() {
        if (achievementModel != null) {
            new UnlockAchievementView(this).show(achievementModel);
            achievementModel = null;
        }
    }


    /**
     * Builds a bid from the local seat. Only while the game runs; the turn timer is cancelled
     * first. The token joins bid, absolute seat and deal token, for example bid 4 at seat 2 gives
     * "bid-4-2-" plus the deal token, and is recorded so the echo is ignored.
     */
    public void sendBidMessage(int bid, boolean isBlindNil, int turn, boolean isBidFromJSON) {
        if (!spadesGame.isGameResume()) {
            return;
        }


        App.infoLog("CANCEL TIMER", "4");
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
        messageData.messageToken = "bid-" + bid + "-" + you + "-" + lastBuildCardsMessageToken;

        messageIds.add(messageData.messageToken);
        messageDatas.add(messageData);

        App.infoLog(TAG, "ben: " + you + "ihale soyledim, ihale: " + bid);


        // A bid marked as from JSON stays in messageDatas and leaves with the next batch that is
        // sent.
        if (!isBidFromJSON) {
            sendMessageToPeers(messageDatas);


            // The sent batch is kept so the polling path can resend it if the server never stored
            // it.
            lastSentMessages.clear();
            lastSentMessages.addAll(messageDatas);

            messageDatas.clear();
            App.infoLog(TAG, "ben: " + you + "sendBidMessage mesaj(lar) yollandı!");


        }
    }


    /**
     * Info and chat messages go straight out as INFO_MESSAGE with no token; they are not batched
     * and not recorded in messageIds.
     */
    public void sendInfoMessage(int turn, String info, int type) {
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

    /**
     * Builds a card play from the local seat. The token is handPlayed, card type, number, absolute
     * seat and deal token. A token already seen is reported but still sent.
     */
    public void sendNewMoveMessageToAganist(IskambilModel selectedCard, int relativeTurn, int fireTurn) {
        if (!spadesGame.isGameResume())
            return;
        int cardCount = BaseSpadesGame.TOTAL_CARD_COUNT - spadesGame.getAllDroppedCards().size();
        int turnInt = turnIndex(relativeTurn);
        int whoBid = turnIndex(spadesGame.getWhoBid());

        App.infoLog("CANCEL TIMER", "5");
        spadesGame.cancelTimer(-1);

        MessageDataModel dataModel = new MessageDataModel();
        dataModel.type = 1;
        dataModel.turn = turnInt;
        dataModel.userName = userName;
        dataModel.messageToken = "handPlayed" + "-" + selectedCard.type+ "-" +
                selectedCard.number + "-" + turnInt + "-"+lastBuildCardsMessageToken;


        dataModel.playedCard = selectedCard;
        dataModel.whoBid = whoBid;

        if (messageIds.contains(dataModel.messageToken)) {

            StringBuilder historicalMessageTokens = new StringBuilder();

            if (getHistoricalMessages() != null && getHistoricalMessages().size()>0){
                ArrayList<MessageDataModel> messageDataModels = getHistoricalMessages();

                if (messageDataModels!=null && messageDataModels.size()>0){
                    for (int i=0; i<messageDataModels.size(); i++){
                        MessageDataModel m = messageDataModels.get(i);
                        if (m!=null){
                            historicalMessageTokens.append("{ token:"+m.messageToken + " turn:"+m.turn+" username:"+m.userName+"},");
                        }
                    }
                }
            }

            StringBuilder messageTokens = new StringBuilder();

            if (messageIds != null && messageIds.size() > 0){
                int limit = 10;

                if (messageIds.size()<10){
                    limit = messageIds.size();
                }

                for (int i=messageIds.size()-limit; i<messageIds.size(); i++){
                    String messageId = messageIds.get(i);

                    if (messageId!=null){
                        messageTokens.append("{ "+messageId+" }, ");
                    }

                }
            }

            StringBuilder processedMessageTokens = new StringBuilder();

            if (processedMessages!=null && processedMessages.size() >0){
                int limit = 10;

                if (processedMessages.size() < 10){
                    limit = processedMessages.size();
                }

                for (int i=processedMessages.size()-limit; i<processedMessages.size(); i++){
                    String p = processedMessages.get(i);
                    if (p!=null){
                        processedMessageTokens.append("{ "+p+" }, ");
                    }

                }
            }

            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("same message error " +
                    "" +
                    "" +
                    " gameMode="+gameMode + " isLocked"+isLockedForTest+ " roomtoken="+room.getRoomToken() +  " handCount="+(spadesGame.getHandCount()-1) +
                    " current message= "+dataModel.messageToken + " trumpCardType="+spadesGame.getTrumpCardType() +
                    " whoBid="+spadesGame.getWhoBid() + " message relativeturn="+relativeTurn + " room relativeturn="+spadesGame.getRelativeTurn() +
                    " client turn="+turnInt + " client user="+userName + " message turn="+dataModel.turn + " message user="+dataModel.userName +
                    " isBuildCardError="+isBuilCardError() +
                    "        historical messages=    "+historicalMessageTokens.toString()+
                    "        processed messages=    "+processedMessageTokens.toString()+
                    "        messageIds=    "+messageTokens.toString()));
        }

        messageIds.add(dataModel.messageToken);

        App.infoLog(TAG, "ben: " + turnInt + ", bir kagıt attım, numara :" + selectedCard.number + " type:"+selectedCard.type);

        messageDatas.add(dataModel);

        // The play is held in messageDatas when fireTurn equals this seat and cards remain, and
        // then it leaves with the next send. Otherwise, or when no cards remain, the batch goes
        // out at once.
        if (fireTurn != turnInt || cardCount == 0) {
            sendMessageToPeers(messageDatas);
            lastSentMessages.clear();
            lastSentMessages.addAll(messageDatas);
            messageDatas.clear();
            App.infoLog(TAG, "ben: " + turnInt + "sendNewMoveMessageToAganist mesaj(lar) yollandı!");
        }

    }

    public void sendNotification(String messageBody) {
        if (checkShouldSendNotification())
            LocalPushNotification.showNotificationMessage(this, getString(R.string.app_name), messageBody);

    }

    /**
     * Adds the trump choice to the outgoing batch without sending it; the next bid or card send
     * carries it.
     */
    public void sendTrumpCardTypeMessage(int cardType, int startTurn) {
        if (!spadesGame.isGameResume())
            return;
        App.infoLog("CANCEL TIMER", "6");
        spadesGame.cancelTimer(-1);
        int turnInt = turnIndex(startTurn);
        int whoBid = turnIndex(spadesGame.getWhoBid());

        dismissCenterLoadingDialog();

        MessageDataModel dataModel = new MessageDataModel();
        dataModel.type = 9;
        dataModel.turn = turnInt;
        dataModel.trumpCardType = cardType;
        dataModel.userName = userName;
        dataModel.whoBid = whoBid;
        dataModel.messageToken = "trump" + "-" + cardType + "-" + turnInt + "-"+lastBuildCardsMessageToken;
        messageIds.add(dataModel.messageToken);

        messageDatas.add(dataModel);

        App.infoLog(TAG, "ben: " + turnInt + "koz soyledim, koz: " + cardType);
    }

    /**
     * Shows a bid as "/4" at the given relative position.
     */
    public void setBid(int turnInt, int bid, boolean myCard) {

        switch (turnInt) {
            case 0:
                tvBidBottom.setText("/" + bid);
                tvBidBottom.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvBidLeft.setText("/" + bid);
                tvBidLeft.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvBidTop.setText("/" + bid);
                tvBidTop.setVisibility(View.VISIBLE);
                break;
            case 3:
                tvBidRight.setText("/" + bid);
                tvBidRight.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setIsAdShown(boolean isAdShown) {
        this.isAdShown = isAdShown;
    }

    /**
     * Shows a total score at the given relative position.
     */
    public void setPoint(int turnInt, int totalScore) {
        switch (turnInt) {
            case 0:
                tvScoreBottom.setText(totalScore + "");
                tvScoreBottom.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvScoreLeft.setText(totalScore + "");
                tvScoreLeft.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvScoreTop.setText(totalScore + "");
                tvScoreTop.setVisibility(View.VISIBLE);
                break;
            case 3:
                tvScoreRight.setText(totalScore + "");
                tvScoreRight.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setProcessing(boolean processing) {

        if (processing){
            App.infoLog(TAG,"PROCESSING");
        } else {
            App.infoLog(TAG,"NOT PROCESSING");
        }
        this.processing = processing;
    }

    /**
     * A hand count of 0 is treated as 1, and a turn time of 0 keeps the current value. The values
     * are passed to the game view before each deal.
     */
    public void setRoomProperties() {
        int handCount = room.getProperties().getHandCount() == 0 ? 1 : room.getProperties().getHandCount();

        if (room.getProperties().getHandTime() != 0) {
            handTimeInt = room.getProperties().getHandTime() * 1000;
        }

        int biddingType = room.getProperties().getBiddingType() == 0 ? 0 : room.getProperties().getBiddingType();
        boolean isBlindNil = room.getProperties().isBlindNil();
        spadesGame.setRoomProperites(handCount, biddingType, isBlindNil, handTimeInt);
    }

    /**
     * 0 club, 1 diamond, 2 spade, 3 heart. Other values make the image visible without changing
     * it.
     */
    public void setTrumpImage(int trumpCardTypeValue) {
        imTrump.setVisibility(View.VISIBLE);
        switch (trumpCardTypeValue) {
            case 0:
                imTrump.setImageResource(R.drawable.club);
                break;
            case 1:
                imTrump.setImageResource(R.drawable.diamond);
                break;
            case 2:
                imTrump.setImageResource(R.drawable.spade);
                break;
            case 3:
                imTrump.setImageResource(R.drawable.heart);
                break;
        }
    }

    /**
     * The ad count goes up before trying, even when no ad is ready. AdMob is tried first, then
     * Facebook, then MAX.
     */
    public void showAdmobExitAd() {

        App.infoLog(TAG, "ADSHOW showAdmobExitAd");

        try {
            App.getInstance().increaseAdCount();
            if (interstitialAdmobExitAd != null) {
                App.infoLog(TAG, "ADSHOW showAdmobExitAd interstitialAdmobExitAd");
                interstitialAdmobExitAd.show(this);
            } else if (interstitialFacebookExitAd != null && interstitialFacebookExitAd.isAdLoaded()) {
                App.infoLog(TAG, "ADSHOW showAdmobExitAd interstitialFacebookExitAd");
                interstitialFacebookExitAd.show();
            } else if (interstitialAd != null && interstitialAd.isReady()) {
                App.infoLog(TAG, "ADSHOW showAdmobExitAd maxExitInterstitialAd");
                interstitialAd.showAd();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }


    /**
     * The OK button finishes the activity, which in turn leaves the room.
     */
    public void showAlert(String message) {
        try {
            new DGAlert(this, getString(R.string.warning), message, new DGAlert.OnNaturalButtonListener() {
                @Override
                public void click() {
                    finish();
                }
            }, getString(R.string.ok)).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the center text and hides the countdown, so only one of them is visible.
     */
    public void showCenterLoadingDialog(String loading) {
        countDownLV.setVisibility(View.GONE);
        centerDialogProgressLL.setVisibility(View.VISIBLE);
        centerLoadingTextTV.setText(loading);
    }

    /**
     * Marks the game as about to start and plays the countdown animation in place of the center
     * text.
     */
    public void showCountDownDialog() {

        isGameWillStart = true;
        centerDialogProgressLL.setVisibility(View.GONE);
        countDownLV.setVisibility(View.VISIBLE);

        countDownLV.playAnimation();
    }

    /**
     * Tries Facebook first, then AdMob, then MAX.
     */
    public void showFacebookExitAd() {

        App.infoLog(TAG, "ADSHOW showFacebookExitAd");

        try {
            App.getInstance().increaseAdCount();
            if (interstitialFacebookExitAd != null && interstitialFacebookExitAd.isAdLoaded()) {
                App.infoLog(TAG, "ADSHOW showFacebookExitAd interstitialFacebookExitAd");
                interstitialFacebookExitAd.show();
            } else if (interstitialAdmobExitAd != null) {
                App.infoLog(TAG, "ADSHOW showFacebookExitAd interstitialAdmobExitAd");
                interstitialAdmobExitAd.show(this);
            } else if (interstitialAd != null && interstitialAd.isReady()) {
                App.infoLog(TAG, "ADSHOW showFacebookExitAd maxExitInterstitialAd");
                interstitialAd.showAd();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }


    /**
     * Tries MAX first, then Facebook, then AdMob.
     */
    public void showMaxExitAd() {

        App.infoLog(TAG, "ADSHOW showMaxExitAd");

        try {
            App.getInstance().increaseAdCount();
            if (interstitialAd != null && interstitialAd.isReady()) {
                interstitialAd.showAd();
                App.infoLog(TAG, "ADSHOW showMaxExitAd maxExitInterstitialAd");
            } else if (interstitialFacebookExitAd != null && interstitialFacebookExitAd.isAdLoaded()) {
                interstitialFacebookExitAd.show();

                App.infoLog(TAG, "ADSHOW showMaxExitAd interstitialFacebookExitAd");
            } else if (interstitialAdmobExitAd != null) {

                interstitialAdmobExitAd.show(this);

                App.infoLog(TAG, "ADSHOW showMaxExitAd interstitialAdmobExitAd");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call creates a row per score whose seat has a user. Later calls reuse the rows by
     * index, replace a row whose seat differs from the score at that index, and repaint name,
     * color and score. Rows and scores must stay the same length.
     */
    public void showSortedScoreTable() {
        LayoutInflater inflater = getLayoutInflater();
        ArrayList<Score> scores = spadesGame.getScores();

        if (llScoreTable.getChildCount() > 0) {
            for (int i = 0; i < llScoreTable.getChildCount(); i++) {

                View view = llScoreTable.getChildAt(i);
                if (view != null) {

                    Score score = scores.get(i);
                    UserModel user = getUser(score.getTurn());

                    if (view.getTag() != null) {
                        Score scoreInTag = (Score) view.getTag();
                        UserModel userInTag = getUser(scoreInTag.getTurn());

                        if (user != null && userInTag != null) {
                            if (user.getTurn() != userInTag.getTurn()) {
                                llScoreTable.removeView(view);
                                view = inflater.inflate(R.layout.item_game_point_table, null);
                                view.setTag(score);
                                llScoreTable.addView(view, i);
                            }

                            view.findViewById(R.id.tvName).setBackgroundResource(getUserTurnColorResource(user.getTurn()));
                            ((TextView) view.findViewById(R.id.tvName)).setText(user.getName());
                            ((TextView) view.findViewById(R.id.tvPoint)).setText(Integer.toString(score.getTotalScore()));

                        }
                    }
                }
            }

        } else {
            for (int i = 0; i < scores.size(); i++) {
                View view = inflater.inflate(R.layout.item_game_point_table, null);
                Score score = scores.get(i);
                UserModel user = getUser(score.getTurn());

                if (user != null) {
                    view.findViewById(R.id.tvName).setBackgroundResource(getUserTurnColorResource(user.getTurn()));
                    ((TextView) view.findViewById(R.id.tvName)).setText(user.getName());
                    ((TextView) view.findViewById(R.id.tvPoint)).setText(Integer.toString(score.getTotalScore()));
                    view.setTag(score);
                    llScoreTable.addView(view);
                }
            }
        }
    }

    /**
     * Starts 60 dp above and slides down in 500 ms. Setting the listener to null drops the hide
     * listener of a pending dismiss, so the end of this animation does not hide the banner.
     */
    public void showTopLoadingDialog(String loading) {
        topDialogProgressLL.setTranslationY(App.metrics.density * -60);
        topDialogProgressLL.animate().translationY(0).setDuration(500).setListener(null);
        topDialogProgressLL.setVisibility(View.VISIBLE);
        topLoadingTextTV.setText(loading);
    }

    /**
     * Points the arrow at the given relative position and enables only that seat's background, so
     * the seat whose turn it is stands out.
     */
    public void showTurnSelector(int turnInt) {
        nextArrow(turnInt);
        imProfileBottomBG.setEnabled(false);
        imProfileTopBG.setEnabled(false);
        imProfileLeftBG.setEnabled(false);
        imProfileRightBG.setEnabled(false);

        switch (turnInt) {
            case 0:
                imProfileBottomBG.setEnabled(true);
                break;
            case 1:
                imProfileLeftBG.setEnabled(true);
                break;
            case 2:
                imProfileTopBG.setEnabled(true);
                break;
            case 3:
                imProfileRightBG.setEnabled(true);
                break;
        }

    }

    /**
     * The ring empties over the turn time: plus 1 s for the local seat, plus 4 s for the others.
     * For example, 20000 gives 21000 and 24000 ms.
     */
    public void startCircleProgressBar(int turnInt) {
        App.infoLog(TAG, "startCircleProgressBar " + turnInt);
        switch (turnInt) {
            case 0:
                cpPercentBottom.setProgress(100);
                cpPercentBottom.setProgressWithAnimation(0, handTimeInt + 1000);
                break;
            case 1:
                cpPercentLeft.setProgress(100);
                cpPercentLeft.setProgressWithAnimation(0, handTimeInt + 4000);
                break;
            case 2:
                cpPercentTop.setProgress(100);
                cpPercentTop.setProgressWithAnimation(0, handTimeInt + 4000);
                break;
            case 3:
                cpPercentRight.setProgress(100);
                cpPercentRight.setProgressWithAnimation(0, handTimeInt + 4000);
                break;
        }
    }

    /**
     * Stops the ring of the given relative position and empties it.
     */
    public void stopCompCircleProgressBar(int turnInt) {
        App.infoLog(TAG, "stopCompCircleProgressBar " + turnInt);
        switch (turnInt) {
            case 0:
                cpPercentBottom.stopAnimation();
                cpPercentBottom.setProgress(0);
                break;
            case 1:
                cpPercentLeft.stopAnimation();
                cpPercentLeft.setProgress(0);
                break;
            case 2:
                cpPercentTop.stopAnimation();
                cpPercentTop.setProgress(0);
                break;
            case 3:
                cpPercentRight.stopAnimation();
                cpPercentRight.setProgress(0);
                break;
        }
    }

    /**
     * Inverse of relativeTurnIndex; the -userCount +userCount terms cancel. For example, turn 3
     * and relative 2 with 4 seats give 5%4 = 1, and relativeTurnIndex(1) gives 2 again.
     */
    public int turnIndex(int turnInt) {
        return (turn + turnInt - userCount + userCount) % userCount;
    }

    /**
     * Sent asynchronously for the current user id; the reply arrives as AchievementResponse.
     */
    public void unlockAchievement(int achievementType) {
        UnLockAchievementRequest achievementRequest = new UnLockAchievementRequest();
        achievementRequest.setAchievementId(achievementType);
        achievementRequest.setUserId(userName);
        achievementRequest.setAsync(true);

        enqueue(achievementRequest);

    }

    /**
     * Shows played over total hands, for example "2/5", or "0/5" before the game view exists.
     */
    public void updateHandCount() {
        if (spadesGame != null)
            tvGameHandCount.setText(spadesGame.getHandCount() + "/" + room.getProperties().getHandCount());
        else
            tvGameHandCount.setText("0/" + room.getProperties().getHandCount());
    }

    public void updateUserDetails() {
        GetUserDetailRequest getUserDetailRequest = new GetUserDetailRequest();
        getUserDetailRequest.setAsync(true);
        getUserDetailRequest.setUser(App.getInstance().getCurrentUser());
        enqueue(getUserDetailRequest);
    }

    /**
     * Same as the two-argument version, but it also carries the dropped and invisible cards; the
     * token format does not include them.
     */
    public void sendTrumpCardTypeMessage(int trumpCardType , int turn , ArrayList<IskambilModel> droppedCards , ArrayList<IskambilModel> invisibleCards) {
        if (!spadesGame.isGameResume()) return;
        App.infoLog("CANCEL TIMER", "6");
        spadesGame.cancelTimer(-1);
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
        messageData.messageToken = "trump-"+trumpCardType+"-"+wonTurn+"-"+lastBuildCardsMessageToken;
        messageIds.add(messageData.messageToken);
        messageDatas.add(messageData);
        App.infoLog(TAG, "ben: " + wonTurn + "koz soyledim, koz: " + trumpCardType);
    }

    /**
     * Handles only disconnects of its own kind. On the local player's turn the timer is cancelled.
     * Paused state and both timers are cleared, the banner appears, and the room is left if no
     * reconnect arrives within 20 s.
     */
    @Subscribe
    public void onEventReceived(DisconnectResponse disconnectResponse) {
        if (disconnectResponse.isTournament() && isTournament || !disconnectResponse.isTournament() && !isTournament) {
            App.infoLog(TAG, "DisconnectResponse");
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
            pausedPlayers.clear();
            isAnyPausedUser = false;
            messageTimer.removeCallbacks(messageRunnable);
            gameFreezeHandler.removeCallbacks(gameFreezeRunnable);
            isConnected = false;
            showTopLoadingDialog(getString(R.string.connectedWillResume));
            connectionTimeoutHandler.postDelayed(connectionTimeoutRunnable, 20000);
        }
    }

    /**
     * Stores the refreshed user in App.
     */
    @Subscribe
    public void onResponse(GetUserDetailResponse getUserDetailResponse) {
        App.infoLog(TAG, "GetUserDetailResponse");
        if (getUserDetailResponse != null && getUserDetailResponse.getUser() != null)
            App.getInstance().setUser(getUserDetailResponse.getUser());
    }

    /**
     * Any reply to the unlock request switches the controls to the unlocked look; the response
     * content is not read.
     */
    @Subscribe
    public void onResponse(SendRoomLockStateResponse response) {
        isLocked = false;
        imLock.setImageResource(R.drawable.ic_unlocked);
        imLock.setClickable(false);
        imAddPeople.setClickable(false);
        imLock.setColorFilter(Color.parseColor("#FF666666"), PorterDuff.Mode.MULTIPLY);
        imAddPeople.setColorFilter(Color.parseColor("#FF666666"), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Marks the connection as lost without the banner and without the 20 s leave timeout.
     */
    @Subscribe
    public void onEventReceived(ConnectionErrorResponse connectionErrorResponse) {
        if (connectionErrorResponse.isTournament() && isTournament || !connectionErrorResponse.isTournament() && !isTournament) {
            isConnected = false;
        }
    }

    /**
     * Only while the activity is open. Achievement notifications fill the title and icon, refresh
     * the user, and are shown now or after the ranking dialog. Friend-removed notifications are
     * ignored, and any other type shows a NotificationView.
     */
    @Subscribe
    public void onEventReceived(Event.NotificationReceived notificationReceived) {
        if (!isActivityOpen())
            return;
        if (notificationReceived.getNotification().getType() == NotificationType.ACHIEVEMENT) {
            final AchievementModel achievementModel = notificationReceived.getNotification().getAchievement();
            if (TextUtils.isEmpty(achievementModel.getTitle()))
                achievementModel.setTitle(FRAchievements.titles[achievementModel.getId()]);

            TypedArray typedArray = getResources().obtainTypedArray(R.array.achievement_active);
            achievementModel.setDrawableActiveId(typedArray.getResourceId(achievementModel.getId(), 0));
            typedArray.recycle();

            GetUserDetailRequest getUserDetailRequest = new GetUserDetailRequest();
            getUserDetailRequest.setAsync(true);
            getUserDetailRequest.setUser(App.getInstance().getCurrentUser());
            enqueue(getUserDetailRequest);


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

    /**
     * Any friends-list reply shows the add-friend hint toast.
     */
    @Subscribe
    public void onResponse(GetFriendsResponse getFriendsResponse) {
        BaseActivity.showToast(this, getString(R.string.add_friend_description), 0);
    }

    @Subscribe
    public void onEventReceived(Event.CloseChat closeChat) {
        drawerLayout.closeDrawer(GravityCompat.END);
    }

    /**
     * Result of an UPDATE_ROOM poll. Errors leave the room; otherwise a mode change is reported,
     * the room is applied, and the returned history is either handled or answered by resending
     * this client's own batch.
     */
    @Override
    public void updateRoom(GetRoomResponse response) {
        if (response != null && response.getRoom() != null && !isValidRoom(response.getRoom().getRoomToken()))
            return;

        App.infoLog(TAG, "update room response");

        if (response == null)
            return;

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
            updateRoom(response.getRoom());
            if (response.getData() != null) {
                ArrayList<MessageDataModel> messageDataModels = response.getData();
                // With nothing sent yet, or when our last sent message is in the data, the data is handled;
                // otherwise our own messages are ahead and get sent again.
                boolean myMessage = true;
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
                // Polled history is handled with usePostDelayed false, so it does not re-arm the
                // watchdog.
                if (myMessage) {
                    GetMessageResponse getMessageResponse = new GetMessageResponse();
                    getMessageResponse.setData(response.getData());
                    handleMessageResponse(getMessageResponse, false);
                } else {
                    App.infoLog(TAG, "lastSentMessages null degil mesajlar arasında yok ben öndeyim");
                    sendMessageToPeers(lastSentMessages);
                }
            }
        }
    }

    /**
     * Fixed color per absolute seat for the score table; any other seat gives 0.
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

    /**
     * Logs the call through the imported Logger, then starts the intent; a null intent is ignored.
     */
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Layout resource used for this activity.
     */
    @Override
    public int getLayoutId() {
        return R.layout.ac_game;
    }

    /**
     * Same error handling as updateRoom(GetRoomResponse); a valid reply only re-applies the room
     * and handles no messages.
     */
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

    /**
     * Unlike the one-argument check, this compares with TextUtils.equals, so a null on one side is
     * a mismatch and two nulls match. It also neither unregisters nor alerts. Each mismatch leaves
     * a breadcrumb log, and the full report is sent once.
     */
    @Override
    public boolean isValidRoom(String message_room_token, String room_room_token) {
        if (roomToken != null && room_room_token != null) {
            App.infoLog(TAG, "current roomtoken=" + roomToken + " new roomtoken=" + room_room_token);
        }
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
            if (!isValidCrashSent) {
                isValidCrashSent = true;
                FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("room token değişmiş mesaj bu odaya gelmemiş.  current roomtoken=" + roomToken + " new roomtoken=" + room_room_token + " gameMode=" + gameMode + " isLeave=" + isLeaveRoom + " leaveFunction=-1 handCount=" + (spadesGame.getHandCount() - 1) + " room relativeturn=" + spadesGame.getRelativeTurn() + " client turn=" + turn + " client user=" + userName + "        historical messages=    " + messageDetails.toString() + "HATALI MESSAGE DATA      " + message_room_token));
            }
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
