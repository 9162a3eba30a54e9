/*
 * Checks SpadesRules: which card may be played into a trick, which seat wins a trick, and two
 * queries on a list of cards. canPlay asks both tryCanUseThisCardForAutoDrop and tryCanUseThisCard
 * and fails unless they agree, so each legality case checks both entry points at once. Cards carry
 * number, type and turn, the absolute seat that played them, which whoWinsTheHand reports back.
 */
package com.fenvenor.spadesonline.ui.game.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvenor.spadesonline.network.model.IskambilModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class SpadesRulesTest {
    private static final int CLUBS = 0, DIAMONDS = 1, SPADES = 2, HEARTS = 3;

    /**
     * turn is the seat that played the card; cards still in a hand keep 0 through the two-argument
     * form.
     */
    private static IskambilModel card(int number, int type, int turn) {
        IskambilModel model = new IskambilModel();
        model.number = number;
        model.type = type;
        model.turn = turn;
        return model;
    }

    private static IskambilModel card(int number, int type) {
        return card(number, type, 0);
    }

    private static ArrayList<IskambilModel> list(IskambilModel... cards) {
        return new ArrayList<>(Arrays.asList(cards));
    }

    private static boolean canPlay(ArrayList<IskambilModel> trick, IskambilModel card, ArrayList<IskambilModel> hand, ArrayList<IskambilModel> played) {
        boolean auto = SpadesRules.tryCanUseThisCardForAutoDrop(trick, card, hand, played);
        // null and 0 are what this test passes for the first two parameters of the tap-driven
        // check; the assertion needs both checks to return the same verdict.
        assertEquals("the tapped and the automatic rule agree", auto, SpadesRules.tryCanUseThisCard(null, 0, trick, card, hand, played));
        return auto;
    }

    @Test
    public void followsTheLedTypeWhenTheHandHoldsIt() {
        IskambilModel heart = card(9, HEARTS), club = card(14, CLUBS), spade = card(3, SPADES);
        ArrayList<IskambilModel> hand = list(heart, club, spade);
        ArrayList<IskambilModel> trick = list(card(5, HEARTS, 1));

        // Hearts were led and the hand holds a heart, so only the heart is legal; the trick also
        // serves as the list of played cards.
        assertTrue(canPlay(trick, heart, hand, trick));
        assertFalse(canPlay(trick, club, hand, trick));
        // A spade cannot cut in while a card of the led type is still held.
        assertFalse(canPlay(trick, spade, hand, trick));
    }

    @Test
    public void anyCardWhenTheHandHoldsNoneOfTheLedType() {
        IskambilModel club = card(14, CLUBS), spade = card(3, SPADES);
        ArrayList<IskambilModel> hand = list(club, spade);
        ArrayList<IskambilModel> trick = list(card(5, HEARTS, 1));

        assertTrue(canPlay(trick, club, hand, trick));
        // With no heart in hand, both the off-type club and a spade are allowed.
        assertTrue(canPlay(trick, spade, hand, trick));
    }

    @Test
    public void spadesLeadOnlyOnceBrokenOrWhenOnlySpadesRemain() {
        IskambilModel spade = card(10, SPADES), club = card(4, CLUBS);
        ArrayList<IskambilModel> hand = list(spade, club);
        ArrayList<IskambilModel> noSpadePlayed = list(card(7, DIAMONDS, 1), card(9, DIAMONDS, 2));

        // An empty trick is a lead; no spade is in the played list and the hand still holds a
        // club, so leading the spade is refused.
        assertFalse("not broken", canPlay(new ArrayList<IskambilModel>(), spade, hand, noSpadePlayed));
        assertTrue(canPlay(new ArrayList<IskambilModel>(), club, hand, noSpadePlayed));
        // A null trick must be read as a lead as well, not fail.
        assertFalse("a null trick is a lead too", canPlay(null, spade, hand, noSpadePlayed));

        // One spade among the played cards breaks spades, and the same spade lead becomes legal.
        ArrayList<IskambilModel> broken = list(card(7, DIAMONDS, 1), card(2, SPADES, 2));
        assertTrue("broken", canPlay(new ArrayList<IskambilModel>(), spade, hand, broken));

        ArrayList<IskambilModel> onlySpades = list(spade, card(3, SPADES));
        // With nothing but spades in hand, a spade may lead even though spades are unbroken.
        assertTrue("only spades", canPlay(new ArrayList<IskambilModel>(), spade, onlySpades, noSpadePlayed));
    }

    @Test
    public void highestCardOfTheLedTypeWinsWithoutSpades() {
        // Hearts led by seat 0; the club ace from seat 2 is off type and cannot win, so the king
        // of hearts from seat 1 takes it.
        ArrayList<IskambilModel> trick = list(card(10, HEARTS, 0), card(13, HEARTS, 1), card(14, CLUBS, 2), card(2, HEARTS, 3));
        // The first argument is the trump type; with a full trick the result is the winner's
        // absolute turn.
        assertEquals(1, SpadesRules.whoWinsTheHand(SPADES, trick));
    }

    @Test
    public void highestSpadeWinsOverTheLedType() {
        // The 9 of spades from seat 1 beats the 2 of spades and both hearts, the led ace included.
        ArrayList<IskambilModel> trick = list(card(14, HEARTS, 3), card(2, SPADES, 0), card(9, SPADES, 1), card(13, HEARTS, 2));
        assertEquals(1, SpadesRules.whoWinsTheHand(SPADES, trick));

        // Spades led by seat 2 with a 4; the queen of spades from seat 1 is the highest spade, so
        // seat 1 wins.
        ArrayList<IskambilModel> spadesLed = list(card(4, SPADES, 2), card(14, HEARTS, 3), card(3, SPADES, 0), card(12, SPADES, 1));
        assertEquals(1, SpadesRules.whoWinsTheHand(SPADES, spadesLed));
    }

    @Test
    public void partialTrickWinnerIsRelativeToThePlayerAboutToPlay() {
        // absolute turn 0 leads the queen; turn 3 plays the ten
        ArrayList<IskambilModel> trick = list(card(12, HEARTS, 0), card(10, HEARTS, 3));
        // The three-argument form gives the winner relative to the seat about to play: with the
        // queen from seat 0 leading, the expected values fit (0 - seat + 4) % 4, so seat 0 gets 0,
        // seat 2 gets 2 and seat 1 gets 3.
        assertEquals(0, SpadesRules.whoWinsTheHand(0, SPADES, trick));
        assertEquals("seen from turn 2, turn 0 is the partner", 2, SpadesRules.whoWinsTheHand(2, SPADES, trick));
        assertEquals(3, SpadesRules.whoWinsTheHand(1, SPADES, trick));
    }

    @Test
    public void maxNumberAndTypePresence() {
        ArrayList<IskambilModel> cards = list(card(9, HEARTS), card(12, HEARTS), card(14, CLUBS));
        // The highest heart among 9 and queen is 12; the club ace does not count.
        assertEquals(12, SpadesRules.getMaxNumber(HEARTS, cards));
        // With no spade in the list the result only has to fall below 2, the lowest card number.
        assertTrue(SpadesRules.getMaxNumber(SPADES, cards) < 2);
        assertTrue(SpadesRules.hasThisTypeCardInArray(CLUBS, cards));
        assertFalse(SpadesRules.hasThisTypeCardInArray(SPADES, cards));
    }
}
