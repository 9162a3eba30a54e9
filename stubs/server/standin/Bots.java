// Stand-in for the game server's computer players: bot users, and how a bot bids and which legal
// card it plays (it follows suit when it can and leads spades only once they are broken).
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

final class Bots {
    static final int SPADES = 2;
    private static int count;

    private Bots() {
    }

    static JsonObject newBot() {
        count++;
        return Users.create(Json.obj("userId", "bot-" + UUID.randomUUID(), "name", "Bot " + count,
                "avatarIndex", count % 4, "avatarUrl", ""), true);
    }

    static int suit(int card) {
        return card % 4;
    }

    static int rank(int card) {
        return card / 4 + 2;
    }

    /**
     * The bid for a hand (cards are (number-2)*4+type). biddingType 1 and 2 bid the spade count,
     * 3 (suicide, partners) bids nil once the partner has bid more than nil; otherwise the bid is
     * the tricks the high cards and long spades should take, at least 1.
     */
    static int bid(List<Integer> hand, int biddingType, int partnerBid) {
        int spades = 0;
        for (int c : hand) {
            if (suit(c) == SPADES) {
                spades++;
            }
        }
        if (biddingType == 1 || biddingType == 2) {
            return spades;
        }
        if (biddingType == 3 && partnerBid > 0) {
            return 0;
        }
        int tricks = Math.max(0, spades - 3);
        for (int s = 0; s < 4; s++) {
            int length = 0;
            for (int c : hand) {
                if (suit(c) == s) {
                    length++;
                }
            }
            for (int c : hand) {
                if (suit(c) == s && (rank(c) == 14 || (rank(c) == 13 && length >= 2)
                        || (rank(c) == 12 && (s == SPADES || length >= 3)))) {
                    tricks++;
                }
            }
        }
        return Math.max(1, Math.min(13, tricks));
    }

    /** Cards the rules allow: the led suit when held; no spade lead before spades are broken. */
    static List<Integer> legal(List<Integer> hand, List<int[]> trick, boolean spadesBroken) {
        List<Integer> out = new ArrayList<>();
        if (!trick.isEmpty()) {
            int led = suit(trick.get(0)[0]);
            for (int c : hand) {
                if (suit(c) == led) {
                    out.add(c);
                }
            }
        } else if (!spadesBroken) {
            for (int c : hand) {
                if (suit(c) != SPADES) {
                    out.add(c);
                }
            }
        }
        return out.isEmpty() ? new ArrayList<>(hand) : out;
    }

    /** Whether card beats the trick's winning card when the trick was led in suit led. */
    static boolean beats(int card, int best, int led) {
        if (suit(card) == suit(best)) {
            return rank(card) > rank(best);
        }
        return suit(card) == SPADES || (suit(best) != SPADES && suit(best) != led && suit(card) == led);
    }

    /** Seat and card of the trick's winner so far: {card, seat}. */
    static int[] winner(List<int[]> trick) {
        int[] best = trick.get(0);
        int led = suit(best[0]);
        for (int[] played : trick) {
            if (beats(played[0], best[0], led)) {
                best = played;
            }
        }
        return best;
    }

    /**
     * The card a bot plays. Leading: a card no unplayed card of its suit can beat, else the lowest.
     * Following: the lowest card that takes the trick unless the partner has it, else the lowest.
     */
    static int card(List<Integer> hand, List<int[]> trick, boolean spadesBroken, int partnerSeat, Set<Integer> played) {
        List<Integer> legal = legal(hand, trick, spadesBroken);
        if (trick.isEmpty()) {
            for (int c : legal) {
                boolean top = true;
                for (int higher = c + 4; higher < 52; higher += 4) {
                    if (!played.contains(higher) && !hand.contains(higher)) {
                        top = false;
                    }
                }
                if (top && suit(c) != SPADES) {
                    return c;
                }
            }
            return lowest(legal);
        }
        int[] best = winner(trick);
        List<Integer> winning = new ArrayList<>();
        for (int c : legal) {
            if (beats(c, best[0], suit(trick.get(0)[0]))) {
                winning.add(c);
            }
        }
        if (best[1] == partnerSeat || winning.isEmpty()) {
            return lowest(legal);
        }
        return lowest(winning);
    }

    /** The lowest card, a non-spade before any spade. */
    static int lowest(List<Integer> cards) {
        int low = cards.get(0);
        for (int c : cards) {
            boolean spade = suit(c) == SPADES;
            boolean lowSpade = suit(low) == SPADES;
            if ((lowSpade && !spade) || (spade == lowSpade && rank(c) < rank(low))) {
                low = c;
            }
        }
        return low;
    }
}
