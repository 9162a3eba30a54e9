/*
 * Body of the friend/list POST, holding the userId whose friends are wanted; the constructor sets
 * the path once.
 */
package com.fenvenor.spadesonline.network.request;

import com.fenvenor.spadesonline.network.BaseRequest;
import com.fenvenor.spadesonline.network.ServiceMethod;

public class GetFriendsRequest extends BaseRequest {
    private String userId;

    public GetFriendsRequest() {
        super(ServiceMethod.GET_FRIENDS);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
