package com.fenvenor.spadesonline.ui.game;

import android.content.Context;

import com.fenvenor.spadesonline.network.model.IskambilModel;
import com.fenvenor.spadesonline.ui.game.gameplay.SpadesRules;
import com.fenvenor.spadesonline.ui.game.view.BaseIskambilView;
import com.fenvenor.spadesonline.ui.game.view.CompetitorIskambilView;
import com.fenvenor.spadesonline.ui.game.view.OwnIskambilView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One seat at the table: its hand, bid and tricks of the current hand. turn is the absolute seat
 * while the cards are dealt, and the seat relative to the local player after
 * convertPlayersToRelative.
 */
public class Player {
    private Context context;
    private BaseSpadesGame game;
    private int turn;
    private int trumpCardType = SpadesRules.SPADES;
    private ArrayList<IskambilModel> cards = new ArrayList<>();
    /**
     * The views of the local player's hand, in hand order; empty for the other seats.
     */
    private ArrayList<OwnIskambilView> ownCardViews = new ArrayList<>();
    private int bid;
    private boolean blindNil;
    private boolean annocedBid;
    /**
     * 0 until the seat has bid in this hand, then 1.
     */
    private int decison;
    private int compPoint;

    public Player(Context context, BaseSpadesGame game, int turn) {
        this.context = context;
        this.game = game;
        this.turn = turn;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public ArrayList<IskambilModel> getCards() {
        return cards;
    }

    public void setCards(ArrayList<IskambilModel> cards) {
        this.cards = cards;
    }

    /**
     * Cards are dealt before the seats are made relative, so the card is stamped with the
     * absolute seat; SpadesRules.whoWinsTheHand returns it.
     */
    public void addCard(IskambilModel card) {
        card.turn = turn;
        cards.add(card);
    }

    /**
     * Lays the local player's hand out at the bottom of the table, face down when faceDown is
     * true.
     */
    public void addCardsToScreenForOnline(boolean faceDown) {
        ownCardViews.clear();
        for (int i = 0; i < cards.size(); i++) {
            OwnIskambilView cardView = new OwnIskambilView(context, game, cards.get(i), i, this, faceDown);
            ownCardViews.add(cardView);
            game.addView(cardView);
        }
    }

    public BaseIskambilView getSelectedIskambilView(int index) {
        return game.getIskambilView(cards.get(index));
    }

    public void setTrumpCradType(int trumpCardType) {
        this.trumpCardType = trumpCardType;
    }

    public void addPoint() {
        compPoint++;
    }

    public int getCompPoint() {
        return compPoint;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public boolean isBlindNil() {
        return blindNil;
    }

    public void setBlindNil(boolean blindNil) {
        this.blindNil = blindNil;
    }

    public boolean isAnnocedBid() {
        return annocedBid;
    }

    public void setAnnocedBid(boolean annocedBid) {
        this.annocedBid = annocedBid;
    }

    public int getDecison() {
        return decison;
    }

    public void setDecison(int decison) {
        this.decison = decison;
    }

    /**
     * Per card type 0..3: how many cards of it the hand holds, and whether the hand holds a trump
     * to play when it has none of that type.
     */
    public HashMap<Integer, CardCount> getCardsCounts() {
        HashMap<Integer, CardCount> counts = new HashMap<>();
        boolean hasTrump = false;
        for (int type = 0; type < 4; type++) {
            counts.put(type, new CardCount());
        }
        for (int i = 0; i < cards.size(); i++) {
            counts.get(cards.get(i).type).count++;
            if (cards.get(i).type == trumpCardType) {
                hasTrump = true;
            }
        }
        for (int type = 0; type < 4; type++) {
            counts.get(type).canDropTrumpCard = hasTrump;
        }
        return counts;
    }

    /**
     * A card that this seat played arrives from the room: the card is taken from the hand and
     * slides in from the seat; dropCard follows when it reaches the centre.
     */
    public void preDropCard(IskambilModel playedCard, int seat) {
        IskambilModel model = playedCard;
        int index = -1;
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).number == playedCard.number && cards.get(i).type == playedCard.type) {
                model = cards.get(i);
                index = i;
                break;
            }
        }
        CompetitorIskambilView cardView = new CompetitorIskambilView(context, game, model, index, seat, this);
        game.addView(cardView);
    }

    /**
     * Takes the card (same number and type) out of the hand; the local player's remaining cards
     * close up.
     */
    public void removeSelectedOwnCard(IskambilModel model) {
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).number == model.number && cards.get(i).type == model.type) {
                cards.remove(i);
                break;
            }
        }
        for (int i = 0; i < ownCardViews.size(); i++) {
            IskambilModel viewModel = ownCardViews.get(i).getIskambilModel();
            if (viewModel.number == model.number && viewModel.type == model.type) {
                ownCardViews.remove(i);
                break;
            }
        }
        for (int i = 0; i < ownCardViews.size(); i++) {
            ownCardViews.get(i).moveToHandPosition(i);
        }
    }

    /**
     * The card lands on the table: it joins the played cards of the hand and the game settles the
     * move for this seat (relative), from the room when simulated, else as the local player's own.
     */
    public void dropCard(BaseIskambilView cardView, boolean simulated) {
        IskambilModel model = cardView.getIskambilModel();
        model.isDroppedCard = true;
        cardView.setCardType(BaseIskambilView.DROPPED_CARD);
        game.addAllDroppedCards(model);
        game.increaseDroppedCardsCount();
        if (simulated) {
            game.postDropCardSimulate(cardView, turn);
        } else {
            game.postDropCard(cardView, turn);
        }
    }
}
