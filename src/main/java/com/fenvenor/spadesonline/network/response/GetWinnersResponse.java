/*
 * Reply pairing a list of ranked users with a list of points, beside the BaseResponse status; each
 * list stays null until it is filled.
 */
package com.fenvenor.spadesonline.network.response;

import com.fenvenor.spadesonline.network.BaseResponse;
import com.fenvenor.spadesonline.network.model.PointModel;
import com.fenvenor.spadesonline.network.model.UserRankModel;

import java.util.List;

public class GetWinnersResponse extends BaseResponse {
    private List<UserRankModel> users;
    private List<PointModel> points;

    public List<UserRankModel> getUsers() {
        return users;
    }

    public List<PointModel> getPoints() {
        return points;
    }
}
