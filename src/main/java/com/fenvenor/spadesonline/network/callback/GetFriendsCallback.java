/*
 * Reports a friends-list call: the parsed reply goes to onSuccess, and a failure goes to onError.
 */
package com.fenvenor.spadesonline.network.callback;

import com.fenvenor.spadesonline.network.response.GetFriendsResponse;

public interface GetFriendsCallback {
    void onSuccess(GetFriendsResponse response);

    void onError();
}
