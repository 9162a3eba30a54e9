/*
 * Reply that wraps a single RankResponseModel, named response, beside the BaseResponse status.
 */
package com.fenvenor.spadesonline.network.response;

import com.fenvenor.spadesonline.network.BaseResponse;
import com.fenvenor.spadesonline.network.model.RankResponseModel;

public class GetUserRankResponse extends BaseResponse {
    private RankResponseModel response;

    public RankResponseModel getResponse() {
        return response;
    }
}
