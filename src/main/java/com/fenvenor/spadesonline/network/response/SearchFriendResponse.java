/*
 * Reply that carries a list of found users beside the BaseResponse status, exposed through one
 * getter.
 */
package com.fenvenor.spadesonline.network.response;

import com.fenvenor.spadesonline.network.BaseResponse;
import com.fenvenor.spadesonline.network.model.BaseUserModel;

import java.util.List;

public class SearchFriendResponse extends BaseResponse {
    private List<BaseUserModel> users;

    public List<BaseUserModel> getUsers() {
        return users;
    }
}
