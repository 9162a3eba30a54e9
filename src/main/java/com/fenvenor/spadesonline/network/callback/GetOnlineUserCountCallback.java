/*
 * Hands an online-count reply to onSuccess; onError has no default body, so every implementer must
 * write one.
 */
package com.fenvenor.spadesonline.network.callback;

import com.fenvenor.spadesonline.network.response.GetOnlineUserCountResponse;

public interface GetOnlineUserCountCallback {
    void onSuccess(GetOnlineUserCountResponse response);

    void onError();
}
