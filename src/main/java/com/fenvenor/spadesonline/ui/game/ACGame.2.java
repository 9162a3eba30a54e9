package com.fenvenor.spadesonline.ui.game;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.application.BaseGameActivity;
import com.fenvenor.spadesonline.application.BusProvider;
import com.fenvenor.spadesonline.network.model.BaseUserModel;
import com.fenvenor.spadesonline.network.model.MessageDataModel;
import com.fenvenor.spadesonline.network.model.RoomModel;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.network.response.GetMessageResponse;
import com.fenvenor.spadesonline.util.CircleProgressbar;
import com.fenvenor.spadesonline.util.ScreenUtils;
import com.fenvenor.spadesonline.util.Utils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ACGame extends BaseGameActivity {
    @BindView(R.id.bottomArrowImg)
    ImageView bottomArrowImg;
    @BindView(R.id.cpPercentLeft)
    CircleProgressbar cpPercentLeft;
    @BindView(R.id.cpPercentRight)
    CircleProgressbar cpPercentRight;
    @BindView(R.id.cpPercentTop)
    CircleProgressbar cpPercentTop;
    @BindView(R.id.cpPercentBottom)
    CircleProgressbar cpPercentBottom;
    @BindView(R.id.leftArrowImg)
    ImageView leftArrowImg;
    @BindView(R.id.rightArrowImg)
    ImageView rightArrowImg;
    @BindView(R.id.topArrowImg)
    ImageView topArrowImg;
    @BindView(R.id.topForEsliArrowImg)
    ImageView topForEsliArrowImg;

    private String TAG = this.getClass().getSimpleName();
    private boolean isAnyPausedUser = false;
    private BaseSpadesGame spadesGame;

    private String userName = "";
    private RoomModel room;
    private int turn;

    private String roomToken = null;
    private ArrayList<String> messageIds = new ArrayList<String>();
    private ArrayList<String> pausedPlayers = new ArrayList<>();
    private ArrayList<MessageDataModel> willProcessingMessages = new ArrayList<MessageDataModel>();
    private ArrayList<String> processedMessages = new ArrayList<String>();
    private boolean isLeaveRoom = false;
    private int gameMode = 0;
    private String lastBuildCardsMessageToken = "";
    private boolean isLockedForTest = false;

    public boolean isBuilCardError = false;

    private boolean isValidRoom = true;
    private SoundPool soundPool;
    private int shufflingId;
    private int dealId;
    private int yourTurnId;
    private float volume;

    protected MaxInterstitialAd interstitialAd;
    private int retryAttempt;
    private InterstitialAd interstitialAdmobExitAd;
    private com.facebook.ads.InterstitialAd interstitialFacebookExitAd;
    private ArrayList<MessageDataModel> historicalMessages = new ArrayList<>();
    private Handler messageTimer = new Handler();
    private boolean isGameFreeze = false;
    private Handler gameFreezeHandler = new Handler();

    private void goneArrows() {
        bottomArrowImg.setVisibility(View.INVISIBLE);
        leftArrowImg.setVisibility(View.INVISIBLE);
        rightArrowImg.setVisibility(View.INVISIBLE);
        topArrowImg.setVisibility(View.INVISIBLE);
        topForEsliArrowImg.setVisibility(View.INVISIBLE);
    }

    /**
     * Applies one polled batch of room messages. Empty or null batches are ignored. A batch whose
     * user list lacks this client stops polling, pauses the game and leaves the room. Otherwise
     * each message whose token is not yet in messageIds is queued for processing by its type.
     */
    private void handleMessageResponse(GetMessageResponse response, boolean usePostDelayed) {
        if (response == null || response.getData() == null || response.getData().size() == 0) {
            return;
        }
        if (response.getUser() != null) {
            boolean isUserIn = false;
            // Reads getUsers() while only getUser() was null-checked. The loop does not break, so
            // a match anywhere in the list counts.
            for (int i = 0; i < response.getUsers().size(); i++) {
                if (response.getUsers().get(i).getUserId().equals(userName)) {
                    isUserIn = true;
                }
            }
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

        // The last message in the batch decides whether the whole batch is skipped as this
        // client's own. The per-message loop below only runs when it is not.
        MessageDataModel lastMessage = msgs.get(msgs.size() - 1);
        App.infoLog(TAG, "mesaj geldi turn: " + lastMessage.turn);

        // Replaced with the latest batch on each call, so the diagnostic dump below shows only
        // this batch.
        historicalMessages.clear();
        historicalMessages.addAll(msgs);

        // Clears any pending poll before possibly scheduling a new one. Without this, repeated
        // calls would stack several messageRunnable callbacks.
        messageTimer.removeCallbacks(messageRunnable);

        // Re-arms the poll 12000 ms (12 s) later only while the game is resumed and the caller
        // asked for delayed polling.
        if (spadesGame.isGameResume() && usePostDelayed) {
            messageTimer.postDelayed(messageRunnable, 12000);
        }

        if (lastMessage.userName == null) App.infoLog(TAG, "mesaj name null ");

        if (lastMessage.userName != null && lastMessage.userName.equals(userName)) {
            App.infoLog(TAG, "benim mesajım " + lastMessage.messageToken + " turn " + lastMessage.turn);
            return;
        }

        // A non-zero type on this client's own turn index is treated as its own move even when
        // userName did not match.
        if (lastMessage.type != 0 && lastMessage.turn == turn) {
            App.infoLog(TAG, "benim mesajım " + lastMessage.messageToken + " turn " + lastMessage.turn);
            return;
        }

        // Messages are visited in batch order, so queued moves keep the server's ordering.
        for (int i = 0; i < msgs.size(); i++) {
            MessageDataModel message = msgs.get(i);
            if (message != null) {

                if (!messageIds.contains(message.messageToken)) {
                    // Any new message clears the freeze state and cancels its pending timeout.
                    isGameFreeze = false;
                    gameFreezeHandler.removeCallbacks(gameFreezeRunnable);
                    // A message from a paused player means play has resumed. The paused list is
                    // rebuilt from scratch rather than removing just that name.
                    if (message.userName != null && pausedPlayers.contains(message.userName)) {
                        pausedPlayers.clear();
                        isAnyPausedUser = false;
                        generatePausedPlayers();
                    }

                    // Diagnostic path only. It reports this client re-reading its own move after
                    // the deal. Processing still continues below.
                    if (!lastBuildCardsMessageToken.equals("") && message.type != 0) {
                        if ((message.userName != null && message.turn == turn && message.userName.equals(userName))) {

                            StringBuilder historicalMessagesStr = new StringBuilder();

                            if (getHistoricalMessages() != null && getHistoricalMessages().size() > 0) {

                                ArrayList<MessageDataModel> historicalMessages = getHistoricalMessages();
                                if (historicalMessages != null && historicalMessages.size() > 0) {
                                    for (int z = 0; z < historicalMessages.size(); z++) {

                                        MessageDataModel data = historicalMessages.get(z);
                                        if (data != null) {
                                            historicalMessagesStr.append("{ token:" + data.messageToken + " turn:" + data.turn + " username:" + data.userName + "},");
                                        }
                                    }
                                }
                            }

                            StringBuilder messagesIdStr = new StringBuilder();
                            if (messageIds != null && messageIds.size() > 0) {
                                // Logs at most the last 10 ids. With 25 ids the loop covers
                                // indices 15 to 24.
                                int min = messageIds.size() < 10 ? messageIds.size() : 10;
                                for (int i1 = messageIds.size() - min; i1 < messageIds.size(); i1++) {
                                    String set = messageIds.get(i1);
                                    if (set != null) {
                                        messagesIdStr.append("{ " + set + " }, ");
                                    }

                                }
                            }

                            StringBuilder processedMessages2 = new StringBuilder();
                            if (processedMessages != null && processedMessages.size() > 0) {

                                int min = processedMessages.size() < 10 ? processedMessages.size() : 10;
                                for (int i1 = processedMessages.size() - min; i1 < processedMessages.size(); i1++) {
                                    String set = processedMessages.get(i1);
                                    if (set != null) {
                                        processedMessages2.append("{ " + set + " }, ");
                                    }

                                }

                            }

                            // Reported as a non-fatal exception so the state dump reaches
                            // Crashlytics without crashing. The same text also goes to the local
                            // error log.
                            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("kullancı kendi mesajını tekrar okuyor  gameMode=" + gameMode + " roomtoken=" + room.getRoomToken() + " isLocked" + isLockedForTest + " handCount=" + (spadesGame.getHandCount() - 1) + " current message= " + message.messageToken + " trumpCardType=" + spadesGame.getTrumpCardType() + " whoBid=" + spadesGame.getWhoBid() + " message relativeturn=" + relativeTurnIndex(message.turn) + " room relativeturn=" + spadesGame.getRelativeTurn() + " client turn=" + turn + " client user=" + userName + " message turn=" + message.turn + " message user=" + message.userName + " isBuildCardError=" + isBuilCardError() + "        historical messages=    " + historicalMessagesStr.toString() + "        processed messages=    " + processedMessages2.toString() + "        messageIds=    " + messagesIdStr.toString() + ""));

                            App.errorLog(TAG, "kullancı kendi mesajını tekrar okuyor  gameMode=" + gameMode + " roomtoken=" + room.getRoomToken() + " handCount=" + (spadesGame.getHandCount() - 1) + " current message= " + message.messageToken + " trumpCardType=" + spadesGame.getTrumpCardType() + " whoBid=" + spadesGame.getWhoBid() + " message relativeturn=" + relativeTurnIndex(message.turn) + " room relativeturn=" + spadesGame.getRelativeTurn() + " client turn=" + turn + " client user=" + userName + " message turn=" + message.turn + " message user=" + message.userName + " isBuildCardError=" + isBuilCardError() + "        historical messages=    " + historicalMessagesStr.toString() + "        processed messages=    " + processedMessages2.toString() + "        messageIds=    " + messagesIdStr.toString() + "");

                        }
                    }


                    App.infoLog(TAG, "mesaj alınmamıs token=: " + message.messageToken + " turn " + message.turn);
                    // Only types 13, 1, 7, 9 and 0 are handled. Any other type is neither recorded
                    // in messageIds nor queued, so it will be seen again on the next poll.
                    switch (message.type) {
                        case 13:
                            App.infoLog(TAG, "info message recieved");
                            break;
                        case 1:
                            // The token is recorded before the deal check. A move that arrives
                            // before any deal is marked seen and dropped for good.
                            messageIds.add(message.messageToken);

                            // An empty lastBuildCardsMessageToken means no deal has been applied
                            // yet, so card, bid (7) and trump (9) messages are skipped.
                            if (lastBuildCardsMessageToken.equals("")) {
                                break;
                            }
                            App.infoLog(TAG, message.turn + " kagıt attı aldım kagıdını adamdır kendisi :)");
                            willProcessingMessages.add(message);
                            triggerProcessingMessages();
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
                        // Type 0 is queued even before any deal has been applied. It is the only
                        // type that does not depend on lastBuildCardsMessageToken.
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

    private void initializeAds() {

        interstitialFacebookExitAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.facebook_exit_ad_id));
        interstitialAd = new MaxInterstitialAd(getString(R.string.max_exit_ad_id), this);

        // Exit ads load 2500 ms after setup rather than immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadExitAds();
            }
        }, 2500);

    }

    private void initializeArrows() {

        rightArrowImg.setVisibility(View.INVISIBLE);
        leftArrowImg.setVisibility(View.INVISIBLE);
        topArrowImg.setVisibility(View.INVISIBLE);
        bottomArrowImg.setVisibility(View.INVISIBLE);
        topForEsliArrowImg.setVisibility(View.INVISIBLE);

        // The default factor of 0.75 applies to wide layouts, where width is more than 1.8 ×
        // height. Narrower layouts use 0.8 on small-height devices and 0.87 otherwise.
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
        // 0.75 / 7 = 150, x = 225, so the bottom margin is 225 minus 5 dp in pixels.
        int imageHeight = (int) (gameRatio * spadesGame.getGameWidth() / 7);
        float ratio = 1.5f;
        int x = (int) (imageHeight * ratio);

        ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) bottomArrowImg.getLayoutParams();
        params1.bottomMargin = x - (int) (5 * App.metrics.density);
        bottomArrowImg.setLayoutParams(params1);

        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) topForEsliArrowImg.getLayoutParams();
        // The partner arrow sits at 80% of the same offset, minus the same 5 dp.
        params2.topMargin = (int) (x * 0.8f) - (int) (5 * App.metrics.density);
        topForEsliArrowImg.setLayoutParams(params2);
    }

    private void initializeCircleProgressBar() {

        int progressBarWidth = 14;

        // Tablets get 3 dp thicker rings, 17 dp instead of 14 dp.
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

    private void initializeSoundPool() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // At most 2 sounds play at once. A third stream steals one of the others.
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
        // Playback volume is the current music volume as a fraction of the maximum, then halved.
        // For example, 10/15 gives 0.33.
        volume = actualVolume / maxVolume;
        volume = volume / 2;
    }

    /**
     * Linear scan of the friend list by user id. Entries with a null id are skipped. A null or
     * empty list yields false.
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
     * A differing non-null token means the message belongs to another room. The bus is
     * unregistered so no further events reach this screen. If either token is null, the room
     * counts as valid.
     */
    private boolean isValidRoom(String newRoomToken) {

        if (roomToken != null && newRoomToken != null) {
            App.infoLog(TAG, "current roomtoken=" + roomToken + " new roomtoken=" + newRoomToken);
        }

        if (roomToken != null && newRoomToken != null && !roomToken.equals(newRoomToken)) {
            App.errorLog(TAG, "room token değişmiş mesaj bu odaya gelmemiş.");

            // Unregistering or showing the alert may throw, for example when the screen is already
            // finishing. The failure is only printed, and the room is still marked invalid.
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

    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void finishAfterGameOver() {
        finish();
    }

    private void finishOnBackPressed() {
        // finish() follows super.onBackPressed(), so the activity closes even if the superclass
        // handles back differently.
        super.onBackPressed();
        FirebaseCrashlytics.getInstance().log("ACGAME onBackPressed finish");
        finish();
    }

    private void nextArrow(int cardPosition) { // shows only the arrow of the given seat
        rightArrowImg.setVisibility(View.INVISIBLE);
        leftArrowImg.setVisibility(View.INVISIBLE);
        topArrowImg.setVisibility(View.INVISIBLE);
        bottomArrowImg.setVisibility(View.INVISIBLE);
        topForEsliArrowImg.setVisibility(View.INVISIBLE);

        // Seats outside 0 to 3 leave all arrows hidden. The partner arrow is never shown here.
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
                                            // The shown ad is cleared so it is not shown twice. A
                                            // new one must be requested for the next exit.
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

    private void requestNewInterstitialFacebookExitAd() {

        try {
            // The Facebook ad is created lazily if it was not set up earlier. If creation throws,
            // loading is skipped.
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

    private void requestNewMaxInterstitial() {

        try {
            if (interstitialAd != null) {
                // The listener is attached after loadAd(). The retry below calls the same ad
                // object, so the listener stays attached across attempts.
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
                        // The counter resets to 0 on a successful load.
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
}
