package com.fenvenor.spadesonline.network.response;

import com.fenvenor.spadesonline.network.BaseResponse;
import com.fenvenor.spadesonline.network.model.RoomModel;

/**
 * CONNECT_TO_ROOM on a socket: the room the player was seated in.
 */
public class JoinRoomResponse extends BaseResponse {
    private RoomModel room;

    public RoomModel getRoom() {
        return room;
    }
}
