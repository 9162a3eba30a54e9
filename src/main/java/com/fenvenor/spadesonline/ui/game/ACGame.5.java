package com.fenvenor.spadesonline.ui.game;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.application.BaseGameActivity;
import com.fenvenor.spadesonline.application.BusProvider;
import com.fenvenor.spadesonline.dialog.DGAlert;
import com.fenvenor.spadesonline.network.Method;
import com.fenvenor.spadesonline.network.model.AchievementModel;
import com.fenvenor.spadesonline.network.model.MessageDataModel;
import com.fenvenor.spadesonline.network.model.RoomModel;
import com.fenvenor.spadesonline.network.model.RoomStateModel;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.network.request.IncrementAchievementRequest;
import com.fenvenor.spadesonline.util.AdPreferences;
import com.fenvenor.spadesonline.util.Preferences;
import com.fenvenor.spadesonline.util.view.TextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ACGame extends BaseGameActivity {
    private String TAG = getClass().getSimpleName();

    @BindView(R.id.imTrump)
    ImageView imTrump;
    @BindView(R.id.llPointTable)
    LinearLayout llScoreTable;
    @BindView(R.id.imAddPeople)
    ImageView imAddPeople;
    @BindView(R.id.imLock)
    ImageView imLock;
    @BindView(R.id.tvBidLeft)
    TextView tvBidLeft;
    @BindView(R.id.tvBidRight)
    TextView tvBidRight;
    @BindView(R.id.tvBidTop)
    TextView tvBidTop;
    @BindView(R.id.tvBidBottom)
    TextView tvBidBottom;
    @BindView(R.id.tvScoreLeft)
    TextView tvScoreLeft;
    @BindView(R.id.tvScoreRight)
    TextView tvScoreRight;
    @BindView(R.id.tvScoreTop)
    TextView tvScoreTop;
    @BindView(R.id.tvScoreBottom)
    TextView tvScoreBottom;
    @BindView(R.id.countDownLV)
    LottieAnimationView countDownLV;
    @BindView(R.id.centerDialogProgressLL)
    LinearLayout centerDialogProgressLL;
    @BindView(R.id.topDialogProgressLL)
    LinearLayout topDialogProgressLL;

    private boolean isConnected = true;
    private boolean isAnyPausedUser = false;
    private boolean isAdShown = false;
    private boolean isGameWillStart=false;
    private String name = "";
    private String userName = "";
    private int gameWidth, gameHeight;

    private ArrayList<UserModel> players = new ArrayList<>();
    private HashMap<String, UserModel> playersByUserId = new HashMap<>();
    private HashMap<Integer, String> playersNames = new HashMap<>();
    private RoomModel room;
    private UserModel me;
    private BaseSpadesGame spadesGame;
    private boolean isCardsBuildReceived = false;
    private boolean isLeaveRoom = false;
    private boolean processing = false;
    private int userCount = 4;
    private int gameMode = 0;
    private int handCount = 0;
    private AchievementModel achievementModel = null;
    private AchievementModel progressAchievementModel = null;
    private boolean isLocked = false;
    private boolean isLockedForTest = false;
    boolean exitAdPending = true;
    public boolean isBuilCardError = false;


    protected MaxInterstitialAd interstitialAd;


    private ArrayList<MessageDataModel> historicalMessages = new ArrayList<>();

    private Handler messageTimer = new Handler();
    private Handler gameFreezeHandler = new Handler();


    private void updateRoom(RoomModel room) {
        // A null update is ignored, leaving the current room and seat views unchanged. The method
        // expects this.room to be set already, because it is dereferenced before being replaced.
        if (room == null) return;

        App.infoLog(TAG, "room updated");
        App.infoLog("ROOM TOKEN UPDATEROOM", room.getRoomToken());
        App.infoLog(TAG, this.room.getRoomToken() + " " + room.getRoomToken());
        App.infoLog(TAG, gameMode + " " + room.getProperties().getGameMode());
        // this.room still holds the previous room here and is only replaced further down, so this
        // compares the old token with the incoming one. A mismatch is only reported; the update
        // still goes ahead.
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

        // An unlocked room greys out and disables both the lock and add-people buttons. Only a
        // locked room enables them.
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


        // Start with every seat 0..userCount-1 marked empty, then strike out each seat that a user
        // occupies. Whatever remains is cleared below, so a player who left loses their name and
        // image.
        ArrayList<Integer> emptySeats = new ArrayList<>();

        for (int i = 0; i < userCount; i++) {
            emptySeats.add(i);
        }

        for (int i = 0; i < room.getUsers().size(); i++) {
            UserModel user = room.getUsers().get(i);
            if (user != null) {
                // The cast to Integer makes this remove(Object), dropping the seat whose number
                // equals the turn. Without the cast, remove(int) would delete by index and empty
                // the wrong seat or throw once the list has shrunk.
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

        // Fewer users than seats keeps the waiting dialog up and clears isGameWillStart, which
        // makes back press leave without the quit confirmation.
        if (room.getUsers().size() < userCount) {
            isGameWillStart=false;
            showCenterLoadingDialog(getString(R.string.waitingPlayers));
        } else {
            // A full room has no seat left to invite into, so the add-people button is disabled
            // even when the room is locked.
            imAddPeople.setClickable(false);
            imAddPeople.setColorFilter(Color.parseColor("#FF666666"), PorterDuff.Mode.MULTIPLY);

            // A resumed game is already in progress, so no start countdown is shown for it.
            if (!spadesGame.isGameResume()) {
                // Only runs while this.room is still the previous state. The countdown is shown
                // only when the user count grew with this update and the room is now full, so a
                // repeated full-room update does not restart it.
                if (this.room.getUsers().size() < room.getUsers().size()) {

                    showCountDownDialog();
                }
            }

        }
        // From here on this.room is the new room. Everything above that reads this.room sees the
        // previous state.
        this.room = room;
        // Mode 2 is checked against at most 3 users and any other mode against 4. These checks
        // only report; the update is not rejected.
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

        // In mode 2 a user at turn 3 is reported, matching the 3-user limit above.
        for (int i=0;i<room.getUsers().size();i++) {

            if(room.getUsers().get(i).getTurn()==3&&gameMode == 2){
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
                if (room.getUsers().get(i).getTurn() == room.getUsers().get(j).getTurn()) {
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

        // The delayed message is scheduled only once all seats are known and the card build has
        // not arrived yet. Removing it first means repeated full updates restart the 4-second wait
        // instead of queuing several runs.
        if (playersByUserId.size() == userCount && !isCardsBuildReceived) {
            messageTimer.removeCallbacks(messageRunnable);
            messageTimer.postDelayed(messageRunnable, 4000);

        }


    }



    public boolean isProcessing() {
        return processing;
    }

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




    public void dismissCenterLoadingDialog() {

        centerDialogProgressLL.setVisibility(View.GONE);
        countDownLV.setVisibility(View.GONE);

    }

    public void dismissTopLoadingDialog() {

        // Hide only from the rest position, translationY 0. Calls made while the dialog is already
        // moved or moving are ignored, so the animation does not restart. The offset is 60dp
        // converted to pixels.
        if (topDialogProgressLL.getTranslationY() == 0) {
            topDialogProgressLL.animate().translationY(-60 * App.metrics.density).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Visibility goes to GONE only after the slide-up ends, so the panel stays
                    // visible while it animates out.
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

    @Override
    public void finish() {

        // A bonus achievement is checked only if at least one hand was played in this session.
        if (handCount > 0) {
            AchievementModel achievementModel1 = getBonusAchivementId();
            checkHasProgressAchievement(achievementModel1);
        }
        // The achievement results are set before super.finish() so the calling activity receives
        // them.
        Intent i = new Intent();
        i.putExtra("achievementModel", achievementModel);
        i.putExtra("progressAchievementModel", progressAchievementModel);
        setResult(RESULT_OK, i);
        super.finish();

        // exitAdPending makes the exit ad run at most once, even if finish is called again, for
        // example from the quit dialog.
        if (exitAdPending) {
            exitAdPending = false;
            if (App.getInstance().getAdCount() < 10) {

           // AdPreferences type 2 picks the Max ad, type 1 the Facebook ad, and any other value
           // the AdMob ad. No ad is shown once the app ad count reaches 10.
           if(AdPreferences.getAdShowType(this)==2) {
                    showMaxExitAd();
                } else if (AdPreferences.getAdShowType(this)==1) {
                    showFacebookExitAd();
                } else {
                    showAdmobExitAd();
                }
            }

        }

        // leaveRoom runs on every finish and swallows all exceptions, so a failure there cannot
        // stop the activity from closing.
        leaveRoom();

    }

    public void gameIsOver() {


        {
            if (room.getProperties().isTournament()) {

                // A tournament hands over to onTournamentGameOver after a 5-second delay. In any
                // other mode nothing happens here.
                new Handler().postDelayed(() -> onTournamentGameOver(), 5000);

            }
        }


    }

    /**
     * Picks the achievement tier from total games played, wins plus losses. For example, 120 games
     * falls under 500 and returns index 2. It returns null with no user, or with 50000 or more
     * games. It also assumes the user's list has at least 7 entries.
     */
    public AchievementModel getBonusAchivementId() {

        UserModel user = App.getInstance().getUser_2();
        if (user != null) {
            List<AchievementModel> achievementModels = user.getAchievements();

            // This local handCount shadows the field; the field counts this session's hands, not
            // the user's totals.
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

    @Override
    public void onBackPressed() {
        if (isTournament) {
            new DGAlert(this, getString(R.string.warning), getString(R.string.tournamentQuitMessage), () -> onTournamentQuitConfirmed(),
                    getString(R.string.yes), () -> onTournamentQuitCancelled(), getString(R.string.no)).show();
        } else {
            // With no game in progress and no game about to start, back press leaves immediately.
            // Otherwise the player must confirm the quit.
            if (!spadesGame.isGameResume() && !isGameWillStart) {
                super.onBackPressed();
            } else {
                try {

                    DGAlert dgAlert = new DGAlert(this, getString(R.string.warning), getString(R.string.quitMessage), new DGAlert.OnPositiveButtonListener() {
                        @Override
                        public void click() {
                            // Runs the default back handling, then finish(), which also reports
                            // achievements, shows the exit ad and leaves the room.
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

    public void leaveRoom() {
        try {


            App.infoLog(TAG, "Leaving room.");
            BusProvider.unregister(this);
            // Leaving a resumed game ends the resume state and resets the stored strike count to
            // 0.
            if(spadesGame.isGameResume()) {
                spadesGame.setGameResume(false);
                Preferences.setInt(Preferences.Keys.STRIKE_COUNT, 0);
            }
            // Set before the pending callbacks are cancelled, so code that checks isLeaveRoom can
            // tell the room is being left.
            isLeaveRoom = true;
            if (gameFreezeHandler != null && gameFreezeRunnable != null) {
                gameFreezeHandler.removeCallbacks(gameFreezeRunnable);
            }
            if (messageTimer != null && messageRunnable != null) {
                messageTimer.removeCallbacks(messageRunnable);
            }
            // Tells the server this user left the room. It relies on room and me being set; any
            // failure is swallowed.
            RoomStateModel data = new RoomStateModel();
            data.setUser(me);
            data.setRoomToken(room.getRoomToken());
            emit(Method.DISCONNECT_TO_ROOM, data);

        } catch (Exception e) {
        }
    }


    public ArrayList<MessageDataModel> getHistoricalMessages() {
        return historicalMessages;
    }

    public boolean isAdShown() {
        return isAdShown;
    }


    public boolean isBuilCardError() {
        return isBuilCardError;
    }

    public void loadExitAds() {
        // Preloads all three exit ad networks at once, because which one is shown is decided only
        // at finish. Nothing is loaded once the ad count reaches 10.
        if (App.getInstance().getAdCount() < 10) {
            requestNewInterstitialAdmobExitAd();
            requestNewInterstitialFacebookExitAd();
            requestNewMaxInterstitial();


        }
    }

    /**
     * Sent asynchronously, keyed by userName rather than the user id.
     */
    public void incrementAchievement(int achievementId) {
        IncrementAchievementRequest request = new IncrementAchievementRequest();
        request.setAchievementId(achievementId);
        request.setUserId(userName);
        request.setAsync(true);
        enqueue(request);
    }








}
