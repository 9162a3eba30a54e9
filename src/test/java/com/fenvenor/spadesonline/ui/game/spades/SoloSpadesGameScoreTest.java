/*
 * Checks SoloSpadesGame.calculateTeamScore, which scores a single seat's hand into a TeamScore,
 * run under Robolectric because the game and Player need an ACGame. player makes a seat with a
 * bid, a blind-nil flag and a trick count added one point at a time, and each test reads back the
 * fields filled in from a fresh or carried-over TeamScore.
 */
package com.fenvenor.spadesonline.ui.game.spades;

import static org.junit.Assert.assertEquals;

import com.fenvenor.spadesonline.ui.game.ACGame;
import com.fenvenor.spadesonline.ui.game.Player;
import com.fenvenor.spadesonline.ui.game.TeamScore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The score of one hand of one seat in Solo, as SoloSpadesGame.calculateTeamScore computes it for
 * the score table: 10 a bid trick and 1 a bag when the bid is made, -10 a bid trick when set, -100
 * for every 10 bags, nil +-100 and blind nil +-200.
 */
@RunWith(RobolectricTestRunner.class)
public class SoloSpadesGameScoreTest {
    private ACGame activity;
    private SoloSpadesGame game;

    @Before
    public void setUp() {
        // Built but never created; the activity only serves as the context.
        activity = Robolectric.buildActivity(ACGame.class).get();
        game = new SoloSpadesGame(activity);
    }

    private Player player(int bid, int tricks, boolean blindNil) {
        Player player = new Player(activity, game, 0);
        player.setBid(bid);
        player.setBlindNil(blindNil);
        for (int i = 0; i < tricks; i++) {
            player.addPoint();
        }
        return player;
    }

    @Test
    public void madeBidScoresTenATrickAndOneABag() {
        // Bid 4 with 6 tricks: 40 + 2 bags = 42; with no nil the nil score stays 0 and both bags
        // go into the running total.
        TeamScore score = game.calculateTeamScore(new TeamScore(), player(4, 6, false));
        assertEquals(4, score.bids);
        assertEquals(6, score.tricks);
        assertEquals(2, score.bags);
        assertEquals(42, score.bidScore);
        assertEquals(0, score.nilScore);
        assertEquals(42, score.handScore);
        assertEquals(42, score.overallScore);
        assertEquals(2, score.overallBags);
    }

    @Test
    public void setBidLosesTenATrick() {
        // Bid 5 with only 3 tricks: -10 for each bid trick, -50, and no bags.
        TeamScore score = game.calculateTeamScore(new TeamScore(), player(5, 3, false));
        assertEquals(0, score.bags);
        assertEquals(-50, score.bidScore);
        assertEquals(-50, score.handScore);
    }

    @Test
    public void tenBagsCostAHundredAndTheRestCarriesOver() {
        // Eight bags and 100 points carried in from earlier hands.
        TeamScore score = new TeamScore();
        score.overallBags = 8;
        score.overallScore = 100;
        // Bid 3 with 6 tricks: 30 + 3 bags = 33; 8 + 3 = 11 bags costs one -100 and keeps 1, so
        // overall becomes 100 + 33 - 100.
        score = game.calculateTeamScore(score, player(3, 6, false));
        assertEquals(3, score.bags);
        assertEquals(-100, score.bagsPenalty);
        assertEquals(1, score.overallBags);
        assertEquals(33 - 100, score.handScore);
        assertEquals(100 + 33 - 100, score.overallScore);
    }

    @Test
    public void nilAndBlindNilMadeAndSet() {
        assertEquals(100, game.calculateTeamScore(new TeamScore(), player(0, 0, false)).handScore);
        // Two tricks set the nil for -100, and both count as bags, so the hand ends at -98.
        TeamScore nilSet = game.calculateTeamScore(new TeamScore(), player(0, 2, false));
        assertEquals(-100, nilSet.nilScore);
        assertEquals("its tricks are bags", -100 + 2, nilSet.handScore);

        assertEquals(200, game.calculateTeamScore(new TeamScore(), player(0, 0, true)).handScore);
        // Blind nil set by one trick: -200 plus one bag, -199 for the hand.
        TeamScore blindSet = game.calculateTeamScore(new TeamScore(), player(0, 1, true));
        assertEquals(-200, blindSet.nilScore);
        assertEquals(-200 + 1, blindSet.handScore);
    }
}
