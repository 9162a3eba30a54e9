/*
 * Room-list reply: the rooms, a room count and an online-user count, beside the BaseResponse
 * status; the count and the list are separate fields.
 */
package com.fenvenor.spadesonline.network.response;

import com.fenvenor.spadesonline.network.BaseResponse;
import com.fenvenor.spadesonline.network.model.RoomModel;

import java.util.List;

public class GetAllRoomResponse extends BaseResponse {
    private int onlineUserCount;
    private int roomCount;
    private List<RoomModel> rooms;

    public int getOnlineUserCount() {
        return onlineUserCount;
    }

    public int getRoomCount() {
        return roomCount;
    }

    public List<RoomModel> getRooms() {
        return rooms;
    }
}
