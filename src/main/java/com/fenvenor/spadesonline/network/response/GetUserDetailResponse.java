/*
 * Reply that carries one user beside the BaseResponse status, exposed through a getter.
 */
package com.fenvenor.spadesonline.network.response;

import com.fenvenor.spadesonline.network.BaseResponse;
import com.fenvenor.spadesonline.network.model.UserModel;

public class GetUserDetailResponse extends BaseResponse {
    private UserModel user;

    public UserModel getUser() {
        return user;
    }
}
