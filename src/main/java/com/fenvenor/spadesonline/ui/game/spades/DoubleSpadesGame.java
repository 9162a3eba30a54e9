/*
 * Runs one client's side of a four-seat partnership spades game, with seats 0 and 2 scored as one
 * team and seats 1 and 3 as the other. A hand starts in initalizeGame, which resets per-hand
 * state, deals, and after two 500 ms delays opens the bidding. Each bid passes through
 * setSelectedBid and nextBid until tryBidIsOver finds every player decided, after which
 * setTrumpCardType and startGame begin play. Each card played, locally via postDropCard or from
 * another seat via postDropCardSimulate, moves the turn on and calls startNewMove, which checks
 * for the end of the hand and of the game before giving out the next turn. A CountDownTimer built
 * in restartTimer makes the local bid, blind-nil choice or card play when the player does not act
 * in time.
 */
package com.fenvenor.spadesonline.ui.game.spades;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;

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
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DoubleSpadesGame extends BaseSpadesGame {

    /**
     * Bid picker shown for the local seat; the bid timer dismisses it when it picks a bid
     * automatically.
     */
    private BidSelectionLayout bidSelectionLayout;
    /**
     * Blind-nil choice shown for the local seat; the type 4 timer dismisses it after choosing to
     * show the cards.
     */
    private BlindNilLayout blindNilLayout;
    /**
     * Scratch list that startGame fills from all four hands for its duplicate and count checks.
     */
    ArrayList<IskambilModel> allCards = new ArrayList<>();
    int defaultPoints = 10;
    private Context context;

    /**
     * Creates all four TeamScore objects, whose overallScore then grows hand by hand in
     * calculateTeamScore.
     */
    public DoubleSpadesGame(Context context) {
        super(context);
        this.context = context;
        this.initializePrefefences();

        firstTeamScore = new TeamScore();
        secondTeamScore = new TeamScore();
        thirdTeamScore = new TeamScore();
        fourTeamScore = new TeamScore();
    }


    /**
     * Runs once the number of hands played (handCount, raised in initalizeGame) reaches
     * totalhandCount. It ranks the local team with getPointOrder(0) and gives every room player
     * its team's overall score and order. It then shows the final score dialog after 300 ms and,
     * if every room user is still present, a countdown dialog after 7000 ms. Returns true so
     * checkHandOver stops without starting another hand.
     */
    private boolean checkGameOver() {
        if (handCount == totalhandCount) {
            App.infoLog("ONLINE_SPADES", "checkGameOver");
            setGameResume(false);
            game.clearScoreTable();
            game.updateUserDetails();
            defaultPoints = 10;
            game.reset(true, 10);
            // Computed before resetAllObjects runs; the same order also decides the XP further
            // down.
            int pointOrder = getPointOrder(0);
            // getWinnerTurn gives 0 or 1 relative to this client, and turnIndex converts it before
            // it reaches the ranking dialog.
            final int turnIndex = game.turnIndex(getWinnerTurn());
            final ArrayList<UserModel> list = new ArrayList<>();
            list.addAll(game.getPlayers());
            try {
                // Sorts the copied players by turn; a failure only prints the stack trace and
                // leaves the list in getPlayers order.
                Collections.sort(list, new SortSmallToBigTurnComparator());
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; i < list.size(); i++) {
                UserModel model = list.get(i);
                // Seats 0 and 2 take the first team's total and seats 1 and 3 the second's,
                // matching the pairs in checkHandOver. For example, if the first team ends on 320
                // and the second on 410, seats 0 and 2 get 320 with order 1, and seats 1 and 3 get
                // 410 with order 0.
                int relativeTurn = game.relativeTurnIndex(model.getTurn());
                model.setGameOrder(getPointOrder(relativeTurn));
                switch (relativeTurn) {
                    case 0:
                        model.setScore(firstTeamScore.overallScore);
                        break;
                    case 1:
                        model.setScore(secondTeamScore.overallScore);
                        break;
                    case 2:
                        model.setScore(firstTeamScore.overallScore);
                        break;
                    case 3:
                        model.setScore(secondTeamScore.overallScore);
                        break;
                }
            }

            // Held in final locals so the delayed Runnable below can still reach them after
            // resetAllObjects has run.
            final TeamScore score = firstTeamScore;
            final TeamScore score1 = secondTeamScore;


            resetAllObjects();

            game.sendNotification(context.getString(R.string.gameOver));
            game.showCenterLoadingDialog(context.getString(R.string.startingNewGame));

            // XP is 10 when the local team is not behind (order 0, which includes a tie) and 0
            // otherwise.
            final int xp = getEarnXP(pointOrder);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The countdown to a new game appears only if the user count the game holds
                    // still equals the size of the room's user list.
                    if (game.getUserCount() == game.getRoom().getUsers().size()) {
                        game.showCountDownDialog();
                    }
                }
            }, 7000);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Passes 1 here, against 0 with no listener after an ordinary hand; this
                        // listener opens the ranking table with the sorted player list, the winner
                        // turn and the earned XP.
                        scoreDialog = new DGScore(game, 1, score, score1,
                                playerNames.get(0), playerNames.get(1), playerNames.get(2), playerNames.get(3),
                                new DGScore.OnOpenRankingTableListener() {
                                    @Override
                                    public void open() {
                                        try {
                                            rankingDialog = new DGRanking(game, list, turnIndex, xp, game.getRoom().getProperties().isTournament());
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


            return true;
        }
        return false;
    }

    /**
     * Scores a hand once all TOTAL_CARD_COUNT cards have been played. Setting blindNilEnabled to
     * true afterwards stops a second call from scoring the same hand again, since only
     * resetObjects sets it back to false. Returns true whenever the hand ended, so startNewMove
     * does not hand out a turn.
     */
    private boolean checkHandOver() {
        if (!blindNilEnabled && allDroppedCards.size() == TOTAL_CARD_COUNT) {
            game.resetGameFreezeTimer();


            // Partners sit two apart, so players 0 and 2 form one team and 1 and 3 the other; each
            // call adds this hand's result to that team's running overallScore.
            firstTeamScore = calculateTeamScore(firstTeamScore, players.get(0), players.get(2));
            secondTeamScore = calculateTeamScore(secondTeamScore, players.get(1), players.get(3));

            blindNilEnabled = true;

            App.infoLog("ONLINE_SPADES", "checkHandOver");
            cancelTimer(-1);
            game.stopCompCircleProgressBar(0);
            game.stopCompCircleProgressBar(1);
            game.stopCompCircleProgressBar(2);
            game.stopCompCircleProgressBar(3);

            game.showSortedScoreTable();
            roundFinished = false;
            relativeTurn = 0;

            // Achievements count only for the local seat, and only when it took at least as many
            // tricks as it bid. A bid of 8 or more also passes the 6 check, so bidding 9 and
            // taking 10 increments both 13 and 11.
            if (players.get(0).getCompPoint() >= players.get(0).getBid()) {
                if (players.get(0).getBid() >= 8) {
                    game.incrementAchievement(13);
                }
                if (players.get(0).getBid() >= 6) {
                    game.incrementAchievement(11);
                }
            }

            // When the game is over, its own dialogs replace the new-hand flow below.
            if (checkGameOver()) {
                return true;
            }

            // Otherwise a new hand is announced, and the per-hand score dialog opens 500 ms later
            // with the current team scores.
            game.reset(false, 5);
            game.sendNotification(context.getString(R.string.startingNewHand));
            game.showCenterLoadingDialog(context.getString(R.string.startingNewHand));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        scoreDialog = new DGScore(game, 0, firstTeamScore,
                                secondTeamScore, playerNames.get(0),
                                playerNames.get(1), playerNames.get(2),
                                playerNames.get(3), null);

                        scoreDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * Counts players whose decision is still 0; setSelectedBid sets it to 1, so the bidding is
     * over when this count reaches 0.
     */
    private int findNotDecisionCount() {
        int notDecisionCount = 0;

        for (int i = 0; i < players.size(); i++) {
            if (players.get(i).getDecison() == 0) {
                notDecisionCount++;
            }
        }


        return notDecisionCount;
    }

    /**
     * Returns how many opposing team totals are strictly higher than that of the given seat's
     * team. With one opponent the result is 0 or 1, and a tie gives 0 to both teams. Example: seat
     * 1 with 250 against 300 gives 1.
     */
    private int getPointOrder(int relativeTurn) {
        int myOverallScore;
        ArrayList<Integer> otherScoreList = new ArrayList<>();

        if (relativeTurn == 0 || relativeTurn == 2) {
            myOverallScore = firstTeamScore.overallScore;
            otherScoreList.add(secondTeamScore.overallScore);
        } else
        {
            myOverallScore = secondTeamScore.overallScore;
            otherScoreList.add(firstTeamScore.overallScore);
        }

        int order = 0;

        for (int i = 0; i < otherScoreList.size(); i++) {
            if (myOverallScore < otherScoreList.get(i)) {
                order++;
            }
        }


        return order;
    }

    /**
     * Returns 0 for the first team (seats 0 and 2) and 1 for the second. The second wins only when
     * strictly higher, so a tie goes to 0. Example: 300 against 300 gives 0, and 290 against 300
     * gives 1.
     */
    private int getWinnerTurn() {
        int max = firstTeamScore.overallScore;
        ArrayList<Integer> enemyScores = new ArrayList<>();
        enemyScores.add(secondTeamScore.overallScore);

        int winner = 0;
        for (int i = 0; i < enemyScores.size(); i++) {
            if (max < enemyScores.get(i)) {
                max = enemyScores.get(i);
                winner = i + 1;
            }
        }

        return winner;
    }


    /**
     * Moves the bidding on by one step. If every player has decided, tryBidIsOver starts play and
     * bidSelected is set. Otherwise, on the local seat, biddingType and blindNilType choose
     * between an automatic bid, the blind-nil choice and the bid picker; on any other seat only a
     * progress circle runs while its bid is awaited.
     */
    final void nextBid() {

            App.infoLog("SPADESGAME", "nextBid");
            if (tryBidIsOver()) {
                bidSelected = true;
                return;
            }

            if (getRelativeTurn() == 0) {
                game.resetGameFreezeTimer();
                if (biddingType == 1) {
                    // With biddingType 1 the bid is set at once to the number of the player's
                    // cards of type 2, the type setTrumpCardType makes trump. For example, four
                    // such cards bid 4, and the bid is still sent on as a local move.
                    setSelectedBid(BidSelectionAI.getCardTypeFromCards(2, players.get(0).getCards()).size(), false, true);
                } else {
                    if (biddingType == 3) {
                        // With biddingType 3, once the partner (seat 2) has announced a bid other
                        // than 0, no blind-nil choice is offered. The cards are shown at once
                        // through the show-cards listener, which, as biddingType is 3, then bids 0
                        // for this seat.
                        if (blindNilType == 2) {
                            if (getPlayers().get(2).isAnnocedBid() && getPlayers().get(2).getBid() != 0) {
                                onShowCardsListener.click(false);
                            } else {
                                try {
                                    if (Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true)) {
                                        game.playYourTurnSound();
                                    }
                                    // The blind-nil choice runs on timer type 4 with its own 6000
                                    // ms span instead of the room's duration.
                                    restartTimer(4, 6000);//BLINDNIL TIMER DURATION SET
                                    game.sendNotification("Your Turn!");
                                    blindNilLayout = new BlindNilLayout(context, onBlindNilListener, onShowCardsListener, this);
                                    blindNilLayout.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Same partner rule without the blind-nil step: this seat bids 0
                            // directly.
                            if (getPlayers().get(2).isAnnocedBid() && getPlayers().get(2).getBid() != 0) {
                                setSelectedBid(0, false, true);
                            } else {

                                if (Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true)) {
                                    game.playYourTurnSound();
                                }
                                bidSelectionLayout = new BidSelectionLayout(context, onBidSelectedListener, this, -1, 1);
                                bidSelectionLayout.show();
                                restartTimer(1, roomTimerDuration);
                                game.sendNotification("Your Turn!");
                            }
                        }
                    } else {
                        if (blindNilType == 2) {
                            try {

                                if (Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true)) {
                                    game.playYourTurnSound();
                                }
                                restartTimer(4, 6000);//BLINDNIL TIMER DURATION SET
                                game.sendNotification("Your Turn!");
                                blindNilLayout = new BlindNilLayout(context, onBlindNilListener, onShowCardsListener, this);
                                blindNilLayout.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // count stays -1 unless biddingType is 2; in that case it is the
                            // number of type 2 cards held, and it is handed to the bid picker.
                            int count = -1;
                            if (biddingType == 2)
                                count = BidSelectionAI.getCardTypeFromCards(2, players.get(0).getCards()).size();
                            if (Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true)) {
                                game.playYourTurnSound();
                            }
                            bidSelectionLayout = new BidSelectionLayout(context, onBidSelectedListener, this, count, 1);
                            bidSelectionLayout.show();
                            restartTimer(1, roomTimerDuration);
                            game.sendNotification("Your Turn!");
                        }
                    }
                }
            } else {
                App.infoLog("KOZMACA", "startCircleProgressBar location2");
                game.startCircleProgressBar(getRelativeTurn());
            }
    }

    private void setBid(int turn, int bid, boolean blindNil) {
        game.setBid(turn, bid, blindNil);
    }

    /**
     * Adds one trick to the seat that won it and shows the new count. Does nothing while fewer
     * than four players exist, as happens after resetObjects clears the list.
     */
    private void setPoint(int turn) {
        if (players.size() < 4) {
            return;
        }
        players.get(turn).addPoint();
        game.setPoint(turn, players.get(turn).getCompPoint());
    }

    /**
     * Handles the result of the bid picker. biddingComplete lets only the first result of a hand
     * through, so a late tap after an automatic bid is ignored; it is cleared only in
     * resetObjects. A bid the player chose resets the auto-drop counter, while one picked by the
     * timer leaves it unchanged.
     */
    private BidSelectionLayout.OnBidSelectedListener onBidSelectedListener = new BidSelectionLayout.OnBidSelectedListener() {
        @Override
        public void onSelected(int bid, boolean autoSelected) {
            cancelTimer(-1);
            if (biddingComplete == false) {
                if (!autoSelected)
                    setAutoDropCount(0);
                setSelectedBid(bid, false, true);
                biddingComplete = true;
            }
        }
    };

    /**
     * Guards the show-cards path against a second run; reset in resetObjects together with
     * isBlindNilClicked.
     */
    private boolean isShowCardButtonClicked = false;

    /**
     * Chooses to see the cards instead of bidding blind nil. Both guard flags are set, so neither
     * blind-nil path reacts again this hand, and every face-down REVERSED_CARD view among this
     * layout's children becomes a playable WILL_DROP_CARD.
     */
    private BlindNilLayout.OnShowCardsListener onShowCardsListener = new BlindNilLayout.OnShowCardsListener() {
        @Override
        public void click(boolean autoSelected) {
            cancelTimer(-1);
            if (isShowCardButtonClicked == false) {
                setAutoDropCount(0);
                isShowCardButtonClicked = true;
                isBlindNilClicked = true;

                for (int i = 0; i < getChildCount(); i++) {
                    if (getChildAt(i) instanceof BaseIskambilView) {
                        BaseIskambilView iskambilView = (BaseIskambilView) getChildAt(i);
                        if (iskambilView.getCardType() == BaseIskambilView.REVERSED_CARD) {
                            iskambilView.setCardType(BaseIskambilView.WILL_DROP_CARD);
                            iskambilView.setCardImage();
                        }
                    }
                }

                // The bid picker follows 200 ms later under the same biddingType rules as nextBid.
                // Type 2 passes the count of type 2 cards, type 3 bids 0 at once when the partner
                // has announced a non-zero bid, and otherwise the picker opens with -1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        if (biddingType == 2) {
                            int count = BidSelectionAI.getCardTypeFromCards(2, players.get(0).getCards()).size();
                            bidSelectionLayout = new BidSelectionLayout(context, onBidSelectedListener, DoubleSpadesGame.this, count, 1);
                            bidSelectionLayout.show();
                            if (Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true)) {
                                game.playYourTurnSound();
                            }
                            restartTimer(1, roomTimerDuration);
                            game.sendNotification("Your Turn!");
                        } else {
                            if (biddingType == 3) {
                                if (getPlayers().get(2).isAnnocedBid() && getPlayers().get(2).getBid() != 0) {
                                    setSelectedBid(0, false, true);
                                } else {
                                    bidSelectionLayout = new BidSelectionLayout(context, onBidSelectedListener, DoubleSpadesGame.this, -1, 1);
                                    bidSelectionLayout.show();
                                    if (Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true)) {
                                        game.playYourTurnSound();
                                    }
                                    restartTimer(1, roomTimerDuration);
                                    game.sendNotification("Your Turn!");
                                }
                            } else {
                                bidSelectionLayout = new BidSelectionLayout(context, onBidSelectedListener, DoubleSpadesGame.this, -1, 1);
                                bidSelectionLayout.show();
                                if (Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true)) {
                                    game.playYourTurnSound();
                                }
                                restartTimer(1, roomTimerDuration);
                                game.sendNotification("Your Turn!");
                            }
                        }

                    }
                }, 200);
            }
        }
    };

    /**
     * Set by either blind-nil listener; the type 4 timer acts only while it is still false.
     */
    private boolean isBlindNilClicked = false;
    /**
     * Chooses blind nil. It flips the face-down cards as the show-cards path does, sets both guard
     * flags, and records a bid of 0 marked blind nil, which calculateTeamScore then scores with
     * blindNilPoint2 instead of blindNilPoint1.
     */
    private BlindNilLayout.OnBlindNilListener onBlindNilListener = new BlindNilLayout.OnBlindNilListener() {
        @Override
        public void click(boolean autoSelected) {
            cancelTimer(-1);
            if (isBlindNilClicked == false) {
                setAutoDropCount(0);
                isShowCardButtonClicked = true;
                isBlindNilClicked = true;

                for (int i = 0; i < getChildCount(); i++) {
                    if (getChildAt(i) instanceof BaseIskambilView) {
                        BaseIskambilView iskambilView = (BaseIskambilView) getChildAt(i);
                        if (iskambilView.getCardType() == BaseIskambilView.REVERSED_CARD) {
                            iskambilView.setCardType(BaseIskambilView.WILL_DROP_CARD);
                            iskambilView.setCardImage();
                        }
                    }
                }
                setSelectedBid(0, true, true);
            }


        }
    };

    @Override
    public void initializePlayers() {
        App.infoLog("SPADESGAME", "initializePlayers");

        Player p0 = new Player(context, this, 0);
        Player p1 = new Player(context, this, 1);
        Player p2 = new Player(context, this, 2);
        Player p3 = new Player(context, this, 3);

        players.add(p0);
        players.add(p1);
        players.add(p2);
        players.add(p3);
    }


    @Override
    public void passTrumpCardType() {
        App.infoLog("SPADESGAME", "passTrumpCardType");
        for (int i = 0; i < players.size(); i++) {
            players.get(i).setTrumpCradType(trumpCardType);
        }
    }

    /**
     * Scores one hand for a pair of partners and adds the result to teamScore, which is changed in
     * place and returned. Bags are all tricks over the whole team's bid, but the contract compares
     * only the tricks and bids of non-nil players. Each nil player instead gains or loses
     * blindNilPoint1, or blindNilPoint2 for blind nil.
     */
    public TeamScore calculateTeamScore(TeamScore teamScore, Player p0, Player p2) {
        int bagPoint = 0;
        int bidPoint = 0;

        int myTeamBid = p0.getBid() + p2.getBid();
        int allCardPoints = p0.getCompPoint() + p2.getCompPoint();

        int bagCount = allCardPoints - myTeamBid;
        // Clamps to zero, so a team that fell short gets no negative bags.
        bagCount = bagCount < 0 ? 0 : bagCount;


        int myHandBid = p0.getBid();
        // bids and tricks of nil bidders are left out of the team contract
        int allMyHandBid = 0;

        int allMyHandCardPoints = 0;


        int myCardPoints = p0.getCompPoint();
        int blindNilPoint = 0;
        // A nil bid succeeds only with no tricks at all; a single trick loses the full nil value.
        if (myHandBid == 0) {
            if (myCardPoints == 0) {
                blindNilPoint = blindNilPoint + (p0.isBlindNil() ? blindNilPoint2 : blindNilPoint1);
            } else {
                blindNilPoint = blindNilPoint - (p0.isBlindNil() ? blindNilPoint2 : blindNilPoint1);
            }
        } else {
            allMyHandBid = myHandBid;
            allMyHandCardPoints = myCardPoints;
        }

        int partnerCardPoints = p2.getCompPoint();

        if (p2.getBid() == 0) {
            if (partnerCardPoints == 0) {
                blindNilPoint = blindNilPoint + (p2.isBlindNil() ? blindNilPoint2 : blindNilPoint1);
            } else {
                blindNilPoint = blindNilPoint - (p2.isBlindNil() ? blindNilPoint2 : blindNilPoint1);
            }
        } else {
            allMyHandBid += p2.getBid();
            allMyHandCardPoints += partnerCardPoints;
        }


        // Example: bids 4 and 3 with 5 and 3 tricks give bagCount 1; the contract of 7 is met by 8
        // tricks, so bidPoint is 70 plus bigToSmallOrder times 1. Bids 0 and 4 with 2 and 4 tricks
        // give bagCount 2; the nil player loses blindNilPoint1 and the contract of 4 is met, so
        // bidPoint is 40 plus bigToSmallOrder times 2. Falling short of 4 would give -40.
        if (allMyHandCardPoints - allMyHandBid >= 0) {
            bidPoint = (allMyHandBid * 10) + (bigToSmallOrder * bagCount);
        } else {
            bidPoint = -(allMyHandBid * 10);
        }

        // Bags carry over between hands only when bagPoints is 100. Every 10 accumulated cost 100
        // points and the rest carry on; e.g. 8 carried bags plus 3 new give 11, a -100 penalty and
        // 1 bag carried forward.
        if (bagPoints == 100) {
            teamScore.overallBags += bagCount;
            if (teamScore.overallBags >= 10) {
                bagPoint = -100;
                teamScore.overallBags -= 10;
            }
        }

        teamScore.bidScore = bidPoint;
        // handScore sums the contract, nil and bag-penalty parts; overallScore keeps the running
        // game total that checkGameOver and getScores read.
        teamScore.handScore = bidPoint + blindNilPoint + bagPoint;
        teamScore.bids = myTeamBid;
        teamScore.tricks = allCardPoints;
        teamScore.bags = bagCount;
        teamScore.bagsPenalty = bagPoint;
        teamScore.nilScore = blindNilPoint;
        teamScore.overallScore += teamScore.handScore;
        return teamScore;
    }

    @Override
    public void resetObjects() {
        App.infoLog("SPADESGAME", "resetObjects");
        cancelTimer(-1);
        biddingComplete = false;
        blindNilEnabled = false;
        countDownTimer = null;
        bidSelected = false;
        trumpSelected = false;
        roundFinished = false;
        isBlindNilClicked = false;
        isShowCardButtonClicked = false;
        timerActive = false;
        timerSecondsLeft = 0;
        lastTimerType = -1;

        gameMode = 1;

        trumpCardType = 2;

        bid = 0;

        droppedCardsCount = 0;

        if (cards != null)
            cards.clear();
        else
            cards = new ArrayList<>();

        if (allDroppedCards != null)
            allDroppedCards.clear();
        else
            allDroppedCards = new ArrayList<>();

        // Players are dropped as well, so initializePlayers has to run after this before any
        // player is read.
        if (players != null) {
            players.clear();
        } else {
            players = new ArrayList<>();
        }

        try {
            game.clearTrumpImage();
            clearBids();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        setAutoDropCount(0);
    }

    @Override
    public boolean deliverCardsToPlayers() {
        App.infoLog("SPADESGAME", "deliverCardsToPlayers");

        if (cards == null) {
            return false;
        }


        for (int i = 0; i < cards.size() / 4; i++) {
            for (int j = 0; j < players.size(); j++) {
                players.get(j).addCard(cards.get((i * 4) + j));
            }
        }


        return true;
    }

    /**
     * Starts play once bidding is done, but stops early after recording an exception if fewer than
     * four players exist. The hands are then checked twice, and each check only reports to
     * Crashlytics. First every pair of cards is compared for the same number and type, then the
     * total is compared with TOTAL_CARD_COUNT. Play begins through startNewMove.
     */
    protected void startGame() {
        App.infoLog("SPADESGAME", "startGame");
        passTrumpCardType();

        trumpSelected = true;

        setEventListenerForOwnCardViews();

        game.setTrumpImage(trumpCardType);


        if (players.size() < 4) {
            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("startGame oyun baslamadı oyuncu sayısı 4den az"));
            return;
        }

        allCards.clear();
        allCards.addAll(players.get(0).getCards());
        allCards.addAll(players.get(1).getCards());
        allCards.addAll(players.get(2).getCards());
        allCards.addAll(players.get(3).getCards());
        // Compares every pair once; with 52 cards that is 1326 comparisons, and each duplicate
        // pair is reported separately without stopping the game.
        for (int i = 0; i < allCards.size() - 1; i++) {
            for (int k = i + 1; k < allCards.size(); k++) {
                IskambilModel card1 = allCards.get(i);
                IskambilModel card2 = allCards.get(k);
                if (card1.number == card2.number && card1.type == card2.type) {
                    FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("aynı karttan iki tane var  allCards size=" + allCards.size()));
                }
            }
        }

        allCards.clear();
        allCards.addAll(players.get(0).getCards());
        allCards.addAll(players.get(1).getCards());
        allCards.addAll(players.get(2).getCards());
        allCards.addAll(players.get(3).getCards());

        if (allCards.size() != TOTAL_CARD_COUNT) {
            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("allCards size=" + allCards.size() + " roomtoken=" + game.getRoom().getRoomToken()));
        }


        startNewMove();

    }

    @Override
    public ArrayList<Score> getScores() {
        ArrayList<Score> scores = new ArrayList<>();

        Score score1 = new Score();
        score1.setTotalScore(firstTeamScore.overallScore);
        score1.turn = game.turnIndex(0);
        scores.add(score1);

        Score score2 = new Score();
        score2.setTotalScore(secondTeamScore.overallScore);
        score2.turn = game.turnIndex(1);
        scores.add(score2);

        Score score3 = new Score();
        score3.setTotalScore(firstTeamScore.overallScore);
        score3.turn = game.turnIndex(2);
        scores.add(score3);

        Score score4 = new Score();
        score4.setTotalScore(secondTeamScore.overallScore);
        score4.turn = game.turnIndex(3);
        scores.add(score4);

        try {
            Collections.sort(scores, new Comparator<Score>() {
                @Override
                public int compare(Score o1, Score o2) {
                    return o2.getTotalScore() - o1.getTotalScore();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return scores;
    }

    @Override
    public void initalizeGame(final ArrayList<IskambilModel> cards, int myTurn) {
        this.myTurn = myTurn;
        setGameResume(true);
        relativeTurn = handCount % 4;
        calculateRelativeTurn();
        handCount++;

        removeAllCardViews();
        createMessageLayout();


        // resetObjects empties the players list, so the players must be created after it and the
        // cards dealt after that.
        resetObjects();
        initializePlayers();

        // whoBid keeps the opening seat; tryBidIsOver checks it to decide whether this client sets
        // trump and starts play.
        this.whoBid = this.relativeTurn;

        this.cards = copyCardsWithImages(cards);
        deliverCardsToPlayers();

        setNames();
        convertPlayersToRelative();

        // Captured here so the delayed code below decides on the opening seat as it stands now.
        // Seat 0 goes straight to nextBid, and any other seat only gets the turn marker.
        final int relativeTurn = getRelativeTurn();
        if (getRelativeTurn() != 0) {
            App.infoLog("KOZMACA", "startCircleProgressBar location1");
            game.startCircleProgressBar(getRelativeTurn());
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                players.get(0).setCards(sortCards(players.get(0).getCards()));

                if (Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true)) {
                    game.playShuffingSound();
                }

                // true is passed only when a blind-nil choice will be offered (blindNilType 2 and
                // a biddingType other than 1); the blind-nil listeners later flip REVERSED_CARD
                // views to WILL_DROP_CARD.
                if (biddingType != 1 && blindNilType == 2) {
                    players.get(0).addCardsToScreenForOnline(true);
                } else {
                    players.get(0).addCardsToScreenForOnline(false);
                }


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (players.size() < 4) {
                            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("initalizeGame2 oyun baslamadı oyuncu sayısı 4den az"));
                            return;
                        }
                        game.onSimulateMessageFinished();
                        if (relativeTurn == 0) {
                            nextBid();
                        } else {
                            game.showTurnSelector(getRelativeTurn());
                        }
                    }
                }, 500);

            }
        }, 500);
    }


    @Override
    public void postDropCardSimulate(BaseIskambilView baseIskambilView, int turn) {
        if (players.size() < 4) {
            return;
        }

        IskambilModel iskambilModel = baseIskambilView.getIskambilModel();
        App.infoLog("ONLINE SPADES", "rakip hamlesi turn " + turn + " type " + iskambilModel.type + " number " + iskambilModel.number);


        game.stopCompCircleProgressBar(getRelativeTurn());

        int cardIndex = indexOfChild(baseIskambilView);
        int dropCardsCount = getDropCardsCount();

        // A view at index 0 is left in place; any other is moved to child index dropCardsCount -
        // 1, so the third card played goes to index 2.
        if (cardIndex > 0) {
            removeViewAt(cardIndex);
            addView(baseIskambilView, dropCardsCount - 1);

        }

        if (dropCardsCount == 4) {
            final int whoWin = SpadesRules.whoWinsTheHand(trumpCardType, getDropCards());
            // whoWinsTheHand gives an index among the dropped cards; relativeTurn is set from it
            // and passed through calculateRelativeTurn, and the result is kept in winIndex for the
            // delayed steps.
            relativeTurn = whoWin;
            calculateRelativeTurn();
            final int winIndex = relativeTurn;
            setPoint(getRelativeTurn());
            // While the trick is cleared relativeTurn is -1, so no seat holds the turn until
            // winIndex is restored.
            relativeTurn = -1;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateRemoveCards(winIndex);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The players list can be emptied by a reset during the delays, and in
                            // that case the trick does not continue.
                            if (players.size() < 4) {
                                return;
                            }
                            relativeTurn = winIndex;
                            startNewMove();
                            game.onSimulateMessageFinished();

                        }
                    }, 750);

                }
            }, 500);


        } else {
            nextRelativeTurn();
            startNewMove();
            game.onSimulateMessageFinished();
        }
    }

    @Override
    public void postDropCard(BaseIskambilView baseIskambilView, int turn) {
        if (players.size() < 4) {
            return;
        }
        IskambilModel iskambilModel = baseIskambilView.getIskambilModel();
        App.infoLog("ONLINE SPADES", "ben turn " + turn + " type " + iskambilModel.type + " number " + iskambilModel.number);

        clearAllSaturation();
        int cardIndex = indexOfChild(baseIskambilView);
        int dropCardsCount = getDropCardsCount();

        if (cardIndex > 0) {
            removeViewAt(cardIndex);
            addView(baseIskambilView, dropCardsCount - 1);
        }

        if (dropCardsCount == 4) {
            final int winIndex = SpadesRules.whoWinsTheHand(trumpCardType, getDropCards());
            relativeTurn = winIndex;
            calculateRelativeTurn();
            final int relativeWinIndex = relativeTurn;
            setPoint(getRelativeTurn());
            relativeTurn = -1;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    animateRemoveCards(relativeWinIndex);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (players.size() < 4) {
                                return;
                            }

                            // After a full trick every hand should hold the same number of cards.
                            // The first mismatch found is reported and logged, and play continues
                            // anyway.
                            try {
                                int size = players.get(0).getCards().size();
                                for (int i = 1; i < players.size(); i++) {
                                    if (size != players.get(i).getCards().size()) {
                                        FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("kullanıcıların kagıt sayıları farklı whoBid=" + whoBid + " whoWin=" + relativeWinIndex + " indexes=0 ve " + i + " card sizes= " + players.get(0).getCards().size() + " ve " + players.get(i).getCards().size() + " roomtoken=" + game.getRoom().getRoomToken()));
                                        App.errorLog("ONLINE BATAK", "kullanıcıların kagıt sayıları farklı whoBid=" + whoBid + " whoWin=" + relativeWinIndex + " indexes=0 ve " + i + " card sizes= " + players.get(0).getCards().size() + " ve " + players.get(i).getCards().size() + " roomtoken=" + game.getRoom().getRoomToken());
                                        break;
                                    }
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                            game.sendNewMoveMessageToAganist(iskambilModel, turn, winIndex);
                            relativeTurn = relativeWinIndex;
                            startNewMove();

                        }
                    }, 750);

                }
            }, 500);


        } else {
            game.sendNewMoveMessageToAganist(iskambilModel, turn, -1);
            nextRelativeTurn();
            startNewMove();
        }
    }

    /**
     * Gives out the next turn unless checkHandOver ends the hand first. On the local seat it
     * enables the card views, marks cards that cannot be played, schedules the auto drop and
     * starts the type 0 timer. The turn sound waits 750 ms and plays only if the turn is still
     * local by then.
     */
    final void startNewMove() {
        App.infoLog("SPADESGAME", "startNewMove");
        if (!checkHandOver()) {
            game.showTurnSelector(getRelativeTurn());
            if (getRelativeTurn() == 0) {
                game.resetGameFreezeTimer();
                setEventListenerForOwnCardViews();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getRelativeTurn() == 0) {
                            if (Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true)) {
                                game.playYourTurnSound();
                            }
                        }
                    }
                }, 750);
                setCanNotDropCardsColor(players.get(0).getCards());
                scheduleAutoDrop();
                restartTimer(0, roomTimerDuration);
                App.infoLog("ONLINE SPADES", "el sırası bende");
                game.sendNotification("Your Turn!");
            } else {
                App.infoLog("KOZMACA", "startCircleProgressBar location5");
                game.startCircleProgressBar(getRelativeTurn());
            }
        }

    }

    /**
     * Ends bidding once every player has decided, and returns true in both of the cases below. If
     * this client's seat opened the bidding (whoBid 0), it sets trump and sends it, which also
     * starts play through startGame, and runs the type 0 timer. Otherwise only a progress circle
     * runs for the current seat.
     */
    private boolean tryBidIsOver() {
        if (findNotDecisionCount() == 0) {
            game.showTurnSelector(getRelativeTurn());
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

    @Override
    public void restartTimer(final int type, int duration) {

        // Timer types: 0 plays a card, 1 places a bid, and 4 handles the blind-nil choice. A new
        // timer is built on each call, with the duration of that call.
        this.lastTimerType = type;
        cancelTimer(type);
        game.startCircleProgressBar(0);
        // No new timer is built when lastTimerType is -1 at this point.
        if (lastTimerType == -1) {
            return;
        }
            countDownTimer = new CountDownTimer(duration, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (game == null || game.isFinishing() || !isGameResume) {
                        Log.d("CANCEL TIMER", "7");
                        cancelTimer(-1);
                        return;
                    }
                    // Whole seconds left, rounded down: 5999 ms gives 5.
                    timerSecondsLeft = (int) (millisUntilFinished) / 1000;

                    if (timerSecondsLeft == 5) {
                        if (Preferences.getBoolean(Preferences.Keys.VIBRATE, true)) {
                            Utils.vibrate(context);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    if (game == null || game.isFinishing() || !isGameResume) {
                        Log.d("CANCEL TIMER", "8");
                        cancelTimer(-1);
                        return;
                    }
                    // Without a connection only a toast is shown, and no automatic move is made.
                    if (!Utils.checkConnection(context)) {
                        BaseActivity.showToast(context, context.getString(R.string.checkConnection), 1);
                        return;
                    }


                    if (!canSendMessage()) {
                        return;
                    }

                    // Type 0 plays a card for the local seat, but only once trump is set, the turn
                    // is local and cards remain. The double-game selector is tried first, and an
                    // index of -1 falls back to the general online selector.
                    if (lastTimerType == 0) {
                        if (!trumpSelected || getRelativeTurn() != 0 || players.get(0).getCards() == null || players.get(0).getCards().size() == 0) {
                            Log.d("CANCEL TIMER", "0");
                            cancelTimer(-1);
                        } else {
                            int indexOfCard = CardSelectionAI.selectBestOneForDoubleOnlineAutoDrop(getRelativeTurn(), getMyTurn(), getDropCards(), players.get(0).getCards(), getAllDroppedCards(), getPlayers(), trumpAceHigherValue);
                            BaseIskambilView baseIskambilView;
                            if (indexOfCard > -1) {
                                baseIskambilView = players.get(0).getSelectedIskambilView(indexOfCard);
                            } else {
                                indexOfCard = CardSelectionAI.selectBestOneForOnlineAutoDrop(getDropCards(), players.get(0).getCards(), getAllDroppedCards());
                                baseIskambilView = players.get(0).getSelectedIskambilView(indexOfCard);
                            }

                            // The chosen view is dropped only when it is a playable WILL_DROP_CARD
                            // belonging to the local hand.
                            if (baseIskambilView.getCardType() == BaseIskambilView.WILL_DROP_CARD && baseIskambilView instanceof OwnIskambilView) {
                                ((OwnIskambilView) baseIskambilView).simulateDropCardForOnline();
                            }
                            // Each automatic card or bid raises the auto-drop count. A bid the
                            // player chose, the show-cards choice, blind nil and resetObjects set
                            // it back to 0.
                            increaseAutoDropCount();
                        }
                    } else if (lastTimerType == 1) {
                        if (getRelativeTurn() != 0 || biddingComplete == true) {
                            Log.d("CANCEL TIMER", "9");
                            cancelTimer(-1);
                        } else {
                            if (onBidSelectedListener != null) {
                                // The partner sits two seats on from turn, wrapping at 4, so turn
                                // 3 gives partner 1. The partner's bid, and whether it was
                                // announced, feed the automatic bid estimate.
                                int partnerTurn = (turn + 2) % 4;
                                onBidSelectedListener.onSelected(BidSelectionAI.hopeHowManyHandYouCanWin(players.get(0).getCards(), biddingType, trumpAceHigherValue, getPlayers().get(partnerTurn).getBid(), getPlayers().get(partnerTurn).isAnnocedBid()), true);
                                players.get(0).setAnnocedBid(true);
                            }
                            if (bidSelectionLayout != null) {
                                bidSelectionLayout.dismiss();
                            }
                            increaseAutoDropCount();
                        }

                    } else if (lastTimerType == 4) {
                        // Type 4 picks seeing the cards, not blind nil, when the player did not
                        // choose in time.
                        if (getRelativeTurn() == 0 && !isBlindNilClicked) {
                            if (onShowCardsListener != null) {
                                onShowCardsListener.click(true);
                            }
                            if (blindNilLayout != null) {
                                blindNilLayout.dismiss();
                            }
                        } else {
                            Log.d("CANCEL TIMER", "18");
                            cancelTimer(-1);
                        }
                    }
                }
            };

        countDownTimer.start();
    }

    @Override
    public void setSelectedBid(int bid, boolean blindNil, boolean myMove) {

        App.infoLog("SPADESGAME", "setSelectedBid");

        if (getRelativeTurn() != 0) {
            App.infoLog("KOZMACA", "stopCompCircleProgressBar location1");
            game.stopCompCircleProgressBar(getRelativeTurn());
        }


        players.get(getRelativeTurn()).setBlindNil(blindNil);
        players.get(getRelativeTurn()).setBid(bid);
        players.get(getRelativeTurn()).setAnnocedBid(true);

        setBid(getRelativeTurn(), bid, blindNil);
        messageLayout.setMessage(getRelativeTurn(), bid + "");
        players.get(getRelativeTurn()).setDecison(1);

        if (myMove) {
            game.sendBidMessage(bid, blindNil, getRelativeTurn(), false);
        }

        nextRelativeTurn();

        game.showTurnSelector(getRelativeTurn());
        nextBid();
    }

    @Override
    public void setTrumpCardType(int cardType, boolean sendMessage) {
        if (getRelativeTurn() != 0) {
            App.infoLog("KOZMACA", "stopCompCircleProgressBar location2");
            game.stopCompCircleProgressBar(getRelativeTurn());
        }
        trumpCardType = 2;
        startGame();
        game.setTrumpImage(trumpCardType);
        if (sendMessage) {
            game.sendTrumpCardTypeMessage(trumpCardType, whoBid);
        }

    }

    private int getEarnXP(int order) {
        if (order == 0) {
            return 10;
        } else {
            return 0;
        }
    }


    /**
     * Signature used when the view is inflated from layout XML; unlike the one-argument
     * constructor, it does not create the four TeamScore objects.
     */
    public DoubleSpadesGame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initializePrefefences();
    }

    public DoubleSpadesGame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.initializePrefefences();
    }

}
