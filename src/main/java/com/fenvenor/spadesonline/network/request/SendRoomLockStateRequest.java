/*
 * Body of the room/lock POST: the roomToken and the lock flag; lock defaults to false, so a
 * request sent without setLock(true) carries false.
 */
package com.fenvenor.spadesonline.network.request;

import com.fenvenor.spadesonline.network.BaseRequest;
import com.fenvenor.spadesonline.network.ServiceMethod;

public class SendRoomLockStateRequest extends BaseRequest {
    private boolean lock;
    private String roomToken;

    public SendRoomLockStateRequest() {
        super(ServiceMethod.SEND_ROOM_LOCK_STATE);
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setRoomToken(String roomToken) {
        this.roomToken = roomToken;
    }
}
