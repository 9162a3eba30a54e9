/*
 * Plain holder of a tournament-socket payload: a tag, the tournament properties, a list of
 * tournament controllers, the connected users, one user and a user list. It does not extend
 * BaseResponse, so no statusCode comes with it, and it only exposes getters.
 */
package com.fenvenor.spadesonline.network.response;

import com.fenvenor.spadesonline.network.model.BaseUserModel;
import com.fenvenor.spadesonline.network.model.TournamentControllerModel;
import com.fenvenor.spadesonline.network.model.TournamentPropertiesModel;

import java.util.ArrayList;
import java.util.List;

/**
 * CONNECT_TO_TOURNAMENT and TOURNAMENT_NEW_TOUR on the tournament socket. tag is a
 * util.TournamentTag value.
 */
public class TournamentResponse {
    private String tag;
    private TournamentPropertiesModel properties;
    private ArrayList<TournamentControllerModel> tournaments;
    /**
     * The connected users and the users list are kept as two separate fields; either one stays
     * null when it is not filled.
     */
    private ArrayList<BaseUserModel> connectedUsers;
    private BaseUserModel user;
    private List<BaseUserModel> users;

    public String getTag() {
        return tag;
    }

    public TournamentPropertiesModel getProperties() {
        return properties;
    }

    public ArrayList<TournamentControllerModel> getTournaments() {
        return tournaments;
    }

    public ArrayList<BaseUserModel> getConnectedUsers() {
        return connectedUsers;
    }

    public BaseUserModel getUser() {
        return user;
    }

    public List<BaseUserModel> getUsers() {
        return users;
    }
}
