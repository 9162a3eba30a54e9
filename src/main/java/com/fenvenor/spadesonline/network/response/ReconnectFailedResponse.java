package com.fenvenor.spadesonline.network.response;

/**
 * Bus event posted by App: the socket gave up reconnecting.
 */
public class ReconnectFailedResponse {
    private final boolean isTournament;
    private final String reason;

    public ReconnectFailedResponse(boolean isTournament, String reason) {
        this.isTournament = isTournament;
        this.reason = reason;
    }

    public boolean isTournament() {
        return isTournament;
    }

    public String getReason() {
        return reason;
    }
}
