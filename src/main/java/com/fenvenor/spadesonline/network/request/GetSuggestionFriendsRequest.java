/*
 * Body of the friend/suggestions POST; it has the same single userId field as the friends-list
 * body but a different fixed path.
 */
package com.fenvenor.spadesonline.network.request;

import com.fenvenor.spadesonline.network.BaseRequest;
import com.fenvenor.spadesonline.network.ServiceMethod;

public class GetSuggestionFriendsRequest extends BaseRequest {
    private String userId;

    public GetSuggestionFriendsRequest() {
        super(ServiceMethod.GET_SUGGESTION_FRIENDS);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
