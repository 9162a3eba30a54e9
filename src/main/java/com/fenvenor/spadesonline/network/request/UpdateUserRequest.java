/*
 * Body of the user/update POST, wrapping a full UserModel under user, the same shape as the create
 * and device-user bodies.
 */
package com.fenvenor.spadesonline.network.request;

import com.fenvenor.spadesonline.network.BaseRequest;
import com.fenvenor.spadesonline.network.ServiceMethod;
import com.fenvenor.spadesonline.network.model.UserModel;

public class UpdateUserRequest extends BaseRequest {
    private UserModel user;

    public UpdateUserRequest() {
        super(ServiceMethod.UPDATE_USER);
    }

    public void setUser(UserModel user) {
        this.user = user;
    }
}
