/*
 * Body of the room/detail POST, naming the room only by roomToken, which stays null until
 * setRoomToken is called.
 */
package com.fenvenor.spadesonline.network.request;

import com.fenvenor.spadesonline.network.BaseRequest;
import com.fenvenor.spadesonline.network.ServiceMethod;

public class GetRoomDetailRequest extends BaseRequest {
    private String roomToken;

    public GetRoomDetailRequest() {
        super(ServiceMethod.GET_ROOM_DETAIL);
    }

    public void setRoomToken(String roomToken) {
        this.roomToken = roomToken;
    }
}
