package com.fenvenor.spadesonline.network.response;

/**
 * Bus event posted by App: the socket disconnected.
 */
public class DisconnectResponse {
    private final boolean isTournament;

    public DisconnectResponse(boolean isTournament, String reason) {
        this.isTournament = isTournament;
    }

    public boolean isTournament() {
        return isTournament;
    }
}
