package com.fenvenor.spadesonline.network.callback;

import com.fenvenor.spadesonline.network.response.GetUserRankResponse;

public interface GetUserRankCallback {
    void onSuccess(GetUserRankResponse response);

    /** The call failed or brought no body. */
    default void onError() {
    }
}
