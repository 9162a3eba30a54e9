package com.fenvenor.spadesonline.network.response;

/**
 * Bus event posted by App: the socket is reconnecting.
 */
public class ReconnectingResponse {
    private final boolean isTournament;
    private final String reason;

    public ReconnectingResponse(boolean isTournament, String reason) {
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
