/*
 * Reply that carries a list of suggested users beside the BaseResponse status, exposed through one
 * getter.
 */
package com.fenvenor.spadesonline.network.response;

import com.fenvenor.spadesonline.network.BaseResponse;
import com.fenvenor.spadesonline.network.model.BaseUserModel;

import java.util.List;

public class GetSuggestionFriendsResponse extends BaseResponse {
    private List<BaseUserModel> friends;

    public List<BaseUserModel> getFriends() {
        return friends;
    }
}
