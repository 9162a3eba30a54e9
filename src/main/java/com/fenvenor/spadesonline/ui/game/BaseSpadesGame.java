/*
 * Base view for a four-seat card game: it holds the rule and timing constants, the 52-entry card
 * image table and the state that subclasses share, such as players, the cards played so far,
 * turns, team scores, the bidding settings and one static countdown timer. Subclasses supply
 * dealing, dropping, bidding, timers and scoring through the abstract methods, while this class
 * scans its child card views and sorts them by card type: WILL_DROP_CARD, DROPPED_CARD or
 * REMOVED_CARD. Turns are kept as absolute seats (turn, myTurn) and as relativeTurn, which is seen
 * from the local player, where 0 is the local seat. convertPlayersToRelative reorders players and
 * playerNames so that index 0 is the local player, and scheduleAutoDrop and the relative-turn
 * helpers rely on that layout.
 */
package com.fenvenor.spadesonline.ui.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.application.BaseActivity;
import com.fenvenor.spadesonline.dialog.DGRanking;
import com.fenvenor.spadesonline.dialog.DGScore;
import com.fenvenor.spadesonline.network.model.IskambilModel;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.ui.game.gameplay.CardSelectionAI;
import com.fenvenor.spadesonline.ui.game.view.BaseIskambilView;
import com.fenvenor.spadesonline.ui.game.view.MessageLayout;
import com.fenvenor.spadesonline.ui.game.view.OwnIskambilView;
import com.fenvenor.spadesonline.util.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Every constructor casts the Context to ACGame, so the view must be created inside that activity.
 * The game width and height are read once at construction, and later changes go through
 * setGameWidth and setGameHeight.
 */
public abstract class BaseSpadesGame extends FrameLayout {

    /**
     * Card ordering preferences; initializePrefefences stores BIG_TO_SMALL in bigToSmallOrder.
     */
    public static final int SMALL_TO_BIG = 0;
    public static final int BIG_TO_SMALL = 1;

    /**
     * Values for trumpAceHigherValue; initializePrefefences picks ACE_HIGH.
     */
    public static final int ACE_HIGH = 0;
    public static final int JOKER_JOKER = 1;
    public static final int JOKER_JOKER_DEUCE = 2;
    public static final int JOKER_JOKER_DEUCE_DEUCE = 3;
    public static final int DEUCE_DEUCE_DEUCE_DEUCE = 4;

    /**
     * NIL_POINT1 and NIL_POINT2 sit below as a second point pair. blindNilPoint1 and
     * blindNilPoint2 take the two BLIND_NIL_POINT values in initializePrefefences.
     */
    public static final int MIN_BID = 0;
    public static final int BLIND_NIL_POINT1 = 100;
    public static final int BLIND_NIL_POINT2 = 200;
    /**
     * setRoomProperites only ever sets blindNilType to BLIND_NIL_ON or BLIND_NIL_OFF.
     */
    public static final int BLIND_NIL_ON = 2;
    public static final int BLIND_NIL_100_BEHIND = 1;
    public static final int BLIND_NIL_OFF = 0;
    /**
     * initializePrefefences stores BAG_POINTS1 in bagPoints.
     */
    public static final int BAG_POINTS1 = 100;
    public static final int BAG_POINTS2 = 0;
    public static final int TRUMP_CARD_SELECTION_TYPE = 2;
    /**
     * Timer type codes, passed to restartTimer and cancelTimer; cancelTimer keeps the last one in
     * lastTimerType.
     */
    public static final int HAND_PLAY_TIMER_TYPE = 0;
    public static final int BID_SELECTION_TIMER_TYPE = 1;
    public static final int CARDS_SELECTION_TYPE = 3;
    public static final int BLIND_NIL_TIMER_TYPE = 4;
    public static final int NEVER_CARD_PASSING_ON_BLIND = 0;
    public static final int ONE_CARD_PASSING_ON_BLIND_NIL = 1;
    public static final int NIL_POINT1 = 50;
    public static final int NIL_POINT2 = 100;
    /**
     * Several mode constants share a value: REGULAR_MODE and SOLO_MODE are both 0, and DOUBLE_MODE
     * and MIRROR_MODE are both 1, so a stored mode int can't tell those pairs apart.
     */
    public static final int REGULAR_MODE = 0;
    public static final int SOLO_MODE = 0;
    public static final int DOUBLE_MODE = 1;
    public static final int MIRROR_MODE = 1;
    public static final int WHIZ_MODE = 2;
    public static final int SUICIDE_MODE = 3;

