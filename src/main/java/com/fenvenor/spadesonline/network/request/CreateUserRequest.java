/*
 * Body of the user/create POST; whatever UserModel is passed to setUser, its achievement list
 * included, goes out as the field user.
 */
package com.fenvenor.spadesonline.network.request;

import com.fenvenor.spadesonline.network.BaseRequest;
import com.fenvenor.spadesonline.network.ServiceMethod;
import com.fenvenor.spadesonline.network.model.UserModel;

public class CreateUserRequest extends BaseRequest {
    private UserModel user;

    public CreateUserRequest() {
        super(ServiceMethod.CREATE_USER);
    }

    public void setUser(UserModel user) {
        this.user = user;
    }
}
