/*
 * Body of the user/delete POST, carrying only userId; the constructor supplies the endpoint, so
 * the request type alone picks the path.
 */
package com.fenvenor.spadesonline.network.request;

import com.fenvenor.spadesonline.network.BaseRequest;
import com.fenvenor.spadesonline.network.ServiceMethod;

public class DeleteUserRequest extends BaseRequest {
    private String userId;

    public DeleteUserRequest() {
        super(ServiceMethod.DELETE_USER);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
