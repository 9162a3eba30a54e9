/*
 * Reply that carries only an online-user count beside the BaseResponse status.
 */
package com.fenvenor.spadesonline.network.response;

import com.fenvenor.spadesonline.network.BaseResponse;

public class GetOnlineUserCountResponse extends BaseResponse {
    private int onlineUserCount;

    public int getOnlineUserCount() {
        return onlineUserCount;
    }
}
