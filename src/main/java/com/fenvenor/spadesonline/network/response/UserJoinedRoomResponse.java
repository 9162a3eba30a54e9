/*
 * Event payload holding the room and the user who joined; it does not extend BaseResponse, so it
 * has no statusCode.
 */
package com.fenvenor.spadesonline.network.response;

import com.fenvenor.spadesonline.network.model.RoomModel;
import com.fenvenor.spadesonline.network.model.UserModel;

/**
 * USER_JOINED_ROOM on the main socket.
 */
public class UserJoinedRoomResponse {
    private RoomModel room;
    private UserModel user;

    public RoomModel getRoom() {
        return room;
    }

    public UserModel getUser() {
        return user;
    }
}
