/*
 * Body of the room/create POST; unlike most request bodies, its fields are public and assigned
 * directly, and maxUserCount stays 0 unless the caller sets it.
 */
package com.fenvenor.spadesonline.network.request;

import com.fenvenor.spadesonline.network.BaseRequest;
import com.fenvenor.spadesonline.network.ServiceMethod;
import com.fenvenor.spadesonline.network.model.RoomPropertiesModel;
import com.fenvenor.spadesonline.network.model.UserModel;

public class CreateRoomRequest extends BaseRequest {
    public RoomPropertiesModel properties;
    public int maxUserCount;
    public UserModel ownerUser;
    public String roomToken;

    public CreateRoomRequest() {
        super(ServiceMethod.CREATE_ROOM);
    }
}
