package com.fenvenor.spadesonline.network.response;

/**
 * Bus event posted by App: the socket reconnected.
 */
public class ReconnectResponse {
    private final boolean isTournament;

    public ReconnectResponse(boolean isTournament, String reason) {
        this.isTournament = isTournament;
    }

    public boolean isTournament() {
        return isTournament;
    }
}