    /**
     * 52 matches the length of cardDrawables, and 13 cards per hand times 4 players gives the same
     * total.
     */
    public static final int TOTAL_CARD_COUNT = 52;
    public static final int TOTAL_DROPPED_CARD_PER_HAND = 4;
    public static final int TOTAL_PLAYER_COUNT = 4;
    public static final int CARD_DIRECTION_DUZ = 0;
    public static final int CARD_DIRECTION_TERS = 1;
    public static final int CARD_SEQUENCE_DUZ = 0;
    public static final int CARD_SEQUENCE_BUKET = 1;
    public static final int TOTAL_CARD_PER_HAND = 13;
    public static final float CARD_NORMAL_SIZE_MULTIPLEXER = 1.07f;
    public static final float CARD_BIG_SIZE_MULTIPLEXER = 1.22f;

    /**
     * Positions 0 to 3 within one round of four plays.
     */
    public static final int FIRST_TURN = 0;
    public static final int SECOND_TURN = 1;
    public static final int THIRD_TURN = 2;
    public static final int FOUR_TURN = 3;

    public static final float SLOW = (float) 1.2;
    public static final float NORMAL = (float) 0.9;
    public static final float FAST = (float) 0.75;
    /**
     * HANDLER_DELAY and HANDLER_LONG_DELAY are millisecond delays. GONE_TRANSITION_DURATION and
     * GONE_TRANSITION_DELAY are passed to the remove animations in animateRemoveCards.
     */
    public static final int HANDLER_DELAY = 500;
    public static final int HANDLER_LONG_DELAY = 750;
    public static final int GONE_TRANSITION_DURATION = 150;
    public static final int GONE_TRANSITION_DELAY = 40;
    /**
     * Static, so every instance of this view shares one timer. cancelTimer cancels it, and
     * resetAllObjects and setRoomProperites drop the reference.
     */
    protected static CountDownTimer countDownTimer;

    // classic kart destesi
    public static final int[] cardDrawables = {R.drawable.two_of_clubs,
            R.drawable.two_of_diamonds, R.drawable.two_of_spades,
            R.drawable.two_of_hearts, R.drawable.three_of_clubs,
            R.drawable.three_of_diamonds, R.drawable.three_of_spades,
            R.drawable.three_of_hearts, R.drawable.four_of_clubs,
            R.drawable.four_of_diamonds, R.drawable.four_of_spades,
            R.drawable.four_of_hearts, R.drawable.five_of_clubs,
            R.drawable.five_of_diamonds, R.drawable.five_of_spades,
            R.drawable.five_of_hearts, R.drawable.six_of_clubs,
            R.drawable.six_of_diamonds, R.drawable.six_of_spades,
            R.drawable.six_of_hearts, R.drawable.seven_of_clubs,
            R.drawable.seven_of_diamonds, R.drawable.seven_of_spades,
            R.drawable.seven_of_hearts, R.drawable.eight_of_clubs,
            R.drawable.eight_of_diamonds, R.drawable.eight_of_spades,
            R.drawable.eight_of_hearts, R.drawable.nine_of_clubs,
            R.drawable.nine_of_diamonds, R.drawable.nine_of_spades,
            R.drawable.nine_of_hearts, R.drawable.ten_of_clubs,
            R.drawable.ten_of_diamonds, R.drawable.ten_of_spades,
            R.drawable.ten_of_hearts, R.drawable.jack_of_clubs,
            R.drawable.jack_of_diamonds, R.drawable.jack_of_spades,
            R.drawable.jack_of_hearts, R.drawable.queen_of_clubs,
            R.drawable.queen_of_diamonds, R.drawable.queen_of_spades,
            R.drawable.queen_of_hearts, R.drawable.king_of_clubs,
            R.drawable.king_of_diamonds, R.drawable.king_of_spades,
            R.drawable.king_of_hearts, R.drawable.ace_of_clubs,
            R.drawable.ace_of_diamonds, R.drawable.ace_of_spades,
            R.drawable.ace_of_hearts};

    /**
     * The same object as game, kept as a plain Context for resources, toasts and new views.
     */
    protected Context context;
    protected ACGame game;
    protected ArrayList<IskambilModel> cards = new ArrayList<>();
    /**
     * Every card played so far, with no two entries of the same number and type;
     * addAllDroppedCards fills it, and findSuitableCards passes it to CardSelectionAI.
     */
    protected ArrayList<IskambilModel> allDroppedCards = new ArrayList<>();
    /**
     * Once convertPlayersToRelative has run, index 0 is the local player and playerNames has the
     * same order.
     */
    protected ArrayList<Player> players = new ArrayList<>();
    protected int bid;
    protected int whoBid;
    protected int trumpCardType;
    protected int droppedCardsCount = 0;
    protected int handCount = 0;
    /**
     * Seat seen from the local player, 0 to 3; 0 means it is the local player's turn.
     */
    protected int relativeTurn = 0;
    private int gameWidth;
    private int gameHeight;
    /**
     * Absolute seat whose turn it is, 0 to 3, advanced by nextTurn.
     */
    protected int turn;
    /**
     * Absolute seat of the local player; calculateRelativeTurn and convertPlayersToRelative both
     * subtract or rotate by it.
     */
    protected int myTurn;
    protected int gameMode;
    protected int preferredGameMode;
    protected int bigToSmallOrder;
    protected int trumpAceHigherValue;

