/*
 * Body of the rank/winners POST; it carries no fields beyond those of BaseRequest.
 */
package com.fenvenor.spadesonline.network.request;

import com.fenvenor.spadesonline.network.BaseRequest;
import com.fenvenor.spadesonline.network.ServiceMethod;

public class GetWinnersRequest extends BaseRequest {
    public GetWinnersRequest() {
        super(ServiceMethod.GET_WINNERS);
    }
}
