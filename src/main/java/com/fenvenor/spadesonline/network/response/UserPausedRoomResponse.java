package com.fenvenor.spadesonline.network.response;

import com.fenvenor.spadesonline.network.model.UserModel;

/**
 * USER_PAUSED_ROOM on the main socket: a player's connection dropped.
 */
public class UserPausedRoomResponse {
    public String roomToken;
    private UserModel user;

    public UserModel getUser() {
        return user;
    }
}
