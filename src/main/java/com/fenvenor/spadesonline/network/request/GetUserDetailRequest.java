/*
 * Body of the user/detail POST: a UserModel plus the thisMe flag; getUser lets the sender read
 * back the model it set.
 */
package com.fenvenor.spadesonline.network.request;

import com.fenvenor.spadesonline.network.BaseRequest;
import com.fenvenor.spadesonline.network.ServiceMethod;
import com.fenvenor.spadesonline.network.model.UserModel;

public class GetUserDetailRequest extends BaseRequest {
    private UserModel user;
    /**
     * Stays false unless setThisMe(true) is called, because boolean fields default to false.
     */
    private boolean thisMe;

    public GetUserDetailRequest() {
        super(ServiceMethod.GET_USER_DETAIL);
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public void setThisMe(boolean thisMe) {
        this.thisMe = thisMe;
    }
}
