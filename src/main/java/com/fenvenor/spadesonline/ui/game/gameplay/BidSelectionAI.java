package com.fenvenor.spadesonline.ui.game.gameplay;

import com.fenvenor.spadesonline.network.model.IskambilModel;
import com.fenvenor.spadesonline.ui.game.BaseSpadesGame;

import java.util.ArrayList;

/**
 * The automatic bid, made for the local player when the bid timer runs out.
 */
public class BidSelectionAI {

    /**
     * The cards of that type, in their order in the hand.
     */
    public static ArrayList<IskambilModel> getCardTypeFromCards(int type, ArrayList<IskambilModel> cards) {
        ArrayList<IskambilModel> result = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).type == type) {
                result.add(cards.get(i));
            }
        }
        return result;
    }

    /**
     * The bid for this hand. Mirror bids the number of spades. Whiz bids the number of spades, or
     * nil when the hand expects no trick. Suicide bids nil once the partner has announced a bid
     * above 0, and at least 1 once the partner has bid nil. Otherwise the bid is the estimated
     * number of tricks, at least 1, or nil for a hand that expects no trick and holds no spade
     * above 10.
     */
    public static int hopeHowManyHandYouCanWin(ArrayList<IskambilModel> myCards, int biddingType, int trumpAceHigherValue,
                                               int partnerBid, boolean partnerAnnounced) {
        int spadeCount = getCardTypeFromCards(SpadesRules.SPADES, myCards).size();
        int tricks = estimateTricks(myCards, trumpAceHigherValue);

        if (biddingType == BaseSpadesGame.MIRROR_MODE) {
            return spadeCount;
        }
        if (biddingType == BaseSpadesGame.WHIZ_MODE) {
            return tricks == 0 ? 0 : spadeCount;
        }
        if (biddingType == BaseSpadesGame.SUICIDE_MODE && partnerAnnounced) {
            return partnerBid > 0 ? 0 : Math.max(1, tricks);
        }
        if (tricks == 0 && SpadesRules.getMaxNumber(SpadesRules.SPADES, myCards) <= 10) {
            return 0;
        }
        return Math.max(1, tricks);
    }

    /**
     * Counts in half tricks. Spades: the ace, the king with one more spade, the queen with two
     * more, and every spade past the third. Other types: the ace, the king with a second card of
     * its type (a full trick with the ace, half without), the queen with the ace and king; a void
     * is worth a trick and a singleton half a trick while two or more spades remain to trump.
     */
    private static int estimateTricks(ArrayList<IskambilModel> myCards, int trumpAceHigherValue) {
        int ace = 14 + trumpAceHigherValue;
        ArrayList<IskambilModel> spades = getCardTypeFromCards(SpadesRules.SPADES, myCards);
        int halves = 0;

        for (int i = 0; i < spades.size(); i++) {
            int number = spades.get(i).number;
            if (number == ace || (number == ace - 1 && spades.size() >= 2) || (number == ace - 2 && spades.size() >= 3)) {
                halves += 2;
            }
        }
        if (spades.size() > 3) {
            halves += 2 * (spades.size() - 3);
        }

        for (int type = 0; type < 4; type++) {
            if (type == SpadesRules.SPADES) {
                continue;
            }
            ArrayList<IskambilModel> cards = getCardTypeFromCards(type, myCards);
            boolean hasAce = false, hasKing = false, hasQueen = false;
            for (int i = 0; i < cards.size(); i++) {
                hasAce |= cards.get(i).number == ace;
                hasKing |= cards.get(i).number == ace - 1;
                hasQueen |= cards.get(i).number == ace - 2;
            }
            if (hasAce) {
                halves += 2;
            }
            if (hasKing && cards.size() >= 2) {
                halves += hasAce ? 2 : 1;
            }
            if (hasQueen && hasAce && hasKing && cards.size() >= 3) {
                halves += 1;
            }
            if (spades.size() >= 2) {
                if (cards.size() == 0) {
                    halves += 2;
                } else if (cards.size() == 1 && !hasAce) {
                    halves += 1;
                }
            }
        }
        return Math.min(BaseSpadesGame.TOTAL_CARD_PER_HAND, (halves + 1) / 2);
    }
}
