package com.fenvenor.spadesonline.network.response;

/**
 * Bus event posted by App: the socket gave up reconnecting.
 */
public class ReconnectFailedResponse {
    private final boolean isTournament;

    public ReconnectFailedResponse(boolean isTournament, String reason) {
        this.isTournament = isTournament;
    }

    public boolean isTournament() {
        return isTournament;
    }
}
