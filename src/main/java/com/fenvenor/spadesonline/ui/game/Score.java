package com.fenvenor.spadesonline.ui.game;

/**
 * One row of the in-game score table: the absolute turn of a seat and its total score.
 */
public class Score {
    public int turn;
    private int totalScore;

    public int getTurn() {
        return turn;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }
}
