package com.fenvenor.spadesonline.network.response;

import com.fenvenor.spadesonline.network.BaseResponse;
import com.fenvenor.spadesonline.network.model.UserModel;

/**
 * TOURNAMENT_MESSAGE on the tournament socket: a chat line (statusCode 1: a notice to show
 * instead).
 */
public class TournamentMessageResponse extends BaseResponse {
    private String message;
    private UserModel user;

    public String getMessage() {
        return message;
    }

    public UserModel getUser() {
        return user;
    }
}
