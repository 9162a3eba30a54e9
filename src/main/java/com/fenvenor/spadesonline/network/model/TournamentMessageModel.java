package com.fenvenor.spadesonline.network.model;

import java.io.Serializable;

/**
 * One tournament chat line: who wrote it, the text and the tournament it belongs to.
 */
public class TournamentMessageModel implements Serializable {
    private UserModel user;
    private String message;
    private String tournamentId;

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    /**
     * Sends a copy of the user without the achievement list.
     */
    public void setUserWithModify(UserModel user) {
        this.user = TournamentModel.modify(user);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTournamentId() {
        return tournamentId;
    }

    public void setTournamentId(String tournamentId) {
        this.tournamentId = tournamentId;
    }
}
