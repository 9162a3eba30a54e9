/*
 * Hands a user-detail reply to onSuccess, or signals failure through onError, which implementers
 * must write.
 */
package com.fenvenor.spadesonline.network.callback;

import com.fenvenor.spadesonline.network.response.GetUserDetailResponse;

public interface GetUserDetailCallback {
    void onSuccess(GetUserDetailResponse response);

    void onError();
}
