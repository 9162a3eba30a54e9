package com.fenvenor.spadesonline.network.response;

/**
 * Bus event posted by App: the socket reconnected.
 */
public class ReconnectResponse {
    private final boolean isTournament;
    private final String reason;

    public ReconnectResponse(boolean isTournament, String reason) {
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
