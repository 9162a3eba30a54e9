package com.fenvenor.spadesonline.ui.game.spades;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.application.BaseActivity;
import com.fenvenor.spadesonline.dialog.DGRanking;
import com.fenvenor.spadesonline.dialog.DGScore;
import com.fenvenor.spadesonline.network.model.IskambilModel;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.ui.game.BaseSpadesGame;
import com.fenvenor.spadesonline.ui.game.Player;
import com.fenvenor.spadesonline.ui.game.Score;
import com.fenvenor.spadesonline.ui.game.TeamScore;
import com.fenvenor.spadesonline.ui.game.gameplay.BidSelectionAI;
import com.fenvenor.spadesonline.ui.game.gameplay.CardSelectionAI;
import com.fenvenor.spadesonline.ui.game.gameplay.SpadesRules;
import com.fenvenor.spadesonline.ui.game.view.BaseIskambilView;
import com.fenvenor.spadesonline.ui.game.view.BidSelectionLayout;
import com.fenvenor.spadesonline.ui.game.view.BlindNilLayout;
import com.fenvenor.spadesonline.ui.game.view.OwnIskambilView;
import com.fenvenor.spadesonline.util.Preferences;
import com.fenvenor.spadesonline.util.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SoloSpadesGame extends BaseSpadesGame {


    /**
     * Scratch list that startGame rebuilds from the four hands only to check the deal for
     * duplicates and for the total count; gameplay does not read it.
     */
    ArrayList<IskambilModel> allCards = new ArrayList<>();


    /**
     * Seconds passed to game.reset when the game ends; checkGameOver sets it back to 10 just
     * before use.
     */
    int resetDelaySeconds = 10;


    private Context context;
    private BidSelectionLayout bidSelectionLayout;
    private BlindNilLayout blindNilLayout;
    /**
     * Receives the local bid, either from the bid layout or from the type 1 timer in restartTimer,
     * which passes announced as true.
     */
    private BidSelectionLayout.OnBidSelectedListener onBidSelectedListener = new BidSelectionLayout.OnBidSelectedListener() {
        @Override
        public void onSelected(int bid, boolean announced) {
            // The timer is cancelled before the guard, so a late second call still stops the
            // countdown even though its bid is ignored.
            cancelTimer(-1);
            // biddingComplete allows one local bid per hand; resetObjects clears it for the next
            // hand.
            if (biddingComplete)
                return;

            // A manual choice (announced false) resets the automatic-action count, while a bid
            // made by the timer leaves it as is, so restartTimer's increaseAutoDropCount can build
            // up.
            if (!announced)
                setAutoDropCount(0);

            // setSelectedBid records the bid, sends it, advances the turn and calls nextBid, so
            // the flag below is set only after that whole chain returns.
            setSelectedBid(bid, false, true);
            biddingComplete = true;

        }


    };
    /**
     * Set together with isBlindNilClicked by either blind nil listener, so only the first click in
     * a hand takes effect; resetObjects clears both.
     */
    private boolean isShowCardButtonClicked = false;
    /**
     * Handles the choice to look at the cards instead of going blind nil: it turns each
     * REVERSED_CARD view into a WILL_DROP_CARD view and then opens the normal bid layout.
     */
    private BlindNilLayout.OnShowCardsListener onShowCardsListener = new BlindNilLayout.OnShowCardsListener() {
        @Override
        public void click(boolean blindNil) {
            cancelTimer(-1);
            // Guards against a double tap or the type 4 timer firing after the button was pressed.
            if (isShowCardButtonClicked)
                return;
            setAutoDropCount(0);
            // isBlindNilClicked is set too, so the blind nil listener and the type 4 branch of the
            // timer both do nothing afterwards.
            isShowCardButtonClicked = true;
            isBlindNilClicked = true;
            // Only child views of type BaseIskambilView that are still REVERSED_CARD change; other
            // children of this layout are left alone.
            for (int k = 0; k < getChildCount(); k++) {
                if (getChildAt(k) instanceof BaseIskambilView) {
                    BaseIskambilView biw = (BaseIskambilView) getChildAt(k);
                    if (biw.getCardType() == BaseIskambilView.REVERSED_CARD) {
                        biw.setCardType(BaseIskambilView.WILL_DROP_CARD);
                        biw.setCardImage();
                    }
                }
            }

            // The bid layout opens 200 ms after the cards are turned over, with a fresh type 1
            // timer of roomTimerDuration.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {


                    // With biddingType 2, the layout gets maxHopeSize as the number of cards that
                    // BidSelectionAI.getCardTypeFromCards(2, ...) returns for the local hand, for
                    // example 4 if four such cards are held; otherwise it gets -1.
                    if (biddingType == 2) {
                        int maxHopeSize = BidSelectionAI.getCardTypeFromCards(2, players.get(0).getCards()).size();
                        bidSelectionLayout = new BidSelectionLayout(context, onBidSelectedListener, SoloSpadesGame.this, maxHopeSize, 1);
                        bidSelectionLayout.show();

                        if (Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true))
                            game.playYourTurnSound();
                        restartTimer(1, roomTimerDuration);
                        game.sendNotification(context.getString(R.string.yourTurn));
                    } else {
                        bidSelectionLayout = new BidSelectionLayout(context, onBidSelectedListener, SoloSpadesGame.this, -1, 1);
                        bidSelectionLayout.show();

                        if (Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true))
                            game.playYourTurnSound();
                        restartTimer(1, roomTimerDuration);
                        game.sendNotification(context.getString(R.string.yourTurn));

                    }

                }
            }, 200);


        }
    };
    /**
     * True once the local seat has answered the blind nil prompt by either button; the type 4
     * timer checks it before acting.
     */
    private boolean isBlindNilClicked = false;

    /**
     * Handles the blind nil choice: it reveals the cards like the show-cards listener, then bids 0
     * with blindNil true at once, without opening the bid layout.
     */
    private BlindNilLayout.OnBlindNilListener onBlindNilListener = new BlindNilLayout.OnBlindNilListener() {
        @Override
        public void click(boolean blindNil) {

            cancelTimer(-1);

            // Both flags are set below, so this listener and the show-cards listener each ignore
            // any later click in the same hand.
            if (isBlindNilClicked)
                return;

            setAutoDropCount(0);

            isShowCardButtonClicked = true;
            isBlindNilClicked = true;
            for (int k = 0; k < getChildCount(); k++) {
                if (getChildAt(k) instanceof BaseIskambilView) {
                    BaseIskambilView biw = (BaseIskambilView) getChildAt(k);
                    if (biw.getCardType() == BaseIskambilView.REVERSED_CARD) {
                        biw.setCardType(BaseIskambilView.WILL_DROP_CARD);
                        biw.setCardImage();
                    }
                }
            }


            // A blind nil is a bid of 0 with the blind flag; calculateTeamScore later scores it
            // with blindNilPoint2 instead of blindNilPoint1.
            setSelectedBid(0, true, true);

        }
    };

    /**
     * Builds the game view and reads the preferences through initializePrefefences.
     */
    public SoloSpadesGame(Context context) {
        super(context);
        this.context = context;
        initializePrefefences();

        // Fresh accumulators for seats 0 to 3; calculateTeamScore adds each hand's result into
        // them, so their overallScore fields are the running totals.
        firstTeamScore = new TeamScore();
        secondTeamScore = new TeamScore();
        thirdTeamScore = new TeamScore();
        fourTeamScore = new TeamScore();


    }


    /**
     * Inflation constructor; it stores the context and loads preferences.
     */
    public SoloSpadesGame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initializePrefefences();
    }


    public SoloSpadesGame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initializePrefefences();


    }


    /**
     * Ends the game once handCount has reached totalhandCount: it fills in each user's final order
     * and score, resets the board and shows the final score dialog, which can open the ranking.
     * Returns true so checkHandOver does not start another hand.
     */
    private boolean checkGameOver() {
        if (handCount == totalhandCount) {
            App.infoLog("ONLINE_SPADES", "checkGameOver");
            setGameResume(false);
            game.clearScoreTable();
            resetDelaySeconds = 10;
            game.reset(true, resetDelaySeconds);
            // XP depends on the local seat's place: order 0 earns 10, 1 earns 4, 2 earns 2 and 3
            // earns nothing (see getEarnXP).
            final int userXP = getEarnXP(getPointOrder(0));
            // getWinnerTurn gives a seat index relative to this client; game.turnIndex converts it
            // before it goes to the ranking dialog.
            final int whoWin = game.turnIndex(getWinnerTurn());
            final ArrayList<UserModel> list = new ArrayList<UserModel>();
            list.addAll(game.getPlayers());


            try {
                // If sorting throws, the error is printed and the list is used in its current
                // order.
                Collections.sort(list, new SortSmallToBigTurnComparator());
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (int i = 0; i < list.size(); i++) {
                UserModel um = list.get(i);
                // Each user's turn is mapped to a seat index 0 to 3 so that user gets that seat's
                // order and total; an index outside 0 to 3 leaves the score untouched.
                int relativeIndex = game.relativeTurnIndex(um.getTurn());
                int order = getPointOrder(relativeIndex);
                um.setGameOrder(order);

                switch (relativeIndex) {
                    case 0:
                        um.setScore(firstTeamScore.overallScore);
                        break;
                    case 1:
                        um.setScore(secondTeamScore.overallScore);
                        break;
                    case 2:
                        um.setScore(thirdTeamScore.overallScore);
                        break;
                    case 3:
                        um.setScore(fourTeamScore.overallScore);


                        break;
                }
            }
            // The current TeamScore objects are kept in final locals for the delayed dialog, which
            // runs after resetAllObjects below.
            final TeamScore score = firstTeamScore;
            final TeamScore score1 = secondTeamScore;
            final TeamScore score2 = thirdTeamScore;
            final TeamScore score3 = fourTeamScore;

            resetAllObjects();
            game.sendNotification(context.getString(R.string.gameOver));
            game.showCenterLoadingDialog(context.getString(R.string.startingNewGame));
            // After 7 s, the countdown dialog appears only if the number of users the game holds
            // still equals the number in the room.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (game.getUserCount() == game.getRoom().getUsers().size())
                        game.showCountDownDialog();
                }
            }, 7000);
            // The final score dialog (mode 1) opens after 300 ms; its listener opens the ranking
            // dialog with the ordered user list, the winner's turn and the XP earned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        scoreDialog = new DGScore(game, 1, score, score1, score2, score3, playerNames.get(0), playerNames.get(1), playerNames.get(2), playerNames.get(3), new DGScore.OnOpenRankingTableListener() {
                            @Override
                            public void open() {
                                try {
                                    rankingDialog = new DGRanking(game, list, whoWin, userXP, game.getRoom().getProperties().isTournament());
                                    rankingDialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        });


                        scoreDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 300);

            // A finished game returns true here, so checkHandOver returns without scheduling the
            // next hand.
            return true;
        }
        return false;
    }


    /**
     * Scores a hand once every card is down, updates the table and achievements, then either ends
     * the game or schedules the next hand. Returns true when the hand is over, which makes
     * startNewMove stop.
     */
    private boolean checkHandOver() {

        // blindNilEnabled works here as a once-per-hand latch: it is set true after scoring, so
        // later calls in the same hand do not score again, and resetObjects clears it.
        if (blindNilEnabled == false && allDroppedCards.size() == TOTAL_CARD_COUNT) {


            game.resetGameFreezeTimer();
            // Each of the four seats is scored alone from its own bid and tricks into its own
            // accumulator.
            firstTeamScore = calculateTeamScore(firstTeamScore, players.get(0));
            secondTeamScore = calculateTeamScore(secondTeamScore, players.get(1));
            thirdTeamScore = calculateTeamScore(thirdTeamScore, players.get(2));
            fourTeamScore = calculateTeamScore(fourTeamScore, players.get(3));
            // Set before anything else can call back into startNewMove, so the latch above blocks
            // a second scoring pass.
            blindNilEnabled = true;

            App.infoLog("ONLINE_SPADES", "checkHandOver");

            // All timers and all four seats' progress bars stop, so no automatic action fires
            // between hands.
            cancelTimer(-1);
            game.stopCompCircleProgressBar(0);
            game.stopCompCircleProgressBar(1);
            game.stopCompCircleProgressBar(2);
            game.stopCompCircleProgressBar(3);

            game.showSortedScoreTable();
            game.updateUserDetails();

            // The next hand's first bidder is chosen in initalizeGame from handCount, so
            // relativeTurn only needs a neutral value here.
            roundFinished = false;
            relativeTurn = 0;

            //achievement donguleri

            if (players.get(0).getCompPoint() >= players.get(0).getBid()) {

                // Achievements count only when the local seat took at least as many tricks as it
                // bid; a bid of 8 or more increments both 12 and 10, and a bid of 6 or 7
                // increments only 10.
                if (players.get(0).getBid() >= 8)
                    game.incrementAchievement(12);

                if (players.get(0).getBid() >= 6)
                    game.incrementAchievement(10);


            }


            // Checked after scoring, so the final hand is included in the totals the game-over
            // dialogs show.
            if (checkGameOver())
                return true;

            // game.reset gets 5 here, against 10 at game over, and the per-hand score dialog (mode
            // 0, with no ranking listener) follows after 500 ms.
            game.reset(false, 5);
            game.sendNotification(context.getString(R.string.startingNewHand));
            game.showCenterLoadingDialog(context.getString(R.string.startingNewHand));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        scoreDialog = new DGScore(game, 0, firstTeamScore, secondTeamScore, thirdTeamScore, fourTeamScore, playerNames.get(0), playerNames.get(1), playerNames.get(2), playerNames.get(3), null);
                        scoreDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                }
            }, 500);
            return true;
        }
        return false;
    }


    private void clearBids() {
        game.clearPointsAndBids();
    }

    /**
     * Counts seats whose decision is still 0; setSelectedBid sets a seat's decision to 1, so a
     * result of 0 means all four have bid.
     */
    private int findNotDecisionCount() {
        int count = 0;
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i).getDecison() == 0)
                count += 1;
        }
        return count;
    }

    /**
     * Returns how many of the other three seats have a strictly higher total, so ties share a
     * place. For example, with totals 120, 80, 120 and 50, seat 1 gets 2 and seats 0 and 2 both
     * get 0. An index outside 0 to 3 compares against nothing and gives 0.
     */
    private int getPointOrder(int relativeIndex) {

        int count = 0;
        int myPoint;
        ArrayList<Integer> others = new ArrayList<>();
        switch (relativeIndex) {
            case 0:
                myPoint = firstTeamScore.overallScore;
                others.add(secondTeamScore.overallScore);
                others.add(thirdTeamScore.overallScore);
                others.add(fourTeamScore.overallScore);
                break;
            case 1:
                myPoint = secondTeamScore.overallScore;
                others.add(firstTeamScore.overallScore);
                others.add(thirdTeamScore.overallScore);
                others.add(fourTeamScore.overallScore);
                break;
            case 2:
                myPoint = thirdTeamScore.overallScore;
                others.add(firstTeamScore.overallScore);
                others.add(secondTeamScore.overallScore);
                others.add(fourTeamScore.overallScore);
                break;
            case 3:
                myPoint = fourTeamScore.overallScore;
                others.add(firstTeamScore.overallScore);
                others.add(secondTeamScore.overallScore);
                others.add(thirdTeamScore.overallScore);
                break;
            default:
                myPoint = 0;
                break;
        }
        // Counts only strictly higher scores, so equal totals never push a seat down.
        for (int i = 0; i < others.size(); i++) {
            if (myPoint < others.get(i)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the relative index of the seat with the highest total; because the comparison is
     * strict, a tie goes to the lowest index. For example, totals 100, 150, 150 and 90 give 1.
     */
    private int getWinnerTurn() {
        int maxSco = firstTeamScore.overallScore;
        ArrayList<Integer> others = new ArrayList<>();
        others.add(secondTeamScore.overallScore);
        others.add(thirdTeamScore.overallScore);
        others.add(fourTeamScore.overallScore);
        // Indexes in others are shifted by one, because seat 0 is the starting maximum.
        int winner = 0;
        for (int i = 0; i < others.size(); i++) {
            if (maxSco < others.get(i)) {
                maxSco = others.get(i);
                winner = i + 1;
            }
        }
        return winner;
    }


    /**
     * Moves the bidding forward one seat. When all have bid it hands over to tryBidIsOver; on the
     * local turn it bids automatically or opens the blind nil or bid layout; on another seat's
     * turn it only starts that seat's progress bar.
     */
    final void nextBid() {

        App.infoLog("SPADESGAME", "nextBid");


        // tryBidIsOver also sets the trump type and starts play when the local seat is whoBid.
        if (tryBidIsOver()) {
            bidSelected = true;
        } else if (getRelativeTurn() == 0) {


            game.resetGameFreezeTimer();

            // With biddingType 1, the local seat does not choose: it bids the number of cards that
            // getCardTypeFromCards(2, ...) returns, and that call re-enters nextBid for the next
            // seat.
            if (biddingType == 1) {
                setSelectedBid(BidSelectionAI.getCardTypeFromCards(2, players.get(0).getCards()).size(), false, true);

                return;
            }


            // With blindNilType 2, the local player is first asked about blind nil, on a fixed
            // 6000 ms type 4 timer; the bid layout comes later from onShowCardsListener.
            if (blindNilType == 2) {
                try {
                    if (Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true))
                        game.playYourTurnSound();
                    restartTimer(4, 6000);
                    game.sendNotification(context.getString(R.string.yourTurn));
                    blindNilLayout = new BlindNilLayout(context, onBlindNilListener, onShowCardsListener, this);
                    blindNilLayout.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {


                // -1 is passed when no limit applies; with biddingType 2, the limit is the same
                // card count that onShowCardsListener uses.
                int maxHopeSize = -1;

                if (biddingType == 2) {
                    maxHopeSize = BidSelectionAI.getCardTypeFromCards(2, players.get(0).getCards()).size();
                }
                if (Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true))
                    game.playYourTurnSound();
                bidSelectionLayout = new BidSelectionLayout(context, onBidSelectedListener, this, maxHopeSize, 1);
                bidSelectionLayout.show();
                restartTimer(1, roomTimerDuration);
                game.sendNotification(context.getString(R.string.yourTurn));
            }
        } else {
            App.infoLog("KOZMACA", "startCircleProgressBar location2");
            game.startCircleProgressBar(getRelativeTurn());
        }
    }


    /**
     * Passes the bid to the game activity for display; the players' own bid fields are set in
     * setSelectedBid.
     */
    private void setBid(int turnIndex, int bid, boolean blindNil) {
        game.setBid(turnIndex, bid, blindNil);

    }

    /**
     * Gives the trick to the seat at turnIndex and shows its new trick count; it does nothing
     * while the players list holds fewer than four seats, for example after resetObjects has
     * cleared it.
     */
    private void setPoint(int turnIndex) {

        if (players.size() < 4)
            return;

        players.get(turnIndex).addPoint();
        game.setPoint(turnIndex, players.get(turnIndex).getCompPoint());


    }

    /**
     * Starts the next play: if checkHandOver ends the hand it does nothing more; otherwise, on the
     * local turn it enables the card views, greys out cards that can't be played, schedules the
     * automatic drop and starts the type 0 timer; on another seat's turn it starts that seat's
     * progress bar.
     */
    final void startNewMove() {

        App.infoLog("SPADESGAME", "startNewMove");
        // Every drop comes through here, so the hand-over check runs after each card.
        if (!checkHandOver()) {


            game.showTurnSelector(getRelativeTurn());
            if (getRelativeTurn() == 0) {

                game.resetGameFreezeTimer();
                setEventListenerForOwnCardViews();


                // The turn sound plays 750 ms later and only if the turn is still the local
                // seat's, so a quick play in the meantime keeps it silent.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getRelativeTurn() == 0) {
                            if (Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true))
                                game.playYourTurnSound();

                        }
                    }
                }, 750);

                // Done on each local turn because the cards that can be played depend on what is
                // already on the table.
                setCanNotDropCardsColor(players.get(0).getCards());
                scheduleAutoDrop();
                restartTimer(0, roomTimerDuration);
                App.infoLog("ONLINE BATAK", "el sırası bende");
                game.sendNotification(context.getString(R.string.yourTurn));
            } else {
                App.infoLog("KOZMACA", "startCircleProgressBar location5");
                game.startCircleProgressBar(getRelativeTurn());
            }
        }
    }

    /**
     * Returns true once every seat has bid. If the local seat is whoBid, it sets the trump type
     * with send on, which runs startGame; otherwise it only starts the progress bar for the seat
     * to play.
     */
    private boolean tryBidIsOver() {

        if (findNotDecisionCount() == 0) {

            game.showTurnSelector(getRelativeTurn());

            // setTrumpCardType runs startGame, which calls startNewMove; the timer restart that
            // follows replaces the one startNewMove started.
            if (whoBid == 0) {

                game.resetGameFreezeTimer();
                setTrumpCardType(2, true);
                setCanNotDropCardsColor(players.get(0).getCards());
                restartTimer(0, roomTimerDuration);
            } else {
                App.infoLog("KOZMACA", "startCircleProgressBar location4");
                game.startCircleProgressBar(getRelativeTurn());
            }
            return true;
        }
        return false;
    }

    /**
     * Gives every player the trump type, enables the local card views and shows the trump image,
     * then checks the deal and starts the first move.
     */
    protected void startGame() {
        App.infoLog("SPADESGAME", "startGame");
        passTrumpCardType();


        trumpSelected = true;
        setEventListenerForOwnCardViews();
        game.setTrumpImage(trumpCardType);


        // With fewer than four seats the error goes to Crashlytics and play does not start,
        // although the trump image and card listeners were already set.
        if (players.size() < 4) {
            Exception ex = new IllegalArgumentException("startGame oyun baslamadı oyuncu sayısı 4den az");
            FirebaseCrashlytics.getInstance().recordException(ex);
            return;
        }


        // All four hands are joined so the pairwise check below can compare every card with every
        // other.
        allCards.clear();
        allCards.addAll(players.get(0).getCards());
        allCards.addAll(players.get(1).getCards());
        allCards.addAll(players.get(2).getCards());
        allCards.addAll(players.get(3).getCards());

        // Compares each pair once, so with 52 cards that is 1326 comparisons; each matching number
        // and type is recorded but play goes on.
        for (int i = 0; i < allCards.size() - 1; i++) {
            for (int k = i + 1; k < allCards.size(); k++) {
                if (allCards.get(i).number == allCards.get(k).number
                        && allCards.get(i).type == allCards.get(k).type) {
                    Exception ex = new IllegalArgumentException("aynı karttan iki tane var  allCards size=" + allCards.size());
                    FirebaseCrashlytics.getInstance().recordException(ex);

                }
            }
        }

        allCards.clear();
        allCards.addAll(players.get(0).getCards());
        allCards.addAll(players.get(1).getCards());
        allCards.addAll(players.get(2).getCards());
        allCards.addAll(players.get(3).getCards());
        // A total other than TOTAL_CARD_COUNT is recorded with the room token; the game still
        // starts.
        if (allCards.size() != TOTAL_CARD_COUNT) {
            Exception ex = new IllegalArgumentException("allCards size=" + allCards.size() + " roomtoken=" + game.getRoom().getRoomToken());
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        // The first move begins from the current relativeTurn, which setSelectedBid left at the
        // seat after the last bidder.
        startNewMove();


    }


    /**
     * Adds one seat's hand result to its running TeamScore and returns that same object, so the
     * caller's reassignment keeps the same instance.
     */
    public TeamScore calculateTeamScore(TeamScore score, Player player) {

        int tricks = player.getCompPoint();
        int bid = player.getBid();
        // Tricks over the bid are bags, floored at 0; for a nil bid every trick counts as a bag.
        int bags = tricks - bid;
        if (bags < 0)
            bags = 0;
        int bagPenalty = 0;


        int bidScore = 0;
        int tricksScore = 0;
        int nilScore = 0;
        // A nil bid scores only through nilScore: it earns blindNilPoint2 (blind) or
        // blindNilPoint1 if no trick is taken, and loses the same amount otherwise.
        if (player.getBid() == 0) {

            if (player.getCompPoint() == 0) {
                if (player.isBlindNil()) {
                    nilScore = 0 + blindNilPoint2;
                } else
                    nilScore = 0 + blindNilPoint1;
            } else {
                // A failed nil still goes through the made-bid branch below, because both trick
                // and bid scores stay 0, so it also earns bigToSmallOrder for each trick taken.
                nilScore = 0 - (player.isBlindNil() ? blindNilPoint2 : blindNilPoint1);
            }


        } else {
            tricksScore = 0 + player.getCompPoint();
            bidScore = 0 + player.getBid();
        }


        // Made bid: ten per bid trick plus bigToSmallOrder per bag, so bid 4 with 6 tricks gives
        // 40 + 2 × bigToSmallOrder. Missed bid: minus ten per bid trick, so bid 5 with 3 tricks
        // gives -50 and no bags.
        if (tricksScore - bidScore >= 0) {
            bidScore = bidScore * 10 + bigToSmallOrder * bags;
        } else
            bidScore = -(bidScore * 10);


        // Bags build up across hands only when bagPoints is 100; reaching 10 costs 100 points and
        // removes 10 bags, for example 8 carried plus 3 new gives -100 and leaves 1, with one
        // deduction per call.
        if (bagPoints == 100) {
            score.overallBags += bags;
            if (score.overallBags >= 10) {
                bagPenalty = -100;
                score.overallBags -= 10;
            }
        }

        // The per-hand fields are overwritten for the score dialog, while overallScore and
        // overallBags accumulate.
        score.bidScore = bidScore;
        int handScore = bidScore + nilScore + bagPenalty;
        score.handScore = handScore;
        score.bids = bid;
        score.tricks = tricks;
        score.bags = bags;
        score.bagsPenalty = bagPenalty;
        score.nilScore = nilScore;
        // The hand result is added, so overallScore can go below zero after missed bids.
        score.overallScore += handScore;


        return score;
    }


    /**
     * Deals round-robin: in round i, seat k gets cards[k + 4i], so with 52 cards seat 0 gets
     * indexes 0, 4, 8 and so on; any cards past a multiple of 4 are not dealt. It returns false
     * only when there are no cards.
     */
    @Override
    public boolean deliverCardsToPlayers() {

        App.infoLog("SPADESGAME", "deliverCardsToPlayers");
        if (cards == null)
            return false;


        // The index stride of 4 assumes four players in the list, as initializePlayers creates.
        for (int i = 0; i < cards.size() / 4; i++) {
            for (int k = 0; k < players.size(); k++) {
                players.get(k).addCard(cards.get(k + i * 4));
            }

        }
        return true;
    }

    /**
     * Builds one Score per seat with its total and absolute turn, sorted from highest total to
     * lowest.
     */
    @Override
    public ArrayList<Score> getScores() {
        ArrayList<Score> scores = new ArrayList<>();


        Score sc = new Score();
        sc.setTotalScore(firstTeamScore.overallScore);
        sc.turn = game.turnIndex(0);
        scores.add(sc);
        Score sc1 = new Score();
        sc1.setTotalScore(secondTeamScore.overallScore);
        sc1.turn = game.turnIndex(1);
        scores.add(sc1);
        Score sc2 = new Score();
        sc2.setTotalScore(thirdTeamScore.overallScore);
        sc2.turn = game.turnIndex(2);
        scores.add(sc2);
        Score sc3 = new Score();
        sc3.setTotalScore(fourTeamScore.overallScore);

        sc3.turn = game.turnIndex(3);
        scores.add(sc3);
        try {
            // Sorting by o2 minus o1 gives descending order; a failed sort leaves the seats in the
            // order 0 to 3.
            Collections.sort(scores, new Comparator<Score>() {
                public int compare(Score o1, Score o2) {
                    return o2.getTotalScore() - o1.getTotalScore();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        return scores;
    }

    /**
     * Sets up a new hand from the cards the caller passes, in a fixed order: the state is reset
     * and four players are created before the cards are copied and dealt, then the seats are made
     * relative to this client.
     */
    @Override
    public void initalizeGame(ArrayList<IskambilModel> cards, int turn) {
        // The hand_count event is logged for every hand and game_count only for the first, while
        // handCount is still 0.
        Bundle params = new Bundle();
        params.putString("game_type", "solo_spades");
        FirebaseAnalytics.getInstance(game).logEvent("hand_count", params);
        if (handCount == 0) {
            params.putString("game_type", "solo_spades");
            FirebaseAnalytics.getInstance(game).logEvent("game_count", params);
        }
        this.myTurn = turn;
        setGameResume(true);

        // The first bidder rotates with the hand number before it is incremented: hand 1 starts at
        // 0, hand 2 at 1 and hand 5 at 0 again, and calculateRelativeTurn then adjusts it for this
        // client.
        relativeTurn = handCount % 4;
        calculateRelativeTurn();
        handCount += 1;
        // Old card views and state are cleared first; resetObjects also empties players, which
        // initializePlayers fills again.
        removeAllCardViews();
        createMessageLayout();
        resetObjects();

        initializePlayers();

        // Set after resetObjects, which sets whoBid to 0, so the first bidder of this hand is kept
        // as whoBid.
        whoBid = relativeTurn;


        // The incoming list is copied with its images, and the copy is what gets dealt.
        this.cards = copyCardsWithImages(cards);
        deliverCardsToPlayers();
        setNames();

        convertPlayersToRelative();

        // Saved now because relativeTurn may change before the delayed handler below runs.
        final int firstTurn = getRelativeTurn();

        if (getRelativeTurn() != 0) {
            App.infoLog("KOZMACA", "startCircleProgressBar location1");
            game.startCircleProgressBar(getRelativeTurn());
        }




        // After 500 ms the local hand is sorted and shown, and 500 ms later the bidding starts if
        // the first turn is local; otherwise the turn marker is shown and the other seat's bid is
        // awaited.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                players.get(0).setCards(sortCards(players.get(0).getCards()));

                if (Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true))
                    game.playShuffingSound();

                // The argument is true exactly when the blind nil prompt will be offered, which is
                // the case where the listeners later turn REVERSED_CARD views over.
                if (biddingType != 1 && blindNilType == 2) {
                    players.get(0).addCardsToScreenForOnline(true);
                } else {
                    players.get(0).addCardsToScreenForOnline(false);
                }


                // onSimulateMessageFinished is called here, before nextBid, once the hand is on
                // screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        game.onSimulateMessageFinished();
                        if (firstTurn == 0) {

                            nextBid();
                        } else {

                            game.showTurnSelector(getRelativeTurn());


                        }
                    }
                }, 500);
            }
        }, 500);


    }


    /**
     * Seat indexes 0 to 3 are the relative positions, with seat 0 as the local player; they are
     * appended, so the list must be empty first.
     */
    @Override
    public void initializePlayers() {
        App.infoLog("SPADESGAME", "initializePlayers");

        Player playerSouth = new Player(context, this, 0);
        Player playerWest = new Player(context, this, 1);
        Player playerNorth = new Player(context, this, 2);
        Player playerEast = new Player(context, this, 3);

        players.add(playerSouth);
        players.add(playerWest);
        players.add(playerNorth);
        players.add(playerEast);
    }

    /**
     * Copies the current trump type to every player; startGame calls it before play begins.
     */
    @Override
    public void passTrumpCardType() {
        App.infoLog("SPADESGAME", "passTrumpCardType");
        for (int i = 0; i < players.size(); i++) {
            players.get(i).setTrumpCradType(trumpCardType);
        }
    }

    /**
     * Handles a card played by the local seat: it moves the card view into the played stack, sends
     * the move and either passes the turn on or, on the fourth card, resolves the trick.
     */
    @Override
    public void postDropCard(final BaseIskambilView biw, final int myTurn) {
        if (players.size() < 4) {
            return;
        }

        App.infoLog("ONLINE SPADES", "ben turn " + myTurn + " type " + biw.getIskambilModel().type + " number " + biw.getIskambilModel().number);
        clearAllSaturation();

        // A card view above position 0 is moved to child index dropCount - 1, so played cards sit
        // at the front of the child list in the order they were played.
        final int index = indexOfChild(biw);
        final int dropCount = getDropCardsCount();
        if (index > 0) {
            removeViewAt(index);
            addView(biw, dropCount - 1);
        }

        // On the fourth card the winner is found from the trump type and the cards on the table,
        // and the trick point is credited at once; the move is sent only after the 500 ms and 750
        // ms delays.
        if (dropCount == 4) {
            // winner as returned by the rules, before conversion to a relative turn
            final int handWinner = relativeTurn = SpadesRules.whoWinsTheHand(trumpCardType, getDropCards());
            // calculateRelativeTurn converts the winner to this client's seats; the unconverted
            // value was kept as handWinner for the message.
            calculateRelativeTurn();
            setPoint(getRelativeTurn());
            final int whoWin = relativeTurn;
            // relativeTurn stays -1 while the trick animates and is set to the winner just before
            // startNewMove.
            relativeTurn = -1;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateRemoveCards(whoWin);

                    // After the animation, any seat whose card count differs from seat 0's is
                    // reported once to Crashlytics; this check never stops play.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {


                            if (players.size() < 4) {
                                return;
                            }

                            try {

                                int cardcount1 = players.get(0).getCards().size();
                                for (int i = 1; i < players.size(); i++) {
                                    if (cardcount1 != players.get(i).getCards().size()) {

                                        RuntimeException ex = new IllegalArgumentException("kullanıcıların kagıt sayıları farklı " + "whoBid=" + whoBid + " whoWin=" + whoWin + " indexes=0 ve " + i + " card sizes= " + players.get(0).getCards().size() + " ve " + players.get(i).getCards().size() + " roomtoken=" + game.getRoom().getRoomToken());
                                        FirebaseCrashlytics.getInstance().recordException(ex);
                                        App.errorLog("ONLINE BATAK", "kullanıcıların kagıt sayıları farklı " + "whoBid=" + whoBid + " whoWin=" + whoWin + " indexes=0 ve " + i + " card sizes= " + players.get(0).getCards().size() + " ve " + players.get(i).getCards().size() + " roomtoken=" + game.getRoom().getRoomToken());
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // Sends the fourth card along with the winner, then restarts play from
                            // the winner, who leads the next trick.
                            game.sendNewMoveMessageToAganist(biw.getIskambilModel(), myTurn, handWinner);
                            relativeTurn = whoWin;
                            startNewMove();
                        }
                    }, 750);


                }
            }, 500);

        } else {
            // -1 as the winner marks a card that does not complete a trick.
            game.sendNewMoveMessageToAganist(biw.getIskambilModel(), myTurn, -1);
            nextRelativeTurn();
            startNewMove();
        }
    }

    /**
     * Same trick flow as postDropCard for a card relayed from another seat, but it sends nothing
     * and tells the game when the relayed move has been handled.
     */
    @Override
    public void postDropCardSimulate(final BaseIskambilView biw, final int myTurnOnline) {
        if (players.size() < 4) {
            return;
        }


        App.infoLog("ONLINE SPADES", "rakip hamlesi turn " + myTurnOnline + " type " + biw.getIskambilModel().type + " number " + biw.getIskambilModel().number);

        // The progress bar of the seat that played is stopped before relativeTurn moves on.
        game.stopCompCircleProgressBar(getRelativeTurn());
        final int index = indexOfChild(biw);
        final int droppedCardSize = getDropCardsCount();
        if (index > 0) {
            removeViewAt(index);
            addView(biw, droppedCardSize - 1);
        }
        // On the fourth card the winner is found the same way as in postDropCard, without keeping
        // the unconverted value, because no message is sent.
        if (droppedCardSize == 4) {

            relativeTurn = SpadesRules.whoWinsTheHand(trumpCardType, getDropCards());


            calculateRelativeTurn();
            final int whoWin = relativeTurn;


            setPoint(getRelativeTurn());
            relativeTurn = -1;


            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateRemoveCards(whoWin);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {


                            if (players.size() < 4) {
                                return;
                            }

                            relativeTurn = whoWin;
                            startNewMove();

                            // Called only after startNewMove has run, so the next relayed message
                            // is handled in the new state.
                            game.onSimulateMessageFinished();
                        }
                    }, 750);
                }
            }, 500);

        } else {
            // Not the last card of the trick: the turn passes to the next seat at once, with no
            // delay.
            nextRelativeTurn();
            startNewMove();
            game.onSimulateMessageFinished();
        }
    }

    /**
     * Returns per-hand state to its starting values before a new hand: it cancels the timer,
     * clears the flags and empties the cards, played cards and players lists.
     */
    @Override
    public void resetObjects() {
        App.infoLog("SPADESGAME", "resetObjects");
        cancelTimer(-1);
        blindNilEnabled = false;
        // cancelTimer runs first, so the reference is dropped only after the countdown is stopped.
        countDownTimer = null;
        bidSelected = false;
        trumpSelected = false;
        isBlindNilClicked = false;
        isShowCardButtonClicked = false;
        roundFinished = false;
        biddingComplete = false;
        timerActive = false;
        timerSecondsLeft = 0;
        lastTimerType = -1;
        gameMode = 0;
        // Trump type 2 is set here and again by setTrumpCardType, so it holds for every hand.
        trumpCardType = 2;
        whoBid = 0;
        bid = 0;
        droppedCardsCount = 0;
        // Existing lists are cleared in place rather than replaced, so other references to them
        // see them empty.
        if (cards != null)
            cards.clear();
        else
            cards = new ArrayList<IskambilModel>();

        if (allDroppedCards != null)
            allDroppedCards.clear();
        else
            allDroppedCards = new ArrayList<IskambilModel>();

        if (players != null)
            players.clear();
        else
            players = new ArrayList<Player>();
        // The game calls are wrapped so that a failure there still lets the automatic-action count
        // be reset below.
        try {

            game.clearTrumpImage();

            clearBids();

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Resetting the automatic-action count at every hand means only automatic actions within
        // one hand add up.
        setAutoDropCount(0);


    }


    /**
     * Timer types are 0 for the card drop, 1 for bid selection and 4 for the blind nil choice; -1
     * only cancels. A new CountDownTimer is built on each call, with the millis of that call, so a
     * bid or a card after the 6 s blind nil choice gets the room's time. onFinish acts on
     * lastTimerType as it stands when the timer fires.
     */
    @Override
    public void restartTimer(final int type, int millis) {

        // Set before cancelTimer, so cancelTimer sees the new type.
        lastTimerType = type;


        // The seat 0 progress bar runs alongside the local countdown.
        cancelTimer(type);
        game.startCircleProgressBar(0);

        // A type of -1 only cancels and starts no new timer.
        if (lastTimerType == -1)
            return;

        // timer types: 0 card drop, 1 bid selection, 4 blind nil choice
            countDownTimer = new CountDownTimer(millis, 1000) {
                @Override
                public void onFinish() {

                    // If the activity is closing or the game is paused when the time runs out, the
                    // timer is cancelled and nothing is played.
                    if (game == null || game.isFinishing()) {
                        Log.d("CANCEL TIMER", "8");
                        cancelTimer(-1);
                        return;
                    }

                    if (!isGameResume) {
                        Log.d("CANCEL TIMER", "8");
                        cancelTimer(-1);
                        return;
                    }


                    // Without a connection only a toast appears; the timer has already run out, so
                    // no automatic action happens for this turn.
                    if (!Utils.checkConnection(context)) {
                        BaseActivity.showToast(context, context.getString(R.string.checkConnection), Toast.LENGTH_LONG);
                        return;
                    }

                    // When canSendMessage is false, the automatic action is skipped entirely.
                    if (!canSendMessage())
                        return;


                    if (lastTimerType == 0) {


                        // A card is played automatically only during play, on the local turn and
                        // with cards left; otherwise the timer is cancelled.
                        if (!trumpSelected || getRelativeTurn() != 0
                                || players.get(0).getCards() == null || players.get(0).getCards().size() == 0) {
                            Log.d("CANCEL TIMER", "0");
                            cancelTimer(-1);
                            return;
                        }

                        BaseIskambilView biw = null;
                        // The solo-specific choice is tried first; a result of -1 falls back to
                        // the general online choice.
                        int index = CardSelectionAI.selectBestOneForSoloOnlineAutoDrop(getRelativeTurn(), getDropCards(), players.get(0).getCards(), getAllDroppedCards(), getPlayers(), trumpAceHigherValue);
                        // index is a position in the local hand, which getSelectedIskambilView
                        // turns into its card view.
                        if (index > -1)
                            biw = players.get(0).getSelectedIskambilView(index);
                        else {
                            index = CardSelectionAI.selectBestOneForOnlineAutoDrop(getDropCards(), players.get(0).getCards(), getAllDroppedCards());
                            biw = players.get(0).getSelectedIskambilView(index);
                        }

                        // Only a card view marked WILL_DROP_CARD and of type OwnIskambilView is
                        // played, through the same path as a manual drop, which ends in
                        // postDropCard.
                        if (biw.getCardType() == BaseIskambilView.WILL_DROP_CARD && biw instanceof OwnIskambilView) {
                            ((OwnIskambilView) biw).simulateDropCardForOnline();

                        }
                        // Each automatic action adds to the count, which manual actions set back
                        // to 0.
                        increaseAutoDropCount();

                    } else if (lastTimerType == 1) {
                        // The timer bid is skipped if the turn has moved on or a bid was already
                        // made this hand.
                        if (getRelativeTurn() != 0 || biddingComplete) {
                            Log.d("CANCEL TIMER", "9");
                            cancelTimer(-1);
                            return;
                        }

                        if (onBidSelectedListener != null) {
                            // The automatic bid takes into account the bid of the seat two places
                            // away, (getRelativeTurn() + 2) % 4, and whether that seat has announced it.
                            int autoBid = BidSelectionAI.hopeHowManyHandYouCanWin(players.get(0).getCards(), biddingType, trumpAceHigherValue, getPlayers().get((getRelativeTurn() + 2) % 4).getBid(), getPlayers().get((getRelativeTurn() + 2) % 4).isAnnocedBid());
                            // Passing true as announced keeps the automatic-action count from
                            // being reset by the listener.
                            onBidSelectedListener.onSelected(autoBid, true);
                            players.get(0).setAnnocedBid(true);
                        }
                        // The layout is dismissed even though the listener has already taken the
                        // bid.
                        if (bidSelectionLayout != null)
                            bidSelectionLayout.dismiss();
                        // The increment comes after the listener, which did not reset the count
                        // because announced was true.
                        increaseAutoDropCount();

                    } else if (lastTimerType == 4) {
                        // The blind nil prompt acts only if the local seat has not answered it
                        // yet.
                        if (getRelativeTurn() != 0 || isBlindNilClicked) {
                            Log.d("CANCEL TIMER", "18");
                            cancelTimer(-1);
                            return;
                        }


                        // An unanswered prompt is treated as "show cards": it resets the
                        // automatic-action count, reveals the cards and opens the bid layout with
                        // a fresh type 1 timer.
                        if (onShowCardsListener != null) {
                            onShowCardsListener.click(true);

                        }
                        if (blindNilLayout != null)
                            blindNilLayout.dismiss();
                    }

                }

                @Override
                public void onTick(long millisUntilFinished) {

                    if (game == null || game.isFinishing()) {
                        Log.d("CANCEL TIMER", "7");

                        cancelTimer(-1);
                        return;
                    }

                    if (!isGameResume) {
                        Log.d("CANCEL TIMER", "7");
                        cancelTimer(-1);
                        return;
                    }

                    // The remaining whole seconds are kept in timerSecondsLeft. The device vibrates
                    // once when 5 seconds remain, if vibration is on.
                    timerSecondsLeft = ((int) millisUntilFinished) / (1000);
                    if (timerSecondsLeft == 5 && Preferences.getBoolean(Preferences.Keys.VIBRATE, true)) {
                        Utils.vibrate(context);
                    }
                }
            };
        countDownTimer.start();
    }

    /**
     * Records a bid for the seat whose turn it is, shows it, optionally sends it, advances the
     * turn and calls nextBid; this serves both local bids and bids from other seats.
     */
    @Override
    public void setSelectedBid(int bid, boolean blindNil, boolean send) {
        App.infoLog("SPADESGAME", "setSelectedBid");
        // Only another seat's progress bar is stopped here; the local seat's countdown is
        // cancelled by the listeners.
        if (getRelativeTurn() != 0) {
            App.infoLog("KOZMACA", "stopCompCircleProgressBar location1");
            game.stopCompCircleProgressBar(getRelativeTurn());
        }

        // The bid is stored on the seat at relativeTurn, so relativeTurn must still point at the
        // bidder when this runs.
        players.get(getRelativeTurn()).setBlindNil(blindNil);
        players.get(getRelativeTurn()).setBid(bid);
        players.get(getRelativeTurn()).setAnnocedBid(true);
        setBid(getRelativeTurn(), bid, blindNil);
        messageLayout.setMessage(getRelativeTurn(), bid + "");
        // Decision 1 marks the seat as having bid, which findNotDecisionCount relies on.
        players.get(getRelativeTurn()).setDecison(1);
        if (send)
            game.sendBidMessage(bid, blindNil, getRelativeTurn(), false);
        // The turn advances before nextBid, so nextBid sees the next seat, or all seats decided.
        nextRelativeTurn();
        game.showTurnSelector(getRelativeTurn());

        // nextBid may call setSelectedBid again (automatic bidding with biddingType 1), so a chain
        // of bids can run on one call stack.
        nextBid();
    }

    /**
     * Sets the trump type and starts play; the send flag also tells the other seats, together with
     * whoBid.
     */
    @Override
    public void setTrumpCardType(int trumpCardType, boolean send) {

        if (getRelativeTurn() != 0) {
            App.infoLog("KOZMACA", "stopCompCircleProgressBar location2");
            game.stopCompCircleProgressBar(getRelativeTurn());
        }
        // The trump type is fixed at 2 whatever argument is passed, and startGame copies it to
        // every player.
        this.trumpCardType = 2;
        startGame();
        game.setTrumpImage(this.trumpCardType);

        // The message is sent after startGame, so this client is already playing when the message
        // leaves.
        if (send)
            game.sendTrumpCardTypeMessage(this.trumpCardType, whoBid);

    }

    /**
     * Maps a final place to XP: place 0 earns 10, 1 earns 4, 2 earns 2, and any other place earns
     * 0.
     */
    private int getEarnXP(int order) {
        int score = 0;
        switch (order) {
            case 0:
                score = 10;
                break;
            case 1:
                score = 4;
                break;
            case 2:
                score = 2;
                break;

        }
        return score;
    }
}
