/*
 * Chooses which card an automated seat plays by giving every card in its hand an integer score and
 * returning the index of the highest one. Each select method walks myCards once and adds -26 for
 * any card SpadesRules rejects. Other cards go through a decision tree built on the round state
 * (empty table, following the first card's type, a type-2 card already down, how many cards are on
 * the table) and on bid progress read from the Player list, and the score list then goes to
 * getMaxNumberIndex. Counts of higher or lower cards, an exact-biggest test against playedCards
 * and checks of other players' CardCount entries feed that tree. Partner and solo scoring each
 * come in a Context-based form and an auto-drop form, and type 2 is passed throughout as the
 * desiredTrump type.
 */
package com.fenvenor.spadesonline.ui.game.gameplay;

import android.content.Context;
import android.util.Log;

import com.fenvenor.spadesonline.network.model.IskambilModel;
import com.fenvenor.spadesonline.ui.game.BaseSpadesGame;
import com.fenvenor.spadesonline.ui.game.CardCount;
import com.fenvenor.spadesonline.ui.game.Player;

import java.util.ArrayList;
import java.util.Collections;

/**
 * All members are static and no field holds game state, so results come only from the arguments.
 * The methods here read the Player objects and card lists they are given; among them only
 * selectBestCardsForSendPartner reorders and shortens its argument.
 */
public class CardSelectionAI {

    public static final int TOTAL_CARD_IN_ONE_PLAYER = 13;


    /**
     * Returns a score list parallel to myCards: 1 for each card that
     * SpadesRules.tryCanUseThisCardForAutoDrop accepts and -26 for each it rejects, so entry i
     * describes myCards.get(i). Unlike the select methods it returns the raw scores rather than a
     * chosen index, and an empty hand yields an empty list.
     */
    public static ArrayList<Integer> findSuitableCardsForMe(ArrayList<IskambilModel> roundCards , ArrayList<IskambilModel> myCards, ArrayList<IskambilModel> playedCards){
        ArrayList<Integer> myPoints = new ArrayList<>();
        for (int i  = 0 ; i < myCards.size() ; i++){
            if(SpadesRules.tryCanUseThisCardForAutoDrop(roundCards, myCards.get(i), myCards, playedCards)){
                myPoints.add(1);
            }else{
                // -26 is the same floor getMaxNumberIndex starts from, so a caller feeding this
                // list to it can never get one of these entries back while any card scored 1.
                myPoints.add(-26);
            }
        }
        return myPoints;
    }


    /**
     * Builds a new list of the cards whose type equals the given type, keeping their order and any
     * duplicates. Nothing matching gives an empty list, and the input list is only read.
     */
    public static ArrayList<IskambilModel> getAllCardsInThisType(int type, ArrayList<IskambilModel> cards){
        ArrayList<IskambilModel> result = new ArrayList<IskambilModel>();
        for (int i = 0 ; i < cards.size() ; i++){
            if(type == cards.get(i).type){
                result.add(cards.get(i));
            }
        }
        return result;
    }
    /**
     * Counts cards of cardType whose number is strictly greater than number; equal numbers do not
     * count. Example: number 10 against same-type cards 9, 10, 12 and 14, plus a 13 of another
     * type, gives 2. The select methods run it over playedCards to see how many higher cards are
     * already gone and over a hand to see how many higher cards are still held.
     */
    public static int getBigNumberCountInAllCards(int number , int cardType, ArrayList<IskambilModel> allcards){
        int counter = 0;
        for (int i = 0 ; i < allcards.size() ; i++){
            if(cardType == allcards.get(i).type){
                if(number < allcards.get(i).number ){
                    counter++;
                }
            }

        }
        return counter;
    }

    // Scores are compared against -26, the score given to cards that cannot be played
    public static int getMaxNumberIndex(ArrayList<Integer> numbers){
        int result = 0;
        int max = -26;

        for (int i = 0 ; i < numbers.size() ; i++){
            if(numbers.get(i) > max){
                max = numbers.get(i);
                result = i;
            }
        }
        return result;
    }

    /**
     * Counterpart of getBigNumberCountInAllCards that counts strictly smaller numbers of the same
     * type. Example: number 10 against same-type 8, 10 and 11 gives 1.
     */
    public static int getSmallNumberCountInAllCards(int number , int cardType, ArrayList<IskambilModel> allcards){
        int counter = 0;
        for (int i = 0 ; i < allcards.size() ; i++){
            if(cardType == allcards.get(i).type){
                if(number > allcards.get(i).number){
                    counter++;
                }
            }
        }
        return counter;
    }

    /**
     * Returns true as soon as one card in allCardsInType passes the exact-biggest test the select
     * methods apply to a single card: its number plus the count of higher same-type cards in
     * playedCards must equal roundNumber + 14. An empty list returns false. Callers pass every
     * card of one type from the hand, so the answer covers the whole holding, not the card being
     * scored.
     */
    public static boolean hasBigCardInAllCards(ArrayList<IskambilModel> allCardsInType, ArrayList<IskambilModel> playedCards, int roundNumber){

        boolean isThisCardIsBigCardInAllCard = false;
        for (int j = 0 ; j < allCardsInType.size() ; j++){
            IskambilModel card =  allCardsInType.get(j);
            // With roundNumber 0 the target is 14: a card numbered 12 passes when exactly two
            // higher cards of its type are in playedCards, and fails with one or with three.
            int maxPower = roundNumber + 14;
            int biggestDistance = maxPower - (card.number + getBigNumberCountInAllCards(card.number, card.type, playedCards));
            boolean isExactlyBiggestCard = biggestDistance == 0;
            if(isExactlyBiggestCard){
                isThisCardIsBigCardInAllCard = true;
                // Stops at the first match; cards after it cannot change the result.
                break;
            }
        }
        return isThisCardIsBigCardInAllCard;
    }

