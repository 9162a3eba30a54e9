/*
 * Body of the friend/send POST, with two user ids and a cancel flag; the constructor fixes the
 * path, so one call sends all three values together.
 */
package com.fenvenor.spadesonline.network.request;

import com.fenvenor.spadesonline.network.BaseRequest;
import com.fenvenor.spadesonline.network.ServiceMethod;

public class SendFriendRequest extends BaseRequest {
    private String userId;
    private String friendUserId;
    /**
     * False unless setCancel(true) runs, because boolean fields default to false.
     */
    private boolean cancel;

    public SendFriendRequest() {
        super(ServiceMethod.SEND_FRIEND_REQUEST);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFriendUserId(String friendUserId) {
        this.friendUserId = friendUserId;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
