package com.fenvenor.spadesonline.network.response;

import com.fenvenor.spadesonline.network.BaseResponse;
import com.fenvenor.spadesonline.network.model.MessageDataModel;
import com.fenvenor.spadesonline.network.model.RoomModel;

import java.util.ArrayList;

/**
 * Reply of CREATE_ROOM (REST) and of UPDATE_ROOM (main socket): the room and, on the socket, the
 * messages of the current deal.
 */
public class GetRoomResponse extends BaseResponse {
    private RoomModel room;
    private ArrayList<MessageDataModel> data;

    public RoomModel getRoom() {
        return room;
    }

    public ArrayList<MessageDataModel> getData() {
        return data;
    }
}
