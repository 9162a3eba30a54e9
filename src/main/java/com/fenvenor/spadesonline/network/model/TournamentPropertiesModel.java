package com.fenvenor.spadesonline.network.model;

import java.io.Serializable;
import java.util.List;

/**
 * Settings and state of one tournament. state: 0 waiting, 1 started, 2 finished, 3 prepared.
 * points are the prizes of the 1st, 2nd and 3rd place; remainingTime is in seconds.
 */
public class TournamentPropertiesModel implements Serializable {
    private String tournamentId;
    private int state;
    private int playerCount;
    private int handCount;
    private int gameMode;
    private Integer winnerCount;
    private List<Integer> points;
    private boolean isDailyTournament;
    private long remainingTime;

    public String getTournamentId() {
        return tournamentId;
    }

    public int getState() {
        return state;
    }

    public int getPlayerCount() {
        return playerCount;
    }

    public int getHandCount() {
        return handCount;
    }

    public int getGameMode() {
        return gameMode;
    }

    public Integer getWinnerCount() {
        return winnerCount;
    }

    public List<Integer> getPoints() {
        return points;
    }

    public boolean isDailyTournament() {
        return isDailyTournament;
    }

    public long getRemainingTime() {
        return remainingTime;
    }
}
