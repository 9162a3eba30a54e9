package com.fenvenor.spadesonline.ui.game;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.application.BaseGameActivity;
import com.fenvenor.spadesonline.dialog.DGAlert;
import com.fenvenor.spadesonline.network.model.IskambilModel;
import com.fenvenor.spadesonline.network.model.MessageDataModel;
import com.fenvenor.spadesonline.network.model.RoomModel;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.network.request.UnLockAchievementRequest;
import com.fenvenor.spadesonline.notification.LocalPushNotification;
import com.fenvenor.spadesonline.util.CircleProgressbar;
import com.fenvenor.spadesonline.util.view.TextView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

public class ACGame extends BaseGameActivity {

    private String TAG = this.getClass().getSimpleName();

    @BindView(R.id.countDownLV)
    LottieAnimationView countDownLV;

    @BindView(R.id.imTrump)
    ImageView imTrump;

    @BindView(R.id.tvScoreLeft)
    TextView tvScoreLeft;
    @BindView(R.id.tvBidLeft)
    TextView tvBidLeft;

    @BindView(R.id.tvScoreRight)
    TextView tvScoreRight;
    @BindView(R.id.tvBidRight)
    TextView tvBidRight;

    @BindView(R.id.tvScoreTop)
    TextView tvScoreTop;
    @BindView(R.id.tvBidTop)
    TextView tvBidTop;

    @BindView(R.id.tvScoreBottom)
    TextView tvScoreBottom;
    @BindView(R.id.tvBidBottom)
    TextView tvBidBottom;

    @BindView(R.id.cpPercentBottom)
    CircleProgressbar cpPercentBottom;
    @BindView(R.id.cpPercentTop)
    CircleProgressbar cpPercentTop;
    @BindView(R.id.cpPercentRight)
    CircleProgressbar cpPercentRight;
    @BindView(R.id.cpPercentLeft)
    CircleProgressbar cpPercentLeft;

    @BindView(R.id.imProfileBottomBG)
    ImageView imProfileBottomBG;
    @BindView(R.id.imProfileTopBG)
    ImageView imProfileTopBG;
    @BindView(R.id.imProfileRightBG)
    ImageView imProfileRightBG;
    @BindView(R.id.imProfileLeftBG)
    ImageView imProfileLeftBG;

    @BindView(R.id.llPointTable)
    LinearLayout llScoreTable;

    @BindView(R.id.tvGameHandCount)
    TextView tvGameHandCount;

    @BindView(R.id.topDialogProgressLL)
    LinearLayout topDialogProgressLL;
    @BindView(R.id.topLoadingTextTV)
    TextView topLoadingTextTV;

    @BindView(R.id.centerDialogProgressLL)
    LinearLayout centerDialogProgressLL;
    @BindView(R.id.centerLoadingTextTV)
    TextView centerLoadingTextTV;


    protected MaxInterstitialAd interstitialAd;

    private InterstitialAd interstitialAdmobExitAd;

    private com.facebook.ads.InterstitialAd interstitialFacebookExitAd;

    private BaseSpadesGame spadesGame;

    private boolean isAdShown = false;

    private boolean isGameWillStart = false;

    private String userName = "";

    private RoomModel room;

    private int turn;

    //message
    private ArrayList<String> messageIds = new ArrayList<>();
    private ArrayList<MessageDataModel> lastSentMessages = new ArrayList<>();

    private ArrayList<MessageDataModel> messageDatas = new ArrayList<>();
    private ArrayList<String> processedMessages = new ArrayList<>();

    private boolean processing = false;

    private int userCount = 4;

    private int gameMode = 0;

    private int handTimeInt = 20000;

    private String lastBuildCardsMessageToken = "";

    private boolean isLockedForTest = false;

    public boolean isBuilCardError = false;

    private ArrayList<MessageDataModel> historicalMessages = new ArrayList<>();

