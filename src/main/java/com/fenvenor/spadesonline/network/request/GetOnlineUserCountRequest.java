/*
 * Body of the user/online POST with no fields of its own; everything sent comes from BaseRequest,
 * set up through the constructor.
 */
package com.fenvenor.spadesonline.network.request;

import com.fenvenor.spadesonline.network.BaseRequest;
import com.fenvenor.spadesonline.network.ServiceMethod;

public class GetOnlineUserCountRequest extends BaseRequest {
    public GetOnlineUserCountRequest() {
        super(ServiceMethod.GET_ONLINE_USER_COUNT);
    }
}
