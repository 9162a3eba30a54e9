package com.fenvenor.spadesonline.network.response;

import com.fenvenor.spadesonline.network.model.UserModel;

/**
 * USER_RESUMED_ROOM on the main socket: that player is back.
 */
public class UserResumedRoomResponse {
    public String roomToken;
    private UserModel user;

    public UserModel getUser() {
        return user;
    }
}
