/*
 * Checks DoubleSpadesGame.calculateTeamScore for one hand of a two-seat team, run under
 * Robolectric because the game and each Player need an ACGame. player makes a seat with a bid, a
 * blind-nil flag and a trick count, adding one point per trick. Each test passes a TeamScore,
 * either fresh or carrying earlier bags, and reads back the fields the call fills in.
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
 * The score of one hand of a team in Double, as DoubleSpadesGame.calculateTeamScore computes it:
 * the partners' bids make one contract (a nil bidder stays out of it and scores its nil apart),
 * bags are all team tricks over the team bid.
 */
@RunWith(RobolectricTestRunner.class)
public class DoubleSpadesGameScoreTest {
    private ACGame activity;
    private DoubleSpadesGame game;

    @Before
    public void setUp() {
        // The activity is only built, never created; it serves as the context for the game and the
        // players.
        activity = Robolectric.buildActivity(ACGame.class).get();
        // A new game per test, so no score from an earlier test carries over.
        game = new DoubleSpadesGame(activity);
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
    public void madeTeamBidScoresTenATrickAndOneABag() {
        // Bids 4 + 3 make a contract of 7 and tricks 5 + 3 make 8: 7 × 10 + 1 bag = 71, with
        // nothing before it, so hand and overall match.
        TeamScore score = game.calculateTeamScore(new TeamScore(), player(4, 5, false), player(3, 3, false));
        assertEquals(7, score.bids);
        assertEquals(8, score.tricks);
        assertEquals(1, score.bags);
        assertEquals(71, score.bidScore);
        assertEquals(71, score.handScore);
        assertEquals(71, score.overallScore);
    }

    @Test
    public void setTeamBidLosesTenATrick() {
        // The team took 2 + 3 = 5 of its 7, so the contract is set: -70, and no bags are counted.
        TeamScore score = game.calculateTeamScore(new TeamScore(), player(4, 2, false), player(3, 3, false));
        assertEquals(0, score.bags);
        assertEquals(-70, score.handScore);
    }

    @Test
    public void tenBagsCostAHundredAndTheRestCarriesOver() {
        // Nine bags are carried in from earlier hands.
        TeamScore score = new TeamScore();
        score.overallBags = 9;
        // Contract 4, tricks 6: 40 + 2 bags = 42; 9 + 2 = 11 bags costs one -100 and leaves 1
        // carried.
        score = game.calculateTeamScore(score, player(2, 3, false), player(2, 3, false));
        assertEquals(2, score.bags);
        assertEquals(-100, score.bagsPenalty);
        assertEquals(1, score.overallBags);
        assertEquals(42 - 100, score.handScore);
    }

    @Test
    public void nilMadeAndSetBesideThePartnersContract() {
        // The nil bidder took none, for +100; its partner bid 4 and took 5, for 41 beside it.
        TeamScore made = game.calculateTeamScore(new TeamScore(), player(0, 0, false), player(4, 5, false));
        assertEquals(100, made.nilScore);
        assertEquals(100 + 41, made.handScore);

        // The nil bidder took 2, so the nil is set for -100; the team's 6 tricks against the
        // partner's bid of 4 give 40 + 2 bags = 42.
        TeamScore set = game.calculateTeamScore(new TeamScore(), player(0, 2, false), player(4, 4, false));
        assertEquals(-100, set.nilScore);
        assertEquals("the nil bidder's tricks are bags", -100 + 42, set.handScore);
    }

    @Test
    public void blindNilMadeAndSet() {
        // Blind nil made is worth 200; the partner's 3 bid with 4 tricks adds 31.
        TeamScore made = game.calculateTeamScore(new TeamScore(), player(3, 4, false), player(0, 0, true));
        assertEquals(200, made.nilScore);
        assertEquals(200 + 31, made.handScore);

        // A single trick sets the blind nil for -200, and that trick is a bag over the partner's
        // made 3: 30 + 1 = 31.
        TeamScore set = game.calculateTeamScore(new TeamScore(), player(0, 1, true), player(3, 3, false));
        assertEquals(-200, set.nilScore);
        assertEquals(-200 + 31, set.handScore);
    }
}
