/*
 * Body of the rank/list POST, sending the userId whose rank is asked for; only the constructor and
 * setUserId write to it.
 */
package com.fenvenor.spadesonline.network.request;

import com.fenvenor.spadesonline.network.BaseRequest;
import com.fenvenor.spadesonline.network.ServiceMethod;

public class GetUserRankRequest extends BaseRequest {
    private String userId;

    public GetUserRankRequest() {
        super(ServiceMethod.GET_USER_RANK);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
