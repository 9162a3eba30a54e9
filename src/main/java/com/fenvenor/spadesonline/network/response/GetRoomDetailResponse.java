/*
 * Reply that carries one room beside the BaseResponse status, exposed through a getter.
 */
package com.fenvenor.spadesonline.network.response;

import com.fenvenor.spadesonline.network.BaseResponse;
import com.fenvenor.spadesonline.network.model.RoomModel;

public class GetRoomDetailResponse extends BaseResponse {
    private RoomModel room;

    public RoomModel getRoom() {
        return room;
    }
}
