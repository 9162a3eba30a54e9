package com.fenvenor.spadesonline.ui.game;

/**
 * The score of one seat (Solo) or one team (Double). The game's calculateTeamScore overwrites the
 * fields of the last hand; overallScore and overallBags accumulate over the game.
 */
public class TeamScore {
    public int bags;
    public int bids;
    public int tricks;
    public int overallBags;
    public int bagsPenalty;
    public int bidScore;
    public int nilScore;
    public int handScore;
    public int overallScore;
}
