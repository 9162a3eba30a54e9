package com.fenvenor.spadesonline.network.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A CONNECT_TO_TOURNAMENT request: the tag (see util.TournamentTag), the tournament and, for
 * joining and leaving, the user.
 */
public class TournamentModel implements Serializable {
    private String tag;
    private String tournamentId;
    private UserModel user;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTournamentId() {
        return tournamentId;
    }

    public void setTournamentId(String tournamentId) {
        this.tournamentId = tournamentId;
    }

    public UserModel getUser() {
        return user;
    }

    /**
     * Sends a copy of the user without the achievement list, which the tournament does not use.
     */
    public void setUserWithModify(UserModel user) {
        this.user = modify(user);
    }

    static UserModel modify(UserModel user) {
        if (user == null)
            return null;
        Gson gson = new Gson();
        UserModel copy = gson.fromJson(gson.toJson(user), UserModel.class);
        copy.setAchievements(null);
        return copy;
    }
}
