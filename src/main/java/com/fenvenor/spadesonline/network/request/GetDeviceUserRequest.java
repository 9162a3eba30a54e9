/*
 * Body of the user/device POST: a UserModel under user, the same shape as the create body, but
 * posted to the path fixed in the constructor.
 */
package com.fenvenor.spadesonline.network.request;

import com.fenvenor.spadesonline.network.BaseRequest;
import com.fenvenor.spadesonline.network.ServiceMethod;
import com.fenvenor.spadesonline.network.model.UserModel;

public class GetDeviceUserRequest extends BaseRequest {
    private UserModel user;

    public GetDeviceUserRequest() {
        super(ServiceMethod.GET_DEVICE_USER);
    }

    public void setUser(UserModel user) {
        this.user = user;
    }
}
