/*
 * Checks BidSelectionAI's bid estimate under each bidding mode, plus its filter for one card type,
 * on thirteen-card hands built from IskambilModel cards. add appends one card per number, weakHand
 * and threeAcesHand are the two fixed hands, and bid calls hopeHowManyHandYouCanWin with ace-high
 * ordering and the partner's bid. Each helper call builds new card objects, so no test can change
 * another's hand.
 */
package com.fenvenor.spadesonline.ui.game.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvenor.spadesonline.network.model.IskambilModel;
import com.fenvenor.spadesonline.ui.game.BaseSpadesGame;

import org.junit.Test;

import java.util.ArrayList;

public class BidSelectionAITest {
    /**
     * Type codes as IskambilModel.type carries them in these tests; spades is 2, not the last
     * code.
     */
    private static final int CLUBS = 0, DIAMONDS = 1, SPADES = 2, HEARTS = 3;
    /**
     * Aliases of the BaseSpadesGame mode constants, so the assertions stay short.
     */
    private static final int REGULAR = BaseSpadesGame.REGULAR_MODE, MIRROR = BaseSpadesGame.MIRROR_MODE,
            WHIZ = BaseSpadesGame.WHIZ_MODE, SUICIDE = BaseSpadesGame.SUICIDE_MODE;

    /**
     * Numbers run from 2 to 14, with 14 as the ace the hand helpers refer to.
     */
    private static void add(ArrayList<IskambilModel> hand, int type, int... numbers) {
        for (int number : numbers) {
            IskambilModel model = new IskambilModel();
            model.number = number;
            model.type = type;
            hand.add(model);
        }
    }

    /** No card above 5 and a single spade: a nil hand. */
    private static ArrayList<IskambilModel> weakHand() {
        ArrayList<IskambilModel> hand = new ArrayList<>();
        add(hand, CLUBS, 2, 3, 4, 5);
        add(hand, DIAMONDS, 2, 3, 4, 5);
        add(hand, HEARTS, 2, 3, 4, 5);
        add(hand, SPADES, 2);
        return hand;
    }

    /** Three side aces and three low spades: three tricks. */
    private static ArrayList<IskambilModel> threeAcesHand() {
        ArrayList<IskambilModel> hand = new ArrayList<>();
        add(hand, CLUBS, 14, 2, 3, 4);
        add(hand, DIAMONDS, 14, 2, 3);
        add(hand, HEARTS, 14, 2, 3);
        add(hand, SPADES, 2, 3, 4);
        return hand;
    }

    /**
     * partnerBid and partnerAnnounced change the result only in the suicide cases below; the other
     * modes pass 0 and false.
     */
    private static int bid(ArrayList<IskambilModel> hand, int biddingType, int partnerBid, boolean partnerAnnounced) {
        return BidSelectionAI.hopeHowManyHandYouCanWin(hand, biddingType, BaseSpadesGame.ACE_HIGH, partnerBid, partnerAnnounced);
    }

    @Test
    public void cardsOfOneType() {
        // threeAcesHand holds exactly three spades, so the filter must return three cards and
        // nothing of another type.
        ArrayList<IskambilModel> spades = BidSelectionAI.getCardTypeFromCards(SPADES, threeAcesHand());
        assertEquals(3, spades.size());
        for (IskambilModel card : spades) {
            assertEquals(SPADES, card.type);
        }
    }

    @Test
    public void regularBidEstimatesTricks() {
        assertEquals(3, bid(threeAcesHand(), REGULAR, 0, false));
        ArrayList<IskambilModel> allSpades = new ArrayList<>();
        add(allSpades, SPADES, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14);
        // Thirteen spades, ace to two, should bid every trick.
        assertEquals(13, bid(allSpades, REGULAR, 0, false));
        // weakHand has no card above 5 and only the spade 2, so the regular estimate is 0, a nil
        // bid.
        assertEquals("nil", 0, bid(weakHand(), REGULAR, 0, false));
    }

    @Test
    public void mirrorBidsTheSpadeCount() {
        // Mirror bids the spade count alone: weakHand has one spade, threeAcesHand three, whatever
        // the side aces could win.
        assertEquals(1, bid(weakHand(), MIRROR, 0, false));
        assertEquals(3, bid(threeAcesHand(), MIRROR, 0, false));
    }

    @Test
    public void whizBidsTheSpadeCountOrNil() {
        // Thirteen cards with two side aces and a king but only two spades; whiz still bids 2, the
        // spade count, not a trick estimate.
        ArrayList<IskambilModel> hand = new ArrayList<>();
        add(hand, CLUBS, 14, 13, 2, 3, 4);
        add(hand, DIAMONDS, 14, 2, 3, 4);
        add(hand, HEARTS, 5, 6);
        add(hand, SPADES, 2, 3);
        assertEquals(2, bid(hand, WHIZ, 0, false));
        assertEquals("nil", 0, bid(weakHand(), WHIZ, 0, false));
    }

    @Test
    public void suicideBidsNilOnceThePartnerBidMore() {
        // The partner announced 4, so this seat bids nil even with a three-trick hand.
        assertEquals(0, bid(threeAcesHand(), SUICIDE, 4, true));
        // The partner announced nil, so this seat must take at least one trick even with weakHand.
        assertTrue("the partner bid nil", bid(weakHand(), SUICIDE, 0, true) >= 1);
        // With no announcement from the partner, suicide falls back to the regular estimate of 3.
        assertEquals("the partner has not bid", 3, bid(threeAcesHand(), SUICIDE, 0, false));
    }
}
