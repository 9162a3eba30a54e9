package com.fenvenor.spadesonline.ui.game;

/**
 * What one seat holds of one card type: how many cards of it, and whether the seat could play a
 * trump on a lead of that type.
 */
public class CardCount {
    public int count;
    public boolean canDropTrumpCard;
}
