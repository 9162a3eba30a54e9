package com.fenvenor.spadesonline.network.response;

/**
 * Bus event posted by App: a reconnect attempt failed.
 */
public class ReconnectErrorResponse {
    private final boolean isTournament;
    private final String reason;

    public ReconnectErrorResponse(boolean isTournament, String reason) {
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