    /**
     * Sends a played card. The call does nothing unless the game is running, and it cancels the
     * move timer before the message is queued.
     */
    public void sendNewMoveMessageToAganist(IskambilModel selectedCard, int relativeTurn, int fireTurn) {
        if (!spadesGame.isGameResume())
            return;
        // Counts cards not yet dropped out of a 52-card deck. The value is 0 only after the last
        // card of the deal.
        int cardCount = 52 - spadesGame.getAllDroppedCards().size();
        int turnInt = turnIndex(relativeTurn);
        // whoBid is stored as an absolute seat, so every peer reads the same value whatever its
        // own seat is.
        int whoBid = turnIndex(spadesGame.getWhoBid());

        App.infoLog("CANCEL TIMER", "5");
        spadesGame.cancelTimer(-1);

        MessageDataModel dataModel = new MessageDataModel();
        dataModel.type = 1;
        dataModel.turn = turnInt;
        dataModel.userName = userName;
        // The token joins card type, card number, absolute seat and the current deal token with
        // "-". A card can be played only once per deal, so within one deal the token is unique for
        // each card and seat.
        dataModel.messageToken = "handPlayed" + "-" + selectedCard.type+ "-" +
                selectedCard.number + "-" + turnInt + "-"+lastBuildCardsMessageToken;


        dataModel.playedCard = selectedCard;
        dataModel.whoBid = whoBid;

        // A repeated token means this card and seat were already sent for the same card deal. The
        // message is still added and sent; the only extra step is a diagnostic report.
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

                // Starts at size minus limit so only the last 10 tokens, or fewer, are logged.
                // This keeps the report small.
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

            // Reports the state of both the room and this client with the duplicate token, so the
            // repeat can be traced from the crash log alone. The handCount minus one matches the
            // zero-based hand number the token belongs to.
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

        // The token is recorded after the duplicate check so the check compares only against
        // earlier moves.
        messageIds.add(dataModel.messageToken);

        App.infoLog(TAG, "ben: " + turnInt + ", bir kagıt attım, numara :" + selectedCard.number + " type:"+selectedCard.type);

        messageDatas.add(dataModel);

        // Moves are batched in messageDatas and sent only when the next turn passes to another
        // seat, or when the deck is used up. With 52 cards and all of them dropped, cardCount is
        // 0, so the final trick is always sent.
        if (fireTurn != turnInt || cardCount == 0) {
            sendMessageToPeers(messageDatas);
            // lastSentMessages keeps a copy of the batch just sent, so the batch is copied before
            // messageDatas is cleared below.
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
     * Queues the trump choice with type 9 but does not send it. It goes out with the next batch
     * that sendNewMoveMessageToAganist flushes.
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
        // The trump token is tied to the same deal token as card tokens, so a trump choice in a
        // later deal gets a new token.
        dataModel.messageToken = "trump" + "-" + cardType + "-" + turnInt + "-"+lastBuildCardsMessageToken;
        messageIds.add(dataModel.messageToken);

        messageDatas.add(dataModel);

        App.infoLog(TAG, "ben: " + turnInt + "koz soyledim, koz: " + cardType);
    }

    /**
     * Seats are placed clockwise from this client: 0 bottom, 1 left, 2 top, 3 right. Any other
     * value changes nothing, and the myCard argument is ignored.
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
     * Uses the same seat layout as setBid; the total is shown as plain text.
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

    public void setRoomProperties() {
        // A hand count of 0 from the room is treated as 1, so at least one hand is played.
        int handCount = room.getProperties().getHandCount() == 0 ? 1 : room.getProperties().getHandCount();

        if (room.getProperties().getHandTime() != 0) {
            // The room gives the hand time in seconds and it is stored in milliseconds; 0 keeps
            // the default of 20000 ms. Example: 15 gives 15000.
            handTimeInt = room.getProperties().getHandTime() * 1000;
        }

        // Both branches give the room value, so biddingType is passed through unchanged.
        int biddingType = room.getProperties().getBiddingType() == 0 ? 0 : room.getProperties().getBiddingType();
        boolean isBlindNil = room.getProperties().isBlindNil();
        spadesGame.setRoomProperites(handCount, biddingType, isBlindNil, handTimeInt);
    }

    /**
     * Suit codes map 0 club, 1 diamond, 2 spade, 3 heart. Other values show the image view with
     * whatever it held before.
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
     * Tries the ad networks in this order: AdMob, then Facebook, then MAX. The ad count goes up
     * even when no ad is ready. The Exception and Error catches keep a failing ad SDK from ending
     * the activity.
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
     * Closing the alert finishes the activity, so this is used only for errors that end the game
     * screen.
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
     * The countdown is hidden first so the two center overlays never show at the same time.
     */
    public void showCenterLoadingDialog(String loading) {
        countDownLV.setVisibility(View.GONE);
        centerDialogProgressLL.setVisibility(View.VISIBLE);
        centerLoadingTextTV.setText(loading);
    }

    /**
     * Marks that the game is about to start, then swaps the loading overlay for the countdown
     * animation.
     */
    public void showCountDownDialog() {

        isGameWillStart = true;
        centerDialogProgressLL.setVisibility(View.GONE);
        countDownLV.setVisibility(View.VISIBLE);

        countDownLV.playAnimation();
    }

    /**
     * Same as showAdmobExitAd, but Facebook is tried first.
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
     * Same as showAdmobExitAd, but MAX is tried first.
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
     * When the table is first built, it adds one row per score that has a known user. Later calls
     * reuse rows by position and rebuild a row only when its seat has changed. This assumes scores
     * has at least as many entries as the table has rows.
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
                            // The row is replaced in place at the same index, so the order of the
                            // table follows the order of scores.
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

    public void showTopLoadingDialog(String loading) {
        // The panel starts 60 dp above its place and slides down over 500 ms. The listener is set
        // to null to clear any earlier animation listener.
        topDialogProgressLL.setTranslationY(App.metrics.density * -60);
        topDialogProgressLL.animate().translationY(0).setDuration(500).setListener(null);
        topDialogProgressLL.setVisibility(View.VISIBLE);
        topLoadingTextTV.setText(loading);
    }

    /**
     * Only the profile background of the active seat stays enabled, and the seats use the same
     * layout as setBid.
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

    public void startCircleProgressBar(int turnInt) {
        App.infoLog(TAG, "startCircleProgressBar " + turnInt);
        switch (turnInt) {
            case 0:
                cpPercentBottom.setProgress(100);
                // The bar drains over the hand time plus a margin: 1000 ms for this client and
                // 4000 ms for the other seats. With the default 20000, that is 21000 and 24000 ms.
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
     * Stops the bar animation and sets it to empty at once, so no leftover progress stays visible
     * after the turn ends.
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
     * Maps a seat index relative to this client onto an absolute seat, and the same formula maps
     * back. The "- userCount + userCount" cancels out, so a negative turnInt below -turn would
     * give a negative result. Example: turn 2, userCount 4, turnInt 3 gives (2+3)%4 = 1.
     */
    public int turnIndex(int turnInt) {
        return (turn + turnInt - userCount + userCount) % userCount;
    }

    public void unlockAchievement(int achievementType) {
        UnLockAchievementRequest achievementRequest = new UnLockAchievementRequest();
        achievementRequest.setAchievementId(achievementType);
        achievementRequest.setUserId(userName);
        achievementRequest.setAsync(true);

        enqueue(achievementRequest);

    }

    /**
     * Shows the progress as "played/total". Before the game object exists it shows 0, and the room
     * must already be set.
     */
    public void updateHandCount() {
        if (spadesGame != null)
            tvGameHandCount.setText(spadesGame.getHandCount() + "/" + room.getProperties().getHandCount());
        else
            tvGameHandCount.setText("0/" + room.getProperties().getHandCount());
    }
}
