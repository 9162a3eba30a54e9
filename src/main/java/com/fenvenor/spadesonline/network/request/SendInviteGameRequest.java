/*
 * Body of the room/invite POST: the sending UserModel, the invited friend and the roomToken of the
 * room the invitation is for.
 */
package com.fenvenor.spadesonline.network.request;

import com.fenvenor.spadesonline.network.BaseRequest;
import com.fenvenor.spadesonline.network.ServiceMethod;
import com.fenvenor.spadesonline.network.model.BaseUserModel;
import com.fenvenor.spadesonline.network.model.UserModel;

public class SendInviteGameRequest extends BaseRequest {
    /**
     * Typed as BaseUserModel, so an entry from the BaseUserModel lists returned by the friend
     * calls can be passed in without conversion.
     */
    private BaseUserModel friend;
    private UserModel user;
    private String roomToken;

    public SendInviteGameRequest() {
        super(ServiceMethod.SEND_INVITE_GAME);
    }

    public void setFriend(BaseUserModel friend) {
        this.friend = friend;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public void setRoomToken(String roomToken) {
        this.roomToken = roomToken;
    }
}
