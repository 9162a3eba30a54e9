package com.fenvenor.spadesonline.ui.game.gameplay;

import android.content.Context;

import com.fenvenor.spadesonline.network.model.IskambilModel;

import java.util.ArrayList;

/**
 * The rules of Spades for one card: which card may be played and who takes a trick. Spades (type
 * 2) are always trump, and the ace (14) is the highest card of each type.
 */
public class SpadesRules {

    public static final int SPADES = 2;

    /**
     * A card may be played on a trick when it follows the led type, or when the hand holds no card
     * of the led type. Leading (roundCards null or empty), a spade may lead only once spades are
     * broken, that is a spade is among playedCards, or when the hand holds nothing but spades.
     */
    public static boolean tryCanUseThisCardForAutoDrop(ArrayList<IskambilModel> roundCards, IskambilModel card,
                                                       ArrayList<IskambilModel> myCards, ArrayList<IskambilModel> playedCards) {
        if (roundCards == null || roundCards.size() == 0) {
            if (card.type != SPADES) {
                return true;
            }
            return hasThisTypeCardInArray(SPADES, playedCards) || !hasOtherTypeCardInArray(SPADES, myCards);
        }
        int leadType = roundCards.get(0).type;
        if (card.type == leadType) {
            return true;
        }
        return !hasThisTypeCardInArray(leadType, myCards);
    }

    /**
     * The same rule as tryCanUseThisCardForAutoDrop, for a card the player picks.
     */
    public static boolean tryCanUseThisCard(Context context, int myIndex, ArrayList<IskambilModel> roundCards, IskambilModel card,
                                            ArrayList<IskambilModel> myCards, ArrayList<IskambilModel> playedCards) {
        return tryCanUseThisCardForAutoDrop(roundCards, card, myCards, playedCards);
    }

    /**
     * Returns the turn of the card that takes the trick: the highest trump if a trump was played,
     * else the highest card of the led type. The cards carry the absolute turn of their player.
     */
    public static int whoWinsTheHand(int trumpType, ArrayList<IskambilModel> roundCards) {
        IskambilModel winner = roundCards.get(0);
        for (int i = 1; i < roundCards.size(); i++) {
            IskambilModel card = roundCards.get(i);
            if (card.type == winner.type) {
                if (card.number > winner.number) {
                    winner = card;
                }
            } else if (card.type == trumpType) {
                winner = card;
            }
        }
        return winner.turn;
    }

    /**
     * Who takes the cards played so far, as a seat relative to playerIndexToDrop, the absolute turn
     * of the player about to play: 0 is that player, 2 the partner.
     */
    public static int whoWinsTheHand(int playerIndexToDrop, int trumpType, ArrayList<IskambilModel> roundCards) {
        return (whoWinsTheHand(trumpType, roundCards) - playerIndexToDrop + 4) % 4;
    }

    /**
     * The highest number of that type among the cards, or 0 when there is none.
     */
    public static int getMaxNumber(int type, ArrayList<IskambilModel> cards) {
        int max = 0;
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).type == type && cards.get(i).number > max) {
                max = cards.get(i).number;
            }
        }
        return max;
    }

    public static boolean hasThisTypeCardInArray(int type, ArrayList<IskambilModel> cards) {
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).type == type) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasOtherTypeCardInArray(int type, ArrayList<IskambilModel> cards) {
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).type != type) {
                return true;
            }
        }
        return false;
    }
}