    /**
     * Returns false at once when the type asked about is desiredTrump itself. Otherwise it is true
     * when any player other than myIndex has a CardCount for the type with count 0 and
     * canDropTrumpCard set. A player with no entry for the type counts as unable. The loop does
     * not stop early, but once result is true nothing sets it back.
     */
    private static boolean isAnyPlayerCanDropTrumpCardForThisCard(ArrayList<Player> allPlayers, int myIndex ,  int suggestedCardType, int desiredTrump){
        boolean result = false;

        if(desiredTrump == suggestedCardType){
            return false;
        }

        for (int i = 0; i < allPlayers.size(); i++) {
            if(i != myIndex) {
                Player player = allPlayers.get(i);
                if (player.getCardsCounts().containsKey(suggestedCardType)) {
                    CardCount cardCount = player.getCardsCounts().get(suggestedCardType);
                    if(cardCount.count == 0 && cardCount.canDropTrumpCard){
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Single-player form of isAnyPlayerCanDropTrumpCardForThisCard with the same rules: false for
     * the desiredTrump type, false without a CardCount entry, and true only for count 0 with
     * canDropTrumpCard set. The partner-mode methods call it for the seat at (myIndex + 1) % 4.
     */
    private static boolean isThisPlayerCanDropTrumpCardForThisCard(Player player ,  int suggestedCardType, int desiredTrump){
        boolean result = false;

        if(desiredTrump == suggestedCardType){
            return false;
        }

        if (player.getCardsCounts().containsKey(suggestedCardType)) {
            CardCount cardCount = player.getCardsCounts().get(suggestedCardType);
            if(cardCount.count == 0 && cardCount.canDropTrumpCard){
                result = true;
            }
        }


        return result;
    }

    /**
     * Picks one card to hand over. It sorts myCards in place with
     * BaseSpadesGame.SortSmallToBigNumberComparator and takes the first card in that order whose
     * type is not 2. That card is removed from myCards and returned in a one-element list, so the
     * caller's hand changes order and shrinks by one. An empty hand, or one holding only type-2
     * cards, gets an empty list back and is left sorted but otherwise unchanged.
     */
    public static ArrayList<IskambilModel> selectBestCardsForSendPartner(ArrayList<IskambilModel> myCards){

        ArrayList<IskambilModel> result = new ArrayList<IskambilModel>();

        // Sorts the caller's own list, not a copy, so any index the caller held into myCards is
        // stale afterwards.
        Collections.sort(myCards, new BaseSpadesGame.SortSmallToBigNumberComparator());

        for (int i = 0; i < myCards.size(); i++){
            if(myCards.get(i).type != 2){
                result.add(myCards.get(i));
            }
            // Checked on every pass, so the loop ends at the first non-type-2 card; type-2 cards
            // before it are passed over without being added.
            if (result.size() == 1){
                // remove(Object) drops the first element equal to the chosen card under
                // IskambilModel's equals.
                myCards.remove(result.get(0));
                return result;
            }
        }

        // Reached only when no card qualified.
        return new ArrayList<IskambilModel>();


    }
    /**
     * Scores every card for a four-seat partnership game and returns the index of the best one in
     * myCards. Cards that SpadesRules.tryCanUseThisCard rejects get -26. The rest get a score from
     * a tree keyed on an empty table, whether the card follows the first round card's type,
     * whether a type-2 card is already down, how many cards lie on the table and the team's bid
     * standing. Higher is better, and playerIndexToDrop is only passed on to
     * SpadesRules.whoWinsTheHand.
     */
    public static int selectBestOneForDouble(Context context, int myIndex, int playerIndexToDrop , ArrayList<IskambilModel> roundCards , ArrayList<IskambilModel> myCards, ArrayList<IskambilModel> playedCards , ArrayList<Player> allPlayers, int roundNumber){

        // The partner sits two seats on, modulo 4: seat 3 pairs with 1 and seat 0 with 2.
        // allPlayers therefore needs at least four entries, or get throws.
        int myParterIndex = (myIndex + 2) % 4;
        // Team progress is the sum of both players' getCompPoint values, and the target is the sum
        // of both bids.
        int myTeamCurrentPoint = allPlayers.get(myIndex).getCompPoint() +  allPlayers.get(myParterIndex).getCompPoint();
        int myTeamBid = allPlayers.get(myIndex).getBid() + allPlayers.get(myParterIndex).getBid();
        // When this seat bid 0, both values fall back to this seat alone. myTeamBid becomes 0,
        // which sends every later branch into its myTeamBid == 0 case. Example: bids of 0 here and
        // 4 for the partner give myTeamBid 0, not 4.
        if(allPlayers.get(myIndex).getBid() == 0){
            myTeamCurrentPoint = allPlayers.get(myIndex).getCompPoint();
            myTeamBid = allPlayers.get(myIndex).getBid();
        }
        // Holds the partner's own bid only. A value of 0 selects the parterTeamBid == 0 branches
        // below.
        int parterTeamBid =  allPlayers.get(myParterIndex).getBid();

        Log.d("playerCurrentPoint", myTeamCurrentPoint + "");
        Log.d("playerBid", myTeamBid + "");

        // One score per card in myCards order. Every path below adds exactly one entry, including
        // the -26 for rejected cards, so the index getMaxNumberIndex returns lines up with
        // myCards.
        ArrayList<Integer> myPoints = new ArrayList<>();
        for (int i  = 0 ; i < myCards.size() ; i++){
            IskambilModel suggestedCard = myCards.get(i);
            // The check receives context and this seat's index. A rejected card skips all scoring
            // and gets its -26 in the else at the bottom of the loop.
            if(SpadesRules.tryCanUseThisCard(context, myIndex, roundCards, suggestedCard, myCards, playedCards)){

                ArrayList<IskambilModel> onlyMyAllCardInThisType = getAllCardsInThisType(suggestedCard.type, myCards);

                // maxPower = roundNumber + 14 is the exact-biggest target and also the base of the
                // many maxPower - number scores, which rank lower numbers higher: with roundNumber
                // 0 a 9 scores 5 and a 13 scores 1.
                int maxPower = roundNumber + 14;
                // The distance is zero when this card's number plus the higher same-type cards in
                // playedCards reaches maxPower. Example with roundNumber 0: a 13 with one higher
                // card played gives 14 - (13 + 1) = 0, so it is the exact biggest; with none
                // played the distance is 1.
                int biggestDistance = maxPower - (suggestedCard.number + getBigNumberCountInAllCards(suggestedCard.number, suggestedCard.type, playedCards));
                boolean isExactlyBiggestCard = biggestDistance == 0;

                // highNumber covers 11 through 18. Every branch below tests the 7-to-11 or 8-to-11
                // range first, so there 11 is caught by the range and highNumber only decides for
                // 12 through 18.
                boolean highNumber = (suggestedCard.number == 18 || suggestedCard.number == 17 || suggestedCard.number == 16 || suggestedCard.number == 15 || suggestedCard.number == 14 || suggestedCard.number == 11 || suggestedCard.number == 12 || suggestedCard.number == 13);
                // Counts higher cards of the same type still in this hand. A lower count lifts the
                // card in the long-holding formulas, where the highest card of the type has 0.
                int thisCardBigNumberInMyCard = getBigNumberCountInAllCards(suggestedCard.number, suggestedCard.type, myCards);

                // Asks whether any card of this type in the hand is the exact biggest, not only
                // this one, so every card of that type gets the same answer.
                boolean hasBigCard = hasBigCardInAllCards(onlyMyAllCardInThisType, playedCards, roundNumber);

                // Type 2 is passed as desiredTrump, so for a type-2 card this is false. For other
                // types it reports whether another player is recorded with none of the type and
                // able to drop desiredTrump on it.
                boolean canAnyPlayerDropTrump = isAnyPlayerCanDropTrumpCardForThisCard(allPlayers, myIndex ,  suggestedCard.type, 2);
                Log.d("canAnyPlayerDropTrump", canAnyPlayerDropTrump + "");

                // An empty or null roundCards means this seat plays the first card of the round.
                // The null test must stay ahead of size(), which would throw on null.
                if(roundCards == null || roundCards.size() == 0){
                    // Type-2 card on an empty table. Branch order matters: the zero team bid comes
                    // first, then the bid already met with a non-zero partner bid, then a partner
                    // bid of 0, and the final else is a team still short with a non-zero partner
                    // bid.
                    if(2 == suggestedCard.type){
                        if(myTeamBid == 0){
                            if(isExactlyBiggestCard){
                                // -maxPower pushes an exact-biggest type-2 card far down (-14 at
                                // roundNumber 0). Others score maxPower - number - 5, for example
                                // 14 - 10 - 5 = -1.
                                myPoints.add(-maxPower);
                            }else{
                                myPoints.add(maxPower - suggestedCard.number - 5);
                            }
                        }else if(myTeamCurrentPoint >= myTeamBid && parterTeamBid != 0){
                            if(isExactlyBiggestCard){
                                // Same shape as the zero-bid case, but the exact-biggest card is 5
                                // points less severe: -9 at roundNumber 0.
                                myPoints.add(-maxPower + 5);
                            }else{
                                myPoints.add(maxPower - suggestedCard.number - 5);
                            }
                        }else if(parterTeamBid == 0){
                            if(isExactlyBiggestCard){
                                // An exact-biggest type-2 card scores its own number, so it tops
                                // the 8-to-11 formula, which peaks at a small positive value.
                                myPoints.add(suggestedCard.number);
                            }else if(suggestedCard.number > 7 && suggestedCard.number < 12){
                                // For numbers 8 to 11 the score is hand size minus (number - 11)
                                // minus 6. With 10 cards in hand an 8 scores 10 + 3 - 6 = 7 and an
                                // 11 scores 4, so lower cards in the range rank higher and a
                                // fuller hand lifts all of them.
                                myPoints.add(myCards.size() - (suggestedCard.number - 11) - 6);
                            }else if(highNumber){
                                // Non-biggest type-2 cards of 12 to 18 get -15 and those up to 7
                                // get -14, so the low ones rank one point higher.
                                myPoints.add(-15);
                            }else{
                                myPoints.add(-14);
                            }
                        }else{
                            if(isExactlyBiggestCard){
                                myPoints.add(suggestedCard.number);
                            }else if(suggestedCard.number > 7 && suggestedCard.number < 12){
                                myPoints.add(myCards.size() - (suggestedCard.number - 11) - 6);
                            }else if(highNumber){
                                myPoints.add(-15);
                            }else{
                                // The only difference from the partner-bid-zero branch: low
                                // non-biggest type-2 cards score 0 here instead of -14, which puts
                                // them above the high ones at -15.
                                myPoints.add(0);
                            }
                        }
                    } else if(myTeamBid == 0) {

                        if(hasBigCard){
                            myPoints.add(-suggestedCard.number - 5);
                        }else{
                            myPoints.add(maxPower - suggestedCard.number);
                        }

                    } else if(myTeamCurrentPoint >= myTeamBid && parterTeamBid != 0) {
                        // Team has met its combined bid and the partner bid something. When the
                        // hand holds this type's exact biggest and another seat may drop
                        // desiredTrump on it, the score is maxPower - number - 5: 14 - 12 - 5 = -3
                        // at roundNumber 0.
                        if(hasBigCard){
                            if(canAnyPlayerDropTrump){
                                myPoints.add(maxPower - suggestedCard.number - 5);
                            }else{
                                // Without that risk, cards rank by how many of this type the hand
                                // holds, minus how many of those are higher, plus 8. Holding 5 of
                                // the type gives the highest card 5 - 0 + 8 = 13 and one with two
                                // higher cards 11.
                                myPoints.add(onlyMyAllCardInThisType.size() - thisCardBigNumberInMyCard + 8);
                            }

                        }else{
                            // Without the exact biggest, numbers 7 to 11 score number + 1 (a 9
                            // scores 10). Numbers 12 to 18 score maxPower - number, less 5 if
                            // another seat may drop desiredTrump on the type. Numbers up to 6
                            // score number + 3.
                            if(suggestedCard.number > 6 && suggestedCard.number < 12 ){
                                myPoints.add(13 - (12 - suggestedCard.number));
                            } else if(highNumber){
                                if(canAnyPlayerDropTrump) {
                                    myPoints.add(maxPower - suggestedCard.number - 5);
                                }else {
                                    myPoints.add(maxPower - suggestedCard.number);
                                }
                            }else{
                                myPoints.add(suggestedCard.number + 3);
                            }
                        }
                    }else if(parterTeamBid == 0) {
                        if(hasBigCard){
                            if(canAnyPlayerDropTrump) {
                                myPoints.add(maxPower - suggestedCard.number - 5);
                            }else {
                                myPoints.add(onlyMyAllCardInThisType.size() - thisCardBigNumberInMyCard + 9);
                            }

                        }else{
                            if(suggestedCard.number > 6 && suggestedCard.number < 12 ){
                                myPoints.add(13 - (12 - suggestedCard.number));
                            } else if(highNumber){
                                if(canAnyPlayerDropTrump) {
                                    myPoints.add(maxPower - suggestedCard.number - 5);
                                }else {
                                    myPoints.add(maxPower - suggestedCard.number);
                                }
                            }else{
                                myPoints.add(suggestedCard.number + 3);
                            }
                        }
                    } else {
                        // Remaining case, a team still short of its bid with a non-zero partner
                        // bid. The scores are the same as the partner-bid-zero branch, with +9.
                        if(hasBigCard){
                            if(canAnyPlayerDropTrump) {
                                myPoints.add(maxPower - suggestedCard.number - 5);
                            }else {
                                myPoints.add(onlyMyAllCardInThisType.size() - thisCardBigNumberInMyCard + 9);
                            }

                        }else{
                            if(suggestedCard.number > 6 && suggestedCard.number < 12 ){
                                myPoints.add(13 - (12 - suggestedCard.number));
                            } else if(highNumber){
                                if(canAnyPlayerDropTrump) {
                                    myPoints.add(maxPower - suggestedCard.number - 5);
                                }else {
                                    myPoints.add(maxPower - suggestedCard.number);
                                }
                            }else{
                                myPoints.add(suggestedCard.number + 3);
                            }
                        }
                    }
                }else{

                    // The card has the same type as the first round card. Cards of any other type,
                    // including type-2 cards played on another type, go to the else far below.
                    if(roundCards.get(0).type == suggestedCard.type){

                        // SpadesRules.getMaxNumber for this type over the round cards. Each later
                        // comparison of it with this card's number picks between the upper and
                        // lower score of a branch.
                        int myPlayingTypeMaxNumberInRound = SpadesRules.getMaxNumber(suggestedCard.type, roundCards);

                        // The led type is not 2 but a type-2 card is already on the table. A zero
                        // team bid then prefers the highest number, and any other bid the lowest
                        // through maxPower - number: at roundNumber 0 a 5 scores 9 and a 12 scores
                        // 2.
                        if (roundCards.get(0).type != 2 && SpadesRules.hasThisTypeCardInArray(2,roundCards)){
                            if(myTeamBid == 0){
                                myPoints.add(suggestedCard.number);
                            }else{
                                myPoints.add(maxPower - suggestedCard.number);
                            }
                        } else if(roundCards.size() != allPlayers.size() - 1){

                            // The exact-biggest card gets its own sub-tree on bid standing. With a
                            // zero team bid it scores -number - 5 when above the table value and
                            // its number when not.
                            if(isExactlyBiggestCard){
                                if(myTeamBid == 0){
                                    if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                        myPoints.add(-suggestedCard.number - 5);
                                    }else{
                                        myPoints.add(suggestedCard.number);
                                    }
                                }else if(parterTeamBid == 0){
                                    if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                        if(canAnyPlayerDropTrump){
                                            myPoints.add(maxPower - suggestedCard.number);
                                        }else{
                                            myPoints.add(suggestedCard.number);
                                        }
                                    }else{
                                        myPoints.add(-suggestedCard.number);
                                    }
                                }else if(myTeamCurrentPoint < myTeamBid){
                                    // nextWinnerIndex stays -1 unless exactly two cards are down,
                                    // which makes this seat third of four, with only (myIndex + 1)
                                    // % 4 left to play.
                                    int nextWinnerIndex = -1;
                                    if(roundCards.size() == 2){
                                        int nextId = (myIndex + 1) % 4;
                                        // whoWinsTheHand gets the drop index, 2 as the
                                        // desiredTrump type and the round cards, and its seat
                                        // result is compared with the partner's.
                                        nextWinnerIndex = SpadesRules.whoWinsTheHand(playerIndexToDrop, 2, roundCards);
                                        if(nextWinnerIndex == myParterIndex){
                                            Log.d("PARTNER WINS1", "partnerTurn: " + myParterIndex);
                                            ArrayList<IskambilModel> nextPlayerAllCardInThisType = new ArrayList<>();
                                            nextPlayerAllCardInThisType.addAll(allPlayers.get(nextId).getCards());
                                            // The next seat's whole hand is copied from allPlayers
                                            // and counted for cards of the led type above the lead
                                            // card's number. The lead card is the reference, not
                                            // the current best card. Any such card resets the
                                            // prediction to -1, so the partner counts as winning
                                            // only when the next seat holds nothing higher than
                                            // the lead.
                                            int bigNumberInAllCards  = getBigNumberCountInAllCards(roundCards.get(0).number , roundCards.get(0).type , nextPlayerAllCardInThisType);
                                            if(bigNumberInAllCards != 0){
                                                nextWinnerIndex = -1;
                                            }
                                        }
                                    }
                                    // Partner not predicted to win: an exact-biggest card above
                                    // the table value scores its number, or maxPower - number - 5
                                    // when another seat may drop desiredTrump on the type. A
                                    // predicted partner win gives -number, so the lowest card
                                    // goes.
                                    if(nextWinnerIndex != myParterIndex){
                                        if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                            if(canAnyPlayerDropTrump){
                                                myPoints.add(maxPower - suggestedCard.number - 5);
                                            }else{
                                                myPoints.add(suggestedCard.number);
                                            }
                                        }else{
                                            myPoints.add(-suggestedCard.number);
                                        }
                                    }else{
                                        myPoints.add(-suggestedCard.number);
                                    }
                                }else{
                                    // Remaining standing for the exact-biggest card: the same
                                    // look-ahead runs, but desiredTrump risk is ignored, and a
                                    // card above the table value simply scores its number.
                                    int nextWinnerIndex = -1;
                                    if(roundCards.size() == 2){
                                        int nextId = (myIndex + 1) % 4;
                                        nextWinnerIndex = SpadesRules.whoWinsTheHand(playerIndexToDrop, 2, roundCards);
                                        if(nextWinnerIndex == myParterIndex){
                                            Log.d("PARTNER WINS2", "partnerTurn: " + myParterIndex);
                                            ArrayList<IskambilModel> nextPlayerAllCardInThisType = new ArrayList<>();
                                            nextPlayerAllCardInThisType.addAll(allPlayers.get(nextId).getCards());
                                            int bigNumberInAllCards  = getBigNumberCountInAllCards(roundCards.get(0).number , roundCards.get(0).type , nextPlayerAllCardInThisType);
                                            if(bigNumberInAllCards != 0){
                                                nextWinnerIndex = -1;
                                            }
                                        }
                                    }
                                    if(nextWinnerIndex != myParterIndex){
                                        if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                            myPoints.add(suggestedCard.number);
                                        }else{
                                            myPoints.add(-suggestedCard.number);
                                        }
                                    }else{
                                        myPoints.add(-suggestedCard.number);
                                    }
                                }
                            }else if(myTeamBid == 0){
                                if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                    myPoints.add(-suggestedCard.number);
                                }else{
                                    myPoints.add(suggestedCard.number);
                                }
                            }else if(myTeamCurrentPoint >= myTeamBid && parterTeamBid != 0){
                                int nextWinnerIndex = -1;
                                if(roundCards.size() == 2){
                                    int nextId = (myIndex + 1) % 4;
                                    nextWinnerIndex = SpadesRules.whoWinsTheHand(playerIndexToDrop, 2, roundCards);
                                    if(nextWinnerIndex == myParterIndex){
                                        Log.d("PARTNER WINS4", "partnerTurn: " + myParterIndex);
                                        ArrayList<IskambilModel> nextPlayerAllCardInThisType = new ArrayList<>();
                                        nextPlayerAllCardInThisType.addAll(allPlayers.get(nextId).getCards());
                                        int bigNumberInAllCards  = getBigNumberCountInAllCards(roundCards.get(0).number , roundCards.get(0).type , nextPlayerAllCardInThisType);
                                        if(bigNumberInAllCards != 0){
                                            nextWinnerIndex = -1;
                                        }
                                    }
                                }
                                // A predicted partner win scores -number for every card of this
                                // type, so the lowest is chosen.
                                if(nextWinnerIndex == myParterIndex){
                                    myPoints.add(-suggestedCard.number);
                                }else if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                    // Cards above the table value: 7 to 11 score number + 1,
                                    // numbers up to 6 score number + 3, and 12 to 18 depend on
                                    // desiredTrump risk and on whether the table value exceeds 8.
                                    if(suggestedCard.number > 6 && suggestedCard.number < 12 ){
                                        myPoints.add(13 - (12 - suggestedCard.number));
                                    }else if(highNumber){
                                        if(canAnyPlayerDropTrump) {
                                            if(myPlayingTypeMaxNumberInRound > 8){
                                                // With desiredTrump risk, a table value above 8
                                                // gives a high card -number - 5. At 8 or below it
                                                // gets maxPower - number - 5: 14 - 13 - 5 = -4 at
                                                // roundNumber 0.
                                                myPoints.add(-suggestedCard.number - 5);
                                            }else{
                                                myPoints.add(maxPower - suggestedCard.number - 5);
                                            }
                                        }else if(myPlayingTypeMaxNumberInRound > 8){
                                            myPoints.add(-suggestedCard.number);
                                        }else{
                                            myPoints.add(-suggestedCard.number);
                                        }
                                    }else{
                                        myPoints.add(suggestedCard.number + 3);
                                    }
                                }else{
                                    // A card at or below the table value scores -number, so among
                                    // losing cards the lowest is chosen.
                                    myPoints.add(-suggestedCard.number);
                                }
                            }else{
                                // Team short of its combined bid with a non-zero partner bid. The
                                // same look-ahead runs before scoring.
                                int nextWinnerIndex = -1;
                                if(roundCards.size() == 2){
                                    int nextId = (myIndex + 1) % 4;
                                    nextWinnerIndex = SpadesRules.whoWinsTheHand(playerIndexToDrop, 2, roundCards);
                                    if(nextWinnerIndex == myParterIndex){
                                        Log.d("PARTNER WINS3", "partnerTurn: " + myParterIndex);
                                        ArrayList<IskambilModel> nextPlayerAllCardInThisType = new ArrayList<>();
                                        nextPlayerAllCardInThisType.addAll(allPlayers.get(nextId).getCards());
                                        int bigNumberInAllCards  = getBigNumberCountInAllCards(roundCards.get(0).number , roundCards.get(0).type , nextPlayerAllCardInThisType);
                                        if(bigNumberInAllCards != 0){
                                            nextWinnerIndex = -1;
                                        }
                                    }
                                }
                                // Partner predicted to win: with a partner bid of 0, cards above
                                // the table value score their number, so the highest of them ranks
                                // first. Any other case gives -number and the lowest card.
                                if(nextWinnerIndex == myParterIndex){
                                    if(parterTeamBid == 0){
                                        if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                            myPoints.add(suggestedCard.number);
                                        }else{
                                            myPoints.add(-suggestedCard.number);
                                        }
                                    }else{
                                        myPoints.add(-suggestedCard.number);
                                    }
                                }else if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                    if(suggestedCard.number > 6 && suggestedCard.number < 12 ){
                                        myPoints.add(13 - (12 - suggestedCard.number));
                                    }else if(highNumber){
                                        if(canAnyPlayerDropTrump) {
                                            if(myPlayingTypeMaxNumberInRound > 8){
                                                myPoints.add(-suggestedCard.number - 5);
                                            }else{
                                                myPoints.add(maxPower - suggestedCard.number - 5);
                                            }
                                        }else if(myPlayingTypeMaxNumberInRound > 8){
                                            myPoints.add(-suggestedCard.number);
                                        }else{
                                            myPoints.add(-suggestedCard.number);
                                        }
                                    }else{
                                        myPoints.add(suggestedCard.number + 3);
                                    }
                                }else{
                                    myPoints.add(-suggestedCard.number);
                                }
                            }

                        }else{

                            // This seat is last, with allPlayers.size() - 1 cards down. The winner
                            // so far comes straight from whoWinsTheHand and no next-seat
                            // look-ahead is made.
                            int maxPowerOfThisType = SpadesRules.getMaxNumber(suggestedCard.type, roundCards);
                            int currentWinnerIndex = SpadesRules.whoWinsTheHand(playerIndexToDrop, 2, roundCards);

                            // Zero team bid. At roundNumber 0 with a table value of 10, a 12
                            // scores 14 - 12 - 13 = -11 and an 8 scores 21, so the highest card
                            // that stays at or under the value is preferred.
                            if(myTeamBid == 0){
                                if(maxPowerOfThisType < suggestedCard.number){
                                    myPoints.add(maxPower - suggestedCard.number - 13);
                                }else{
                                    myPoints.add(suggestedCard.number + 13);
                                }
                            }else if(parterTeamBid == 0){
                                if(maxPowerOfThisType < suggestedCard.number){
                                    myPoints.add(suggestedCard.number);
                                }else{
                                    myPoints.add(-suggestedCard.number - 5);
                                }
                            }else if(myTeamCurrentPoint < myTeamBid){
                                if(currentWinnerIndex == myParterIndex){
                                    Log.d("PARTNER WINS5", "partnerTurn: " + myParterIndex);
                                    if(suggestedCard.type == 2){
                                        myPoints.add(-suggestedCard.number - 8);
                                    }else{
                                        myPoints.add(-suggestedCard.number);
                                    }
                                }else if(maxPowerOfThisType < suggestedCard.number){
                                    myPoints.add(maxPower - suggestedCard.number);
                                }else{
                                    myPoints.add(-suggestedCard.number - 5);
                                }
                            }else if(currentWinnerIndex == myParterIndex) {
                                Log.d("PARTNER WINS6", "partnerTurn: " + myParterIndex);
                                myPoints.add(-suggestedCard.number);
                            }else if(maxPowerOfThisType < suggestedCard.number){
                                myPoints.add(maxPower - suggestedCard.number);
                            }else{
                                myPoints.add(-suggestedCard.number);
                            }
                        }

                    } else {

                        // The card does not match the first round card's type. getMaxNumber(2,
                        // roundCards) is the reference, and only type-2 cards are compared with
                        // it.
                        int myPlayingMaxNumberInRound = SpadesRules.getMaxNumber(2, roundCards);

                        // Zero team bid. A type-2 card at or below the table's type-2 value scores
                        // number + 13 (a 9 gives 22), above every other-type card, which scores
                        // only its number. A type-2 card above the value gets maxPower - number -
                        // 13.
                        if(myTeamBid == 0){
                            if(suggestedCard.type == 2){
                                if(myPlayingMaxNumberInRound < suggestedCard.number){
                                    myPoints.add(maxPower - suggestedCard.number - 13);
                                }else{
                                    myPoints.add(suggestedCard.number + 13);
                                }

                            }else{
                                myPoints.add(suggestedCard.number);
                            }

                        }else if(myTeamCurrentPoint >= myTeamBid && parterTeamBid != 0){
                            // Bid met with a non-zero partner bid. With three cards down the
                            // winner is read directly. With two it is read only when the next seat
                            // is not recorded as able to drop desiredTrump on the led type, and
                            // then the next seat's higher led-type cards can cancel it. With one
                            // card it stays -1.
                            int nextWinnerIndex = -1;
                            if(roundCards.size() == 3){
                                nextWinnerIndex = SpadesRules.whoWinsTheHand(playerIndexToDrop, 2, roundCards);
                            }else if(roundCards.size() == 2){

                                int nextId = (myIndex + 1) % 4;

                                boolean isNextPlayerCanDrop = isThisPlayerCanDropTrumpCardForThisCard(allPlayers.get(nextId),roundCards.get(0).type,  2);
                                Log.d("isNextPlayerCanDrop", isNextPlayerCanDrop + "");

                                if(!isNextPlayerCanDrop){
                                    nextWinnerIndex = SpadesRules.whoWinsTheHand(playerIndexToDrop, 2, roundCards);
                                    if(nextWinnerIndex == myParterIndex){
                                        Log.d("PARTNER WINS9", "partnerTurn: " + myParterIndex);
                                        ArrayList<IskambilModel> nextPlayerAllCardInThisType = new ArrayList<>();
                                        nextPlayerAllCardInThisType.addAll(allPlayers.get(nextId).getCards());
                                        int bigNumberInAllCards  = getBigNumberCountInAllCards(roundCards.get(0).number , roundCards.get(0).type , nextPlayerAllCardInThisType);
                                        if(bigNumberInAllCards != 0){
                                            nextWinnerIndex = -1;
                                        }
                                    }
                                }
                            }

                            // Partner not predicted to win. A type-2 card above the table's type-2
                            // value scores maxPower - number, so the lowest such card is used; any
                            // other card scores -number.
                            if(nextWinnerIndex != myParterIndex){
                                if(suggestedCard.type == 2){
                                    if(myPlayingMaxNumberInRound < suggestedCard.number){
                                        myPoints.add(maxPower - suggestedCard.number);
                                    }else{
                                        myPoints.add(-suggestedCard.number);
                                    }
                                }else{
                                    myPoints.add(-suggestedCard.number);
                                }
                            }else if(suggestedCard.type == 2){
                                myPoints.add(-suggestedCard.number - 8);
                            }else{
                                myPoints.add(-suggestedCard.number);
                            }
                        }else{
                            // With exactly three cards down the winner is computed. With fewer the
                            // partner is taken as winning, which only matters through the
                            // parterTeamBid == 0 test on the next line.
                            int currentWinnerIndex = roundCards.size() == 3 ? SpadesRules.whoWinsTheHand(playerIndexToDrop, 2, roundCards) : myParterIndex;
                            // Partner bid 0 and holds the round: a type-2 card above the table's
                            // type-2 value scores its number, so the highest such card ranks
                            // first. One at or below it scores -number - 5, and other types
                            // -number.
                            if(parterTeamBid == 0 && currentWinnerIndex == myParterIndex){
                                Log.d("PARTNER WINS7", "partnerTurn: " + myParterIndex);
                                if(suggestedCard.type == 2){
                                    if(myPlayingMaxNumberInRound < suggestedCard.number){
                                        myPoints.add(suggestedCard.number);
                                    }else{
                                        myPoints.add(-suggestedCard.number - 5);
                                    }
                                }else{
                                    myPoints.add(-suggestedCard.number);
                                }
                            }else{
                                // Otherwise the look-ahead of the bid-met branch decides. The one
                                // scoring difference from that branch is the -number - 5 for a
                                // type-2 card at or below the table's type-2 value.
                                int nextWinnerIndex = -1;
                                if(roundCards.size() == 3){
                                    nextWinnerIndex = SpadesRules.whoWinsTheHand(playerIndexToDrop, 2, roundCards);
                                }else if(roundCards.size() == 2){

                                    int nextId = (myIndex + 1) % 4;

                                    boolean isNextPlayerCanDrop = isThisPlayerCanDropTrumpCardForThisCard(allPlayers.get(nextId),roundCards.get(0).type,  2);
                                    Log.d("isNextPlayerCanDrop", isNextPlayerCanDrop + "");

                                    if(!isNextPlayerCanDrop){
                                        nextWinnerIndex = SpadesRules.whoWinsTheHand(playerIndexToDrop, 2, roundCards);
                                        if(nextWinnerIndex == myParterIndex){
                                            Log.d("PARTNER WINS8", "partnerTurn: " + myParterIndex);
                                            ArrayList<IskambilModel> nextPlayerAllCardInThisType = new ArrayList<>();
                                            nextPlayerAllCardInThisType.addAll(allPlayers.get(nextId).getCards());
                                            int bigNumberInAllCards  = getBigNumberCountInAllCards(roundCards.get(0).number , roundCards.get(0).type , nextPlayerAllCardInThisType);
                                            if(bigNumberInAllCards != 0){
                                                nextWinnerIndex = -1;
                                            }
                                        }
                                    }
                                }

                                if(nextWinnerIndex != myParterIndex){
                                    if(suggestedCard.type == 2){
                                        if(myPlayingMaxNumberInRound < suggestedCard.number){
                                            myPoints.add(maxPower - suggestedCard.number);
                                        }else{
                                            myPoints.add(-suggestedCard.number - 5);
                                        }
                                    }else{
                                        myPoints.add(-suggestedCard.number);
                                    }
                                }else if(suggestedCard.type == 2){
                                    myPoints.add(-suggestedCard.number - 8);
                                }else{
                                    myPoints.add(-suggestedCard.number);
                                }
                            }
                        }
                    }
                }

            }else{
                // Rejected cards still get an entry, which keeps the score list aligned with
                // myCards.
                myPoints.add(-26);
            }
        }
        return  getMaxNumberIndex(myPoints);
    }

    /**
     * Scores cards with the same tree and the same numbers as selectBestOneForDouble, but needs no
     * Context: playability comes from SpadesRules.tryCanUseThisCardForAutoDrop, which takes no
     * seat index, and fewer log lines are written. An edit to one tree does not reach the other.
     */
    public static int selectBestOneForDoubleOnlineAutoDrop( int myIndex, int playerIndexToDrop ,
                                                            ArrayList<IskambilModel> roundCards ,
                                                            ArrayList<IskambilModel> myCards,
                                                            ArrayList<IskambilModel> playedCards ,
                                                            ArrayList<Player> allPlayers,
                                                            int roundNumber){

        // Seat arithmetic as in the Context version: seat 1's partner is 3 and seat 2's is 0, so
        // allPlayers needs at least four entries.
        int myParterIndex = (myIndex + 2) % 4;
        int myTeamCurrentPoint = allPlayers.get(myIndex).getCompPoint() +  allPlayers.get(myParterIndex).getCompPoint();
        int myTeamBid = allPlayers.get(myIndex).getBid() + allPlayers.get(myParterIndex).getBid();
        // A zero bid from this seat makes myTeamBid 0 and limits progress to this seat's
        // getCompPoint, so the zero-bid branches take over even if the partner bid 5.
        if(allPlayers.get(myIndex).getBid() == 0){
            myTeamCurrentPoint = allPlayers.get(myIndex).getCompPoint();
            myTeamBid = allPlayers.get(myIndex).getBid();
        }
        // The partner's bid alone; zero here selects the parterTeamBid == 0 branches.
        int parterTeamBid =  allPlayers.get(myParterIndex).getBid();

        ArrayList<Integer> myPoints = new ArrayList<>();
        for (int i  = 0 ; i < myCards.size() ; i++){
            IskambilModel suggestedCard = myCards.get(i);
            // Only this auto-drop check decides between a scored entry and -26.
            if(SpadesRules.tryCanUseThisCardForAutoDrop(roundCards, suggestedCard, myCards, playedCards)){

                ArrayList<IskambilModel> onlyMyAllCardInThisType = getAllCardsInThisType(suggestedCard.type, myCards);

                int maxPower = roundNumber + 14;
                // Worked case with roundNumber 2: maxPower is 16, and a 14 is the exact biggest
                // when two higher cards of its type are in playedCards, since 16 - (14 + 2) = 0.
                int biggestDistance = maxPower - (suggestedCard.number + getBigNumberCountInAllCards(suggestedCard.number, suggestedCard.type, playedCards));
                boolean isExactlyBiggestCard = biggestDistance == 0;

                // A card numbered 11 matches highNumber, yet in the range tests below the bound of
                // 12 catches it first.
                boolean highNumber = (suggestedCard.number == 18 || suggestedCard.number == 17 || suggestedCard.number == 16 || suggestedCard.number == 15 || suggestedCard.number == 14 || suggestedCard.number == 11 || suggestedCard.number == 12 || suggestedCard.number == 13);
                int thisCardBigNumberInMyCard = getBigNumberCountInAllCards(suggestedCard.number, suggestedCard.type, myCards);

                boolean hasBigCard = hasBigCardInAllCards(onlyMyAllCardInThisType, playedCards, roundNumber);

                // For a type-2 card this is false through the equality check inside the helper.
                boolean canAnyPlayerDropTrump = isAnyPlayerCanDropTrumpCardForThisCard(allPlayers, myIndex ,  suggestedCard.type, 2);

                // Empty-table case. roundCards may be null, so the null test has to stay ahead of
                // size().
                if(roundCards == null || roundCards.size() == 0){
                    if(2 == suggestedCard.type){
                        // Type-2 lead with a zero team bid. At roundNumber 2 an exact-biggest card
                        // scores -16 and a 10 scores 16 - 10 - 5 = 1, so the 10 is preferred.
                        if(myTeamBid == 0){
                            if(isExactlyBiggestCard){
                                myPoints.add(-maxPower);
                            }else{
                                myPoints.add(maxPower - suggestedCard.number - 5);
                            }
                        }else if(myTeamCurrentPoint >= myTeamBid && parterTeamBid != 0){
                            if(isExactlyBiggestCard){
                                myPoints.add(-maxPower + 5);
                            }else{
                                myPoints.add(maxPower - suggestedCard.number - 5);
                            }
                        }else if(parterTeamBid == 0){
                            if(isExactlyBiggestCard){
                                myPoints.add(suggestedCard.number);
                            }else if(suggestedCard.number > 7 && suggestedCard.number < 12){
                                // Example: 6 cards left and an 11 give 6 - 0 - 6 = 0, which still
                                // beats the -14 and -15 given to other non-biggest type-2 cards.
                                myPoints.add(myCards.size() - (suggestedCard.number - 11) - 6);
                            }else if(highNumber){
                                myPoints.add(-15);
                            }else{
                                myPoints.add(-14);
                            }
                        }else{
                            if(isExactlyBiggestCard){
                                myPoints.add(suggestedCard.number);
                            }else if(suggestedCard.number > 7 && suggestedCard.number < 12){
                                myPoints.add(myCards.size() - (suggestedCard.number - 11) - 6);
                            }else if(highNumber){
                                myPoints.add(-15);
                            }else{
                                // Low non-biggest type-2 cards score 0 here instead of the -14 in
                                // the partner-bid-zero branch.
                                myPoints.add(0);
                            }
                        }
                    } else if(myTeamBid == 0) {

                        // The hand holds this type's exact biggest under a zero team bid: a 13
                        // scores -18, so this type sits low unless other types score lower.
                        if(hasBigCard){
                            myPoints.add(-suggestedCard.number - 5);
                        }else{
                            myPoints.add(maxPower - suggestedCard.number);
                        }

                    } else if(myTeamCurrentPoint >= myTeamBid && parterTeamBid != 0) {
                        if(hasBigCard){
                            if(canAnyPlayerDropTrump){
                                myPoints.add(maxPower - suggestedCard.number - 5);
                            }else{
                                // This branch uses the +8 form; the two later ones add 9, which
                                // lifts such cards one point against cards scored by other
                                // formulas.
                                myPoints.add(onlyMyAllCardInThisType.size() - thisCardBigNumberInMyCard + 8);
                            }

                        }else{
                            if(suggestedCard.number > 6 && suggestedCard.number < 12 ){
                                // number + 1 for 7 to 11: a 7 scores 8 and an 11 scores 12.
                                myPoints.add(13 - (12 - suggestedCard.number));
                            } else if(highNumber){
                                if(canAnyPlayerDropTrump) {
                                    myPoints.add(maxPower - suggestedCard.number - 5);
                                }else {
                                    myPoints.add(maxPower - suggestedCard.number);
                                }
                            }else{
                                // Numbers of 6 or less score number + 3: a 4 scores 7.
                                myPoints.add(suggestedCard.number + 3);
                            }
                        }
                    }else if(parterTeamBid == 0) {
                        if(hasBigCard){
                            if(canAnyPlayerDropTrump) {
                                myPoints.add(maxPower - suggestedCard.number - 5);
                            }else {
                                myPoints.add(onlyMyAllCardInThisType.size() - thisCardBigNumberInMyCard + 9);
                            }

                        }else{
                            if(suggestedCard.number > 6 && suggestedCard.number < 12 ){
                                myPoints.add(13 - (12 - suggestedCard.number));
                            } else if(highNumber){
                                if(canAnyPlayerDropTrump) {
                                    myPoints.add(maxPower - suggestedCard.number - 5);
                                }else {
                                    myPoints.add(maxPower - suggestedCard.number);
                                }
                            }else{
                                myPoints.add(suggestedCard.number + 3);
                            }
                        }
                    } else {
                        if(hasBigCard){
                            if(canAnyPlayerDropTrump) {
                                myPoints.add(maxPower - suggestedCard.number - 5);
                            }else {
                                myPoints.add(onlyMyAllCardInThisType.size() - thisCardBigNumberInMyCard + 9);
                            }

                        }else{
                            if(suggestedCard.number > 6 && suggestedCard.number < 12 ){
                                myPoints.add(13 - (12 - suggestedCard.number));
                            } else if(highNumber){
                                if(canAnyPlayerDropTrump) {
                                    myPoints.add(maxPower - suggestedCard.number - 5);
                                }else {
                                    myPoints.add(maxPower - suggestedCard.number);
                                }
                            }else{
                                myPoints.add(suggestedCard.number + 3);
                            }
                        }
                    }
                }else{

                    // Matching the first round card's type. A type-2 card played on a type-2 lead
                    // also lands here.
                    if(roundCards.get(0).type == suggestedCard.type){

                        int myPlayingTypeMaxNumberInRound = SpadesRules.getMaxNumber(suggestedCard.type, roundCards);

                        // Example with roundNumber 2 and a type-2 card already down on another led
                        // type: under a non-zero bid a 5 scores 11 and a 12 scores 4, and a zero
                        // bid reverses the order.
                        if (roundCards.get(0).type != 2 && SpadesRules.hasThisTypeCardInArray(2,roundCards)){
                            if(myTeamBid == 0){
                                myPoints.add(suggestedCard.number);
                            }else{
                                myPoints.add(maxPower - suggestedCard.number);
                            }
                        } else if(roundCards.size() != allPlayers.size() - 1){

                            if(isExactlyBiggestCard){
                                if(myTeamBid == 0){
                                    if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                        myPoints.add(-suggestedCard.number - 5);
                                    }else{
                                        myPoints.add(suggestedCard.number);
                                    }
                                }else if(parterTeamBid == 0){
                                    if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                        if(canAnyPlayerDropTrump){
                                            myPoints.add(maxPower - suggestedCard.number);
                                        }else{
                                            myPoints.add(suggestedCard.number);
                                        }
                                    }else{
                                        myPoints.add(-suggestedCard.number);
                                    }
                                }else if(myTeamCurrentPoint < myTeamBid){
                                    // Look-ahead runs only with two cards down. With one card the
                                    // partner has yet to play and nextWinnerIndex stays -1.
                                    int nextWinnerIndex = -1;
                                    if(roundCards.size() == 2){
                                        int nextId = (myIndex + 1) % 4;
                                        nextWinnerIndex = SpadesRules.whoWinsTheHand(playerIndexToDrop, 2, roundCards);
                                        if(nextWinnerIndex == myParterIndex){
                                            ArrayList<IskambilModel> nextPlayerAllCardInThisType = new ArrayList<>();
                                            nextPlayerAllCardInThisType.addAll(allPlayers.get(nextId).getCards());
                                            // getBigNumberCountInAllCards filters by the lead
                                            // card's type, so other types in the copied hand do
                                            // not change the count.
                                            int bigNumberInAllCards  = getBigNumberCountInAllCards(roundCards.get(0).number , roundCards.get(0).type , nextPlayerAllCardInThisType);
                                            if(bigNumberInAllCards != 0){
                                                nextWinnerIndex = -1;
                                            }
                                        }
                                    }
                                    // Example at roundNumber 0 with table value 10: an
                                    // exact-biggest 14 scores 14 without desiredTrump risk and 14
                                    // - 14 - 5 = -5 with it.
                                    if(nextWinnerIndex != myParterIndex){
                                        if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                            if(canAnyPlayerDropTrump){
                                                myPoints.add(maxPower - suggestedCard.number - 5);
                                            }else{
                                                myPoints.add(suggestedCard.number);
                                            }
                                        }else{
                                            myPoints.add(-suggestedCard.number);
                                        }
                                    }else{
                                        myPoints.add(-suggestedCard.number);
                                    }
                                }else{
                                    int nextWinnerIndex = -1;
                                    if(roundCards.size() == 2){
                                        int nextId = (myIndex + 1) % 4;
                                        nextWinnerIndex = SpadesRules.whoWinsTheHand(playerIndexToDrop, 2, roundCards);
                                        if(nextWinnerIndex == myParterIndex){
                                            ArrayList<IskambilModel> nextPlayerAllCardInThisType = new ArrayList<>();
                                            nextPlayerAllCardInThisType.addAll(allPlayers.get(nextId).getCards());
                                            int bigNumberInAllCards  = getBigNumberCountInAllCards(roundCards.get(0).number , roundCards.get(0).type , nextPlayerAllCardInThisType);
                                            if(bigNumberInAllCards != 0){
                                                nextWinnerIndex = -1;
                                            }
                                        }
                                    }
                                    if(nextWinnerIndex != myParterIndex){
                                        if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                            myPoints.add(suggestedCard.number);
                                        }else{
                                            myPoints.add(-suggestedCard.number);
                                        }
                                    }else{
                                        myPoints.add(-suggestedCard.number);
                                    }
                                }
                            }else if(myTeamBid == 0){
                                if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                    myPoints.add(-suggestedCard.number);
                                }else{
                                    myPoints.add(suggestedCard.number);
                                }
                            }else if(myTeamCurrentPoint >= myTeamBid && parterTeamBid != 0){
                                int nextWinnerIndex = -1;
                                if(roundCards.size() == 2){
                                    int nextId = (myIndex + 1) % 4;
                                    nextWinnerIndex = SpadesRules.whoWinsTheHand(playerIndexToDrop, 2, roundCards);
                                    if(nextWinnerIndex == myParterIndex){
                                        ArrayList<IskambilModel> nextPlayerAllCardInThisType = new ArrayList<>();
                                        nextPlayerAllCardInThisType.addAll(allPlayers.get(nextId).getCards());
                                        int bigNumberInAllCards  = getBigNumberCountInAllCards(roundCards.get(0).number , roundCards.get(0).type , nextPlayerAllCardInThisType);
                                        if(bigNumberInAllCards != 0){
                                            nextWinnerIndex = -1;
                                        }
                                    }
                                }
                                // A predicted partner win gives every card of this type -number,
                                // so the lowest goes.
                                if(nextWinnerIndex == myParterIndex){
                                    myPoints.add(-suggestedCard.number);
                                }else if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                    if(suggestedCard.number > 6 && suggestedCard.number < 12 ){
                                        myPoints.add(13 - (12 - suggestedCard.number));
                                    }else if(highNumber){
                                        if(canAnyPlayerDropTrump) {
                                            // The threshold of 8 applies to the table value from
                                            // getMaxNumber, not to this card's number.
                                            if(myPlayingTypeMaxNumberInRound > 8){
                                                myPoints.add(-suggestedCard.number - 5);
                                            }else{
                                                myPoints.add(maxPower - suggestedCard.number - 5);
                                            }
                                        }else if(myPlayingTypeMaxNumberInRound > 8){
                                            myPoints.add(-suggestedCard.number);
                                        }else{
                                            myPoints.add(-suggestedCard.number);
                                        }
                                    }else{
                                        myPoints.add(suggestedCard.number + 3);
                                    }
                                }else{
                                    myPoints.add(-suggestedCard.number);
                                }
                            }else{
                                int nextWinnerIndex = -1;
                                if(roundCards.size() == 2){
                                    int nextId = (myIndex + 1) % 4;
                                    nextWinnerIndex = SpadesRules.whoWinsTheHand(playerIndexToDrop, 2, roundCards);
                                    if(nextWinnerIndex == myParterIndex){
                                        ArrayList<IskambilModel> nextPlayerAllCardInThisType = new ArrayList<>();
                                        nextPlayerAllCardInThisType.addAll(allPlayers.get(nextId).getCards());
                                        int bigNumberInAllCards  = getBigNumberCountInAllCards(roundCards.get(0).number , roundCards.get(0).type , nextPlayerAllCardInThisType);
                                        if(bigNumberInAllCards != 0){
                                            nextWinnerIndex = -1;
                                        }
                                    }
                                }
                                // Partner predicted to win: a partner bid of 0 makes the highest
                                // card above the table value rank first, and any other bid sends
                                // the lowest card.
                                if(nextWinnerIndex == myParterIndex){
                                    if(parterTeamBid == 0){
                                        if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                            myPoints.add(suggestedCard.number);
                                        }else{
                                            myPoints.add(-suggestedCard.number);
                                        }
                                    }else{
                                        myPoints.add(-suggestedCard.number);
                                    }
                                }else if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                    if(suggestedCard.number > 6 && suggestedCard.number < 12 ){
                                        myPoints.add(13 - (12 - suggestedCard.number));
                                    }else if(highNumber){
                                        if(canAnyPlayerDropTrump) {
                                            if(myPlayingTypeMaxNumberInRound > 8){
                                                myPoints.add(-suggestedCard.number - 5);
                                            }else{
                                                myPoints.add(maxPower - suggestedCard.number - 5);
                                            }
                                        }else if(myPlayingTypeMaxNumberInRound > 8){
                                            myPoints.add(-suggestedCard.number);
                                        }else{
                                            myPoints.add(-suggestedCard.number);
                                        }
                                    }else{
                                        myPoints.add(suggestedCard.number + 3);
                                    }
                                }else{
                                    myPoints.add(-suggestedCard.number);
                                }
                            }

                        }else{

                            // Last to play. whoWinsTheHand tells whether the partner already holds
                            // the round; no look-ahead runs because every other seat has played.
                            int maxPowerOfThisType = SpadesRules.getMaxNumber(suggestedCard.type, roundCards);
                            int currentWinnerIndex = SpadesRules.whoWinsTheHand(playerIndexToDrop, 2, roundCards);

                            // Zero-bid example at roundNumber 0 with table value 10: a 12 scores
                            // 14 - 12 - 13 = -11 and an 8 scores 21.
                            if(myTeamBid == 0){
                                if(maxPowerOfThisType < suggestedCard.number){
                                    myPoints.add(maxPower - suggestedCard.number - 13);
                                }else{
                                    myPoints.add(suggestedCard.number + 13);
                                }
                            }else if(parterTeamBid == 0){
                                if(maxPowerOfThisType < suggestedCard.number){
                                    myPoints.add(suggestedCard.number);
                                }else{
                                    myPoints.add(-suggestedCard.number - 5);
                                }
                            }else if(myTeamCurrentPoint < myTeamBid){
                                if(currentWinnerIndex == myParterIndex){
                                    Log.d("PARTNER WINS10", "partnerTurn: " + myParterIndex);
                                    if(suggestedCard.type == 2){
                                        myPoints.add(-suggestedCard.number - 8);
                                    }else{
                                        myPoints.add(-suggestedCard.number);
                                    }
                                }else if(maxPowerOfThisType < suggestedCard.number){
                                    myPoints.add(maxPower - suggestedCard.number);
                                }else{
                                    myPoints.add(-suggestedCard.number - 5);
                                }
                            }else if(currentWinnerIndex == myParterIndex) {
                                myPoints.add(-suggestedCard.number);
                            }else if(maxPowerOfThisType < suggestedCard.number){
                                myPoints.add(maxPower - suggestedCard.number);
                            }else{
                                myPoints.add(-suggestedCard.number);
                            }
                        }

                    } else {

                        // Not matching the first round card's type. getMaxNumber(2, roundCards) is
                        // the reference, and only type-2 cards are compared with it.
                        int myPlayingMaxNumberInRound = SpadesRules.getMaxNumber(2, roundCards);

                        if(myTeamBid == 0){
                            if(suggestedCard.type == 2){
                                if(myPlayingMaxNumberInRound < suggestedCard.number){
                                    myPoints.add(maxPower - suggestedCard.number - 13);
                                }else{
                                    myPoints.add(suggestedCard.number + 13);
                                }

                            }else{
                                myPoints.add(suggestedCard.number);
                            }

                        }else if(myTeamCurrentPoint >= myTeamBid && parterTeamBid != 0){
                            // With three cards down the winner is read directly. With two it is
                            // read only when the next seat is not marked able to drop desiredTrump
                            // on the led type and holds no led-type card above the lead. Otherwise
                            // it stays -1.
                            int nextWinnerIndex = -1;
                            if(roundCards.size() == 3){
                                nextWinnerIndex = SpadesRules.whoWinsTheHand(playerIndexToDrop, 2, roundCards);
                            }else if(roundCards.size() == 2){

                                int nextId = (myIndex + 1) % 4;

                                // The same test as in the Context version, called inline instead
                                // of through a local.
                                if(!isThisPlayerCanDropTrumpCardForThisCard(allPlayers.get(nextId),roundCards.get(0).type,  2)){
                                    nextWinnerIndex = SpadesRules.whoWinsTheHand(playerIndexToDrop, 2, roundCards);
                                    if(nextWinnerIndex == myParterIndex){
                                        ArrayList<IskambilModel> nextPlayerAllCardInThisType = new ArrayList<>();
                                        nextPlayerAllCardInThisType.addAll(allPlayers.get(nextId).getCards());
                                        int bigNumberInAllCards  = getBigNumberCountInAllCards(roundCards.get(0).number , roundCards.get(0).type , nextPlayerAllCardInThisType);
                                        if(bigNumberInAllCards != 0){
                                            nextWinnerIndex = -1;
                                        }
                                    }
                                }
                            }

                            // Example at roundNumber 1, where maxPower is 15, and a table type-2
                            // value of 9: a type-2 10 scores 5, a type-2 7 scores -7 and any other
                            // card -number.
                            if(nextWinnerIndex != myParterIndex){
                                if(suggestedCard.type == 2){
                                    if(myPlayingMaxNumberInRound < suggestedCard.number){
                                        myPoints.add(maxPower - suggestedCard.number);
                                    }else{
                                        myPoints.add(-suggestedCard.number);
                                    }
                                }else{
                                    myPoints.add(-suggestedCard.number);
                                }
                            }else if(suggestedCard.type == 2){
                                myPoints.add(-suggestedCard.number - 8);
                            }else{
                                myPoints.add(-suggestedCard.number);
                            }
                        }else{
                            // Three cards down: the winner comes from whoWinsTheHand. Fewer: the
                            // partner is taken as winning, which only the partner-bid-zero test
                            // reads.
                            int currentWinnerIndex = roundCards.size() == 3 ? SpadesRules.whoWinsTheHand(playerIndexToDrop, 2, roundCards) : myParterIndex;
                            if(parterTeamBid == 0 && currentWinnerIndex == myParterIndex){
                                if(suggestedCard.type == 2){
                                    if(myPlayingMaxNumberInRound < suggestedCard.number){
                                        myPoints.add(suggestedCard.number);
                                    }else{
                                        myPoints.add(-suggestedCard.number - 5);
                                    }
                                }else{
                                    myPoints.add(-suggestedCard.number);
                                }
                            }else{
                                // Same look-ahead as the bid-met branch. Only the -number - 5 for
                                // a type-2 card at or below the table's type-2 value differs from
                                // it.
                                int nextWinnerIndex = -1;
                                if(roundCards.size() == 3){
                                    nextWinnerIndex = SpadesRules.whoWinsTheHand(playerIndexToDrop, 2, roundCards);
                                }else if(roundCards.size() == 2){

                                    int nextId = (myIndex + 1) % 4;

                                    if(!isThisPlayerCanDropTrumpCardForThisCard(allPlayers.get(nextId),roundCards.get(0).type,  2)){
                                        nextWinnerIndex = SpadesRules.whoWinsTheHand(playerIndexToDrop, 2, roundCards);
                                        if(nextWinnerIndex == myParterIndex){
                                            ArrayList<IskambilModel> nextPlayerAllCardInThisType = new ArrayList<>();
                                            nextPlayerAllCardInThisType.addAll(allPlayers.get(nextId).getCards());
                                            int bigNumberInAllCards  = getBigNumberCountInAllCards(roundCards.get(0).number , roundCards.get(0).type , nextPlayerAllCardInThisType);
                                            if(bigNumberInAllCards != 0){
                                                nextWinnerIndex = -1;
                                            }
                                        }
                                    }
                                }

                                if(nextWinnerIndex != myParterIndex){
                                    if(suggestedCard.type == 2){
                                        if(myPlayingMaxNumberInRound < suggestedCard.number){
                                            myPoints.add(maxPower - suggestedCard.number);
                                        }else{
                                            myPoints.add(-suggestedCard.number - 5);
                                        }
                                    }else{
                                        myPoints.add(-suggestedCard.number);
                                    }
                                }else if(suggestedCard.type == 2){
                                    myPoints.add(-suggestedCard.number - 8);
                                }else{
                                    myPoints.add(-suggestedCard.number);
                                }
                            }
                        }
                    }
                }

            }else{
                // Keeps the score list aligned with myCards.
                myPoints.add(-26);
            }
        }
        return  getMaxNumberIndex(myPoints);
    }

    /**
     * Returns the index of the first card in myCards that tryCanUseThisCardForAutoDrop accepts,
     * since every playable card scores the same 1 and ties go to the lowest index. With no
     * playable card, or an empty hand, it returns 0.
     */
    public static int selectBestOneForOnlineAutoDrop(ArrayList<IskambilModel> roundCards ,ArrayList<IskambilModel> myCards ,  ArrayList<IskambilModel> playedCards){
        ArrayList<Integer> myPoints = new ArrayList<>();
        for (int i  = 0 ; i < myCards.size() ; i++){
            if(SpadesRules.tryCanUseThisCardForAutoDrop(roundCards,myCards.get(i), myCards, playedCards)){
                myPoints.add(1);
            }else{
                myPoints.add(-26);
            }
        }
        return getMaxNumberIndex(myPoints);
    }

    /**
     * Solo-seat scoring. Progress and target come only from this seat's getCompPoint and getBid,
     * no partner seat or look-ahead is used, and whoWinsTheHand is not called. Apart from the
     * zero-bid case, the tree splits into three standings: still short of the bid, ahead by more
     * than 1, and met or ahead by exactly 1. Cards that tryCanUseThisCard rejects score -26, and
     * the index of the first highest score is returned.
     */
    public static int selectBestOneForSoloMode( Context context,  int myIndex , ArrayList<IskambilModel> roundCards , ArrayList<IskambilModel> myCards , ArrayList<IskambilModel> playedCards , ArrayList<Player> allPlayers  , int roundNumber){
         // Named as team values, but read from this seat alone.
         int myTeamCurrentPoint =  allPlayers.get(myIndex).getCompPoint();
         int myTeamBid =  allPlayers.get(myIndex).getBid();

        Log.d("playerCurrentPoint", myTeamCurrentPoint + "");
        Log.d("playerBid", myTeamBid + "");

        ArrayList<Integer> myPoints = new ArrayList<>();
        for (int i  = 0 ; i < myCards.size() ; i++){
            IskambilModel suggestedCard = myCards.get(i);
            if(SpadesRules.tryCanUseThisCard(context, myIndex, roundCards, suggestedCard, myCards, playedCards)){
                ArrayList<IskambilModel> onlyMyAllCardInThisType = getAllCardsInThisType(suggestedCard.type, myCards);
                // Same exact-biggest and range inputs as partner mode: roundNumber 0 gives
                // maxPower 14.
                int maxPower = roundNumber + 14;
                int biggestDistance = maxPower - (suggestedCard.number + getBigNumberCountInAllCards(suggestedCard.number, suggestedCard.type, playedCards));
                boolean isExactlyBiggestCard = biggestDistance == 0;
                boolean highNumber = (suggestedCard.number == 18 || suggestedCard.number == 17 || suggestedCard.number == 16 || suggestedCard.number == 15 || suggestedCard.number == 14 || suggestedCard.number == 11 || suggestedCard.number == 12 || suggestedCard.number == 13);
                int thisCardBigNumberInMyCard = getBigNumberCountInAllCards(suggestedCard.number, suggestedCard.type, myCards);
                boolean hasBigCard = hasBigCardInAllCards(onlyMyAllCardInThisType, playedCards, roundNumber);
                // isAnyPlayerCanDropTrumpCardForThisCard still scans every other seat in
                // allPlayers, so allPlayers must cover them even in solo mode.
                boolean canAnyPlayerDropTrump = isAnyPlayerCanDropTrumpCardForThisCard(allPlayers, myIndex ,  suggestedCard.type, 2);

                Log.d("canAnyPlayerDropTrump", canAnyPlayerDropTrump + "");

                if(roundCards == null || roundCards.size() == 0){
                    if(2 == suggestedCard.type){
                        // Type-2 lead with a zero bid: the exact biggest gets -maxPower and others
                        // maxPower - number, without the -5 used in partner mode (a 10 scores 4 at
                        // roundNumber 0).
                        if(myTeamBid == 0){
                            if(isExactlyBiggestCard){
                                myPoints.add(-maxPower);
                            }else{
                                myPoints.add(maxPower - suggestedCard.number);
                            }
                        }else if(myTeamCurrentPoint < myTeamBid){
                            if(isExactlyBiggestCard){
                                myPoints.add(suggestedCard.number);
                            }else if(suggestedCard.number > 7 && suggestedCard.number < 12){
                                myPoints.add(myCards.size() - (suggestedCard.number - 11) - 2);
                            }else if(highNumber){
                                myPoints.add(-1);
                            }else{
                                myPoints.add(0);
                            }
                        }else if((myTeamCurrentPoint - myTeamBid) > 1){
                            if(isExactlyBiggestCard){
                                myPoints.add(-maxPower);
                            }else{
                                myPoints.add(maxPower - suggestedCard.number);
                            }
                        }else if(isExactlyBiggestCard){
                            myPoints.add(-maxPower + 5);
                        }else{
                            myPoints.add(maxPower - suggestedCard.number);
                        }
                    } else if(myTeamBid == 0) {
                        // Non-type-2 lead with a zero bid: holding this type's exact biggest
                        // pushes every card of the type to -number - 5, otherwise lower numbers
                        // rank first.
                        if(hasBigCard){
                            myPoints.add(-suggestedCard.number - 5);
                        }else{
                            myPoints.add(maxPower - suggestedCard.number);
                        }
                    } else if(myTeamCurrentPoint < myTeamBid) {
                        // Short of the bid: the long-holding form adds 9. With 4 of the type in
                        // hand, the highest scores 13 and the lowest 4 - 3 + 9 = 10.
                        if(hasBigCard){
                            if(canAnyPlayerDropTrump) {
                                myPoints.add(maxPower - suggestedCard.number - 5);
                            }else {
                                myPoints.add(onlyMyAllCardInThisType.size() - thisCardBigNumberInMyCard + 9);
                            }
                        }else{
                            if(suggestedCard.number > 6 && suggestedCard.number < 12 ){
                                myPoints.add(13 - (12 - suggestedCard.number));
                            } else if(highNumber){
                                if(canAnyPlayerDropTrump) {
                                    myPoints.add(maxPower - suggestedCard.number - 5);
                                }else {
                                    myPoints.add(maxPower - suggestedCard.number);
                                }
                            }else{
                                myPoints.add(suggestedCard.number + 3);
                            }
                        }
                    }else if((myTeamCurrentPoint - myTeamBid) > 1) {
                        if(hasBigCard){
                            myPoints.add(-suggestedCard.number - 5);
                        }else{
                            myPoints.add(maxPower - suggestedCard.number);
                        }
                    } else {
                        if(hasBigCard){
                            if(canAnyPlayerDropTrump) {
                                myPoints.add(maxPower - suggestedCard.number - 5);
                            }else {
                                myPoints.add(onlyMyAllCardInThisType.size() - thisCardBigNumberInMyCard + 8);
                            }

                        }else{
                            if(suggestedCard.number > 6 && suggestedCard.number < 12 ){
                                myPoints.add(13 - (12 - suggestedCard.number));
                            } else if(highNumber){
                                if(canAnyPlayerDropTrump) {
                                    myPoints.add(maxPower - suggestedCard.number - 5);
                                }else {
                                    myPoints.add(maxPower - suggestedCard.number);
                                }
                            }else{
                                myPoints.add(suggestedCard.number + 3);
                            }
                        }
                    }
                }else{

                    // Matching the first round card's type; table value from getMaxNumber as in
                    // partner mode.
                    if(roundCards.get(0).type == suggestedCard.type){

                        int myPlayingTypeMaxNumberInRound = SpadesRules.getMaxNumber(suggestedCard.type, roundCards);

                        // A type-2 card already lies on another led type. A zero bid or a lead of
                        // 2 or more prefers the highest number, while short or met-by-1 prefers
                        // the lowest through maxPower - number.
                        if (roundCards.get(0).type != 2 && SpadesRules.hasThisTypeCardInArray(2,roundCards)){
                            if(myTeamBid == 0){
                                myPoints.add(suggestedCard.number);
                            }else if(myTeamCurrentPoint < myTeamBid){
                                myPoints.add(maxPower - suggestedCard.number);
                            }else if((myTeamCurrentPoint - myTeamBid) > 1){
                                myPoints.add(suggestedCard.number);
                            } else {
                                myPoints.add(maxPower - suggestedCard.number);
                            }
                        } else if(roundCards.size() != allPlayers.size() - 1){

                            // Exact-biggest card with one or two cards down. A zero bid, or a lead
                            // of 2 or more, gives -number - 5 above the table value and number at
                            // or below it.
                            if(isExactlyBiggestCard){
                                if(myTeamBid == 0){
                                    if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                        myPoints.add(-suggestedCard.number - 5);
                                    }else{
                                        myPoints.add(suggestedCard.number);
                                    }
                                }else if(myTeamCurrentPoint < myTeamBid){
                                    if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                        if(canAnyPlayerDropTrump){
                                            myPoints.add(maxPower - suggestedCard.number - 5);
                                        }else{
                                            myPoints.add(13);
                                        }
                                    }else{
                                        myPoints.add(-suggestedCard.number);
                                    }
                                }else if((myTeamCurrentPoint - myTeamBid) > 1){
                                    if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                        myPoints.add(-suggestedCard.number - 5);
                                    }else{
                                        myPoints.add(suggestedCard.number);
                                    }
                                }else{
                                    // Met or ahead by 1: above the table value a flat 13,
                                    // otherwise -number.
                                    if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                        myPoints.add(13);
                                    }else{
                                        myPoints.add(-suggestedCard.number);
                                    }
                                }
                            }else if(myTeamBid == 0){
                                if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                    myPoints.add(-suggestedCard.number);
                                }else{
                                    myPoints.add(suggestedCard.number);
                                }
                            }else if(myTeamCurrentPoint < myTeamBid){
                                if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                    if(suggestedCard.number > 6 && suggestedCard.number < 12 ){
                                        myPoints.add(13 - (12 - suggestedCard.number));
                                    }else if(highNumber){
                                        if(canAnyPlayerDropTrump) {
                                            if(myPlayingTypeMaxNumberInRound > 8){
                                                myPoints.add(-suggestedCard.number - 5);
                                            }else{
                                                myPoints.add(maxPower - suggestedCard.number - 5);
                                            }
                                        }else if(myPlayingTypeMaxNumberInRound > 8){
                                            myPoints.add(-suggestedCard.number);
                                        }else{
                                            myPoints.add(-suggestedCard.number);
                                        }
                                    }else{
                                        myPoints.add(suggestedCard.number + 3);
                                    }
                                }else{
                                    myPoints.add(-suggestedCard.number);
                                }
                            }else if((myTeamCurrentPoint - myTeamBid) > 1){
                                if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                    myPoints.add(-suggestedCard.number);
                                }else{
                                    myPoints.add(suggestedCard.number);
                                }
                            }else{
                                if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                    if(suggestedCard.number > 6 && suggestedCard.number < 12 ){
                                        myPoints.add(13 - (12 - suggestedCard.number));
                                    }else if(highNumber){
                                        if(canAnyPlayerDropTrump) {
                                            if(myPlayingTypeMaxNumberInRound > 8){
                                                myPoints.add(-suggestedCard.number - 5);
                                            }else{
                                                myPoints.add(maxPower - suggestedCard.number - 5);
                                            }
                                        }else if(myPlayingTypeMaxNumberInRound > 8){
                                            myPoints.add(-suggestedCard.number);
                                        }else{
                                            myPoints.add(-suggestedCard.number);
                                        }
                                    }else{
                                        myPoints.add(suggestedCard.number + 3);
                                    }
                                }else{
                                    myPoints.add(-suggestedCard.number);
                                }
                            }

                        }else{

                            // Last to play. Solo mode reads no winner and compares only this card
                            // with the table value of the type.
                            int maxPowerOfThisType = SpadesRules.getMaxNumber(suggestedCard.type, roundCards);

                            // Zero bid: over a table value of 10 at roundNumber 0, a 12 scores -11
                            // and an 8 scores 21, so the highest card at or under the value is
                            // chosen.
                            if(myTeamBid == 0){
                                if(maxPowerOfThisType < suggestedCard.number){
                                    myPoints.add(maxPower - suggestedCard.number - 13);
                                }else{
                                    myPoints.add(suggestedCard.number + 13);
                                }
                            }else if(myTeamCurrentPoint < myTeamBid){
                                if(maxPowerOfThisType < suggestedCard.number){
                                    myPoints.add(maxPower - suggestedCard.number);
                                }else{
                                    myPoints.add(-suggestedCard.number - 5);
                                }
                            }else if((myTeamCurrentPoint - myTeamBid) > 1){
                                if(maxPowerOfThisType < suggestedCard.number){
                                    myPoints.add(maxPower - suggestedCard.number - 13);
                                }else{
                                    myPoints.add(suggestedCard.number + 13);
                                }
                            }else{
                                if(maxPowerOfThisType < suggestedCard.number){
                                    myPoints.add(maxPower - suggestedCard.number);
                                }else{
                                    myPoints.add(-suggestedCard.number);
                                }
                            }
                        }

                    } else {

                        // Not matching the first round card's type; getMaxNumber(2, roundCards) is
                        // the reference, and only type-2 cards are compared with it.
                        int myPlayingMaxNumberInRound = SpadesRules.getMaxNumber(2, roundCards);

                        // Zero bid: a type-2 card at or below the table's type-2 value scores
                        // number + 13, which tops any other-type card scoring its number. A type-2
                        // card above it gets maxPower - number - 13.
                        if(myTeamBid == 0){
                            if(suggestedCard.type == 2){
                                if(myPlayingMaxNumberInRound < suggestedCard.number){
                                    myPoints.add(maxPower - suggestedCard.number - 13);
                                }else{
                                    myPoints.add(suggestedCard.number + 13);
                                }

                            }else{
                                myPoints.add(suggestedCard.number);
                            }

                        }else if(myTeamCurrentPoint < myTeamBid){
                            if(suggestedCard.type == 2){
                                if(myPlayingMaxNumberInRound < suggestedCard.number){
                                    myPoints.add(maxPower - suggestedCard.number);
                                }else{
                                    myPoints.add(-suggestedCard.number - 5);
                                }

                            }else{
                                myPoints.add(-suggestedCard.number);
                            }
                        }else if((myTeamCurrentPoint - myTeamBid) > 1){
                            if(suggestedCard.type == 2){
                                if(myPlayingMaxNumberInRound < suggestedCard.number){
                                    myPoints.add(maxPower - suggestedCard.number - 13);
                                }else{
                                    myPoints.add(suggestedCard.number + 13);
                                }
                            }else{
                                myPoints.add(suggestedCard.number);
                            }
                        } else {

                            if(suggestedCard.type == 2){
                                if(myPlayingMaxNumberInRound < suggestedCard.number){
                                    myPoints.add(maxPower - suggestedCard.number);
                                }else{
                                    myPoints.add(-suggestedCard.number);
                                }

                            }else{
                                myPoints.add(- suggestedCard.number);
                            }

                        }
                    }
                }
            }else{
                // Rejected cards keep a -26 entry so scores stay aligned with myCards.
                myPoints.add(-26);
            }
        }
        return  getMaxNumberIndex(myPoints);
    }

    /**
     * Scores with the same tree and the same numbers as selectBestOneForSoloMode. Playability
     * comes from SpadesRules.tryCanUseThisCardForAutoDrop instead of tryCanUseThisCard, so no
     * Context is needed, and nothing is logged. An edit to one of the two trees does not reach the
     * other.
     */
    public static int selectBestOneForSoloOnlineAutoDrop(int myIndex ,
                                                         ArrayList<IskambilModel> roundCards ,
                                                         ArrayList<IskambilModel> myCards ,
                                                         ArrayList<IskambilModel> playedCards ,
                                                         ArrayList<Player> allPlayers  ,
                                                         int roundNumber){

         // Progress and bid from this seat only; no partner seat is read.
         int myTeamCurrentPoint =  allPlayers.get(myIndex).getCompPoint();
         int myTeamBid =  allPlayers.get(myIndex).getBid();

        ArrayList<Integer> myPoints = new ArrayList<>();
        for (int i  = 0 ; i < myCards.size() ; i++){
            IskambilModel suggestedCard = myCards.get(i);
            // A card this check rejects skips the scoring and gets -26 at the bottom of the loop.
            if(SpadesRules.tryCanUseThisCardForAutoDrop(roundCards, suggestedCard, myCards, playedCards)){
                ArrayList<IskambilModel> onlyMyAllCardInThisType = getAllCardsInThisType(suggestedCard.type, myCards);
                int maxPower = roundNumber + 14;
                // With roundNumber 3, maxPower is 17: a 15 is the exact biggest when two higher
                // cards of its type are in playedCards, since 17 - (15 + 2) = 0.
                int biggestDistance = maxPower - (suggestedCard.number + getBigNumberCountInAllCards(suggestedCard.number, suggestedCard.type, playedCards));
                boolean isExactlyBiggestCard = biggestDistance == 0;
                boolean highNumber = (suggestedCard.number == 18 || suggestedCard.number == 17 || suggestedCard.number == 16 || suggestedCard.number == 15 || suggestedCard.number == 14 || suggestedCard.number == 11 || suggestedCard.number == 12 || suggestedCard.number == 13);
                int thisCardBigNumberInMyCard = getBigNumberCountInAllCards(suggestedCard.number, suggestedCard.type, myCards);
                boolean hasBigCard = hasBigCardInAllCards(onlyMyAllCardInThisType, playedCards, roundNumber);
                // For type 2 this is false, because the helper returns early when the type equals
                // desiredTrump.
                boolean canAnyPlayerDropTrump = isAnyPlayerCanDropTrumpCardForThisCard(allPlayers, myIndex ,  suggestedCard.type, 2);


                // Empty table. The null test must come before size().
                if(roundCards == null || roundCards.size() == 0){
                    if(2 == suggestedCard.type){
                        // Zero bid with a type-2 card: at roundNumber 3 an exact-biggest card
                        // scores -17 and a 9 scores 17 - 9 = 8.
                        if(myTeamBid == 0){
                            if(isExactlyBiggestCard){
                                myPoints.add(-maxPower);
                            }else{
                                myPoints.add(maxPower - suggestedCard.number);
                            }
                        }else if(myTeamCurrentPoint < myTeamBid){
                            if(isExactlyBiggestCard){
                                myPoints.add(suggestedCard.number);
                            }else if(suggestedCard.number > 7 && suggestedCard.number < 12){
                                // Short of the bid: 10 cards in hand and an 11 give 10 - 0 - 2 =
                                // 8, above the -1 of high non-biggest type-2 cards and the 0 of
                                // low ones.
                                myPoints.add(myCards.size() - (suggestedCard.number - 11) - 2);
                            }else if(highNumber){
                                myPoints.add(-1);
                            }else{
                                myPoints.add(0);
                            }
                        }else if((myTeamCurrentPoint - myTeamBid) > 1){
                            if(isExactlyBiggestCard){
                                myPoints.add(-maxPower);
                            }else{
                                myPoints.add(maxPower - suggestedCard.number);
                            }
                        }else if(isExactlyBiggestCard){
                            myPoints.add(-maxPower + 5);
                        }else{
                            myPoints.add(maxPower - suggestedCard.number);
                        }
                    } else if(myTeamBid == 0) {
                        // Zero bid on another type: at roundNumber 3 a hand holding this type's
                        // exact biggest scores a 10 of the type at -15; without it the 10 scores
                        // 7.
                        if(hasBigCard){
                            myPoints.add(-suggestedCard.number - 5);
                        }else{
                            myPoints.add(maxPower - suggestedCard.number);
                        }
                    } else if(myTeamCurrentPoint < myTeamBid) {
                        if(hasBigCard){
                            if(canAnyPlayerDropTrump) {
                                myPoints.add(maxPower - suggestedCard.number - 5);
                            }else {
                                // Short of the bid with no desiredTrump risk: holding 3 of the
                                // type, the card with one higher card in hand scores 3 - 1 + 9 =
                                // 11.
                                myPoints.add(onlyMyAllCardInThisType.size() - thisCardBigNumberInMyCard + 9);
                            }
                        }else{
                            if(suggestedCard.number > 6 && suggestedCard.number < 12 ){
                                myPoints.add(13 - (12 - suggestedCard.number));
                            } else if(highNumber){
                                if(canAnyPlayerDropTrump) {
                                    myPoints.add(maxPower - suggestedCard.number - 5);
                                }else {
                                    myPoints.add(maxPower - suggestedCard.number);
                                }
                            }else{
                                myPoints.add(suggestedCard.number + 3);
                            }
                        }
                    }else if((myTeamCurrentPoint - myTeamBid) > 1) {
                        // Ahead by 2 or more: scored like the zero-bid lead.
                        if(hasBigCard){
                            myPoints.add(-suggestedCard.number - 5);
                        }else{
                            myPoints.add(maxPower - suggestedCard.number);
                        }
                    } else {
                        if(hasBigCard){
                            if(canAnyPlayerDropTrump) {
                                myPoints.add(maxPower - suggestedCard.number - 5);
                            }else {
                                // Met or ahead by 1: the +8 form, one less than the short-of-bid
                                // branch.
                                myPoints.add(onlyMyAllCardInThisType.size() - thisCardBigNumberInMyCard + 8);
                            }
                        }else{
                            if(suggestedCard.number > 6 && suggestedCard.number < 12 ){
                                myPoints.add(13 - (12 - suggestedCard.number));
                            } else if(highNumber){
                                if(canAnyPlayerDropTrump) {
                                    myPoints.add(maxPower - suggestedCard.number - 5);
                                }else {
                                    myPoints.add(maxPower - suggestedCard.number);
                                }
                            }else{
                                myPoints.add(suggestedCard.number + 3);
                            }
                        }
                    }
                }else{

                    // Matching the first round card's type.
                    if(roundCards.get(0).type == suggestedCard.type){

                        int myPlayingTypeMaxNumberInRound = SpadesRules.getMaxNumber(suggestedCard.type, roundCards);

                        // A type-2 card already lies on another led type. Zero bid and ahead-by-2
                        // take the highest number; the other standings take the lowest via
                        // maxPower - number (a 6 scores 11 at roundNumber 3).
                        if (roundCards.get(0).type != 2 && SpadesRules.hasThisTypeCardInArray(2,roundCards)){
                            if(myTeamBid == 0){
                                myPoints.add(suggestedCard.number);
                            }else if(myTeamCurrentPoint < myTeamBid){
                                myPoints.add(maxPower - suggestedCard.number);
                            }else if((myTeamCurrentPoint - myTeamBid) > 1){
                                myPoints.add(suggestedCard.number);
                            } else {
                                myPoints.add(maxPower - suggestedCard.number);
                            }
                        } else if(roundCards.size() != allPlayers.size() - 1){

                            if(isExactlyBiggestCard){
                                if(myTeamBid == 0){
                                    if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                        myPoints.add(-suggestedCard.number - 5);
                                    }else{
                                        myPoints.add(suggestedCard.number);
                                    }
                                }else if(myTeamCurrentPoint < myTeamBid){
                                    // Short of the bid: an exact-biggest card above the table
                                    // value scores 13, or maxPower - number - 5 with desiredTrump
                                    // risk (17 - 16 - 5 = -4 at roundNumber 3).
                                    if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                        if(canAnyPlayerDropTrump){
                                            myPoints.add(maxPower - suggestedCard.number - 5);
                                        }else{
                                            myPoints.add(13);
                                        }
                                    }else{
                                        myPoints.add(-suggestedCard.number);
                                    }
                                }else if((myTeamCurrentPoint - myTeamBid) > 1){
                                    if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                        myPoints.add(-suggestedCard.number - 5);
                                    }else{
                                        myPoints.add(suggestedCard.number);
                                    }
                                }else{
                                    if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                        myPoints.add(13);
                                    }else{
                                        myPoints.add(-suggestedCard.number);
                                    }
                                }
                            }else if(myTeamBid == 0){
                                if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                    myPoints.add(-suggestedCard.number);
                                }else{
                                    myPoints.add(suggestedCard.number);
                                }
                            }else if(myTeamCurrentPoint < myTeamBid){
                                // Short of the bid: cards above the table value are scored by
                                // range, and those at or below it by -number.
                                if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                    if(suggestedCard.number > 6 && suggestedCard.number < 12 ){
                                        myPoints.add(13 - (12 - suggestedCard.number));
                                    }else if(highNumber){
                                        if(canAnyPlayerDropTrump) {
                                            // With desiredTrump risk, a table value above 8 gives
                                            // a 12-to-18 card -number - 5; at 8 or below it gets
                                            // maxPower - number - 5.
                                            if(myPlayingTypeMaxNumberInRound > 8){
                                                myPoints.add(-suggestedCard.number - 5);
                                            }else{
                                                myPoints.add(maxPower - suggestedCard.number - 5);
                                            }
                                        }else if(myPlayingTypeMaxNumberInRound > 8){
                                            myPoints.add(-suggestedCard.number);
                                        }else{
                                            myPoints.add(-suggestedCard.number);
                                        }
                                    }else{
                                        myPoints.add(suggestedCard.number + 3);
                                    }
                                }else{
                                    myPoints.add(-suggestedCard.number);
                                }
                            }else if((myTeamCurrentPoint - myTeamBid) > 1){
                                if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                    myPoints.add(-suggestedCard.number);
                                }else{
                                    myPoints.add(suggestedCard.number);
                                }
                            }else{
                                // Met or ahead by 1: the same range scores as the short-of-bid
                                // branch.
                                if(myPlayingTypeMaxNumberInRound < suggestedCard.number){
                                    if(suggestedCard.number > 6 && suggestedCard.number < 12 ){
                                        myPoints.add(13 - (12 - suggestedCard.number));
                                    }else if(highNumber){
                                        if(canAnyPlayerDropTrump) {
                                            if(myPlayingTypeMaxNumberInRound > 8){
                                                myPoints.add(-suggestedCard.number - 5);
                                            }else{
                                                myPoints.add(maxPower - suggestedCard.number - 5);
                                            }
                                        }else if(myPlayingTypeMaxNumberInRound > 8){
                                            myPoints.add(-suggestedCard.number);
                                        }else{
                                            myPoints.add(-suggestedCard.number);
                                        }
                                    }else{
                                        myPoints.add(suggestedCard.number + 3);
                                    }
                                }else{
                                    myPoints.add(-suggestedCard.number);
                                }
                            }

                        }else{

                            // Last to play; only this card and the table value of its type are
                            // compared, with no winner read.
                            int maxPowerOfThisType = SpadesRules.getMaxNumber(suggestedCard.type, roundCards);

                            if(myTeamBid == 0){
                                // Zero bid at roundNumber 3 with table value 9: a 13 scores 17 -
                                // 13 - 13 = -9 and a 6 scores 19.
                                if(maxPowerOfThisType < suggestedCard.number){
                                    myPoints.add(maxPower - suggestedCard.number - 13);
                                }else{
                                    myPoints.add(suggestedCard.number + 13);
                                }
                            }else if(myTeamCurrentPoint < myTeamBid){
                                // Short of the bid: the lowest card above the table value ranks
                                // first, and the rest score -number - 5.
                                if(maxPowerOfThisType < suggestedCard.number){
                                    myPoints.add(maxPower - suggestedCard.number);
                                }else{
                                    myPoints.add(-suggestedCard.number - 5);
                                }
                            }else if((myTeamCurrentPoint - myTeamBid) > 1){
                                // Ahead by 2 or more: identical to the zero-bid scores.
                                if(maxPowerOfThisType < suggestedCard.number){
                                    myPoints.add(maxPower - suggestedCard.number - 13);
                                }else{
                                    myPoints.add(suggestedCard.number + 13);
                                }
                            }else{
                                // Met or ahead by 1: losing cards score -number rather than
                                // -number - 5.
                                if(maxPowerOfThisType < suggestedCard.number){
                                    myPoints.add(maxPower - suggestedCard.number);
                                }else{
                                    myPoints.add(-suggestedCard.number);
                                }
                            }
                        }

                    } else {

                        // Not matching the first round card's type; getMaxNumber(2, roundCards) is
                        // compared only with type-2 cards.
                        int myPlayingMaxNumberInRound = SpadesRules.getMaxNumber(2, roundCards);

                        // Zero bid: a type-2 card at or below the table's type-2 value scores
                        // number + 13 (a 5 gives 18), and one above it maxPower - number - 13.
                        if(myTeamBid == 0){
                            if(suggestedCard.type == 2){
                                if(myPlayingMaxNumberInRound < suggestedCard.number){
                                    myPoints.add(maxPower - suggestedCard.number - 13);
                                }else{
                                    myPoints.add(suggestedCard.number + 13);
                                }

                            }else{
                                myPoints.add(suggestedCard.number);
                            }

                        }else if(myTeamCurrentPoint < myTeamBid){
                            // Short of the bid: the lowest type-2 card above the table's type-2
                            // value ranks first, and non-type-2 cards score -number, so the lowest
                            // of them is thrown.
                            if(suggestedCard.type == 2){
                                if(myPlayingMaxNumberInRound < suggestedCard.number){
                                    myPoints.add(maxPower - suggestedCard.number);
                                }else{
                                    myPoints.add(-suggestedCard.number - 5);
                                }

                            }else{
                                myPoints.add(-suggestedCard.number);
                            }
                        }else if((myTeamCurrentPoint - myTeamBid) > 1){
                            // Ahead by 2 or more: identical to the zero-bid scores.
                            if(suggestedCard.type == 2){
                                if(myPlayingMaxNumberInRound < suggestedCard.number){
                                    myPoints.add(maxPower - suggestedCard.number - 13);
                                }else{
                                    myPoints.add(suggestedCard.number + 13);
                                }
                            }else{
                                myPoints.add(suggestedCard.number);
                            }
                        } else {

                            // Met or ahead by 1: a type-2 card at or below the value scores
                            // -number here, against -number - 5 when short of the bid.
                            if(suggestedCard.type == 2){
                                if(myPlayingMaxNumberInRound < suggestedCard.number){
                                    myPoints.add(maxPower - suggestedCard.number);
                                }else{
                                    myPoints.add(-suggestedCard.number);
                                }

                            }else{
                                myPoints.add(- suggestedCard.number);
                            }

                        }
                    }
                }
            }else{
                // Keeps the score list aligned with myCards.
                myPoints.add(-26);
            }
        }
        return  getMaxNumberIndex(myPoints);
    }


    /**
     * Counts the cards of cardType in cards and returns true only for more than 3, that is 4 or
     * more. Three matches, or an empty list, give false. The loop counts every card and does not
     * stop once the fourth match is found.
     */
    public static boolean thisCardTypePlayedBefore(int cardType , ArrayList<IskambilModel> cards){

        boolean result  = false;

        int counter = 0 ;
        for ( int i = 0 ; i < cards.size() ; i++){
            if(cards.get(i).type == cardType){
                counter++;
            }
        }

        if(counter > 3)
            result = true;

        return result;

    }

}
