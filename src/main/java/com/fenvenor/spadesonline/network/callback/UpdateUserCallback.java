/*
 * Callback for a user-update request: onSuccess gets an UpdateUserResponse, and onError carries no
 * data.
 */
package com.fenvenor.spadesonline.network.callback;

import com.fenvenor.spadesonline.network.response.UpdateUserResponse;

public interface UpdateUserCallback {
    void onSuccess(UpdateUserResponse response);
    void onError();
}
