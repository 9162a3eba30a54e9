/*
 * Body of the friend/accept POST, carrying userId and friendUserId beside BaseRequest's fields;
 * the constructor fixes the endpoint, so callers only set the two ids.
 */
package com.fenvenor.spadesonline.network.request;

import com.fenvenor.spadesonline.network.BaseRequest;
import com.fenvenor.spadesonline.network.ServiceMethod;

public class AcceptFriendRequest extends BaseRequest {
    private String userId;
    private String friendUserId;

    public AcceptFriendRequest() {
        super(ServiceMethod.ACCEPT_FRIEND_REQUEST);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFriendUserId(String friendUserId) {
        this.friendUserId = friendUserId;
    }
}