    public boolean isGameResume;
    public boolean soundEffectPreffered = true;
    public boolean vibrationPreffered = false;
    /**
     * Default of 5, replaced by the first setRoomProperites call.
     */
    public int totalhandCount = 5;
    protected DGRanking rankingDialog;
    protected DGScore scoreDialog;
    public MessageLayout messageLayout;
    /**
     * Once true, setRoomProperites ignores later calls, so the first room settings win.
     */
    protected boolean roomPropertiesSet = false;
    /**
     * Default 30000, replaced by the transitionDuration given to setRoomProperites.
     */
    protected int roomTimerDuration = 30000;
    protected int blindNilPoint1, blindNilPoint2;
    protected boolean roundFinished = false;
    protected boolean biddingComplete = false;
    protected boolean timerActive = false;
    protected int timerSecondsLeft = 0;
    /**
     * Set by cancelTimer; setGameResume(false) leaves -1 here.
     */
    protected int lastTimerType = 0;
    protected boolean bidSelected = false;
    protected boolean trumpSelected = false;
    protected boolean blindNilEnabled = false;
    protected boolean suicideModeEnabled = false;
    protected int blindNilType;
    protected int bagPoints;
    protected int biddingType;
    /**
     * resetAllObjects replaces all four with fresh TeamScore objects.
     */
    protected TeamScore firstTeamScore;
    protected TeamScore secondTeamScore;
    protected TeamScore thirdTeamScore;
    protected TeamScore fourTeamScore;
    /**
     * Counts automatic drops; increaseAutoDropCount warns at 2 and leaves the room at 3, and a
     * successful scheduled auto drop resets it to 0.
     */
    protected int autoDropCount = 0;

    /**
     * Kept parallel to players by index; setNames fills it from the game and
     * convertPlayersToRelative rotates both lists together.
     */
    protected ArrayList<String> playerNames = new ArrayList<>();


    public BaseSpadesGame(Context context) {
        super(context);
        this.context = context;
        game = (ACGame) context;
        gameHeight = game.getGameHeight();
        gameWidth = game.getGameWidth();
    }

