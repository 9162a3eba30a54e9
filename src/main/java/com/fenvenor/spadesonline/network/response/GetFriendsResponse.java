/*
 * Friend-list reply holding the friends plus two flags, accept and add, beside the BaseResponse
 * status; the class only exposes getters, so the values must be filled from outside it.
 */
package com.fenvenor.spadesonline.network.response;

import com.fenvenor.spadesonline.network.BaseResponse;
import com.fenvenor.spadesonline.network.model.BaseUserModel;

import java.util.List;

/**
 * Reply of GET_FRIENDS, SEND_FRIEND_REQUEST, ACCEPT_FRIEND_REQUEST and CANCEL_FRIEND_REQUEST.
 */
public class GetFriendsResponse extends BaseResponse {
    private List<BaseUserModel> friends;
    private boolean accept;
    private boolean add;

    public List<BaseUserModel> getFriends() {
        return friends;
    }

    public boolean isAccept() {
        return accept;
    }

    public boolean isAdd() {
        return add;
    }
}
