package com.fenvenor.spadesonline.network.response;

import com.fenvenor.spadesonline.network.BaseResponse;
import com.fenvenor.spadesonline.network.model.RoomModel;

/**
 * UPDATE_USERS on the main socket: the room after a seat change.
 */
public class GetUsersResponse extends BaseResponse {
    private RoomModel room;

    public RoomModel getRoom() {
        return room;
    }
}
