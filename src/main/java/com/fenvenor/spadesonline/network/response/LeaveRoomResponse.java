package com.fenvenor.spadesonline.network.response;

import com.fenvenor.spadesonline.network.model.RoomModel;

/**
 * LEAVE_ROOM on the main socket: the player is out of the room; thrown when put out.
 */
public class LeaveRoomResponse {
    private RoomModel room;
    private boolean thrown;

    public RoomModel getRoom() {
        return room;
    }

    public boolean isThrown() {
        return thrown;
    }
}
