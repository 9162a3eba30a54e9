/*
 * Body of the room/all POST; it adds no fields, so only BaseRequest's own fields are sent.
 */
package com.fenvenor.spadesonline.network.request;

import com.fenvenor.spadesonline.network.BaseRequest;
import com.fenvenor.spadesonline.network.ServiceMethod;

public class GetAllRoomRequest extends BaseRequest {
    public GetAllRoomRequest() {
        super(ServiceMethod.GET_ALL_ROOM);
    }
}
