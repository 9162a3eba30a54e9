package com.fenvenor.spadesonline.network.response;

/**
 * Bus event posted by App: a reconnect attempt failed.
 */
public class ReconnectErrorResponse {
    private final boolean isTournament;

    public ReconnectErrorResponse(boolean isTournament, String reason) {
        this.isTournament = isTournament;
    }

    public boolean isTournament() {
        return isTournament;
    }
}
