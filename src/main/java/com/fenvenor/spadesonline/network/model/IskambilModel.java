package com.fenvenor.spadesonline.network.model;

import java.io.Serializable;

/**
 * One playing card. number runs 2..14 (14 is the ace), type is the suit 0..3, turn is the
 * absolute seat holding or playing the card. image is 0..51 on the wire ((number-2)*4+type) and
 * holds the drawable id once the game has copied the card.
 */
public class IskambilModel implements Serializable {
    public int number;
    public int type;
    public int turn;
    public int image;
    public boolean isDroppedCard;
}