    public BaseSpadesGame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        game = (ACGame) context;
        gameHeight = game.getGameHeight();
        gameWidth = game.getGameWidth();
    }

    public BaseSpadesGame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        game = (ACGame) context;
        gameHeight = game.getGameHeight();
        gameWidth = game.getGameWidth();
    }

    /**
     * Adds a card to allDroppedCards only if no entry has the same number and type, found by a
     * linear scan. The first card goes straight in because the list is empty, and a repeated card
     * is dropped quietly.
     */
    public void addAllDroppedCards(IskambilModel model) {
        if (allDroppedCards.size() != 0) {

            boolean isExistCard = false;
            for (int i = 0; i < allDroppedCards.size(); i++) {
                IskambilModel existModel = allDroppedCards.get(i);
                if (existModel.number == model.number
                        && existModel.type == model.type) {
                    isExistCard = true;
                    break;
                }
            }
            if (isExistCard == false) allDroppedCards.add(model);

        } else {
            allDroppedCards.add(model);
        }
    }

    public abstract void initalizeGame(ArrayList<IskambilModel> newcards, int myTurn);

    public abstract void initializePlayers();

    public abstract boolean deliverCardsToPlayers();

    /**
     * postDropCard plays a card the user has dropped; postDropCardSimulate is the path for a drop
     * made by code rather than by touch.
     */
    public abstract void postDropCard(BaseIskambilView dropCardView, int type);

    public abstract void postDropCardSimulate(BaseIskambilView dropCardView, int type);

    public abstract void setSelectedBid(int bid, boolean whiz, boolean trustMe);

    public abstract void setTrumpCardType(int type, boolean trustMe);

    /**
     * Restarts the turn timer for a seat; type is one of the *_TIMER_TYPE or *_SELECTION_TYPE
     * codes.
     */
    public abstract void restartTimer(int who, int type);

    public abstract ArrayList<Score> getScores();

    public abstract void passTrumpCardType();

    public abstract void resetObjects();

    /**
     * Returns null for a null or empty candidate list, so callers must check for null. Otherwise
     * it asks CardSelectionAI to judge each candidate against the cards now on the table
     * (DROPPED_CARD views) and every card played so far. Callers read entry i as the verdict for
     * candidate i, with a value above 0 meaning the card may be played.
     */
    protected ArrayList<Integer> findSuitableCards(ArrayList<IskambilModel> preferredDropCards) {
        if (preferredDropCards == null || preferredDropCards.size() == 0) {
            return null;
        }
        ArrayList<IskambilModel> myCards = getDropCards();
        return CardSelectionAI.findSuitableCardsForMe(myCards, preferredDropCards, getAllDroppedCards());
    }

    // copies the cards, replacing each image index with its drawable resource
    protected ArrayList<IskambilModel> copyCardsWithImages(ArrayList<IskambilModel> cards) {
        // Only the first card is checked. An image value above 1000 is taken to mean the list
        // already holds drawable resource IDs rather than 0 to 51 indexes. The repeat is then
        // reported to Crashlytics and the same list is returned unchanged, since converting again
        // would index cardDrawables with a resource ID.
        if (cards != null && cards.size() > 0) {
            IskambilModel testModel = cards.get(0);
            if (testModel.image > 1000) { // eger kart imajları kayıtlı dizilere cevrilmisse
                FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("cardlar 2.kez generate ediliyor ilk card image = " + testModel.image + " global cards size " + cards.size()));
                return cards;
            }
        }
        // An empty input gives a new empty list. The new models are fresh objects, so the input
        // cards keep their original image indexes.
        ArrayList<IskambilModel> copiedCards = new ArrayList<>();

        for (int i = 0; i < cards.size(); i++) {
            IskambilModel model = cards.get(i);
            IskambilModel copiedModel = new IskambilModel();
            copiedModel.number = model.number;
            copiedModel.turn = model.turn;
            copiedModel.type = model.type;
            copiedModel.isDroppedCard = model.isDroppedCard;
            // model.image must be 0 to 51 here, or the array lookup throws; index 0 gives the
            // two_of_clubs drawable.
            copiedModel.image = cardDrawables[model.image];
            copiedCards.add(copiedModel);
        }
        return copiedCards;
    }

    /**
     * Reinterprets the current relativeTurn as an absolute seat and makes it relative to myTurn.
     * For example, myTurn 2 and relativeTurn 1 give (4 - 2 + 1 + 4) % 4 = 7 % 4 = 3.
     */
    public void calculateRelativeTurn() {
        relativeTurn = (4 - myTurn + relativeTurn + 4) % 4;
    }

    /**
     * Makes an absolute seat relative to the local player. For example, myTurn 3 and Turn 1 give
     * (4 - 3 + 1 + 4) % 4 = 6 % 4 = 2, and Turn equal to myTurn always gives 0.
     */
    public void calculateRelativeTurn(int Turn) {
        relativeTurn = (4 - myTurn + Turn + 4) % 4;
    }

    public boolean canSendMessage() {
        return game.canSendMessage();
    }

    /**
     * Records the type before anything else, so lastTimerType changes even when no timer exists.
     * It then cancels the shared static timer and stops the progress indicator for index 0.
     */
    public void cancelTimer(int type) {
        this.lastTimerType = type;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (game != null) {
            game.stopCompCircleProgressBar(0);
        }
    }

    /**
     * Every table card is switched to REMOVED_CARD before its animation starts, so getDropCards
     * and getDropCardsCount stop counting it while it slides away. turn picks the direction: 0
     * moves the cards down in Y, 1 left in X, 2 up in Y and 3 right in X. The Y distance is half
     * the game height minus 20dp and the X distance is half the width minus 40dp; with height 1600
     * and density 2, case 0 moves them 800 - 40 = 760px. Any other turn value marks the cards but
     * animates nothing.
     */
    protected void animateRemoveCards(int turn) {
        ArrayList<BaseIskambilView> dropCards = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BaseIskambilView) {
                BaseIskambilView dropCard = (BaseIskambilView) getChildAt(i);
                // card type 1: dropped on the table, 2: being removed
                if (dropCard.getCardType() == BaseIskambilView.DROPPED_CARD) {
                    dropCard.setCardType(BaseIskambilView.REMOVED_CARD);
                    dropCards.add(dropCard);
                }
            }
        }
        switch (turn) {
            case 0:
                Animations.animateRemoveTransitionY(dropCards,
                        (gameHeight / 2) - (int) (20 * App.metrics.density),
                        this, GONE_TRANSITION_DURATION, GONE_TRANSITION_DELAY);
                break;
            case 1:
                Animations.animateRemoveTransitionX(dropCards,
                        -(gameWidth / 2) + (int) (40 * App.metrics.density),
                        this, GONE_TRANSITION_DURATION, GONE_TRANSITION_DELAY);
                break;
            case 2:
                Animations.animateRemoveTransitionY(dropCards,
                        -(gameHeight / 2) + (int) (20 * App.metrics.density),
                        this, GONE_TRANSITION_DURATION, GONE_TRANSITION_DELAY);
                break;
            case 3:
                Animations.animateRemoveTransitionX(dropCards,
                        (gameWidth / 2) - (int) (40 * App.metrics.density),
                        this, GONE_TRANSITION_DURATION, GONE_TRANSITION_DELAY);
                break;
        }
    }

    /**
     * Recycles the bitmap behind each card child. The try inside the loop keeps one failing view
     * from stopping the rest, and a recycled bitmap can't be drawn again.
     */
    public void clearAllBitmap() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BaseIskambilView) {
                try {
                    BaseIskambilView cardView = (BaseIskambilView) getChildAt(i);
                    if (cardView != null) {
                        clearBitmap(cardView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only BitmapDrawable images are recycled; the instanceof test also rejects null, and any
     * other drawable is left alone.
     */
    public static void clearBitmap(BaseIskambilView cardView) {
        Drawable drawable = cardView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            try {
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the greyed-out look from every card child, whatever its card type.
     */
    protected void clearAllSaturation() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BaseIskambilView) {
                BaseIskambilView cardView = (BaseIskambilView) getChildAt(i);
                cardView.clearWhiteAndBlackSaturation();
            }
        }
    }

    /**
     * Does nothing unless players holds at least four entries, and playerNames must also have
     * four. The lists are rotated so that new index i holds seat (i + myTurn) % 4, and each player
     * gets turn i. With myTurn 2 the new order is seats 2, 3, 0, 1. A second call rotates the
     * lists by myTurn again.
     */
    public void convertPlayersToRelative() {
        if (players.size() < TOTAL_PLAYER_COUNT) {
            return;
        }
        ArrayList<Player> tmpPlayers = new ArrayList<>();
        ArrayList<String> tmpNames = new ArrayList<>();

        for (int i = 0; i < TOTAL_PLAYER_COUNT; i++) {
            int realIndex = (i + myTurn) % TOTAL_PLAYER_COUNT;
            players.get(realIndex).setTurn(i);
            tmpPlayers.add(players.get(realIndex));
            tmpNames.add(playerNames.get(realIndex));

        }
        players.clear();
        players.addAll(tmpPlayers);
        playerNames.clear();
        playerNames.addAll(tmpNames);
    }

    /**
     * Created lazily once and then reused.
     */
    public void createMessageLayout() {
        if (messageLayout == null) {
            messageLayout = new MessageLayout(context, this);
        }
    }

    /**
     * Returns the candidate index only when exactly one verdict from findSuitableCards is above 0.
     * For example, [0, 3, 0] gives 1, while [1, 2], all zeros or a null result give -1.
     */
    protected int findSingleSuitableCardIndex(ArrayList<IskambilModel> autoDroppedCards) {
        ArrayList<Integer> suitableCards = findSuitableCards(autoDroppedCards);
        int singleSuitableCardIndex = -1;
        int suitablecount = 0;
        if (suitableCards != null && suitableCards.size() != 0) {

            for (int i = 0; i < suitableCards.size(); i++) {
                if (suitableCards.get(i) > 0) {
                    suitablecount++;
                    singleSuitableCardIndex = i;
                }
            }
            if (suitablecount == 1) {
                return singleSuitableCardIndex;
            }
        }
        return -1;
    }

    public void dismissRankingDialog() {
        try {
            if (rankingDialog != null) {
                rankingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissScoreDialog() {
        try {
            if (scoreDialog != null) {
                scoreDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The draw filter clears no paint flags and adds FILTER_BITMAP_FLAG, so card bitmaps drawn
     * scaled by the child views are filtered rather than drawn with jagged edges.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
        super.dispatchDraw(canvas);
    }
    /**
     * Sorts in descending order of number. Collections.sort is stable, so cards with equal numbers
     * keep their input order.
     */
    public static class SortBigToSmallNumberComparator implements
            Comparator<IskambilModel> {

        public int compare(IskambilModel model1, IskambilModel model2) {

            return model2.number - model1.number; // buyukten kucuge duzenlemek icin

        }
    }

    /**
     * Sorts users in ascending order of turn.
     */
    public static class SortSmallToBigTurnComparator implements
            Comparator<UserModel> {

        public int compare(UserModel model1, UserModel model2) {
            return model1.getTurn() - model2.getTurn();
        }
    }

    public static class SortSmallToBigNumberComparator implements
            Comparator<IskambilModel> {

        public int compare(IskambilModel model1, IskambilModel model2) {
            return model1.number - model2.number;
        }
    }

    /**
     * Runs only on the local player's turn (relativeTurn 0) and only when exactly one card in
     * player 0's hand can be played. That card's view is then dropped automatically after 2000 ms.
     * The suitable-card index is used as an index into the player's views, so both lists must
     * share the hand order.
     */
    protected void scheduleAutoDrop() {
        int singleSuitableCard = -1;
        if (getRelativeTurn() == 0) {
            singleSuitableCard = findSingleSuitableCardIndex(players.get(0).getCards());
        }
        if (singleSuitableCard > -1) {


            final BaseIskambilView iskambilView;
            if (getRelativeTurn() == 0) {
                iskambilView = players.get(0).getSelectedIskambilView(singleSuitableCard);
            } else {
                iskambilView = null;
            }

            if (iskambilView != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed task checks everything again because state may change during
                        // the wait. It skips the drop when there is no connection, messages can't
                        // be sent, the game is no longer resumed, the hand is empty, the turn has
                        // moved on, or the view has left the hand.
                        if (!Utils.checkConnection(context)) {
                            return;
                        }
                        if (!canSendMessage()) {
                            return;
                        }
                        if (isGameResume) {
                            if (players.get(0).getCards() == null || players.get(0).getCards().size() == 0) {
                            } else {
                                // own turn and the card is still in hand
                                if (getRelativeTurn() == 0 && iskambilView.getCardType() == BaseIskambilView.WILL_DROP_CARD && iskambilView instanceof OwnIskambilView) {
                                    // A forced single-card play counts as a real move, so the
                                    // auto-drop counter is cleared before the drop is simulated.
                                    setAutoDropCount(0);
                                    ((OwnIskambilView) iskambilView).simulateDropCardForOnline();
                                }
                            }
                        }
                    }
                }, 2000);
            }
        }
    }

    /**
     * Returns the live list, not a copy, so changes by a caller affect duplicate checks and card
     * selection.
     */
    public ArrayList<IskambilModel> getAllDroppedCards() {
        return allDroppedCards;
    }


    public int getAutoDropCount() {
        return autoDropCount;
    }


    public int getBid() {
        return bid;
    }


    public int getBiddingType() {
        return biddingType;
    }

    public int getBlindNilType() {
        return blindNilType;
    }

    public ArrayList<IskambilModel> getCards() {
        return cards;
    }

    public DGRanking getDgRanking() {
        return rankingDialog;
    }

    /**
     * Collects the models of the cards now on the table, in child order. Cards already marked
     * REMOVED_CARD by animateRemoveCards are left out.
     */
    public ArrayList<IskambilModel> getDropCards() {
        ArrayList<IskambilModel> dropCards = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BaseIskambilView) {
                BaseIskambilView dropCard = (BaseIskambilView) getChildAt(i);
                if (dropCard.getCardType() == BaseIskambilView.DROPPED_CARD) {
                    dropCards.add(dropCard.getIskambilModel());
                }
            }
        }
        return dropCards;
    }

    /**
     * Counts the same DROPPED_CARD children that getDropCards collects, without building a list.
     */
    public int getDropCardsCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BaseIskambilView) {
                BaseIskambilView dropCard = (BaseIskambilView) getChildAt(i);
                if (dropCard.getCardType() == BaseIskambilView.DROPPED_CARD) {
                    count++;
                }
            }
        }
        return count;
    }

    public TeamScore getFirstTeamScore() {
        return firstTeamScore;
    }


    public TeamScore getFourTeamScore() {
        return fourTeamScore;
    }


    public int getGameHeight() {
        return gameHeight;
    }


    public int getGameMode() {
        return gameMode;
    }


    public int getGameWidth() {
        return gameWidth;
    }


    public int getHandCount() {
        return handCount;
    }

    /**
     * Matches on number and type only, whatever the card type, and returns the first such child or
     * null.
     */
    public BaseIskambilView getIskambilView(IskambilModel iskambilModel) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BaseIskambilView) {
                BaseIskambilView dropCard = (BaseIskambilView) getChildAt(i);
                if (dropCard.getIskambilModel().number == iskambilModel.number
                        && dropCard.getIskambilModel().type == iskambilModel.type) {
                    return dropCard;
                }
            }
        }
        return null;
    }

    public int getLastTimerType() {
        return lastTimerType;
    }

    public int getMyTurn() {
        return myTurn;
    }

    /**
     * Collects the models of children still in WILL_DROP_CARD state, in child order.
     */
    public ArrayList<IskambilModel> getNotDropCards() {
        ArrayList<IskambilModel> myCards = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BaseIskambilView) {
                BaseIskambilView dropCard = (BaseIskambilView) getChildAt(i);
                if (dropCard.getCardType() == BaseIskambilView.WILL_DROP_CARD) {
                    myCards.add(dropCard.getIskambilModel());
                }
            }
        }
        return myCards;
    }

    public int getNotDropCardsCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BaseIskambilView) {
                BaseIskambilView dropCard = (BaseIskambilView) getChildAt(i);
                if (dropCard.getCardType() == BaseIskambilView.WILL_DROP_CARD) {
                    count++;
                }
            }
        }
        return count;
    }

    public ArrayList<Player> getPlayers() {
        return players;
    }


    /**
     * Steps back one seat and wraps: 0 gives (0 - 1 + 4) % 4 = 3.
     */
    public int getPreviousTurn(int turn) {
        return (turn - 1 + TOTAL_PLAYER_COUNT) % TOTAL_PLAYER_COUNT;
    }


    public int getRelativeTurn() {
        return relativeTurn;
    }


    public TeamScore getSecondTeamScore() {
        return secondTeamScore;
    }

    public TeamScore getThirdTeamScore() {
        return thirdTeamScore;
    }

    public int getTrumpAceHigherValue() {
        return trumpAceHigherValue;
    }


    public int getTrumpCardType() {
        return trumpCardType;
    }


    public int getTurn() {
        return turn;
    }


    public int getWhoBid() {
        return whoBid;
    }

    /**
     * The first automatic drop does nothing, the second shows a warning toast, and the third
     * leaves the room, shows an alert and resets the count to 0.
     */
    public void increaseAutoDropCount() {
        autoDropCount++;
        if (autoDropCount == 2) {
            BaseActivity.showToast(context, context.getString(R.string.thrown_warning), Toast.LENGTH_LONG);
        }
        else if (autoDropCount == 3) {
            game.leaveRoom();
            game.showAlert(context.getString(R.string.thrown_room));
            autoDropCount = 0;
        }
    }

    public void increaseDroppedCardsCount() {
        droppedCardsCount++;
    }

    /**
     * Sets the preference fields to their defaults; gameMode and the room settings are not
     * changed.
     */
    public void initializePrefefences() {
        preferredGameMode = REGULAR_MODE;
        bigToSmallOrder = BIG_TO_SMALL;
        trumpAceHigherValue = ACE_HIGH;
        blindNilPoint1 = BLIND_NIL_POINT1;
        blindNilPoint2 = BLIND_NIL_POINT2;
        bagPoints = BAG_POINTS1;

    }

    public boolean isBidSelected() {
        return bidSelected;
    }

    public boolean isGameResume() {
        return isGameResume;
    }

    public boolean isTrumpSelected() {
        return trumpSelected;
    }

    public void nextRelativeTurn() {
        relativeTurn = (relativeTurn + 1) % TOTAL_PLAYER_COUNT;
    }

    /**
     * Ignores the current relativeTurn and sets it to the seat after the given one, so 3 gives 0.
     */
    public void nextRelativeTurn(int turn) {
        relativeTurn = (turn + 1) % TOTAL_PLAYER_COUNT;
    }

    public void nextTurn() {
        turn = (turn + 1) % TOTAL_PLAYER_COUNT;
    }

    public void nextTurn(int turnMe) {
        turn = (turnMe + 1) % TOTAL_PLAYER_COUNT;
    }

    /**
     * Applies the same bitmap filtering as dispatchDraw to anything this layout draws itself.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.FILTER_BITMAP_FLAG));
        super.onDraw(canvas);
    }

    /**
     * Steps back one seat and wraps, so 0 becomes 3.
     */
    public void previousRelativeTurn() {
        relativeTurn = (relativeTurn - 1 + TOTAL_PLAYER_COUNT) % TOTAL_PLAYER_COUNT;
    }

    public void removeAllCardViews() {
        removeAllViews();
    }

    /**
     * setGameResume(false) must run before the static timer reference is set to null, because it
     * cancels the running timer through cancelTimer(-1); with the reference gone first, that timer
     * could no longer be cancelled. Subclass state is reset next, then the card views are removed
     * and the hand count is set back to 0 and shown.
     */
    public void resetAllObjects() {
        firstTeamScore = new TeamScore();
        secondTeamScore = new TeamScore();
        thirdTeamScore = new TeamScore();
        fourTeamScore = new TeamScore();
        setGameResume(false);
        countDownTimer = null;
        resetObjects();
        removeAllCardViews();
        handCount = 0;
        game.updateHandCount();
    }

    /**
     * Keeps the given list itself, so the caller and this view share one list.
     */
    public void setAllDroppedCards(ArrayList<IskambilModel> allDroppedCards) {
        this.allDroppedCards = allDroppedCards;
    }

    public void setAutoDropCount(int autoDropCount) {
        this.autoDropCount = autoDropCount;
    }

    public void setBidSelected(boolean bidSelected) {
        this.bidSelected = bidSelected;
    }

    /**
     * Entry i of the verdict list is matched with preferredDropCards.get(i). A playable card has
     * its grey look cleared and any other card is greyed. Candidates with no child view are
     * skipped, and a null or empty result changes nothing.
     */
    protected void setCanNotDropCardsColor(ArrayList<IskambilModel> preferredDropCards) {
        ArrayList<Integer> suitableCards = findSuitableCards(preferredDropCards);
        if (suitableCards != null && suitableCards.size() != 0) {
            for (int i = 0; i < suitableCards.size(); i++) {
                BaseIskambilView iskambilView = getIskambilView(preferredDropCards.get(i));
                if (iskambilView != null) {
                    if (suitableCards.get(i) > 0) {
                        iskambilView.clearWhiteAndBlackSaturation();
                    } else {
                        iskambilView.setWhiteAndBlackSaturation();
                    }
                }
            }
        }
    }


    public void setCards(ArrayList<IskambilModel> cards) {
        this.cards = cards;
    }


    /**
     * Only OwnIskambilView children still in hand are affected; cards on the table or being
     * removed keep their listeners.
     */
    public void setDisableEventListenerForOwnCardViews() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof OwnIskambilView) {
                OwnIskambilView cardView = (OwnIskambilView) getChildAt(i);
                if (cardView.getCardType() == BaseIskambilView.WILL_DROP_CARD) {
                    cardView.setDisableEventListener();
                }
            }
        }
    }

    /**
     * Only OwnIskambilView children still in hand get their listeners back.
     */
    public void setEventListenerForOwnCardViews() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof OwnIskambilView) {
                OwnIskambilView cardView = (OwnIskambilView) getChildAt(i);
                if (cardView.getCardType() == BaseIskambilView.WILL_DROP_CARD) {
                    cardView.setEventListener();
                }
            }
        }
    }


    public void setFirstTeamScore(TeamScore firstTeamScore) {
        this.firstTeamScore = firstTeamScore;
    }


    public void setFourTeamScore(TeamScore fourTeamScore) {
        this.fourTeamScore = fourTeamScore;
    }


    public void setGameHeight(int gameHeight) {
        this.gameHeight = gameHeight;
    }


    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }

    /**
     * Setting false cancels the timer with type -1, so lastTimerType becomes -1; setting true
     * leaves the timer alone.
     */
    public void setGameResume(boolean isGameResume) {
        Log.d("CANCEL TIMER", "11");
        this.isGameResume = isGameResume;
        if (!isGameResume) {
            cancelTimer(-1);
        }
    }

    public void setGameWidth(int gameWidth) {
        this.gameWidth = gameWidth;
    }


    public void setHandCount(int handCount) {
        this.handCount = handCount;
    }


    public void setMyTurn(int myTurn) {
        this.myTurn = myTurn;
    }


    /**
     * Copies the first four names from the game in seat order, so the game must supply at least
     * four.
     */
    public void setNames() {
        playerNames.clear();
        for (int i = 0; i < TOTAL_PLAYER_COUNT; i++) {
            playerNames.add(game.getPlayersNames().get(i));
        }
    }

    public void setPlayers(ArrayList<Player> players) {
        this.players = players;
    }


    public void setRelativeTurn(int turn) {
        relativeTurn = turn;
    }

    /**
     * Only the first call has any effect until roomPropertiesSet is cleared again. Blind nil is on
     * only when it is requested and biddingType is not 1. For example, blindNil true with
     * biddingType 1 gives BLIND_NIL_OFF, and with biddingType 0 it gives BLIND_NIL_ON.
     */
    public void setRoomProperites(int newhandCount, int biddingType, boolean blindNil, int transitionDuration) {
        if (roomPropertiesSet) {
            return;
        }
        countDownTimer = null;
        totalhandCount = newhandCount;
        roomTimerDuration = transitionDuration;
        roomPropertiesSet = true;
        this.biddingType = biddingType;
        if (blindNil && biddingType != 1) {
            blindNilType = BLIND_NIL_ON;

        } else {
            blindNilType = BLIND_NIL_OFF;
        }
    }
    public void setSecondTeamScore(TeamScore secondTeamScore) {
        this.secondTeamScore = secondTeamScore;
    }

    public void setThirdTeamScore(TeamScore thirdTeamScore) {
        this.thirdTeamScore = thirdTeamScore;
    }

    public void setTrumpAceHigherValue(int trumpAceHigherValue) {
        this.trumpAceHigherValue = trumpAceHigherValue;
    }


    public void setTrumpCardType(int trumpCardType) {
        this.trumpCardType = trumpCardType;
    }

    public void setTrumpSelected(boolean trumpSelected) {
        this.trumpSelected = trumpSelected;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }


    /**
     * Cards are grouped by type, so every type must be 0 to 3 or the bucket lookup throws. Each
     * group is sorted by number in descending order, and the groups are joined in type order 0, 1,
     * 2, 3. For example, (type 1, 5), (type 0, 3), (type 0, 9) becomes (0, 9), (0, 3), (1, 5). The
     * input list is not changed but the same model objects are returned, and a null input gives
     * null.
     */
    public ArrayList<IskambilModel> sortCards(ArrayList<IskambilModel> iskambilModels) {
        if (iskambilModels == null) {
            return null;
        }
        ArrayList<IskambilModel>[] cards = new ArrayList[4];
        ArrayList<IskambilModel> tmpCards;
        ArrayList<IskambilModel> sorted_cards = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            cards[i] = new ArrayList<>();
        }
        for (int i = 0; i < iskambilModels.size(); i++) {
            IskambilModel model = iskambilModels.get(i);
            cards[model.type].add(model);
        }
        for (int i = 0; i < 4; i++) {
            tmpCards = cards[i];
            Collections.sort(tmpCards, new BaseSpadesGame.SortBigToSmallNumberComparator());
            sorted_cards.addAll(tmpCards);
        }
        return sorted_cards;
    }
}
