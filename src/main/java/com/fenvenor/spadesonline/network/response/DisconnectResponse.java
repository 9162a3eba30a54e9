package com.fenvenor.spadesonline.network.response;

/**
 * Bus event posted by App: the socket disconnected (reason: the disconnect reason).
 */
public class DisconnectResponse {
    private final boolean isTournament;
    private final String reason;

    public DisconnectResponse(boolean isTournament, String reason) {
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
